/*
 * Binds the views of the ChooseMoneyActivity layout into the activity's fields and sends clicks on
 * six views to its single onViewClicked handler, which tells them apart by view id. The
 * constructors look each id up under the source view, cast it to the field's type, and keep a
 * private reference to every clickable view so unbind can later detach its listener. Each listener
 * is a ButterKnife DebouncingOnClickListener, so rapid repeated clicks are filtered before
 * reaching the activity. unbind is one-shot: it nulls the activity's fields and the listeners, and
 * a second call throws IllegalStateException.
 */
package com.welrator.wftong.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class ChooseMoneyActivity_ViewBinding implements Unbinder {
  private ChooseMoneyActivity target;
  /**
   * These view fields exist only so unbind can clear click listeners; views bound purely as
   * fields, such as the radio buttons, are not kept here.
   */
  private View view2131296496;
  private View view2131296395;
  private View view2131296389;
  private View view2131296532;
  private View view2131296551;
  private View view2131296345;

  public ChooseMoneyActivity_ViewBinding(ChooseMoneyActivity target) {
    // The window's decor view is the lookup root, so the activity's layout must already be set
    // before this constructor runs, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseMoneyActivity_ViewBinding(ChooseMoneyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method so the error message points at the binding that failed.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    // castView throws if the found view is not an ImageView, so a layout change to another widget
    // type fails here rather than later in the activity.
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    view2131296496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click target shares this one handler, so adding a new clickable view needs a
        // matching case in the activity's onViewClicked.
        target.onViewClicked(v);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rbChoose20 = Utils.findRequiredViewAsType(source, R.id.rb_choose_20, "field 'rbChoose20'", RadioButton.class);
    target.rbChoose50 = Utils.findRequiredViewAsType(source, R.id.rb_choose_50, "field 'rbChoose50'", RadioButton.class);
    target.rbChoose100 = Utils.findRequiredViewAsType(source, R.id.rb_choose_100, "field 'rbChoose100'", RadioButton.class);
    target.rbChoose200 = Utils.findRequiredViewAsType(source, R.id.rb_choose_200, "field 'rbChoose200'", RadioButton.class);
    // The four radio buttons and their group are bound as fields only; selection is read from them
    // by the activity, not delivered through onViewClicked.
    target.rgChooseMoney = Utils.findRequiredViewAsType(source, R.id.rg_choose_money, "field 'rgChooseMoney'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.check_wechat, "field 'checkWechat' and method 'onViewClicked'");
    target.checkWechat = Utils.castView(view, R.id.check_wechat, "field 'checkWechat'", CheckBox.class);
    view2131296395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_alipay, "field 'checkAlipay' and method 'onViewClicked'");
    target.checkAlipay = Utils.castView(view, R.id.check_alipay, "field 'checkAlipay'", CheckBox.class);
    view2131296389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCanRechargeNum = Utils.findRequiredViewAsType(source, R.id.tv_can_recharge_num, "field 'tvCanRechargeNum'", TextView.class);
    // The ll_alipay, ll_wechat and btn_pay views are bound for clicks only; the activity holds no
    // field for them, so only these private fields reach them at unbind.
    view = Utils.findRequiredView(source, R.id.ll_alipay, "method 'onViewClicked'");
    view2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wechat, "method 'onViewClicked'");
    view2131296551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay, "method 'onViewClicked'");
    view2131296345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseMoneyActivity target = this.target;
    // Reading target into a local and clearing the field first makes unbind one-shot: a second
    // call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.rbChoose20 = null;
    target.rbChoose50 = null;
    target.rbChoose100 = null;
    target.rbChoose200 = null;
    target.rgChooseMoney = null;
    target.checkWechat = null;
    target.checkAlipay = null;
    target.tvCanRechargeNum = null;

    // Removing each listener drops the anonymous listener's reference to target, so the bound
    // views no longer keep the finished activity reachable.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296395.setOnClickListener(null);
    view2131296395 = null;
    view2131296389.setOnClickListener(null);
    view2131296389 = null;
    view2131296532.setOnClickListener(null);
    view2131296532 = null;
    view2131296551.setOnClickListener(null);
    view2131296551 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
  }
}
