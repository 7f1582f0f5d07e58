/*
 * Binds PreLinesActivity's toolbar, title, back icon and RecyclerView fields to views under the
 * given root, connects the back icon to onViewClicked, and clears all of them in unbind. Each
 * lookup throws when an ID is missing or has the wrong type, so the layout must contain all four
 * views.
 */
package com.welrator.wftong.activity.preRecharge;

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

public class PreLinesActivity_ViewBinding implements Unbinder {
  private PreLinesActivity target;

  private View imgToolbarLeftView;

  @UiThread
  public PreLinesActivity_ViewBinding(PreLinesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreLinesActivity_ViewBinding(final PreLinesActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvRechargeLine = Utils.findRequiredViewAsType(source, R.id.rv_recharge_line, "field 'rvRechargeLine'", RecyclerView.class);
    // The back icon is fetched as a plain View first because the same instance must both fill the
    // typed field and receive the click listener.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    imgToolbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreLinesActivity target = this.target;
    // Rejects a repeated unbind: after the first call target is null, so any later call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.rvRechargeLine = null;
    target.imgToolbarLeft = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    imgToolbarLeftView.setOnClickListener(null);
    imgToolbarLeftView = null;
  }
}
