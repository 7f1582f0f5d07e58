/*
 * Connects NfcHelpActivity to its toolbar views. The constructor finds the back icon, title and
 * toolbar, stores them in the activity's fields and sends debounced back-icon taps to
 * onViewClicked. unbind clears these references and the listener, and a second call throws.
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
 * @desc NfcHelpActivity视图绑定类
 */

public class NfcHelpActivity_ViewBinding implements Unbinder {
  private NfcHelpActivity target;

  /**
   * Kept so that unbind can remove the back icon's click listener after the activity field is
   * nulled.
   */
  private View view2131296496;

  public NfcHelpActivity_ViewBinding(NfcHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NfcHelpActivity_ViewBinding(final NfcHelpActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks this id, rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    view2131296496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    NfcHelpActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
  }
}
