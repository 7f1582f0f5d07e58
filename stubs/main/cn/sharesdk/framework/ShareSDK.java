/*
 * Stand-in for the cn.sharesdk sign-in SDK, a sign-in service that can't be had here: its platforms
 * (QQ, Wechat) sign in the account that this device holds on each of them, with no app to ask.
 */
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    /** The platform of the name, or null when there is none. */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ();
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        return null;
    }
}
