/*
 * Click handler for the back button that hands each click to the card list activity's own back
 * handling.
 */
package com.brabetix.baseview.activity;

import android.view.View;

/**
 * 返回按钮点击监听器
 *
 */
final class CardListBackClickListener implements View.OnClickListener {

    private CardListActivity activity;

    CardListBackClickListener(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
