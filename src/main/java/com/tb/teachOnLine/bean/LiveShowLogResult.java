package com.tb.teachOnLine.bean;

/**
 * code and message are strings so leading zeros, as in 00 and 000100, are kept.
 */
public class LiveShowLogResult {
    /**
     * 成功：00
     * 失败：01
     */
    public String code;
    /**
     * 000100请求个数：请求总个数不能超过20
     * 000101心跳间隔：心跳间隔(去掉2s误差取实际间隔时间)不能低于20s
     * 090001参数错误
     * 090016验签失败
     * 0900999其他错误
     */
    public String message;

}
