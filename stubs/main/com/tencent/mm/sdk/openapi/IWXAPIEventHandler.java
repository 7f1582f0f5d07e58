/*
 * Stand-in for the com.tencent.mm SDK's result handler (a billing service that can't be had here).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
