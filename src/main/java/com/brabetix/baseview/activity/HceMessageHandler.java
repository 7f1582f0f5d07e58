/*
 * Turns message codes into UI on the main activity. Code 111 shows the consume success dialog, 112
 * a MetroNotSupported toast, and 113 and 114 tip dialogs of type 1 and 2 with the loginPast and
 * notlogin texts.
 */
package com.brabetix.baseview.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brabetix.baseview.R;
import com.brabetix.baseview.core.ToastUtil;

final class HceMessageHandler extends Handler {

	private HceMainActivity activity;

	HceMessageHandler(HceMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			activity.showConsumeSuccessDialog();
			break;
		case 112:
			new ToastUtil().showNoticeToast(activity, activity.getResources().getString(R.string.MetroNotSupported), Toast.LENGTH_SHORT);
			break;
		case 113:// 登录已过期
			activity.showTipDialog(activity, 1, activity.getResources().getString(R.string.loginPast));
			break;
		case 114://未登录
			activity.showTipDialog(activity, 2, activity.getResources().getString(R.string.notlogin));
			break;
		// Any other code shows nothing.
		default:
			break;
		}

		// Called after the switch, so the base Handler still receives every message.
		super.handleMessage(msg);
	}
}
