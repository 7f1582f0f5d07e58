/*
 * Connects NfcBlanceActivity to the views in its layout. The constructor looks up the back icon,
 * title, toolbar, card number and balance views and stores them in the activity's fields. Taps on
 * the back icon are debounced and passed to onViewClicked. unbind clears all of these references
 * and the listener, and it may run only once.
 */
package com.welrator.wftong.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

/**
 * @desc NfcBlanceActivity视图绑定类
 */

public class NfcBlanceActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind detects that it has
   * already run.
   */
  private NfcBlanceActivity target;

  /**
   * Holds the back icon so that unbind can remove its click listener after the activity's own
   * field has been cleared.
   */
  private View view2131296496;

  public NfcBlanceActivity_ViewBinding(NfcBlanceActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public NfcBlanceActivity_ViewBinding(final NfcBlanceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, so a missing back icon fails
    // at bind time rather than on a later null access.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    view2131296496 = view;
    // The debouncing listener ignores repeated rapid taps, so a double tap on back calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.card_no_tv = Utils.findRequiredViewAsType(source, R.id.card_no_tv, "field 'card_no_tv'", TextView.class);
    target.card_blance_tv = Utils.findRequiredViewAsType(source, R.id.card_blance_tv, "field 'card_blance_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    NfcBlanceActivity target = this.target;
    // A second call to unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.card_no_tv = null;
    target.card_blance_tv = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
  }
}
