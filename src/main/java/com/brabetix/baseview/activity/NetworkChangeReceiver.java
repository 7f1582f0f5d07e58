/*
 * Bound to the HceMainActivity it was built with, the receiver changes one view in that activity's
 * layout on each broadcast it receives.
 */
package com.brabetix.baseview.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brabetix.baseview.R;
import com.brabetix.baseview.core.CommonUtils;

/**
 * Shows the card screen's no-network bar while no network is connected.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
	private HceMainActivity activity;

	NetworkChangeReceiver(HceMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The intent's contents are ignored: each broadcast re-checks connectivity, so the same
		// test both shows the bar and hides it again once a network returns.
		activity.findViewById(R.id.lay_network_error).setVisibility(
				CommonUtils.isNetworkAvailable(activity) ? View.GONE : View.VISIBLE);
	}
}
