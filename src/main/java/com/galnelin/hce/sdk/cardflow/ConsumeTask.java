/*
 * Background job queued by PledgePayUtil.updateCloudCard that installs, through CardHelper, the
 * cloud card data returned by the payment server. It reports through the util's shared
 * resultCallback field, so that field must be set before the task is queued, as updateCloudCard
 * does.
 */
package com.galnelin.hce.sdk.cardflow;

import com.galnelin.hce.sdk.model.PledgePayInfo;

final class ConsumeTask implements Runnable {

    private PledgePayUtil util;
    private String mchUserId, cardData;
    private PledgePayInfo payInfo;

    ConsumeTask(PledgePayUtil util, String mchUserId, String cardData, PledgePayInfo payInfo) {

        this.util = util;
        this.mchUserId = mchUserId;
        this.cardData = cardData;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        // The key is rebuilt from the returned info's city, sequence number, date and time, plus
        // the device id.
        int code = CardHelper.installCard(util.context, mchUserId, cardData, util.buildCloudDataKey(payInfo));
        util.prefs.setValue("consumeEnd", "true");
        // Only a zero code counts as success; any other code is reported as error "105".
        if (code == 0) {
            util.prefs.setValue("consumeEnd", "true");
            util.resultCallback.onSuccess("000000");
        } else {
            util.resultCallback.onError("105", "105");
        }
    }
}
