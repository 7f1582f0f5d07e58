/*
 * Stand-in for a cn.sharesdk platform's record of the signed-in account (a sign-in service that can't be
 * had here): the platform's name and the account's user id.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private final String platformName, userId;

    PlatformDb(String platformName, String userId) {
        this.platformName = platformName;
        this.userId = userId;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }
}
