/*
 * Runs deferred session work: what 1 refreshes card data using the stored city id, and what 2
 * queries the card list with the string carried in the message.
 */
package com.galnelin.hce.sdk.cardflow;

import android.os.Handler;
import android.os.Message;

final class CardHandler extends Handler {

	private HceSdkApiImpl session;

	/**
	 * The implicit Handler() super constructor binds this handler to the Looper of the thread that
	 * creates it.
	 */
	CardHandler(HceSdkApiImpl session) {
        this.session = session;
    }

	@Override
	public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                session.updateInfo.setCardCity(session.prefs.getValue("cityid", ""));
                session.updateCardData(session.context, session.updateInfo, session.updateCallback);
                break;
            case 2:
                // message.obj must be a String; CardQueryCallback posts what 2 with its result
                // string.
                HceSdkApiImpl.pledgeService.queryCardList((String) message.obj, session.queryInfo.getUserid(), session.queryCallback);
                break;
        }
        super.handleMessage(message);
    }
}
