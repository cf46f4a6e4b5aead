/*
 * Checks that registerApp, following the shared pre-registration with channel store, writes the
 * app key and channel to the SDK's shared preferences and turns on debug logging. It also checks
 * that the host's pause and resume calls end a session and then close a later one, by watching the
 * session id and end time the SDK saves.
 */
package com.gallalin.library.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UmengTest extends UmengRecords {
    @Test
    public void registerAppInitialisesTheSdkAndSessionsFollowTheHost() throws Exception {
        host.run("LDUmeng.setPageCollectionMode(3)");
        host.run("LDUmeng.registerApp(\"" + APP_KEY + "\", {})");
        SharedPreferences config = context.getSharedPreferences("umeng_common_config", Context.MODE_PRIVATE);
        // The key is written asynchronously, so poll keeps reading until the preference appears.
        assertEquals(APP_KEY, poll(() -> config.getString("appkey", null)));
        assertEquals("store", config.getString("channel", null));
        assertTrue(UMConfigure.isDebugLog());
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").toString().contains("channel is store"));
        String session = poll(() -> sessions().getString("session_id", null));
        host.run("pause()");
        // poll treats null as not yet written, so a zero end time is mapped to null to keep it
        // waiting.
        long end = poll(() -> sessions().getLong("session_end_time", 0) == 0 ? null : sessions().getLong("session_end_time", 0));
        // The session id saved in preferences must match the first id recorded in the __sd table.
        assertEquals(session, poll(() -> column("__sd", "__ii")).get(0));
        host.run("resume()");
        host.run("pause()");
        // The second pause must store a later end time; returning null until then makes poll keep
        // retrying.
        assertTrue(poll(() -> sessions().getLong("session_end_time", 0) > end ? true : null));
    }
}
