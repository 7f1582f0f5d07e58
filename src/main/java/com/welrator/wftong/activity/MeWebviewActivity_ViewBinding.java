/*
 * Binds MeWebviewActivity's toolbar image, title, toolbar and WebView fields from a source view,
 * and routes clicks on the image to onViewClicked. The clickable view is also kept in this object,
 * so that unbind can remove its listener after nulling the target's fields. Calling unbind a
 * second time throws.
 */
package com.welrator.wftong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class MeWebviewActivity_ViewBinding implements Unbinder {
  private MeWebviewActivity target;

  /**
   * Holds the clickable view independently of the target's field, because unbind nulls that field
   * before detaching the listener.
   */
  private View view2131296496;

  @UiThread
  public MeWebviewActivity_ViewBinding(MeWebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeWebviewActivity_ViewBinding(final MeWebviewActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field assignment and the click listener. The description
    // string names both, for the error raised if the id is absent.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    view2131296496 = view;
    // ButterKnife's debouncing listener ignores a rapid repeat click before the next frame, so a
    // quick double tap does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeWebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.web = null;

    // Removing the listener drops the anonymous class's reference to the activity, which is
    // captured as the final target.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
  }
}
