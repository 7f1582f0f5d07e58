/*
 * Exposes two string fields through getters only; nothing in the class assigns them, so they start
 * null.
 */
package com.welrator.wftong.model;

public class LoginInfo {

    /**
     * 客户ID
     */
    private String id;
    /**
     * 用户令牌
     */
    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    public String getId() {
        return id;
    }
}
