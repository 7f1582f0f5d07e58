/*
 * Wires the views of a CodeTradingListActivity screen for ButterKnife. The constructor finds the
 * toolbar back icon, the title, the toolbar, a RecyclerView and a SmartRefreshLayout in the source
 * view and assigns them to the activity's fields. Clicks on the back icon go to the activity's
 * no-argument onViewClicked. unbind clears these fields and the listener, and it can run only
 * once.
 */
package com.welrator.wftong.activity.codeRide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CodeTradingListActivity_ViewBinding implements Unbinder {
  private CodeTradingListActivity target;

  private View imgToolbarLeftView;

  @UiThread
  public CodeTradingListActivity_ViewBinding(CodeTradingListActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeTradingListActivity_ViewBinding(final CodeTradingListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is absent, so a layout missing
    // this view fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    // The view is kept here so unbind can detach the click listener after the target has been
    // released.
    imgToolbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvMyOrder = Utils.findRequiredViewAsType(source, R.id.rv_my_order, "field 'rvMyOrder'", RecyclerView.class);
    target.refreshOrder = Utils.findRequiredViewAsType(source, R.id.refresh_order, "field 'refreshOrder'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeTradingListActivity target = this.target;
    // Clearing target before anything else makes a second unbind fail fast instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.rvMyOrder = null;
    target.refreshOrder = null;

    imgToolbarLeftView.setOnClickListener(null);
    imgToolbarLeftView = null;
  }
}
