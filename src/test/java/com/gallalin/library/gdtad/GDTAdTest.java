/*
 * Runs the second ad bridge through the scripted host, with registerApp done in setUp so that
 * every test except the last starts registered. The native ad tests choose what the host serves
 * through two system properties: a comma-separated list of image URIs, and a pattern number, where
 * the assertions show 3 giving a three-image ad, 1 a single image and 2 a video. tearDown clears
 * both properties so they cannot carry into later tests. Images are tiny PNG temp files passed as
 * file URIs, and the WeChat test reuses image() for its own thumbnails. Assertions read the
 * ordered states for each tag and the extra maps of state-change events.
 */
package com.gallalin.library.gdtad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.bridge.ReadableMap;
import com.gallalin.library.example.ExampleHost;
import com.gallalin.library.gdtad.fullscreen.GDTFullscreenVideoAdModule;
import com.gallalin.library.gdtad.reward.GDTRewardedVideoAdModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GDTAdTest {
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        host = new ExampleHost();
        // The last test swaps in a fresh host to start without this registration.
        host.run("LDGDTAd.registerApp(\"1101152570\", {})");
    }

    @After
    public void tearDown() {
        // Clearing the properties here keeps a native ad setup from leaking into tests that set
        // neither property.
        System.clearProperty("gdt.native.images");
        System.clearProperty("gdt.native.pattern");
    }

    @Test
    public void bannerLoadsShowsAndAnswersTapsAndClose() throws Exception {
        host.run("LDGDTBannerAd({\"config\": {\"slotId\": \"g1\"}})");
        host.run("click(1, \"Ad\")");
        host.run("click(1, \"Close\")");
        // The banner reports exposure instead of render and visible, and the close tap adds close
        // after the click.
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateExposure", "LDAdStateClick", "LDAdStateClose"), host.states(1));
    }

    @Test
    public void splashShowsCountsDownAndCloses() throws Exception {
        host.run("LDGDTSplashAd({\"config\": {\"slotId\": \"s1\"}})");
        host.run("click(1, \"Ad\")");
        host.run("wait(5000)");
        // The splash reports both visible and exposure, and after the countdown reaches zero it
        // also reports close.
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateVisible", "LDAdStateExposure", "LDAdStateClick",
                "LDAdStateCountdownToZero", "LDAdStateClose"), host.states(1));
    }

    /**
     * Writes a 4 by 4 RGB PNG whose top-left pixel is rgb and whose other pixels are black, then
     * returns its file URI; distinct colours give distinct files, and each file is deleted when
     * the JVM exits.
     */
    public static String image(int rgb) throws Exception {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ImageIO.write(image, "png", file);
        return file.toURI().toString();
    }

    /**
     * Returns the image view at index inside the native ad view for tag, first waiting until it
     * has a drawable.
     */
    private ImageView imageView(int tag, int index) throws Exception {
        ViewGroup images = host.view(tag).findViewById(R.id.images_container);
        ImageView view = (ImageView) images.getChildAt(index);
        // Picasso decodes on its own threads and hands the images to the main looper in batches.
        for (int i = 0; i < 500 && view.getVisibility() == View.VISIBLE && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return view;
    }

    @Test
    public void nativeAdSendsItsFieldsAndShowsItsImages() throws Exception {
        String first = image(0xff0000);
        System.setProperty("gdt.native.images", first + "," + image(0x00ff00) + "," + image(0x0000ff));
        // Three image URIs with pattern 3 make the host serve a three-image native ad.
        System.setProperty("gdt.native.pattern", "3");
        host.run("LDGDTNativeAd({\"config\": {\"slotId\": \"n1\"}})");
        host.run("click(1)");
        // A native ad has no visible state; exposure follows prepare, and the tap adds the click.
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateExposure", "LDAdStateClick"), host.states(1));
        // Index 1 is the prepare event, whose extra holds the ad's fields: the first URI as
        // imageUrl and all three in mediaUrlList.
        ReadableMap extra = host.events(1, "LDAdEventStateChange").get(1).getMap("extra");
        assertEquals("Ad", extra.getString("title"));
        assertEquals(first, extra.getString("imageUrl"));
        assertEquals(3, extra.getArray("mediaUrlList").size());
        assertTrue(extra.getBoolean("isThreeImagesAd"));
        assertFalse(extra.getBoolean("isVideoAd"));
        // Each of the three slots gets a decoded image.
        for (int i = 0; i < 3; i++) {
            assertNotNull(imageView(1, i).getDrawable());
        }

        System.setProperty("gdt.native.images", first);
        System.setProperty("gdt.native.pattern", "1");
        host.run("LDGDTNativeAd({\"config\": {\"slotId\": \"n2\"}})");
        // A single-image ad sends no mediaUrlList key at all.
        assertFalse(host.events(2, "LDAdEventStateChange").get(1).getMap("extra").hasKey("mediaUrlList"));
        assertNotNull(imageView(2, 0).getDrawable());
        // The unused second and third slots are hidden, and imageView returns them without
        // waiting.
        assertEquals(View.GONE, imageView(2, 1).getVisibility());
        assertEquals(View.GONE, imageView(2, 2).getVisibility());
    }

    @Test
    public void nativeVideoAdPlaysInTheMediaView() throws Exception {
        System.setProperty("gdt.native.pattern", "2");
        host.run("LDGDTNativeAd({\"config\": {\"slotId\": \"v1\"}})");
        // The 15000 ms wait gives the video time to finish, which adds visible and then play
        // finish after exposure.
        host.run("wait(15000)");
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateExposure", "LDAdStateVisible", "LDAdStatePlayFinish"), host.states(1));
        assertTrue(host.events(1, "LDAdEventStateChange").get(1).getMap("extra").getBoolean("isVideoAd"));
        // A video ad shows the media view and hides the image container.
        assertEquals(View.VISIBLE, host.view(1).findViewById(R.id.media_view).getVisibility());
        assertEquals(View.GONE, host.view(1).findViewById(R.id.images_container).getVisibility());
    }

    @Test
    public void interstitialLoadsShowsAndIsGoneOnceClosed() throws Exception {
        // The minDuration and mute options go in alongside the slot id; the test checks only the
        // states that follow.
        host.run("LDGDTInterstitialAd.initWithSlotId(\"i1\", {\"minDuration\": 5, \"mute\": true})");
        host.run("LDGDTInterstitialAd.show()");
        // The states before show (load, prepare, cache) come from the init, and the rest come from
        // show through to close.
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateCache", "LDAdStateVisible", "LDAdStateExposure", "LDAdStateClose"), host.states(0));
        host.run("LDGDTInterstitialAd.loadAdData()");
        host.run("LDGDTInterstitialAd.show()");
        // After the close, neither a reload nor a second show adds anything, and the count stays
        // at 6.
        assertEquals(6, host.states(0).size());
    }

    @Test
    public void fullscreenVideoLoadsShowsAndIsGoneOnceClosed() throws Exception {
        host.run("LDGDTFullscreenVideoAd.initWithSlotId(\"f1\", {})");
        host.run("LDGDTFullscreenVideoAd.show()");
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateCache", "LDAdStateVisible", "LDAdStateExposure", "LDAdStateClose"), host.states(0));
        host.run("LDGDTFullscreenVideoAd.show()");
        // Showing again without a reload adds nothing.
        assertEquals(6, host.states(0).size());
        host.run("LDGDTFullscreenVideoAd.initWithSlotId(\"f2\", {})");
        // Index 6 is the first event of the new init, and it reports the new slot id f2.
        assertEquals("f2", host.events(0, "LDAdEventStateChange").get(6).getString("slotId"));
        // JavaScript's show and destroy both run before the UI thread gets to the show.
        GDTFullscreenVideoAdModule fullscreen = host.context.getNativeModule(GDTFullscreenVideoAdModule.class);
        fullscreen.show();
        fullscreen.destroy();
        host.idle();
        // The f2 load together with the native show-then-destroy adds three states, giving 6 + 3 =
        // 9.
        assertEquals(9, host.states(0).size());
    }

    @Test
    public void rewardedVideoRewardsOnceAShownAdIsLoadedAgain() throws Exception {
        // Captured before the load so the reward's expire time can be checked as later than this
        // moment.
        long before = System.currentTimeMillis();
        host.run("LDGDTRewardedVideoAd.initWithSlotId(\"r1\", {})");
        host.run("LDGDTRewardedVideoAd.show()");
        // Here reward comes before play finish, which is the reverse of the other ad bridge's
        // rewarded order.
        assertEquals(Arrays.asList("LDAdStateLoad", "LDAdStatePrepare", "LDAdStateCache", "LDAdStateVisible", "LDAdStateExposure",
                "LDAdStateReward", "LDAdStatePlayFinish", "LDAdStateClose"), host.states(0));
        ReadableMap reward = host.events(0, "LDAdEventStateChange").get(5).getMap("extra");
        // The reward extra also reports ecpm as -1 and level as an empty string.
        assertTrue(reward.getDouble("expire") > before);
        assertEquals(-1, reward.getInt("ecpm"));
        assertEquals("", reward.getString("level"));
        host.run("LDGDTRewardedVideoAd.show()");
        // A second show of an ad that has already been shown adds nothing.
        assertEquals(8, host.states(0).size());
        host.run("LDGDTRewardedVideoAd.loadAdData()");
        host.run("LDGDTRewardedVideoAd.show()");
        // A reload followed by a show plays the full eight states again: 8 + 8 = 16.
        assertEquals(16, host.states(0).size());
        host.run("LDGDTRewardedVideoAd.loadAdData()");
        GDTRewardedVideoAdModule rewarded = host.context.getNativeModule(GDTRewardedVideoAdModule.class);
        rewarded.show();
        rewarded.destroy();
        host.idle();
        // 16 + 3 = 19: the reload adds its three loading states, and the show that the destroy
        // overtook adds none.
        assertEquals(19, host.states(0).size());
    }

    @Test
    public void withoutRegisterAppLoadsFailNothingShowsAndEmptyLoadsWith9999() throws Exception {
        // A fresh host on which registerApp has not run, so the loads below fail.
        host = new ExampleHost();
        host.run("LDGDTBannerAd({\"config\": {\"slotId\": \"g0\"}})");
        host.run("LDGDTRewardedVideoAd.initWithSlotId(\"r0\", {})");
        // The banner on tag 1 and the rewarded load on tag 0 both fail with code 4001, and the
        // error also carries a message.
        assertEquals(4001, host.events(1, "LDAdEventStateChange").get(0).getMap("error").getInt("code"));
        ReadableMap error = host.events(0, "LDAdEventStateChange").get(0).getMap("error");
        assertEquals(4001, error.getInt("code"));
        assertNotNull(error.getString("message"));
        host.run("LDGDTRewardedVideoAd.show()");
        host.run("LDGDTInterstitialAd.initWithSlotId(\"i0\", {})");
        host.run("LDGDTInterstitialAd.show()");
        host.run("LDGDTFullscreenVideoAd.initWithSlotId(\"f0\", {})");
        host.run("LDGDTFullscreenVideoAd.show()");
        // Each of the six calls on tag 0, whether an init or a show, records a load state.
        assertEquals(Collections.nCopies(6, "LDAdStateLoad"), host.states(0));
        // The odd entries 1, 3 and 5 come from the three show calls, and each carries error code
        // 4002.
        for (int i = 1; i < 6; i += 2) {
            assertEquals(4002, host.events(0, "LDAdEventStateChange").get(i).getMap("error").getInt("code"));
        }
        host.run("LDGDTAd.registerApp(\"1101152570\", {})");
        host.run("LDGDTNativeAd({\"config\": {\"slotId\": \"n0\", \"adCount\": 0}})");
        // Once registered, a native ad asking for zero ads fails on tag 2 with 9999.
        assertEquals(9999, host.events(2, "LDAdEventStateChange").get(0).getMap("error").getInt("code"));
        host.run("LDGDTNativeAd({\"config\": {}})");
        // A config without a slotId records no state at all on tag 3.
        assertTrue(host.states(3).isEmpty());
    }
}
