/*
 * Connects OrderDetailActivity's twelve view fields to views in its content layout. It attaches
 * click listeners to the back arrow and the three order buttons, and all four forward to
 * onViewClicked, which dispatches by view id. unbind clears every field, removes the four
 * listeners and can run only once.
 */
package com.welrator.wftong.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  private View imgToolbarLeftView;

  private View btnOrderAppealView;

  private View btnOrderRefundView;

  private View btnOrderFinishView;

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Searches from the window's decor view, so it needs setContentView to have run first, as
    // onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the id is missing from the layout, so the layout must
    // contain every bound id.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    // The listener-bearing views are kept in this object so unbind can detach them after the
    // target's fields are nulled.
    imgToolbarLeftView = view;
    // The debouncing listener ignores rapid repeat taps, which keeps one tap from starting two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tvOrderMoney'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvOrderCardId = Utils.findRequiredViewAsType(source, R.id.tv_order_card_id, "field 'tvOrderCardId'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tvOrderDate'", TextView.class);
    target.tvOrderPayType = Utils.findRequiredViewAsType(source, R.id.tv_order_pay_type, "field 'tvOrderPayType'", TextView.class);
    target.tvOrderTip = Utils.findRequiredViewAsType(source, R.id.tv_order_tip, "field 'tvOrderTip'", TextView.class);
    // The appeal button both fills the field that refreshState toggles and forwards its clicks, so
    // onViewClicked sees the btn_order_appeal id.
    view = Utils.findRequiredView(source, R.id.btn_order_appeal, "field 'btnOrderAppeal' and method 'onViewClicked'");
    target.btnOrderAppeal = Utils.castView(view, R.id.btn_order_appeal, "field 'btnOrderAppeal'", Button.class);
    btnOrderAppealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The refund button follows the same pattern: field plus forwarding listener.
    view = Utils.findRequiredView(source, R.id.btn_order_refund, "field 'btnOrderRefund' and method 'onViewClicked'");
    target.btnOrderRefund = Utils.castView(view, R.id.btn_order_refund, "field 'btnOrderRefund'", Button.class);
    btnOrderRefundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The finish button follows the same pattern. Its click starts rechargeQr through the
    // btn_order_finish case in onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_order_finish, "field 'btnOrderFinish' and method 'onViewClicked'");
    target.btnOrderFinish = Utils.castView(view, R.id.btn_order_finish, "field 'btnOrderFinish'", Button.class);
    btnOrderFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderDetailActivity target = this.target;
    // After one unbind, target is null, so a second call fails here instead of writing into a
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.tvOrderMoney = null;
    target.tvOrderNumber = null;
    target.tvOrderCardId = null;
    target.tvOrderDate = null;
    target.tvOrderPayType = null;
    target.tvOrderTip = null;
    target.btnOrderAppeal = null;
    target.btnOrderRefund = null;
    target.btnOrderFinish = null;

    // Listeners are removed from the stored views, not from the target fields, which are already
    // null by this point.
    imgToolbarLeftView.setOnClickListener(null);
    imgToolbarLeftView = null;
    btnOrderAppealView.setOnClickListener(null);
    btnOrderAppealView = null;
    btnOrderRefundView.setOnClickListener(null);
    btnOrderRefundView = null;
    btnOrderFinishView.setOnClickListener(null);
    btnOrderFinishView = null;
  }
}
