/*
 * Runs the WeChat bridge through the scripted host and rebuilds each request the module sends from
 * the extras of the last intent, using the WeChat SDK's own request classes, so fields are checked
 * as the receiving app would read them. The manager singleton is cleared before each test.
 * registered() registers with signature checking off and then installs the WeChat package. Replies
 * are simulated with wechatAnswers and read back from LDWechatEventDataReceive events on tag 0,
 * typed auth, share or pay. Share images and thumbnails are PNG files written by GDTAdTest.image.
 */
package com.gallalin.library.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableMap;
import com.gallalin.library.example.ExampleHost;
import com.gallalin.library.gdtad.GDTAdTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        // The manager is one for the process; each test starts as a new one.
        Field instance = WechatManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // A null target clears the static singleton, so a registration from one test cannot affect
        // the next.
        instance.set(null, null);
        host = new ExampleHost();
    }

    private void registered() throws Exception {
        // Signature checking is turned off for registration.
        host.run("LDWechat.registerApp(\"wx123\", {\"checkSignature\": false})");
        host.run("install(\"com.tencent.mm\")");
    }

    /**
     * Returns the extras of the most recently sent intent, which is where the request fields
     * travel.
     */
    private Bundle lastRequest() {
        return host.sent.get(host.sent.size() - 1).getExtras();
    }

    /**
     * Returns the data of the newest data-receive event, after checking that its type matches.
     */
    private ReadableMap lastAnswer(String type) {
        List<ReadableMap> answers = host.events(0, "LDWechatEventDataReceive");
        ReadableMap answer = answers.get(answers.size() - 1);
        assertEquals(type, answer.getString("type"));
        return answer.getMap("data");
    }

    /**
     * Sends the share, asserts that the callback reported success, then decodes the message from
     * the last intent.
     */
    private WXMediaMessage share(String config) throws Exception {
        host.run("LDWechat.sendShareRequest(" + config + ")");
        assertTrue(((ReadableMap) host.callbacks.get(host.callbacks.size() - 1)[0]).getMap("data").getBoolean("success"));
        return new SendMessageToWX.Req(lastRequest()).message;
    }

    @Test
    public void registerAppThenAvailabilityVersionAndOpenFollowTheWechatApp() throws Exception {
        host.run("LDWechat.isAvailable()");
        host.run("LDWechat.getApiVersion()");
        host.run("LDWechat.registerApp(\"wx123\", {\"checkSignature\": false})");
        host.run("LDWechat.isAvailable()");
        host.run("LDWechat.openApp({})");
        host.run("install(\"com.tencent.mm\")");
        host.run("LDWechat.isAvailable()");
        host.run("LDWechat.getApiVersion()");
        host.run("LDWechat.openApp({})");
        // Callback 2 is the registerApp answer, which succeeds even before the app is installed.
        assertTrue(((ReadableMap) host.callbacks.get(2)[0]).getMap("data").getBoolean("success"));
        // The other callbacks, in order: unavailable and an empty version before registering, then
        // unavailable and a failed openApp before install, then available, the version constant,
        // and a successful openApp after install.
        assertEquals(Arrays.asList(false, "", false, false, true, String.valueOf(0x28000000), true), Arrays.asList(host.callbacks.get(0)[0],
                host.callbacks.get(1)[0], host.callbacks.get(3)[0], host.callbacks.get(4)[0], host.callbacks.get(5)[0],
                host.callbacks.get(6)[0], host.callbacks.get(7)[0]));
        // Only the openApp issued after install sends an intent, and it targets the WeChat
        // package.
        assertEquals("com.tencent.mm", host.sent.get(0).getComponent().getPackageName());
    }

    @Test
    public void loginAnswerReachesJavaScript() throws Exception {
        registered();
        host.run("LDWechat.sendAuthRequest({\"scope\": \"snsapi_userinfo\", \"state\": \"s1\"})");
        SendAuth.Req request = new SendAuth.Req(lastRequest());
        assertEquals("snsapi_userinfo", request.scope);
        assertEquals("s1", request.state);
        // The simulated login reply; lang is reported to JavaScript as language.
        host.run("wechatAnswers({\"code\": \"c1\", \"state\": \"s1\", \"lang\": \"zh_CN\", \"country\": \"CN\"})");
        ReadableMap data = lastAnswer("auth");
        assertEquals(0, data.getInt("errorCode"));
        assertEquals("c1", data.getString("code"));
        assertEquals("s1", data.getString("state"));
        assertEquals("zh_CN", data.getString("language"));
        assertEquals("CN", data.getString("country"));
    }

    @Test
    public void sharesReachWechatWithTheirFieldsAndTheAnswerReachesJavaScript() throws Exception {
        registered();
        WXMediaMessage text = share("{\"text\": \"Hello\", \"title\": \"ignored\"}");
        // A text share uses the text as the description as well, and the title passed in is
        // dropped.
        assertEquals("Hello", ((WXTextObject) text.mediaObject).text);
        assertEquals("Hello", text.description);
        assertNull(text.title);
        // With no scene given, the request goes to scene 0.
        assertEquals(0, new SendMessageToWX.Req(lastRequest()).scene);

        WXMediaMessage web = share("{\"type\": 4, \"title\": \"T\", \"description\": \"D\", \"url\": \"https://example.org\", \"thumbnail\": \""
                + GDTAdTest.image(0xff0000) + "\", \"scene\": 1}");
        assertEquals(1, new SendMessageToWX.Req(lastRequest()).scene);
        assertEquals("T", web.title);
        assertEquals("D", web.description);
        assertEquals("https://example.org", ((WXWebpageObject) web.mediaObject).webpageUrl);
        // For type 4, the thumbnail file is read into thumbData, and the scene passed in is kept.
        assertNotNull(web.thumbData);

        WXMediaMessage image = share("{\"type\": 1, \"image\": \"" + GDTAdTest.image(0x00ff00) + "\"}");
        assertNotNull(((WXImageObject) image.mediaObject).imageData);
        // An image share carries the image bytes and sets no thumbnail.
        assertNull(image.thumbData);

        WXMediaMessage music = share("{\"type\": 2, \"url\": \"https://example.org/m\", \"dataUrl\": \"https://example.org/m.mp3\"}");
        assertEquals("https://example.org/m", ((WXMusicObject) music.mediaObject).musicUrl);
        // For type 2, url becomes musicUrl and dataUrl becomes musicDataUrl.
        assertEquals("https://example.org/m.mp3", ((WXMusicObject) music.mediaObject).musicDataUrl);

        WXMediaMessage video = share("{\"type\": 3, \"url\": \"https://example.org/v\", \"lowUrl\": \"https://example.org/lv\"}");
        assertEquals("https://example.org/v", ((WXVideoObject) video.mediaObject).videoUrl);
        // For type 3, url becomes videoUrl and lowUrl becomes videoLowBandUrl.
        assertEquals("https://example.org/lv", ((WXVideoObject) video.mediaObject).videoLowBandUrl);

        WXMediaMessage mini = share("{\"type\": 5, \"url\": \"https://example.org/p\", \"userName\": \"gh_1\", \"path\": \"/index\", \"miniprogramType\": 2, \"thumbnail\": \""
                + GDTAdTest.image(0x0000ff) + "\"}");
        WXMiniProgramObject program = (WXMiniProgramObject) mini.mediaObject;
        // userName and path are compared by prefix only, while miniprogramType must match exactly.
        assertTrue(program.userName.startsWith("gh_1"));
        assertTrue(program.path.startsWith("/index"));
        assertEquals(2, program.miniprogramType);
        assertTrue(new SendMessageToWX.Req(lastRequest()).transaction.startsWith("tx5@"));

        // An empty reply is reported as a share with errorCode 0, and a given errCode is passed
        // through unchanged.
        host.run("wechatAnswers({})");
        assertEquals(0, lastAnswer("share").getInt("errorCode"));
        host.run("wechatAnswers({\"errCode\": -2})");
        assertEquals(-2, lastAnswer("share").getInt("errorCode"));
    }

    @Test
    public void payRequestCarriesItsFieldsAndTheAnswerReachesJavaScript() throws Exception {
        registered();
        host.run("LDWechat.sendPayRequest({\"partnerId\": \"p1\", \"prepayId\": \"pp1\", \"nonce\": \"n1\", \"timestamp\": \"1700000000\", \"sign\": \"sg\"})");
        PayReq request = new PayReq();
        request.fromBundle(lastRequest());
        // The app id comes from registerApp rather than the request; nonce and timestamp become
        // nonceStr and timeStamp.
        assertEquals("wx123", request.appId);
        assertEquals("p1", request.partnerId);
        assertEquals("pp1", request.prepayId);
        // With no package given, the package value defaults to Sign=WXPay.
        assertEquals("Sign=WXPay", request.packageValue);
        assertEquals("n1", request.nonceStr);
        assertEquals("1700000000", request.timeStamp);
        assertEquals("sg", request.sign);
        host.run("wechatAnswers({\"returnKey\": \"rk\"})");
        ReadableMap data = lastAnswer("pay");
        // The reply's returnKey is reported as result.
        assertEquals("rk", data.getString("result"));
        assertEquals(0, data.getInt("errorCode"));
        host.run("LDWechat.sendPayRequest({\"partnerId\": \"p1\", \"prepayId\": \"pp2\", \"nonce\": \"n2\", \"timestamp\": \"1700000001\", \"sign\": \"sg\", \"package\": \"Sign=Other\"})");
        request.fromBundle(lastRequest());
        // An explicit package option replaces the default.
        assertEquals("Sign=Other", request.packageValue);
        host.run("wechatAnswers({\"errCode\": -2})");
        assertEquals(-2, lastAnswer("pay").getInt("errorCode"));
        // A failed payment reports its errCode and sends no subtype key.
        assertFalse(lastAnswer("pay").hasKey("subtype"));
    }
}
