/*
 * Opens the service page in the web screen. It carries the open activity's ids, location, phone,
 * user id and token under the keys WebActivity reads, plus type "1".
 */
package com.brabetix.baseview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brabetix.baseview.core.AppConfig;

final class ShowWebClickListener implements View.OnClickListener {

	private HceOpenActivity activity;

	ShowWebClickListener(HceOpenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, WebActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("INSTID_HCE", activity.instIdHce);
		bundle.putString("MCHNTID_HCE", activity.mchntIdHce);
		bundle.putString("INSTID_Account", activity.instIdAccount);
		bundle.putString("MCHNTID_Account", activity.mchntIdAccount);
		bundle.putString("locationCitycode", activity.locationCitycode);
		bundle.putString("locationCityname", activity.locationCityname);
		bundle.putString("phone", activity.phone);
		bundle.putString("userid", activity.userId);
		bundle.putString("accountToken", activity.accountToken);
		bundle.putString("type", "1");
		// The URL goes in as its own extra before the bundle is merged. WebActivity reads "url"
		// from the same extras and appends the account ids to it.
		intent.putExtra("url", AppConfig.getServiceUrl());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
