/*
 * Checks that SimpleNgPipesSender delivers two enqueued lines to the server in the order they were
 * enqueued. The loop idles the main looper until the server holds two lines or ten seconds pass.
 * The server is stopped in finally even when the assertion fails.
 */
package com.ralnevan.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SimpleNgPipesSenderTest {

    @Test
    public void nextQueuedBatchIsSentAfterASuccessfulSend() throws Exception {
        PlatformServer server = PlatformServer.start();
        try {
            SimpleNgPipesSender sender = new SimpleNgPipesSender(server.url());
            sender.enqueue("{\"evid\":\"first\"}");
            sender.enqueue("{\"evid\":\"second\"}");
            long end = System.currentTimeMillis() + 10000;
            while (server.pipeLines.size() < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // List equality checks both the order and that nothing extra arrived.
            assertEquals(Arrays.asList("{\"evid\":\"first\"}", "{\"evid\":\"second\"}"), server.pipeLines);
        } finally {
            server.stop();
        }
    }
}
