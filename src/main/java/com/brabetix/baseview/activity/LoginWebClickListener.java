/*
 * Opens the account page for a logged-in user on the open screen. A non-empty stored user id leads
 * to getWebIntent with the account page URL and type "2". An empty or absent id only shows a login
 * reminder toast.
 */
package com.brabetix.baseview.activity;

import android.text.TextUtils;
import android.view.View;

import com.brabetix.baseview.R;
import com.brabetix.baseview.core.AppConfig;
import com.brabetix.baseview.core.CommonUtils;
import com.brabetix.baseview.core.Constants;

final class LoginWebClickListener implements View.OnClickListener {
	
	private HceOpenActivity activity;
	
	LoginWebClickListener(HceOpenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		String userId = activity.prefUtil.getValue(Constants.USERID, "");
		if (!TextUtils.isEmpty(userId)) {
			activity.startActivity(activity.getWebIntent(AppConfig.getAccountPageUrl(), "2"));
		} else {
			CommonUtils.showShortToastRes(activity, R.string.text_login_remind);
		}
	}
	
}
