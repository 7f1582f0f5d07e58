package com.welrator.wftong.model;

/**
 * 售卡接口返回：status（"0" 成功）、message、obj
 */
public class Respond<T> extends CommonBackJson<T> {
}
