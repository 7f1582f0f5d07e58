/*
 * Click handler that asks the card list activity to load its card list again each time the bound
 * view is clicked.
 */
package com.brabetix.baseview.activity;

import android.view.View;

/**
 * 加载卡片列表的点击监听器
 *
 */
final class CardListButtonClickListener implements View.OnClickListener {

    private CardListActivity activity;

    CardListButtonClickListener(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadCardList();
    }
}
