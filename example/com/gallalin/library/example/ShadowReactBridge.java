package com.gallalin.library.example;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * React Native's JNI library cannot load on a desktop JVM; the host has no native bridge to start.
 */
@Implements(value = ReactBridge.class, isInAndroidSdk = false)
public class ShadowReactBridge {
    @Implementation
    protected static void staticInit() {
    }
}
