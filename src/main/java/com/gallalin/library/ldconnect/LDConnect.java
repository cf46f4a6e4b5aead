package com.gallalin.library.ldconnect;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

/**
 * App连接（App Connect）管理器抽象接口
 * 使用指南：
 * 1. 调用 `registerApp` 注册应用并设置响应回调；
 * 2. 调用 `openApp` 打开应用；
 * 3. 调用 `isAvailable` 判断宿主app是否可用；
 * 4. 处理授权、分享、支付回调；
 */
public interface LDConnect {

    // 注册应用并设置响应回调
    boolean registerApp(ReactContext context, String appId, ReadableMap config, LDConnectResponseHandler handler);

    // 验证应用是否可用
    boolean isAvailable();

    // 打开App
    boolean openApp(ReadableMap config);

    // 发送授权请求
    boolean sendAuthRequest(ReadableMap config);

    // 发送支付请求
    boolean sendPayRequest(ReadableMap config);

    // 发送分享请求
    boolean sendShareRequest(ReadableMap config);

    // 获取应用接口版本信息
    String getApiVersion();

}
