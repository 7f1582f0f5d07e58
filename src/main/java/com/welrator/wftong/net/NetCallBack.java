package com.welrator.wftong.net;

/**
 * 网络回调
 */

public interface NetCallBack {

    /**
     * 请求成功回调
     * @param response 服务返回数据
     */
    void successCallBack(String response);

    /**
     *
     * 请求失败回调
     *
     * @param errorMsg 网络请求错误原因
     * @param statusCode 网络请求状态码
     */
    void failedCallBack(String errorMsg, int statusCode);
}
