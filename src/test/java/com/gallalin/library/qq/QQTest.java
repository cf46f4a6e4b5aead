/*
 * Runs the QQ bridge through the scripted host: registration, availability checks, login and share
 * requests, and the activity results that answer a login. The manager singleton is cleared before
 * each test so that registration and options do not carry over. Callback results are read from
 * host.callbacks in call order, the intents the module starts from host.sent, and login answers
 * from the LDQQEventDataReceive events on tag 0. Each test uses install to decide whether the QQ
 * package is present, which changes the availability answers and whether a request is sent at all.
 */
package com.gallalin.library.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.gallalin.library.example.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQTest {
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        // The manager is one for the process; each test starts as a new one.
        Field instance = QQManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // A null target clears the static singleton, so the next call builds a new manager with no
        // registration.
        instance.set(null, null);
        host = new ExampleHost();
    }

    /**
     * Returns the first argument of the most recent callback.
     */
    private Object lastCallback() {
        return host.callbacks.get(host.callbacks.size() - 1)[0];
    }

    /**
     * Returns the data of the newest data-receive event, after checking that it is an auth answer.
     */
    private ReadableMap lastAnswer() {
        List<ReadableMap> answers = host.events(0, "LDQQEventDataReceive");
        ReadableMap answer = answers.get(answers.size() - 1);
        assertEquals("auth", answer.getString("type"));
        return answer.getMap("data");
    }

    @Test
    public void registerAppThenAvailabilityFollowsTheQQApp() throws Exception {
        host.run("LDQQ.isAvailable()");
        host.run("LDQQ.registerApp(\"1101\", {})");
        ReadableMap registered = (ReadableMap) lastCallback();
        assertEquals("register", registered.getString("type"));
        assertTrue(registered.getMap("data").getBoolean("success"));
        host.run("LDQQ.isAvailable()");
        host.run("install(\"com.tencent.mobileqq\")");
        host.run("LDQQ.isAvailable()");
        host.run("LDQQ.getApiVersion()");
        host.run("LDQQ.openApp({})");
        // Callbacks 0, 2, 3, 4 and 5 give these answers: unavailable before registering, still
        // unavailable with no app, available after install, the API version string, and openApp
        // returning false. install adds no callback, and index 1 is the register answer checked
        // above.
        assertEquals(Arrays.asList(false, false, true, "3.3.8.lite", false), Arrays.asList(host.callbacks.get(0)[0],
                host.callbacks.get(2)[0], host.callbacks.get(3)[0], host.callbacks.get(4)[0], host.callbacks.get(5)[0]));
        host.run("LDQQ.sendPayRequest({})");
        // A pay request reports failure.
        assertFalse(((ReadableMap) lastCallback()).getMap("data").getBoolean("success"));
    }

    @Test
    public void loginAnswersCodeOrTokenWithTheExpiry() throws Exception {
        host.run("install(\"com.tencent.mobileqq\")");
        host.run("LDQQ.registerApp(\"1101\", {})");
        host.run("LDQQ.sendAuthRequest({})");
        assertTrue(((ReadableMap) lastCallback()).getMap("data").getBoolean("success"));
        // The login intent targets the QQ package and passes the app id as client_id, with
        // get_user_info as the default scope.
        Intent request = host.sent.get(0);
        assertEquals("com.tencent.mobileqq", request.getPackage());
        assertEquals("1101", request.getStringExtra("client_id"));
        assertEquals("get_user_info", request.getStringExtra("scope"));
        long now = System.currentTimeMillis();
        // Result code -1 is Activity.RESULT_OK; the extras are the fields of a successful login.
        host.run("onActivityResult(11101, -1, {\"openid\": \"o1\", \"access_token\": \"t1\", \"expires_in\": 3600})");
        ReadableMap data = lastAnswer();
        assertEquals(0, data.getInt("errorCode"));
        assertEquals("o1", data.getString("openId"));
        // With the default options, the token is reported under code and no accessToken key is
        // sent.
        assertEquals("t1", data.getString("code"));
        assertFalse(data.hasKey("accessToken"));
        // expires_in is in seconds, so 3600 becomes now + 3,600,000 ms; the 60 s tolerance absorbs
        // the time between the capture and the answer.
        assertEquals(now + 3600 * 1000, data.getDouble("expirationDate"), 60 * 1000);

        // Registering again with authMode 0 and scope all changes the requested scope, and the
        // token then arrives as accessToken.
        host.run("LDQQ.registerApp(\"1101\", {\"authMode\": 0, \"scope\": \"all\"})");
        host.run("LDQQ.sendAuthRequest({})");
        assertEquals("all", host.sent.get(1).getStringExtra("scope"));
        host.run("onActivityResult(11101, -1, {\"openid\": \"o1\", \"access_token\": \"t1\", \"expires_in\": 3600})");
        assertEquals("t1", lastAnswer().getString("accessToken"));
    }

    @Test
    public void loginFailsWithoutTheAppAndAnswersCancelAndErrors() throws Exception {
        host.run("LDQQ.registerApp(\"1101\", {})");
        host.run("LDQQ.sendAuthRequest({})");
        // Without the QQ app installed, the auth request fails and no intent is sent.
        assertFalse(((ReadableMap) lastCallback()).getMap("data").getBoolean("success"));
        assertTrue(host.sent.isEmpty());
        host.run("onActivityResult(11101, 0, {})");
        // Result code 0 (Activity.RESULT_CANCELED) is answered with errorCode 99999.
        assertEquals(99999, lastAnswer().getInt("errorCode"));
        host.run("onActivityResult(11101, -1, {\"error\": 100030, \"error_description\": \"denied\"})");
        // The error and error_description extras become errorCode and errorMessage.
        assertEquals(100030, lastAnswer().getInt("errorCode"));
        assertEquals("denied", lastAnswer().getString("errorMessage"));
        host.run("onActivityResult(1, -1, {\"openid\": \"o1\"})");
        // A result with an unrelated request code is ignored, so there are still only the two
        // answers.
        assertEquals(2, host.events(0, "LDQQEventDataReceive").size());
    }

    @Test
    public void shareHandsQQTheParams() throws Exception {
        host.run("install(\"com.tencent.mobileqq\")");
        host.run("LDQQ.registerApp(\"1101\", {})");
        host.run("LDQQ.sendShareRequest({\"type\": 4, \"title\": \"T\", \"description\": \"D\", \"image\": \"https://example.org/a.png\", \"url\": \"https://example.org\"})");
        assertTrue(((ReadableMap) lastCallback()).getMap("data").getBoolean("success"));
        Intent web = host.sent.get(0);
        // For type 4, description is sent as summary, image as imageUrl and url as targetUrl; with
        // no scene given, no cflag extra is added.
        assertEquals(4, web.getIntExtra("req_type", 0));
        assertEquals("T", web.getStringExtra("title"));
        assertEquals("D", web.getStringExtra("summary"));
        assertEquals("https://example.org/a.png", web.getStringExtra("imageUrl"));
        assertEquals("https://example.org", web.getStringExtra("targetUrl"));
        assertFalse(web.hasExtra("cflag"));
        host.run("LDQQ.sendShareRequest({\"type\": 5, \"image\": \"/sdcard/a.png\", \"scene\": 2, \"text\": \"X\", \"title\": \"Y\"})");
        Intent image = host.sent.get(1);
        // A local image path goes in imageLocalUrl; text takes precedence over title for the title
        // extra, and scene 2 is sent as cflag 1.
        assertEquals("/sdcard/a.png", image.getStringExtra("imageLocalUrl"));
        assertEquals("X", image.getStringExtra("title"));
        assertEquals(1, image.getIntExtra("cflag", 0));
        host.run("LDQQ.sendShareRequest({\"type\": 2, \"dataUrl\": \"https://example.org/a.mp3\"})");
        // For type 2, dataUrl is sent as audio_url.
        assertEquals("https://example.org/a.mp3", host.sent.get(2).getStringExtra("audio_url"));
    }
}
