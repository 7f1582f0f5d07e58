/*
 * Handler for the main activity that reacts only to message 0, by showing the NFC state tip; other
 * messages are ignored.
 */
package com.brabetix.baseview.activity;

import android.os.Handler;
import android.os.Message;

final class HceMainHandler extends Handler {
	
	private HceMainActivity activity;
	
	HceMainHandler(HceMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.showNfcStateTip();
		}
	}
}
