/*
 * Binds NfcAvtivity's toolbar image, title and toolbar fields, and routes clicks on three views to
 * the single onViewClicked handler. Each clickable view is kept in its own field, so unbind can
 * detach every listener after nulling the target's fields. unbind may run once; a second call
 * throws.
 */
package com.welrator.wftong.activity;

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

public class NfcAvtivity_ViewBinding implements Unbinder {
  private NfcAvtivity target;

  /**
   * One reference is kept per clickable view: the toolbar image, blance_search and
   * transition_history. The last two have no field in the activity.
   */
  private View view2131296496;

  private View view2131296330;

  private View view2131296687;

  @UiThread
  public NfcAvtivity_ViewBinding(NfcAvtivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NfcAvtivity_ViewBinding(final NfcAvtivity target, View source) {
    this.target = target;

    View view;
    // The image is both a field and a click source, so one lookup feeds the cast and the listener.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    view2131296496 = view;
    // Each listener passes the clicked view through, so the activity's switch can tell the three
    // sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Only the method is named here, because the activity stores no field for this view. A missing
    // id still fails at bind time.
    view = Utils.findRequiredView(source, R.id.blance_search, "method 'onViewClicked'");
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transition_history, "method 'onViewClicked'");
    view2131296687 = view;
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
    NfcAvtivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;

    // All three listeners must be removed here. Each anonymous listener holds the activity
    // captured in the constructor.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296687.setOnClickListener(null);
    view2131296687 = null;
  }
}
