/*
 * Connects RechargeActivity's nine view fields to views in its content layout, including a
 * RecyclerView and a SmartRefreshLayout. Only the back arrow and btnRechargeChoseMoney get click
 * listeners, and both forward to the activity's onViewClicked. unbind nulls every field, detaches
 * both listeners and throws if called twice.
 */
package com.welrator.wftong.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  private View imgToolbarLeftView;

  private View btnRechargeChoseMoneyView;

  public RechargeActivity_ViewBinding(RechargeActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this binding is made.
    this(target, target.getWindow().getDecorView());
  }

  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the layout lacks this id. The same holds for every required
    // lookup below.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    imgToolbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvRechargeCardId = Utils.findRequiredViewAsType(source, R.id.tv_recharge_card_id, "field 'tvRechargeCardId'", TextView.class);
    target.tvRechargeCardBalance = Utils.findRequiredViewAsType(source, R.id.tv_recharge_card_balance, "field 'tvRechargeCardBalance'", TextView.class);
    target.tvRechargeCardType = Utils.findRequiredViewAsType(source, R.id.tv_recharge_card_type, "field 'tvRechargeCardType'", TextView.class);
    target.rvOrder = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rvOrder'", RecyclerView.class);
    // The refresh layout is bound only as a field; any refresh listener on it must be set by the
    // activity itself.
    target.refreshOrder = Utils.findRequiredViewAsType(source, R.id.refresh_order, "field 'refreshOrder'", SmartRefreshLayout.class);
    // This button's clicks reach onViewClicked under the btn_recharge_chose_money id, through a
    // debouncing listener that ignores rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.btn_recharge_chose_money, "field 'btnRechargeChoseMoney' and method 'onViewClicked'");
    target.btnRechargeChoseMoney = Utils.castView(view, R.id.btn_recharge_chose_money, "field 'btnRechargeChoseMoney'", Button.class);
    btnRechargeChoseMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // Guards against a second unbind, because the target reference is cleared right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.tvRechargeCardId = null;
    target.tvRechargeCardBalance = null;
    target.tvRechargeCardType = null;
    target.rvOrder = null;
    target.refreshOrder = null;
    target.btnRechargeChoseMoney = null;

    // The stored views let the listeners be removed even though the matching target fields were
    // just set to null.
    imgToolbarLeftView.setOnClickListener(null);
    imgToolbarLeftView = null;
    btnRechargeChoseMoneyView.setOnClickListener(null);
    btnRechargeChoseMoneyView = null;
  }
}
