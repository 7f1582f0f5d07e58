/*
 * Stand-in for the com.tencent.mm SDK's request base class (a billing service that can't be had here).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
