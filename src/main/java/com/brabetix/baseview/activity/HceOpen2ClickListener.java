/*
 * Gates opening a card on the second open screen. The agreement box must be checked, then the
 * SDK's NFC state is read for the HCE service, and only a state other than the two refused codes
 * opens the web screen with the open-card URL.
 */
package com.brabetix.baseview.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brabetix.baseview.R;
import com.brabetix.baseview.core.CommonUtils;
import com.brabetix.baseview.core.AppConfig;
import com.brabetix.baseview.core.ToastUtil;
import com.brabetix.baseview.service.HceService;

final class HceOpen2ClickListener implements View.OnClickListener {

	private HceOpenActivity2 activity;

	HceOpen2ClickListener(HceOpenActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.agreeCheckBox.isChecked()) {
			int intState = activity.hceSdkApi.getNFCState(activity, HceService.class.getCanonicalName());

			ToastUtil toast = new ToastUtil();
			// 13000 shows nfcnotsupper and 13002 shows hcenotsupper; any other value, for example
			// 13001, goes on to the web screen.
			if (13000 == intState) {
				toast.showToast(activity, activity.getResources().getString(R.string.nfcnotsupper), Toast.LENGTH_SHORT);
			} else if (13002 == intState) {
				// 手机HCE不支持
				toast.showToast(activity, activity.getResources().getString(R.string.hcenotsupper), Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtras(activity.getHceBundle(AppConfig.getOpenCardUrl()));
				activity.startActivity(intent);
			}
		} else {
			// An unchecked box stops here, so the NFC state is never queried.
			CommonUtils.showShortToastRes(activity, R.string.agree_checkBox_tip);
		}
	}
}
