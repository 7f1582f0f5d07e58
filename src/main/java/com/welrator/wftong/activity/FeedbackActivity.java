/*
 * Shows the feedback screen: onCreate sets the layout, binds views with ButterKnife, then styles
 * the toolbar with a back icon, primary colour and white title. Clicking the back image closes the
 * screen; any other click, including the confirm button, falls to the empty default case.
 */
package com.welrator.wftong.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {
    ImageView imgToolbarLeft;
    TextView tvToolbarTitle;
    Toolbar toolbar;
    EditText etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding must come after setContentView, because the binding looks the views up under the
        // window's decor view.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // Runs after bind, since these fields are null until the binding fills them.
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setText("问题反馈");
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            default:
                break;
        }
    }
}
