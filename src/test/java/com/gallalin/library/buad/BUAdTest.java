/*
 * Runs the ad bridge modules through a scripted host and checks what they report. Each test issues
 * commands with host.run, then reads back the ordered state names and event maps the host recorded
 * for a tag. Views get tags 1, 2, 3 in the order they are created, while modules driven by
 * initWithSlotId report on tag 0. The SDK's static config is cleared before every test, so a test
 * must run registerApp itself before a load can succeed; the last test relies on this to check the
 * error reported when that step is skipped.
 */
package com.gallalin.library.buad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.gallalin.library.buad.banner.BUBannerView;
import com.gallalin.library.buad.fullscreen.BUFullscreenVideoAdModule;
import com.gallalin.library.buad.interstitial.BUInterstitialView;
import com.gallalin.library.buad.reward.BURewardedVideoAdModule;
import com.gallalin.library.example.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BUAdTest {
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its config for the process; each test starts as a new one.
        Field config = TTAdSdk.class.getDeclaredField("_config");
        // The field is private, so access has to be opened before it can be written.
        config.setAccessible(true);
        // A null target writes the static field; without this reset, a config left by an earlier
        // test would let loads succeed in the test that expects them to fail before registerApp.
        config.set(null, null);
        host = new ExampleHost();
    }

    @Test
    public void registerAppInitialisesTheSdkWithTheConfig() throws Exception {
        // The appName and debug options in the map are read back from the SDK config along with
        // the app id.
        host.run("LDBUAd.registerApp(\"5001121\", {\"appName\": \"Example\", \"debug\": true})");
        assertEquals("5001121", TTAdSdk.getConfig().getAppId());
        assertEquals("Example", TTAdSdk.getConfig().getAppName());
        assertTrue(TTAdSdk.getConfig().isDebug());
    }

    @Test
    public void bannerLoadsRendersShowsAndAnswersTaps() throws Exception {
        host.run("LDBUAd.registerApp(\"5001121\", {})");
        host.run("LDBUBannerAd({\"config\": {\"slotId\": \"b1\", \"expressSize\": {\"width\": 300, \"height\": 150}}})");
        host.run("click(1, \"Ad\")");
        // A banner passes through load, prepare, render and visible on its own; the tap adds the
        // final click state.
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateRender", "LDAdStateVisible", "LDAdStateClick"), host.states(1));
        ReadableMap load = host.events(1, "LDAdEventStateChange").get(0);
        assertEquals("b1", load.getString("slotId"));
        // The first state-change event is the load: it carries the slot id and has neither an
        // error nor an extra key.
        assertFalse(load.hasKey("error") || load.hasKey("extra"));
        // A new config replaces the banner.
        ((BUBannerView) host.view(1)).setConfig(JavaOnlyMap.of("slotId", "b2"));
        host.idle();
        // Five states from the first banner plus four for the replacement (load, prepare, render,
        // visible, with no click) gives 5 + 4 = 9.
        assertEquals(9, host.states(1).size());
        // A single child after the swap shows the old banner was removed rather than left beside
        // the new one.
        assertEquals(1, ((ViewGroup) host.view(1)).getChildCount());
    }

    @Test
    public void splashShowsAndIsSkippedOrCountsDown() throws Exception {
        host.run("LDBUAd.registerApp(\"5001121\", {})");
        host.run("LDBUSplashAd({\"config\": {\"slotId\": \"s1\"}})");
        host.run("click(1, \"Ad\")");
        host.run("click(1, \"Skip\")");
        // The skip tap has already ended the first splash, so this wait adds no countdown state to
        // tag 1.
        host.run("wait(5000)");
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateVisible", "LDAdStateClick", "LDAdStateSkip"), host.states(1));
        host.run("LDBUSplashAd({\"config\": {\"slotId\": \"s2\"}})");
        host.run("wait(5000)");
        // The second splash is neither tapped nor skipped, so the 5000 ms wait ends it with
        // CountdownToZero; splashes never report a render state.
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateVisible", "LDAdStateCountdownToZero"), host.states(2));
    }

    @Test
    public void interstitialLoadsRendersShowsAndAnswersTaps() throws Exception {
        host.run("LDBUAd.registerApp(\"5001121\", {})");
        host.run("LDBUInterstitialAd({\"config\": {\"slotId\": \"i1\", \"interval\": 30}})");
        host.run("click(1, \"Ad\")");
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateRender", "LDAdStateVisible", "LDAdStateClick"), host.states(1));
        ((BUInterstitialView) host.view(1)).setConfig(JavaOnlyMap.of("slotId", "i2"));
        host.idle();
        // As with the banner, a new config replaces the interstitial instead of adding a second
        // child.
        assertEquals(1, ((ViewGroup) host.view(1)).getChildCount());
    }

    @Test
    public void fullscreenVideoPlaysWhenCachedAndWhenShown() throws Exception {
        host.run("LDBUAd.registerApp(\"5001121\", {})");
        host.run("LDBUFullscreenVideoAd.initWithSlotId(\"f1\", {})");
        // Loading alone plays the ad through to its close, which gives six states before show is
        // ever called.
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateRender", "LDAdStateVisible", "LDAdStatePlayFinish", "LDAdStateClose"), host.states(0));
        host.run("LDBUFullscreenVideoAd.show()");
        // show plays the cached ad again and adds three states: 6 + 3 = 9.
        assertEquals(9, host.states(0).size());
        host.run("LDBUFullscreenVideoAd.destroy()");
        host.run("LDBUFullscreenVideoAd.show()");
        // After destroy, show adds nothing and the count stays at 9.
        assertEquals(9, host.states(0).size());
        host.run("LDBUFullscreenVideoAd.loadAdData()");
        BUFullscreenVideoAdModule fullscreen = host.context.getNativeModule(BUFullscreenVideoAdModule.class);
        fullscreen.show();
        fullscreen.destroy();
        host.idle();
        // The reload together with the native show-then-destroy raises the count by six, from 9 to
        // 15.
        assertEquals(15, host.states(0).size());
    }

    @Test
    public void rewardedVideoRewardsTheSlotsNameAndAmount() throws Exception {
        host.run("LDBUAd.registerApp(\"5001121\", {})");
        host.run("LDBURewardedVideoAd.initWithSlotId(\"r1\", {\"rewardName\": \"coin\", \"rewardAmount\": 5})");
        // Rewarded video reports cache where the others report render, and reports reward between
        // play finish and close.
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateCache", "LDAdStateVisible", "LDAdStatePlayFinish", "LDAdStateReward", "LDAdStateClose"), host.states(0));
        // Index 5 is the reward state; its extra carries verify along with the name and amount
        // given in the init options.
        ReadableMap reward = host.events(0, "LDAdEventStateChange").get(5).getMap("extra");
        assertTrue(reward.getBoolean("verify"));
        assertEquals("coin", reward.getString("rewardName"));
        assertEquals(5, reward.getInt("rewardAmount"));
        // JavaScript's show and destroy both run before the UI thread gets to the show.
        BURewardedVideoAdModule rewarded = host.context.getNativeModule(BURewardedVideoAdModule.class);
        rewarded.show();
        rewarded.destroy();
        host.idle();
        // Still seven: the destroy that runs ahead of the queued show leaves it nothing to play.
        assertEquals(7, host.states(0).size());
    }

    @Test
    public void loadsFailWithTheSdksErrorBeforeRegisterAppAndWith9999WhenEmpty() throws Exception {
        host.run("LDBUBannerAd({\"config\": {\"slotId\": \"b0\"}})");
        host.run("LDBURewardedVideoAd.initWithSlotId(\"r0\", {})");
        // Without registerApp, the banner on tag 1 fails its load with error code 4000.
        ReadableMap error = host.events(1, "LDAdEventStateChange").get(0).getMap("error");
        assertEquals(4000, error.getInt("code"));
        // The rewarded module records only its load state, and that load carries the same 4000
        // error.
        assertEquals(Arrays.asList("LDAdStateLoad"), host.states(0));
        assertEquals(4000, host.events(0, "LDAdEventStateChange").get(0).getMap("error").getInt("code"));
        host.run("LDBUAd.registerApp(\"5001121\", {})");
        host.run("LDBUInterstitialAd({\"config\": {\"slotId\": \"i0\", \"adCount\": 0}})");
        // After registering, asking for zero ads fails the interstitial on tag 2 with code 9999.
        assertEquals(9999, host.events(2, "LDAdEventStateChange").get(0).getMap("error").getInt("code"));
        host.run("LDBUBannerAd({\"config\": {}})");
        // A config with no slotId records no state at all on tag 3, not even a load.
        assertTrue(host.states(3).isEmpty());
    }
}
