/*
 * Opens the introduction page in the web screen, passing the bundle that the open activity's
 * getHceBundle builds for the introduction URL.
 */
package com.brabetix.baseview.activity;

import android.content.Intent;
import android.view.View;

import com.brabetix.baseview.core.AppConfig;

final class OpenWebClickListener implements View.OnClickListener {

	private HceOpenActivity activity;

	OpenWebClickListener(HceOpenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtras(activity.getHceBundle(AppConfig.getIntroductionUrl()));
		activity.startActivity(intent);
	}

}
