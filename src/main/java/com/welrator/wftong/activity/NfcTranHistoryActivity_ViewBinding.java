/*
 * Connects NfcTranHistoryActivity's four view fields to views in its content layout and sends
 * back-arrow clicks to its onViewClicked. unbind reverses both, and it can run only once.
 */
package com.welrator.wftong.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class NfcTranHistoryActivity_ViewBinding implements Unbinder {
  private NfcTranHistoryActivity target;

  private View imgToolbarLeftView;

  public NfcTranHistoryActivity_ViewBinding(NfcTranHistoryActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set, as
    // onCreate does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public NfcTranHistoryActivity_ViewBinding(final NfcTranHistoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    // Kept apart from the target's field so that unbind can still remove the listener after
    // clearing that field.
    imgToolbarLeftView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap triggers one call to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.card_tran_history_list = Utils.findRequiredViewAsType(source, R.id.card_tran_history_list, "field 'card_tran_history_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NfcTranHistoryActivity target = this.target;
    // A second unbind throws instead of clearing fields again, because target was set to null the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.card_tran_history_list = null;

    imgToolbarLeftView.setOnClickListener(null);
    imgToolbarLeftView = null;
  }
}
