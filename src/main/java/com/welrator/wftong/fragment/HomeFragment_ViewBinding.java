/*
 * Connects HomeFragment to its inflated layout using ButterKnife. The constructor looks up each
 * view by id in the source view and stores eight of them in the fragment's fields. It also sends
 * clicks from nine views to the fragment's single onViewClicked handler. The click views are kept
 * in this object's own fields so unbind can detach their listeners later. unbind may be called
 * once per binding; a second call throws.
 */
package com.welrator.wftong.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;
import com.welrator.wftong.widget.MarqueeTextView;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Receives the views and the clicks; unbind sets it to null.
   */
  private HomeFragment target;

  /**
   * Holds a view only so unbind can remove its listener; tvSale and mTextView_nfc also go into
   * fragment fields, while the other click views are referenced only here.
   */
  private View tvSaleView;

  private View mTextViewNfcView;

  private View tvRechargeView;

  private View mTextViewBusView;

  private View mImageViewCitizenRechargeView;

  private View tvNetView;

  private View mImageViewQrView;

  private View tvPreRechargeView;

  private View tvTelView;

  /**
   * findRequiredView and findRequiredViewAsType throw an IllegalStateException that quotes the
   * description string when an id is absent, so a layout missing any of these ids fails here
   * rather than later with a null field.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.llBanner = Utils.findRequiredViewAsType(source, R.id.ll_banner, "field 'llBanner'", LinearLayout.class);
    // tv_sale is both a field and a click target, so it is looked up once as a plain View, cast to
    // TextView for the field, and kept untyped for the listener.
    view = Utils.findRequiredView(source, R.id.tv_sale, "field 'tvSale' and method 'onViewClicked'");
    target.tvSale = Utils.castView(view, R.id.tv_sale, "field 'tvSale'", TextView.class);
    tvSaleView = view;
    // The debounced listener drops a tap that arrives while another debounced click is still
    // pending, and it passes the clicked view on so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The view for img_open_card is cast to ImageView even though the field is named tvOpenCard;
    // the class argument, not the name, decides the cast.
    target.tvOpenCard = Utils.findRequiredViewAsType(source, R.id.img_open_card, "field 'tvOpenCard'", ImageView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.mBanner, "field 'banner'", Banner.class);
    target.marqueeTv = Utils.findRequiredViewAsType(source, R.id.marqueeTv, "field 'marqueeTv'", MarqueeTextView.class);
    target.ll_notic = Utils.findRequiredViewAsType(source, R.id.ll_notic, "field 'll_notic'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mTextView_nfc, "field 'mTextView_nfc' and method 'onViewClicked'");
    target.mTextView_nfc = Utils.castView(view, R.id.mTextView_nfc, "field 'mTextView_nfc'", TextView.class);
    mTextViewNfcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // From here on the views only receive clicks: the description names just the method, and no
    // fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.tv_recharge, "method 'onViewClicked'");
    tvRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mTextView_bus, "method 'onViewClicked'");
    mTextViewBusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mImageView_citizen_recharge, "method 'onViewClicked'");
    mImageViewCitizenRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_net, "method 'onViewClicked'");
    tvNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mImageView_qr, "method 'onViewClicked'");
    mImageViewQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pre_recharge, "method 'onViewClicked'");
    tvPreRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tel, "method 'onViewClicked'");
    tvTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Undoes the constructor: first the fragment's view fields, then each listener and stored view.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBanner = null;
    target.tvSale = null;
    target.tvOpenCard = null;
    target.tvMore = null;
    target.banner = null;
    target.marqueeTv = null;
    target.ll_notic = null;
    target.mTextView_nfc = null;

    // Each anonymous listener holds the fragment through the captured target, so removing them
    // stops a view that outlives the fragment from keeping it reachable.
    tvSaleView.setOnClickListener(null);
    tvSaleView = null;
    mTextViewNfcView.setOnClickListener(null);
    mTextViewNfcView = null;
    tvRechargeView.setOnClickListener(null);
    tvRechargeView = null;
    mTextViewBusView.setOnClickListener(null);
    mTextViewBusView = null;
    mImageViewCitizenRechargeView.setOnClickListener(null);
    mImageViewCitizenRechargeView = null;
    tvNetView.setOnClickListener(null);
    tvNetView = null;
    mImageViewQrView.setOnClickListener(null);
    mImageViewQrView = null;
    tvPreRechargeView.setOnClickListener(null);
    tvPreRechargeView = null;
    tvTelView.setOnClickListener(null);
    tvTelView = null;
  }
}
