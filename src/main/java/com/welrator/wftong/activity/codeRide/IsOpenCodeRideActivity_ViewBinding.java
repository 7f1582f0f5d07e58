/*
 * Binds IsOpenCodeRideActivity's back icon, title and toolbar into its fields. Clicks from the
 * back icon and from the agree and disagree buttons go to onViewClicked(View). The buttons are
 * looked up only for their listeners, so no activity field is set for them, but they are held here
 * so unbind can detach all three listeners. unbind can run once; a second call throws.
 */
package com.welrator.wftong.activity.codeRide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class IsOpenCodeRideActivity_ViewBinding implements Unbinder {
  private IsOpenCodeRideActivity target;

  private View imgToolbarLeftView;

  private View btnCodeAgreeOpenView;

  private View btnCodeDisagreeOpenView;

  @UiThread
  public IsOpenCodeRideActivity_ViewBinding(IsOpenCodeRideActivity target) {
    // The decor view is searched, so the layout must already be set; any required id that is
    // missing throws during binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IsOpenCodeRideActivity_ViewBinding(final IsOpenCodeRideActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    imgToolbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description names only the method because this view fills no field; it appears in the
    // exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_code_agree_open, "method 'onViewClicked'");
    btnCodeAgreeOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_code_disagree_open, "method 'onViewClicked'");
    btnCodeDisagreeOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IsOpenCodeRideActivity target = this.target;
    // Nulling target before the fields are cleared makes a repeat call hit the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the three bound fields are cleared, because the buttons never had fields.
    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;

    imgToolbarLeftView.setOnClickListener(null);
    imgToolbarLeftView = null;
    btnCodeAgreeOpenView.setOnClickListener(null);
    btnCodeAgreeOpenView = null;
    btnCodeDisagreeOpenView.setOnClickListener(null);
    btnCodeDisagreeOpenView = null;
  }
}
