/*
 * Shows a fixed help screen: once ButterKnife has bound the views, initData styles the toolbar,
 * sets a fixed title and sets a fixed background image, and tapping the toolbar's left icon closes
 * the activity.
 */
package com.welrator.wftong.activity.preRecharge;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;

public class PreHelpActivity extends BaseActivity {

    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_help)
    ImageView imgHelp;

    /**
     * Taken from the "tag" int extra of the launching Intent, or 0 when that extra is missing.
     */
    int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_help);
        // Must come after setContentView so that the bound IDs exist in the inflated layout,
        // because initData uses these fields straight away.
        ButterKnife.bind(this);
        tag = getIntent().getIntExtra("tag",0);
        initData();
    }

    private void initData() {
        tvToolbarTitle.setText("补登帮助");
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));

        imgHelp.setBackgroundResource(R.mipmap.bg_pre_help);
    }

    @OnClick(R.id.img_toolbar_left)
    public void onViewClicked() {
        finish();
    }

}
