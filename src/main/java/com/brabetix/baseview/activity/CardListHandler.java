/*
 * Message handler that turns message codes from the card list load into screen updates on the card
 * list activity.
 */
package com.brabetix.baseview.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 卡片列表处理器
 *
 */
final class CardListHandler extends Handler {

    private CardListActivity activity;

    CardListHandler(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Code 1 shows the list and code 2 shows the load error. Any other code is ignored.
        switch (msg.what) {
            case 1:
                CardListActivity.showCardList(activity);
                break;
            case 2:
                CardListActivity.showLoadError(activity);
                break;
        }
    }
}
