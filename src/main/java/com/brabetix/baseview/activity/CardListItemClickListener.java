/*
 * Opens the web screen for the tapped card, passing a bundle built from the card list address and
 * that card.
 */
package com.brabetix.baseview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brabetix.baseview.core.AppConfig;

/**
 * 卡片点击监听器
 *
 */
final class CardListItemClickListener implements AdapterView.OnItemClickListener {

    private CardListActivity activity;

    CardListItemClickListener(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(activity, WebActivity.class);
        // The position indexes activity.cardList directly, so the list must hold its items in the
        // same order the adapter shows them.
        Bundle bundle = CardListActivity.buildCardBundle(activity, AppConfig.getCardListUrl(), activity.cardList.get(position));
        i.putExtras(bundle);
        activity.startActivity(i);
    }
}
