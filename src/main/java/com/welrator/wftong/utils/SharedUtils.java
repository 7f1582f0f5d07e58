/*
 * Keeps the sign-in session (phone, user id, token) and two consent flags in one private
 * preferences file, user_info, each under its own key. Every setter writes with apply, so the
 * write goes to disk later but a getter called right after already sees the new value in memory.
 * clearData drops only the session keys.
 */
package com.welrator.wftong.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's session and the user's consents, kept in shared preferences. */
public class SharedUtils {

    /**
     * These strings are the stored key names; renaming one leaves values already saved under the
     * old name unread.
     */
    private static final String PHONE = "phone";
    private static final String USER_ID = "userId";
    private static final String TOKEN = "userToken";
    private static final String USER_AGREE = "isUserAgree";
    private static final String CAMERA_AGREE = "isUserAgreeCramePermissions";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static boolean getIsUserAgree(Context context) {
        // Defaults to false, so a fresh install counts as not having agreed.
        return preferences(context).getBoolean(USER_AGREE, false);
    }

    public static void setIsUserAgree(Context context, boolean agree) {
        preferences(context).edit().putBoolean(USER_AGREE, agree).apply();
    }

    /** True until the user refuses the camera permission. */
    public static boolean getIsUserAgreeCramePermissions(Context context) {
        return preferences(context).getBoolean(CAMERA_AGREE, true);
    }

    public static void setIsUserAgreeCramePermissions(Context context, boolean agree) {
        preferences(context).edit().putBoolean(CAMERA_AGREE, agree).apply();
    }

    public static String getPhone(Context context) {
        // An empty string, not null, means nothing is saved; the user id and token getters keep
        // the same rule.
        return preferences(context).getString(PHONE, "");
    }

    public static void setPhone(Context context, String phone) {
        preferences(context).edit().putString(PHONE, phone).apply();
    }

    public static String getUserId(Context context) {
        return preferences(context).getString(USER_ID, "");
    }

    public static void setUserId(Context context, String userId) {
        preferences(context).edit().putString(USER_ID, userId).apply();
    }

    public static String getToken(Context context) {
        return preferences(context).getString(TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        preferences(context).edit().putString(TOKEN, token).apply();
    }

    /** Signs the user out: the session and phone go, the consents stay. */
    public static void clearData(Context context) {
        // All three removals share one editor, so they are written together in a single apply.
        preferences(context).edit().remove(PHONE).remove(USER_ID).remove(TOKEN).apply();
    }
}
