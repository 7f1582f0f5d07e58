/*
 * Connects LoginActivity's layout views to its fields and click handling, in the form
 * ButterKnife.bind(this) loads for that activity. The constructor looks up each required view by
 * id and assigns five fields. It also gives six views a debouncing click listener that forwards to
 * onViewClicked, keeping each clicked view in its own field. unbind reverses this: it clears the
 * activity's fields, detaches the six listeners and drops the target, and a second call throws.
 */
package com.welrator.wftong.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrator.wftong.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null value marks the bindings as cleared.
     */
    private LoginActivity target;

    /**
     * Each field holds one clicked view so unbind can remove its listener; view7f09008a is the
     * check_user_argee image, which is both a field and a click target.
     */
    private View view7f09008a;
    private View view7f090055;
    private View view7f0901bf;
    private View view7f0901e4;
    private View view7f0900ee;
    private View view7f0900f2;

    /**
     * Uses the window's decor view as the search root, so the whole view hierarchy of the activity
     * is searched.
     */
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw if the id is missing or the view has the wrong type; the
        // quoted string names the field in that error.
        target.ll_click_check = Utils.findRequiredViewAsType(source, R.id.ll_click_check, "field 'll_click_check'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.check_user_argee, "field 'check_user_argee' and method 'onViewClicked'");
        target.check_user_argee = Utils.castView(view, R.id.check_user_argee, "field 'check_user_argee'", ImageView.class);
        view7f09008a = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_user_agree = Utils.findRequiredViewAsType(source, R.id.tv_user_agree, "field 'tv_user_agree'", TextView.class);
        target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", EditText.class);
        target.etLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'etLoginPwd'", EditText.class);
        // From here on, views are bound only for clicks and have no matching field on the
        // activity.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
        view7f090055 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onViewClicked'");
        view7f0901bf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'onViewClicked'");
        view7f0901e4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_qq_login, "method 'onViewClicked'");
        view7f0900ee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_wx_login, "method 'onViewClicked'");
        view7f0900f2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // The target doubles as the cleared flag, so unbinding twice is reported rather than
        // ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_click_check = null;
        target.check_user_argee = null;
        target.tv_user_agree = null;
        target.etLoginPhone = null;
        target.etLoginPwd = null;

        // Listeners are removed so the views no longer call back into the activity.
        view7f09008a.setOnClickListener(null);
        view7f09008a = null;
        view7f090055.setOnClickListener(null);
        view7f090055 = null;
        view7f0901bf.setOnClickListener(null);
        view7f0901bf = null;
        view7f0901e4.setOnClickListener(null);
        view7f0901e4 = null;
        view7f0900ee.setOnClickListener(null);
        view7f0900ee = null;
        view7f0900f2.setOnClickListener(null);
        view7f0900f2 = null;
    }
}
