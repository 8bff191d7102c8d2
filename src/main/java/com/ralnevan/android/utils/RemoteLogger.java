package com.ralnevan.android.utils;

import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.Platform;
import com.ralnevan.android.SessionState;
import com.ralnevan.android.lang.SDKException;
import jp.obtarel.android.http.HttpClient;
import jp.obtarel.android.http.HttpRequest;
import jp.obtarel.android.http.HttpResponse;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * send a log to remote server.
 */
public class RemoteLogger {
    /** singleton instance. */
    private static RemoteLogger instance;
    /** a flag of the sender thread. */
    /* package */volatile boolean sending = false;
    /** queue of log entries. */
    /* package */ConcurrentLinkedQueue<JSONObject> queue;

    /**
     * restrict we cannot instantiate without init.
     */
    /* package */RemoteLogger() {
        queue = new ConcurrentLinkedQueue<JSONObject>();
    }

    /**
     * initialize.
     */
    public static void init() {
        // Must run before logging. Otherwise getInstance throws IllegalStateException, which
        // logStageWithData catches and logs, so the entry is dropped. Calling init again replaces
        // the instance and its queue.
        instance = new RemoteLogger();
    }

    /**
     * log a stage.
     * 
     * @param orderId
     *            order ID
     * @param stage
     *            stage
     */
    public static void logStage(final String orderId, final String stage) {
        logStageWithData(orderId, stage, "");
    }

    /**
     * enqueue io report.
     * 
     * @param orderId
     *            order ID
     * @param stage
     *            stage
     * @param logData
     *            receipt data
     */
    public static void logStageWithData(String orderId, String stage, String logData) {
        // Never throws. Null arguments become "" and any Throwable is logged.
        try {
            // parameter assert
            orderId = null == orderId ? "" : orderId;
            stage = null == stage ? "" : stage;
            logData = null == logData ? "" : logData;

            String userId = SessionState.getInstance().getToken();
            userId = null == userId ? "" : userId;
            String appId = Platform.getInstance().getAppId();
            appId = null == appId ? "" : appId;

            // request body
            JSONObject logEntry = new JSONObject();
            try {
                logEntry.put("user_id", userId);
                logEntry.put("app_id", appId);
                logEntry.put("order_id", orderId);
                logEntry.put("stage", stage);
                logEntry.put("log_data", logData);
                // Seconds since the epoch.
                logEntry.put("timestamp", System.currentTimeMillis() / 1000);
                logEntry.put("sdk_type", BuildInfo.getTarget());
                logEntry.put("log_version", 1);
                getInstance().enqueue(logEntry);
            } catch (JSONException e) {
                Logger.error("RemoteLogger", "Could not execute reportIabV3.", e);
            } catch (IllegalStateException e) {
                Logger.error("RemoteLogger", "Could not execute reportIabV3.", e);
            }
        } catch (Throwable e) {
            Logger.error("RemoteLogger", e.getMessage(), e);
        }
    }

    /**
     * getter of singleton.
     * 
     * @return instance of RemoteLogger
     */
    private static RemoteLogger getInstance() {
        if (null == instance) {
            throw new IllegalStateException();
        }
        return instance;
    }

    /**
     * send queued log entries.
     * 
     * @param q
     *            log entry queue
     */
    /* package */static void sendQueued(final ConcurrentLinkedQueue<JSONObject> q) {
        // endpoint URL
        String baseUrl;
        String endpoint;
        try {
            baseUrl = ServerConfig.getInstance().getBaseUrl();
            endpoint = baseUrl + "/_api_currency_tr";
        } catch (SDKException e1) {
            Logger.error("RemoteLogger", "Ralnevan system is not ready.", e1);
            return;
        }

        // Entries are peeked and removed only after a 200 response. A failed send or an
        // IOException leaves the entry at the head and stops the loop, so it is retried by the
        // next sender.
        try {
            while (true) {
                // get top of the queue without removing.
                JSONObject request = q.peek();
                if (null == request) {
                    // queue is empty. no more job for me.
                    break;
                }

                // execute
                HttpClient baseClient = new HttpClient();
                baseClient.setBaseUrl(endpoint);

                HttpRequest httpreq = new HttpRequest();
                httpreq.addHeader("Content-Type", "application/json");
                httpreq.requestMethod = "POST";
                httpreq.requestBody = request.toString();

                HttpResponse res = baseClient.executeSync(httpreq);
                if (res.statusCode.intValue() != 200) {
                    // handle error.
                    Logger.error("RemoteLogger", "could not send log to remote server:"
                            + res.statusLine);
                    break;
                }
                // go next; remove log entry from the queue.
                q.poll();
            }
        } catch (IOException e) {
            Logger.error("RemoteLogger", "Could not log:", e);
        }
    }

    /**
     * start sender thread.
     */
    private void startSender() {
        // The flag is set before the thread starts so that later enqueue calls add to the queue
        // instead of starting another sender.
        sending = true;
        Thread thread = new Thread(new RemoteLoggerTask(this));
        thread.start();
    }

    /**
     * enqueue a log entry.
     * 
     * @param entry
     *            a log entry
     */
    public void enqueue(final JSONObject entry) {
        if (null != entry) {
            queue.add(entry);
        }
        // Entries added while a sender runs are picked up by its peek loop.
        synchronized (this) {
            if (!sending) {
                startSender();
            }
        }
    }
}
