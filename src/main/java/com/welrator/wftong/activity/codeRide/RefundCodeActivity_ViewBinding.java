/*
 * Connects RefundCodeActivity to its layout. It finds and assigns the five annotated view fields
 * and forwards clicks from the back icon and the confirm button to onViewClicked through
 * debouncing listeners. The confirm button is bound only for its click, with no field on the
 * activity. unbind nulls the fields, detaches both listeners and throws if it is called twice.
 */
package com.welrator.wftong.activity.codeRide;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class RefundCodeActivity_ViewBinding implements Unbinder {
  private RefundCodeActivity target;

  private View view2131296496;

  private View view2131296335;

  public RefundCodeActivity_ViewBinding(RefundCodeActivity target) {
    // Takes the window's decor view as the root, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public RefundCodeActivity_ViewBinding(final RefundCodeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    view2131296496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etRefundName = Utils.findRequiredViewAsType(source, R.id.et_refund_name, "field 'etRefundName'", EditText.class);
    target.etRefundPhone = Utils.findRequiredViewAsType(source, R.id.et_refund_phone, "field 'etRefundPhone'", EditText.class);
    // The description names only the method, since this button has no field to assign.
    view = Utils.findRequiredView(source, R.id.btn_close_code_ride_confirm, "method 'onViewClicked'");
    view2131296335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RefundCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.etRefundName = null;
    target.etRefundPhone = null;

    // Both clickable views are kept in fields only so that their listeners can be detached here.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
  }
}
