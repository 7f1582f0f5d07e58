/*
 * Menu screen offering two NFC queries. Both buttons open NfcHelpActivity, and they differ only in
 * the int "from" extra: 0 for blance_search and 1 for transition_history. The toolbar image closes
 * the screen. Toolbar colours, icon and title are set after binding, because the bound views are
 * null before ButterKnife.bind.
 */
package com.welrator.wftong.activity;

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

public class NfcAvtivity extends BaseActivity {

    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);
        ButterKnife.bind(this);
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        tvToolbarTitle.setText("请选择查询内容");
    }

    /**
     * One handler serves three ids. The switch on the clicked view's id picks the action, and any
     * other id does nothing.
     */
    @OnClick({R.id.img_toolbar_left, R.id.blance_search, R.id.transition_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.blance_search:
                // NfcHelpActivity reads "from" to tell which query was chosen, so the two values
                // must stay distinct.
                startActivity(new Intent(this, NfcHelpActivity.class).putExtra("from",0));
                break;
            case R.id.transition_history:
                startActivity(new Intent(this, NfcHelpActivity.class).putExtra("from",1));
                break;
        }
    }
}
