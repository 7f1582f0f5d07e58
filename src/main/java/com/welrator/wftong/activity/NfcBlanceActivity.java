/*
 * Shows a card number and balance passed in as the "cardNo" and "blance" string extras, each after
 * a fixed label. The text is set once in onCreate, and the toolbar image closes the screen.
 */
package com.welrator.wftong.activity;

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

public class NfcBlanceActivity extends BaseActivity {
    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.card_no_tv)
    TextView card_no_tv;
    @BindView(R.id.card_blance_tv)
    TextView card_blance_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_blance);
        ButterKnife.bind(this);
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        tvToolbarTitle.setText("余额查询");
        // The extras are displayed exactly as given, with no formatting. If an extra is absent,
        // getStringExtra returns null and concatenation shows the text "null" after the label.
        card_no_tv.setText("卡号："+getIntent().getStringExtra("cardNo"));
        card_blance_tv.setText("余额："+getIntent().getStringExtra("blance"));
    }

    @OnClick(R.id.img_toolbar_left)
    public void onViewClicked(View view) {
        // Only the toolbar image is bound to this handler, so the id check always matches.
        if (view.getId() == R.id.img_toolbar_left) {
            finish();
        }
    }
}
