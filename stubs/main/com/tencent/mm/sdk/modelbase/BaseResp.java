/*
 * Stand-in for the com.tencent.mm SDK's result (a billing service that can't be had here): 0 is success.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
