/*
 * Binds GetCodeActivity's back icon, title, toolbar and QR image from a source view. Clicks on the
 * back icon and on the QR image both go to onViewClicked(View), which tells them apart by id. Both
 * clickable views are also kept here so unbind can remove their listeners. unbind clears the
 * activity's fields and throws if it is called twice.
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

public class GetCodeActivity_ViewBinding implements Unbinder {
  private GetCodeActivity target;

  private View imgToolbarLeftView;

  private View imgQrCodeView;

  @UiThread
  public GetCodeActivity_ViewBinding(GetCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetCodeActivity_ViewBinding(final GetCodeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    imgToolbarLeftView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The local view variable is reused here; its earlier value is already saved in
    // imgToolbarLeftView.
    view = Utils.findRequiredView(source, R.id.img_qr_code, "field 'imgQrCode' and method 'onViewClicked'");
    target.imgQrCode = Utils.castView(view, R.id.img_qr_code, "field 'imgQrCode'", ImageView.class);
    imgQrCodeView = view;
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
    GetCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.imgQrCode = null;

    imgToolbarLeftView.setOnClickListener(null);
    imgToolbarLeftView = null;
    // Both listeners are detached so these views no longer hold the anonymous classes that capture
    // the activity.
    imgQrCodeView.setOnClickListener(null);
    imgQrCodeView = null;
  }
}
