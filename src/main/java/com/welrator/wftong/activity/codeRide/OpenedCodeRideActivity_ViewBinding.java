/*
 * Connects OpenedCodeRideActivity to its layout. It looks up the eight annotated views in the
 * given root, assigns them to the activity's fields, and routes clicks from the two toolbar icons
 * and the two buttons to onViewClicked. The four clickable views are kept in fields so that unbind
 * can detach their listeners. unbind then nulls every view field and may run only once.
 */
package com.welrator.wftong.activity.codeRide;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class OpenedCodeRideActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private OpenedCodeRideActivity target;

  private View view2131296496;

  private View view2131296497;

  private View view2131296338;

  private View view2131296340;

  /**
   * Uses the window's decor view as the root, so the layout must already be set, as onCreate does
   * by calling setContentView before ButterKnife.bind.
   */
  public OpenedCodeRideActivity_ViewBinding(OpenedCodeRideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenedCodeRideActivity_ViewBinding(final OpenedCodeRideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error naming the field and method when the id is missing from the
    // layout, instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    view2131296496 = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step and not kept here, since unbind
    // has no listener to remove from them.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_right, "field 'imgToolbarRight' and method 'onViewClicked'");
    target.imgToolbarRight = Utils.castView(view, R.id.img_toolbar_right, "field 'imgToolbarRight'", ImageView.class);
    view2131296497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtCodeAccount = Utils.findRequiredViewAsType(source, R.id.txt_code_account, "field 'txtCodeAccount'", TextView.class);
    target.txtCodeBalance = Utils.findRequiredViewAsType(source, R.id.txt_code_balance, "field 'txtCodeBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_code_recharge, "field 'btnCodeRecharge' and method 'onViewClicked'");
    target.btnCodeRecharge = Utils.castView(view, R.id.btn_code_recharge, "field 'btnCodeRecharge'", Button.class);
    view2131296338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onViewClicked'");
    target.btnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
    view2131296340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OpenedCodeRideActivity target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.imgToolbarRight = null;
    target.toolbar = null;
    target.txtCodeAccount = null;
    target.txtCodeBalance = null;
    target.btnCodeRecharge = null;
    target.btnGetCode = null;

    // The listeners are removed so these views no longer hold a reference back to the activity.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296497.setOnClickListener(null);
    view2131296497 = null;
    view2131296338.setOnClickListener(null);
    view2131296338 = null;
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
  }
}
