/*
 * Binds NetServiceActivity's title and expandable list fields from a source view, and routes
 * clicks on the toolbar image to onViewClicked. The image has no field in the activity, so it is
 * held only here, for unbind to detach its listener. unbind may run once; a second call throws.
 */
package com.welrator.wftong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class NetServiceActivity_ViewBinding implements Unbinder {
  private NetServiceActivity target;

  private View view2131296496;

  @UiThread
  public NetServiceActivity_ViewBinding(NetServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetServiceActivity_ViewBinding(final NetServiceActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.lvLines = Utils.findRequiredViewAsType(source, R.id.lv_lines, "field 'lvLines'", ExpandableListView.class);
    // The description names only the method, because the activity keeps no field for this view. It
    // is looked up just to attach the click handler.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "method 'onViewClicked'");
    view2131296496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped, since the activity's handler takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NetServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.lvLines = null;

    // The listener is removed from the view held here, which is the only reference this binding
    // keeps to the image.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
  }
}
