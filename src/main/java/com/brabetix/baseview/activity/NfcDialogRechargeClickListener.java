package com.brabetix.baseview.activity;

import android.view.View;

/**
 * The recharge link of the low-balance consume dialog: closes it and opens the card's recharge page.
 */
final class NfcDialogRechargeClickListener implements View.OnClickListener {
	private HceMainActivity activity;

	NfcDialogRechargeClickListener(HceMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.nfcDialog.dismiss();
		activity.openCardWebPage();
	}
}
