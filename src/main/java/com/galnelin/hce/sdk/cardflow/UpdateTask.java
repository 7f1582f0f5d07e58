/*
 * Background job queued by CardSyncCallback that writes the cloud card data from the consumption
 * sync into the local card through CardHelper.updateCard. It uses the stored user id and a key
 * rebuilt from the returned payment info. A zero code is reported as success "000000", any other
 * code as an error carrying that code, and only then is "consumeEnd" set to "true".
 */
package com.galnelin.hce.sdk.cardflow;

import com.tool.network.LogUtil;
import com.tool.network.ResultCallback;
import com.galnelin.hce.sdk.model.PledgePayInfo;

final class UpdateTask implements Runnable {

    private PledgePayUtil util;
    private String cloudCard;
    private PledgePayInfo payInfo;
    private ResultCallback callback;

    UpdateTask(PledgePayUtil util, String cloudCard, PledgePayInfo payInfo, ResultCallback callback) {

        this.util = util;
        this.cloudCard = cloudCard;
        this.payInfo = payInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtil.debug(util.tag, "SDK vUpdata ............");
        int code = CardHelper.updateCard(util.context, util.prefs.getValue("user_id", ""), cloudCard, util.buildCloudDataKey(payInfo));
        LogUtil.debug(util.tag, "SDK vUpdate get status: " + code + " -------------> consume success !");
        // The callback runs before consumeEnd is set, so code inside it that reads the flag still
        // sees "false".
        if (code != 0) {
            callback.onError(String.valueOf(code), "");
        } else {
            callback.onSuccess("000000");
        }
        util.prefs.setValue("consumeEnd", "true");
    }
}
