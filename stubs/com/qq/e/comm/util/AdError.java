// Stand-in for the GDT ad SDK, which no registry serves: a load's error code and message.
package com.qq.e.comm.util;

public class AdError {
    public static final int NO_APP_ID = 4001;
    public static final int NOT_LOADED = 4002;

    private final int _code;
    private final String _message;

    public AdError(int code, String message) {
        _code = code;
        _message = message;
    }

    public int getErrorCode() {
        return _code;
    }

    public String getErrorMsg() {
        return _message;
    }

    /**
     * Every ad is created with the app id that the app registered; without one no ad loads.
     */
    public static AdError checkAppId(String appId) {
        return appId == null || appId.isEmpty() ? new AdError(NO_APP_ID, "no app id: registerApp has not been called") : null;
    }

    /**
     * An ad shows only once its load has succeeded.
     */
    public static AdError notLoaded() {
        return new AdError(NOT_LOADED, "the ad has not loaded");
    }
}
