package com.gallalin.library.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The example app: runs the calls file named by -Dcalls through the host, one JavaScript-like call a
 * line, and prints what JavaScript would receive. Run it with
 * mvn -q test -Dtest=ExampleApp -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ExampleHost host = new ExampleHost();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")), StandardCharsets.UTF_8)) {
            host.run(line);
        }
    }
}
