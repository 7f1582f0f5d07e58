/*
 * Shows a screen with agree and disagree buttons. Agreeing opens CodeProtocolActivity and closes
 * this screen, while disagreeing or pressing back only closes it.
 */
package com.welrator.wftong.activity.codeRide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;

public class IsOpenCodeRideActivity extends BaseActivity{

    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_open_code_ride);
        ButterKnife.bind(this);

        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        tvToolbarTitle.setText("扫码乘车");
    }

    @OnClick({R.id.img_toolbar_left,  R.id.btn_code_agree_open, R.id.btn_code_disagree_open})
    public void onViewClicked(View view) {
        // Ids are compared one by one; a click from any other view does nothing.
        switch (view.getId()) {

            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.btn_code_agree_open:
                // Calling finish right after startActivity removes this screen from the back
                // stack, so leaving CodeProtocolActivity does not return here.
                startActivity(new Intent(this,CodeProtocolActivity.class));
                finish();
                break;
            case R.id.btn_code_disagree_open:
                finish();
                break;
        }
    }
}
