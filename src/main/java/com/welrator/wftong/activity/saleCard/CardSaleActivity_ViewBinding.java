package com.welrator.wftong.activity.saleCard;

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

public class CardSaleActivity_ViewBinding implements Unbinder {
  private CardSaleActivity target;

  private View imgToolbarLeftView;

  private View tvGetCardInfoView;

  private View tvCardSaleView;

  private View tvOldCardView;

  @UiThread
  public CardSaleActivity_ViewBinding(CardSaleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardSaleActivity_ViewBinding(final CardSaleActivity target, View source) {
    this.target = target;

    View view;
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
    view = Utils.findRequiredView(source, R.id.tv_get_card_info, "field 'tvGetCardInfo' and method 'onViewClicked'");
    target.tvGetCardInfo = Utils.castView(view, R.id.tv_get_card_info, "field 'tvGetCardInfo'", TextView.class);
    tvGetCardInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCardId = Utils.findRequiredViewAsType(source, R.id.tv_card_id, "field 'tvCardId'", TextView.class);
    target.tvCardType = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'tvCardType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_card_sale, "field 'tvCardSale' and method 'onViewClicked'");
    target.tvCardSale = Utils.castView(view, R.id.tv_card_sale, "field 'tvCardSale'", TextView.class);
    tvCardSaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_old_card, "field 'tvOldCard' and method 'onViewClicked'");
    target.tvOldCard = Utils.castView(view, R.id.tv_old_card, "field 'tvOldCard'", TextView.class);
    tvOldCardView = view;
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
    CardSaleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.tvGetCardInfo = null;
    target.tvCardId = null;
    target.tvCardType = null;
    target.tvCardSale = null;
    target.tvOldCard = null;

    imgToolbarLeftView.setOnClickListener(null);
    imgToolbarLeftView = null;
    tvGetCardInfoView.setOnClickListener(null);
    tvGetCardInfoView = null;
    tvCardSaleView.setOnClickListener(null);
    tvCardSaleView = null;
    tvOldCardView.setOnClickListener(null);
    tvOldCardView = null;
  }
}
