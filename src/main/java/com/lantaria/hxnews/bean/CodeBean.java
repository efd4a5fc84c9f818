package com.lantaria.hxnews.bean;

/**
 * 爆料获取验证码的返回，与注册的一样：{"data":{"code":"123456"}}
 */
public class CodeBean extends MycodeBean {
}
