package com.gallalin.library.ldconnect;

import com.facebook.react.bridge.ReadableMap;

/**
 * 请求响应处理抽象接口
 * 说明：该接口仅处理实现了 LDConnect 接口的管理器的请求结果
 */
public interface LDConnectResponseHandler {

    /**
     * 处理授权响应
     */
    void handleAuthResponse(ReadableMap data);

    /**
     * 处理分享响应
     */
    void handleShareResponse(ReadableMap data);

    /**
     * 处理支付响应
     */
    void handlePayResponse(ReadableMap data);

}
