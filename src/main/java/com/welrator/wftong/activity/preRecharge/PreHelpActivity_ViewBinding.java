/*
 * Connects PreHelpActivity's annotated fields to views in its layout and sends the back icon's
 * clicks to onViewClicked, and unbind undoes all of this. The one-argument constructor searches
 * the window's decor view, so it only works after the activity's content has been set. Each lookup
 * throws if a required ID is missing or its view has the wrong type.
 */
package com.welrator.wftong.activity.preRecharge;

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

public class PreHelpActivity_ViewBinding implements Unbinder {
  private PreHelpActivity target;

  /**
   * Kept apart from the activity's field so that unbind can still remove the click listener after
   * that field has been nulled.
   */
  private View imgToolbarLeftView;

  @UiThread
  public PreHelpActivity_ViewBinding(PreHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreHelpActivity_ViewBinding(final PreHelpActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    imgToolbarLeftView = view;
    // The debouncing listener ignores any further click until the main thread has finished
    // dispatching this one, so a quick double tap does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgHelp = Utils.findRequiredViewAsType(source, R.id.img_help, "field 'imgHelp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreHelpActivity target = this.target;
    // A second unbind call fails here instead of running again on bindings that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.imgHelp = null;

    imgToolbarLeftView.setOnClickListener(null);
    imgToolbarLeftView = null;
  }
}
