/*
 * Defines the shared vocabulary and the delivery paths for ad state events. The state strings,
 * event names and error codes are constants, makeStateData builds a payload map from them, and two
 * senders deliver it: a device-wide broadcast for modules with no view, and a per-view direct
 * event addressed by React view id.
 */
package com.gallalin.library.ldad;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public final class LDAd {
    /**
     * Each value equals its name in LDAdModule's exported constants, so JavaScript compares the
     * state field against those exports.
     */
    public static final String STATE_LOAD = "LDAdStateLoad";
    public static final String STATE_RENDER = "LDAdStateRender";
    public static final String STATE_PREPARE = "LDAdStatePrepare";
    public static final String STATE_WILL_VISIBLE = "LDAdStateWillVisible";
    public static final String STATE_VISIBLE = "LDAdStateVisible";
    public static final String STATE_CLICK = "LDAdStateClick";
    public static final String STATE_DISLIKE = "LDAdStateDislike";
    public static final String STATE_WILL_CLOSE = "LDAdStateWillClose";
    public static final String STATE_CLOSE = "LDAdStateClose";
    public static final String STATE_SKIP = "LDAdStateSkip";
    public static final String STATE_COUNTDOWN_TO_ZERO = "LDAdStateCountdownToZero";
    public static final String STATE_PLAY_FINISH = "LDAdStatePlayFinish";
    public static final String STATE_REWARD = "LDAdStateReward";
    public static final String STATE_CALLBACK = "LDAdStateCallback";
    public static final String STATE_EXPIRE = "LDAdStateExpire";
    public static final String STATE_EXPOSURE = "LDAdStateExposure";
    public static final String STATE_CACHE = "LDAdStateCache";

    /**
     * The native event name for both senders; EventOnStateChange is the JavaScript prop that view
     * managers map it to.
     */
    public static final String EventStateChange = "LDAdEventStateChange";
    public static final String EventOnStateChange = "onStateChange";

    /**
     * Fixed codes, each paired with a message key, for load errors defined by this library.
     */
    public static final int ERROR_LOAD_EMPTY_CODE = 9999;
    public static final String ERROR_LOAD_EMPTY_MESSAGE = "LDAdErrorLoadEmptyMessage";
    public static final int ERROR_LOAD_TIMEOUT_CODE = 9998;
    public static final String ERROR_LOAD_TIMEOUT_MESSAGE = "LDAdErrorLoadTimeoutMessage";
    public static final int ERROR_LOAD_UNKNOWN_CODE = 10000;
    public static final String ERROR_LOAD_UNKNOWN_MESSAGE = "LDAdErrorLoadUnknownMessage";

    /**
     * The shorter overloads pass null for error and extra, and those keys are then left out
     * entirely.
     */
    public static WritableMap makeStateData(String state, String slotId) {
        return makeStateData(state, slotId, null);
    }

    public static WritableMap makeStateData(String state, String slotId, LDError error) {
        return makeStateData(state, slotId, error, null);
    }

    /**
     * For example, (STATE_LOAD, "a", new LDError(7, "m"), null) yields {state: "LDAdStateLoad",
     * slotId: "a", error: {code: 7, message: "m"}}, with no extra key.
     */
    public static WritableMap makeStateData(String state, String slotId, LDError error, ReadableMap extra) {
        WritableMap map = Arguments.createMap();
        map.putString("state", state);
        map.putString("slotId", slotId);
        if (error != null) {
            WritableMap errorMap = Arguments.createMap();
            errorMap.putInt("code", error.getCode());
            errorMap.putString("message", error.getMessage());
            map.putMap("error", errorMap);
        }
        if (extra != null) {
            map.putMap("extra", extra);
        }
        return map;
    }

    public static void sendDeviceEvent(ReactContext context, String eventName, WritableMap params) {
        // Broadcasts to every JavaScript listener for the event name, so receivers must filter by
        // slotId.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    public static void sendStateChangeDeviceEvent(ReactContext context, WritableMap params) {
        sendDeviceEvent(context, EventStateChange, params);
    }

    public static void sendEvent(ReactContext context, int id, String eventName, WritableMap params) {
        // Delivers only to the view with this id, through the event name a view manager
        // registered.
        context.getJSModule(RCTEventEmitter.class).receiveEvent(id, eventName, params);
    }

    public static void sendStateChangeEvent(ReactContext context, int id, WritableMap params) {
        sendEvent(context, id, EventStateChange, params);
    }
}
