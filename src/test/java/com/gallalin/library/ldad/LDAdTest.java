/*
 * Checks that the LDAd constants returned through the host are exactly seventeen entries, each
 * mapping a state name to itself, and that the Java countdown constant matches the one JavaScript
 * receives.
 */
package com.gallalin.library.ldad;

import static org.junit.Assert.assertEquals;

import com.gallalin.library.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LDAdTest {
    @Test
    public void constantsGiveJavaScriptTheSeventeenStates() throws Exception {
        ExampleHost host = new ExampleHost();
        host.run("LDAd.getConstants()");
        Map<String, Object> constants = host.constants.get("LDAd");
        assertEquals(17, constants.size());
        for (Map.Entry<String, Object> entry : constants.entrySet()) {
            assertEquals(entry.getKey(), entry.getValue());
        }
        assertEquals(LDAd.STATE_COUNTDOWN_TO_ZERO, constants.get("LDAdStateCountdownToZero"));
    }
}
