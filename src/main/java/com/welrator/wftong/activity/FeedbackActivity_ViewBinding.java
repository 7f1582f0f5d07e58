/*
 * Binds four FeedbackActivity fields and wires the back image and the confirm button to the
 * activity's onViewClicked. The lookups start at the given source view, the window's decor view by
 * default, and throw if an id is missing or has the wrong type. unbind nulls the fields, detaches
 * both listeners and throws if called a second time.
 */
package com.welrator.wftong.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;
  private View view2131296496;
  private View view2131296339;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // The back image is both a field and a click target, so one lookup serves the field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.img_toolbar_left, "field 'imgToolbarLeft' and method 'onViewClicked'");
    target.imgToolbarLeft = Utils.castView(view, R.id.img_toolbar_left, "field 'imgToolbarLeft'", ImageView.class);
    view2131296496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The feedback text box is bound without a listener; its text can only be read through this
    // field.
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
    // The confirm button has no field on the activity; view2131296339 is the only reference, kept
    // so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_confirm_feedback, "method 'onViewClicked'");
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Clearing target before the field cleanup makes any repeated unbind fail at this check
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbarLeft = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.etFeedback = null;

    // Detaching the listeners removes the listeners' reference to target, so the views stop
    // holding the activity.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
  }
}
