package com.welrator.wftong.model;

import java.io.Serializable;

/** The signed-in user as the login answers it (userInfoVo). */
public class UserInformation implements Serializable {

    private String userToken;
    private String userID;
    /** 0 signed in by phone, 1 and 2 by a third-party account. */
    private int type;
    /** Empty while a third-party account has no phone bound. */
    private String phone;

    public String getUserToken() {
        return userToken;
    }

    public String getUserID() {
        return userID;
    }

    public int getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }
}
