/*
 * Exposes the ad state strings to JavaScript as module constants named LDAd. Each state constant
 * in LDAd is exported under a key equal to its own value, so JavaScript can compare a received
 * state field with LDAd.LDAdStateLoad and the like. The event names and error codes are not
 * included in this map.
 */
package com.gallalin.library.ldad;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class LDAdModule extends ReactContextBaseJavaModule {
    private static final String REACT_CLASS = "LDAd";

    public LDAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        // A new map is built on each call; keys must stay equal to the LDAd values, or comparisons
        // in JavaScript stop matching.
        Map<String, Object> constants = new HashMap<>();

        constants.put("LDAdStateLoad", LDAd.STATE_LOAD);
        constants.put("LDAdStateRender", LDAd.STATE_RENDER);
        constants.put("LDAdStatePrepare", LDAd.STATE_PREPARE);
        constants.put("LDAdStateWillVisible", LDAd.STATE_WILL_VISIBLE);
        constants.put("LDAdStateVisible", LDAd.STATE_VISIBLE);
        constants.put("LDAdStateClick", LDAd.STATE_CLICK);
        constants.put("LDAdStateDislike", LDAd.STATE_DISLIKE);
        constants.put("LDAdStateWillClose", LDAd.STATE_WILL_CLOSE);
        constants.put("LDAdStateClose", LDAd.STATE_CLOSE);
        constants.put("LDAdStateSkip", LDAd.STATE_SKIP);
        constants.put("LDAdStateCountdownToZero", LDAd.STATE_COUNTDOWN_TO_ZERO);
        constants.put("LDAdStatePlayFinish", LDAd.STATE_PLAY_FINISH);
        constants.put("LDAdStateReward", LDAd.STATE_REWARD);
        constants.put("LDAdStateCallback", LDAd.STATE_CALLBACK);
        constants.put("LDAdStateExpire", LDAd.STATE_EXPIRE);
        constants.put("LDAdStateExposure", LDAd.STATE_EXPOSURE);
        constants.put("LDAdStateCache", LDAd.STATE_CACHE);

        return constants;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
