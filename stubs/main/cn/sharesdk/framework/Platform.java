/*
 * Stand-in for a cn.sharesdk platform, a sign-in service that can't be had here: showUser completes,
 * on a thread of its own as the SDK's callbacks do, with the account that this device holds on the
 * platform (one user id per platform for the process).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private static final Map<String, String> accounts = new HashMap<>();

    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(String name) {
        String userId;
        synchronized (accounts) {
            userId = accounts.get(name);
            if (userId == null) {
                userId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                accounts.put(name, userId);
            }
        }
        db = new PlatformDb(name, userId);
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** True signs in through the platform's web page instead of its app: the same here. */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in and reads the user (the signed-in one when account is null). */
    public void showUser(String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
                }
            }
        }).start();
    }
}
