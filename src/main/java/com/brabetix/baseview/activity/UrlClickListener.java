/*
 * Click listener for one fixed URL, given at construction, which the main activity opens through
 * openOtherWebPage.
 */
package com.brabetix.baseview.activity;

import android.view.View;

final class UrlClickListener implements View.OnClickListener {
	
	private HceMainActivity activity;
	private String url;

	UrlClickListener(HceMainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(View view) {
		activity.openOtherWebPage(url);
	}

}
