/*
 * Binds MineFragment to its layout using ButterKnife. The constructor stores the ID label in the
 * fragment and attaches a debounced click listener to each of seven rows, forwarding every tap to
 * onViewClicked. The rows are kept here so unbind can detach their listeners and drop the fragment
 * reference. unbind may run once; a second call throws.
 */
package com.welrator.wftong.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MineFragment target;

  private View llUserAgreeTwoView;

  private View llMyOrderView;

  private View llChangePwdView;

  private View llMyAboutView;

  private View llMyVersionView;

  private View llMyLogoutView;

  private View llUserAgreeView;

  /**
   * Every id is required: a layout lacking one throws IllegalStateException with the description
   * string, so a renamed or removed row fails at bind time.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.tvMyId = Utils.findRequiredViewAsType(source, R.id.tv_my_id, "field 'tvMyId'", TextView.class);
    // The rows are only click targets, so they go into this object's fields rather than the
    // fragment's, and the description names only the method.
    view = Utils.findRequiredView(source, R.id.ll_user_agree_two, "method 'onViewClicked'");
    llUserAgreeTwoView = view;
    // A tap that arrives while another debounced click is still pending is dropped, so a quick
    // double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_order, "method 'onViewClicked'");
    llMyOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_pwd, "method 'onViewClicked'");
    llChangePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_about, "method 'onViewClicked'");
    llMyAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_version, "method 'onViewClicked'");
    llMyVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_logout, "method 'onViewClicked'");
    llMyLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_agree, "method 'onViewClicked'");
    llUserAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // target serves as the bound flag and is checked before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMyId = null;

    // Each listener captures the fragment, so removing them lets the fragment be collected even if
    // the row views outlive it.
    llUserAgreeTwoView.setOnClickListener(null);
    llUserAgreeTwoView = null;
    llMyOrderView.setOnClickListener(null);
    llMyOrderView = null;
    llChangePwdView.setOnClickListener(null);
    llChangePwdView = null;
    llMyAboutView.setOnClickListener(null);
    llMyAboutView = null;
    llMyVersionView.setOnClickListener(null);
    llMyVersionView = null;
    llMyLogoutView.setOnClickListener(null);
    llMyLogoutView = null;
    llUserAgreeView.setOnClickListener(null);
    llUserAgreeView = null;
  }
}
