/*
 * Serializable login result pairing a BaseResponse with UserInformation, built through the single
 * two-argument constructor.
 */
package com.welrator.wftong.model;

import java.io.Serializable;

/**
 * 登录返回数据
 */

public class LoginBaseResponse implements Serializable {

    private BaseResponse rspMsg;

    private UserInformation userInfoVo;

    /**
     * Both arguments are stored as given without null checks, so either getter may return null.
     */
    public LoginBaseResponse(BaseResponse rspMsg, UserInformation userInfoVo) {
        this.rspMsg = rspMsg;
        this.userInfoVo = userInfoVo;
    }

    public BaseResponse getRspMsg() {
        return rspMsg;
    }

    public void setRspMsg(BaseResponse rspMsg) {
        this.rspMsg = rspMsg;
    }

    public UserInformation getUserInfoVo() {
        return userInfoVo;
    }

    public void setUserInfoVo(UserInformation userInfoVo) {
        this.userInfoVo = userInfoVo;
    }
}
