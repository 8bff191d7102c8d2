/*
 * Accepts analytics events and processes them off the caller's thread. report builds the event's
 * JSON on the calling thread. dispatchEvent then queues a task on a one-thread executor that runs
 * each EventProcessor in list order and appends the JSON text to a SimpleBatchSender. One instance
 * is kept, and initialize replaces it.
 */
package com.ralnevan.android.analytics;

import android.content.Context;

import com.ralnevan.android.network.queue.RequestDispatcher;
import com.ralnevan.android.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class EventReporter {

    private static EventReporter instance = null;
    private ExecutorService executor = null;
    private RequestDispatcher networkClient = null;
    ArrayList<EventProcessor> processors = null;
    SimpleBatchSender batchSender = null;

    public static EventReporter initialize(Context context, String endPoint) {
        if (instance != null) {
            // shutdown lets tasks already queued on the old executor finish but rejects new ones.
            instance.executor.shutdown();
        }
        instance = new EventReporter(context, endPoint);
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static EventReporter getInstance() {
        if (instance == null) {
            // Logs with a new exception to capture the caller's stack, then returns null.
            Logger.warn("EventReporter", "EventReporter's instance is not created yet.", new IllegalStateException());
        }
        return instance;
    }

    // Reporting events in background.
    public static void report(final BaseEvent event) {
        if (isInitialized()) {
            // buildJson runs on the caller's thread; only processing and batching move to the
            // executor.
            getInstance().dispatchEvent(event.buildJson());
        } else {
            Logger.warn("EventReporter", "EventReporter's instance is not created. Please initialize Ralnevan.");
        }
    }

    private EventReporter(Context context, String endpoint) {
        // One thread keeps events in submission order through processing and batching.
        executor = Executors.newFixedThreadPool(1);
        networkClient = new RequestDispatcher(context, null);
        networkClient.flush("analytics");
        batchSender = new SimpleBatchSender(new SimpleNgPipesSender(endpoint));

        // Event Processors are specified in the order they need to be processed.
        processors = new ArrayList<EventProcessor>();
        // Process Sanitizer before Normalizer
        processors.add(new AlphanumericSanitizer());
        // Both processors touch evid, so order matters: "shb-1" becomes "shb1", then "SHB1".
        processors.add(new ValueNormalizer());
    }

    protected void dispatchEvent(final JSONObject eventJson) {
        // This executor service would ensure that the Event report call
        // is a non-blocking call from App's perspective.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // An exception in any processor drops only that event, with a log entry; later
                // events still run.
                try {
                    // (1) Run through each processor.
                    for (EventProcessor p : processors) {
                        p.process(eventJson);
                    }

                    // (2) Batching of events
                    String json = eventJson.toString();
                    if (batchSender != null) {
                        batchSender.append(json);
                    }
                } catch (Exception ex) {
                    Logger.error("EventReporter", "Exception sending event:", ex);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, so events still queued on the executor are not in this flush.
     */
    public void flushBatch() {
        if (batchSender != null) {
            batchSender.flush();
        }
    }
}
