/*
 * Implements LDConnect on top of the Tencent SDK as a process-wide singleton. registerApp must run
 * first: it creates the SDK agent, stores the context, config, handler and auth mode, and
 * subscribes to activity results. The other methods use those fields. An auth request starts login
 * with this manager as the listener. The SDK result returns through onActivityResult and
 * Tencent.onActivityResultData into onComplete, onError or onCancel, and each of these builds a
 * map and passes it to handleAuthResponse. Share requests turn JS config keys into an SDK Bundle,
 * and openApp and sendPayRequest return false.
 */
package com.gallalin.library.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.gallalin.library.ldconnect.LDConnect;
import com.gallalin.library.ldconnect.LDConnectResponseHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQManager implements LDConnect, IUiListener, ActivityEventListener {

    /**
     * volatile together with the double check in sharedInstance ensures that threads racing on
     * first access create one instance and all see it fully built.
     */
    private static volatile QQManager _instance;

    public static QQManager sharedInstance() {
        if (_instance == null) {
            synchronized (QQManager.class) {
                if (_instance == null) {
                    _instance = new QQManager();
                }
            }
        }
        return _instance;
    }

    private ReactContext _context;
    private Tencent _agent;
    private int _authMode;
    private ReadableMap _config;
    private LDConnectResponseHandler _handler;

    private QQManager() {
    }

    @Override
    public boolean registerApp(ReactContext context, String appId, ReadableMap config, LDConnectResponseHandler handler) {
        _context = context;
        _config = config;
        // Each registration creates a fresh agent that replaces any earlier one, together with the
        // stored context and handler.
        _agent = Tencent.createInstance(appId, context.getApplicationContext());
        _handler = handler;
        // Defaults to server-side code mode; a config with authMode 0 switches to client-side
        // token mode.
        _authMode = QQ.AUTH_MODE_SERVER_SIDE_CODE;
        if (_config.hasKey("authMode")) {
            _authMode = _config.getInt("authMode");
        }
        // Removing before adding keeps repeated registerApp calls from adding this listener twice,
        // which would deliver each login result, and so each auth event, more than once.
        context.removeActivityEventListener(this);
        context.addActivityEventListener(this);
        return true;
    }

    @Override
    public boolean isAvailable() {
        // Returns false before registerApp has created the agent.
        if (_agent == null) { return false; }
        boolean result = _agent.isQQInstalled(_context);
        // When QQ is not reported installed, falls back to asking whether SSO login is supported
        // for the current activity; this is skipped when no activity is in the foreground.
        if (!result && _context.getCurrentActivity() != null) {
            result = _agent.isSupportSSOLogin(_context.getCurrentActivity());
        }
        return result;
    }

    @Override
    public boolean openApp(ReadableMap config) {
        return false;
    }

    @Override
    public boolean sendAuthRequest(ReadableMap config) {
        // Scope is read from the registration config stored in _config and defaults to
        // "get_user_info".
        String scope = "get_user_info";
        if (_config.hasKey("scope")) {
            scope = _config.getString("scope");
        }
        int status;
        if (_authMode == QQ.AUTH_MODE_CLIENT_SIDE_TOKEN) {
            status = _agent.login(_context.getCurrentActivity(), scope, this);
        }
        else {
            status = _agent.loginServerSide(_context.getCurrentActivity(), scope, this);
        }
        // Only a login status of exactly 1 counts as success; any other status returns false.
        return status == 1;
    }

    @Override
    public boolean sendShareRequest(ReadableMap config) {
        // The type integer goes straight into "req_type", defaulting to the text code 1.
        int type = QQ.SHARE_DATA_TYPE_TEXT;
        if (config.hasKey("type")) {
            type = config.getInt("type");
        }
        Bundle params = new Bundle();
        params.putInt("req_type", type);
        // "text" wins over "title" when both are present; either one becomes the SDK "title".
        if (config.hasKey("text")) {
            params.putString("title", config.getString("text"));
        }
        else if (config.hasKey("title")) {
            params.putString("title", config.getString("title"));
        }
        if (config.hasKey("description")) {
            params.putString("summary", config.getString("description"));
        }
        if (config.hasKey("image")) {
            String key;
            // For example, type 5 with "/sdcard/a.png" sets "imageLocalUrl", the same path with
            // type 4 sets "imageUrl", and any http or https value always sets "imageUrl".
            final String value = config.getString("image");
            // 仅图片分享支持本地图片路径
            if (type == QQ.SHARE_DATA_TYPE_IMAGE && !value.startsWith("http://") && !value.startsWith("https://")) {
                key = "imageLocalUrl";
            }
            else {
                key = "imageUrl";
            }
            params.putString(key, value);
        }
        if (config.hasKey("url")) {
            params.putString("targetUrl", config.getString("url"));
        }
        // "dataUrl" becomes "audio_url" only for music shares; for other types it is ignored.
        if (type == QQ.SHARE_DATA_TYPE_MUSIC && config.hasKey("dataUrl")) {
            params.putString("audio_url", config.getString("dataUrl"));
        }
        int scene = QQ.SHARE_SCENE_SESSION;
        if (config.hasKey("scene")) {
            scene = config.getInt("scene");
        }
        // Only the timeline scene adds cflag 1. Every other scene, including favorite and
        // specified session, is sent with no flag.
        if (scene == QQ.SHARE_SCENE_TIMELINE) {
            params.putInt("cflag", 1);
        }

        // The listener passed here has empty bodies, so share outcomes are not forwarded to the
        // handler, and this method returns true once the share call is made.
        _agent.shareToQQ(_context.getCurrentActivity(), params, new IUiListener() {
            @Override
            public void onComplete(Object response) {}

            @Override
            public void onError(UiError uiError) {}

            @Override
            public void onCancel() {}
        });
        return true;
    }

    @Override
    public boolean sendPayRequest(ReadableMap config) {
        return false;
    }

    @Override
    public String getApiVersion() {
        // Reports a fixed string rather than querying the SDK.
        return "3.3.8.lite";
    }

    // 快速登录、web授权登录回调
    @Override
    public void onComplete(Object response) {
        // The SDK delivers login results as a JSONObject; each field below is copied only if
        // present, and a parse failure on one field leaves it out without dropping the others.
        JSONObject data = (JSONObject) response;
        WritableMap result = Arguments.createMap();
        // errorCode 0 marks success, which sets this apart from the onError and onCancel maps.
        result.putInt("errorCode", 0);
        if (data.has("openid")) {
            try {
                result.putString("openId", data.getString("openid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (data.has("expires_in")) {
            try {
                // expires_in is in seconds and is turned into an absolute time in milliseconds;
                // for example, 3600 becomes 3,600,000 ms added to the current time.
                double expirationDate = data.getDouble("expires_in") * 1000.0;
                expirationDate += System.currentTimeMillis();
                result.putDouble("expirationDate", expirationDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (data.has("access_token")) {
            String token = null;
            try {
                token = data.getString("access_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (token != null) {
                // The same "access_token" field is reported as "accessToken" in token mode and as
                // "code" in server-side mode.
                if (_authMode == QQ.AUTH_MODE_CLIENT_SIDE_TOKEN) {
                    result.putString("accessToken", token);
                }
                else {
                    result.putString("code", token);
                }
            }
        }
        // _handler comes from registerApp, so a login result before registration has no handler to
        // receive it.
        _handler.handleAuthResponse(result);
    }

    // 快速登录、web授权登录错误回调
    @Override
    public void onError(UiError uiError) {
        WritableMap result = Arguments.createMap();
        // The SDK's own error code and message are passed through unchanged.
        result.putInt("errorCode", uiError.errorCode);
        result.putString("errorMessage", uiError.errorMessage);
        _handler.handleAuthResponse(result);
    }

    // 快速登录、web授权登录取消回调
    @Override
    public void onCancel() {
        WritableMap result = Arguments.createMap();
        // A cancel is reported on the same auth path with the fixed code 99999, so JS sees it as
        // an auth event with a non-zero errorCode.
        result.putInt("errorCode", 99999);
        result.putString("errorMessage", "取消登录");
        _handler.handleAuthResponse(result);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // 11101 为QQ登录请求码
        if (requestCode == 11101) {
            // Hands the result back to the SDK, which calls onComplete, onError or onCancel on
            // this manager.
            Tencent.onActivityResultData(requestCode, resultCode, intent, this);
        }
    }

    /**
     * New intents are not handled; only activity results carry login responses.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

}
