package com.brabetix.baseview.module;

/**
 * The user's real name, identity card number and mobile, encrypted into RealNameInfo.verifiedinfo.
 */
public class UserInfo {
    private String idenfiycardno;
    private String truename;
    private String mobile;

    public void setIdenfiycardno(String idenfiycardno) {
        this.idenfiycardno = idenfiycardno;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
