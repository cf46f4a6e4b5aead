/*
 * Checks that page collection mode, custom events and page views reach the Umeng SDK once
 * registerApp runs on the host that UmengRecords has already pre-registered, and that the event
 * names end up in the SDK's database in the order they were sent.
 */
package com.gallalin.library.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.AnalyticsConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmengEventsTest extends UmengRecords {
    @Test
    public void eventsAndPagesReachTheSdk() throws Exception {
        host.run("LDUmeng.registerApp(\"" + APP_KEY + "\", {\"deviceType\": 1})");
        host.run("LDUmeng.setPageCollectionMode(1)");
        // Page mode 1 is expected to switch the SDK to manual page collection.
        assertEquals(MobclickAgent.PageMode.MANUAL, UMConfigure.AUTO_ACTIVITY_PAGE_COLLECTION);
        host.run("pause()");
        host.run("resume()");
        host.run("LDUmeng.beginLogPageView(\"Home\")");
        host.run("LDUmeng.sendEvent(\"purchase\", {\"item\": \"book\", \"count\": 2})");
        host.run("LDUmeng.sendEvent(\"share\", {\"to\": \"friend\"})");
        host.run("LDUmeng.endLogPageView(\"Home\")");
        host.run("LDUmeng.setEncryptEnabled(true)");
        host.run("LDUmeng.setProcessEvent(true)");
        assertTrue(AnalyticsConstants.SUB_PROCESS_EVENT);
        host.run("pause()");
        // After the final pause, poll waits for the SDK's background writes until the __et table
        // lists both event ids in send order.
        List<String> events = poll(() -> column("__et", "__e"));
        assertEquals(List.of("purchase", "share"), events);
    }
}
