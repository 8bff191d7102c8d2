package jp.obtarel.android.http;

import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;

import jp.obtarel.android.http.util.HttpStatusException;

/**
 * Receives the outcome of a request sent through HttpClient. Subclasses
 * override the callbacks they need, e.g. onSuccess(String body, int statusCode).
 */
public class ResponseHandler {
    protected Message createMessage(int action, Object params) {
        new Message();
        Message m = new Message();

        m.what = action;
        m.obj = params;
        return m;
    }

    protected void dispatchMessage(Message msg) {
        Object[] parts;
        // These codes must match the send methods. 0 carries [body, status], 1 carries [error,
        // body, request], and 2 and 3 carry nothing.
        switch (msg.what) {
        case 0: // success
            parts = (Object[]) msg.obj;
            deliverSuccess((String) parts[0], (Integer) parts[1]);
            break;
        case 2: // start
            onStart();
            break;
        case 3: // finish
            onFinish();
            break;
        case 1: // failure
            parts = (Object[]) msg.obj;
            deliverFailure((Throwable) parts[0], (String) parts[1],
                    (HttpRequest) parts[2]);
            break;
        default:

        }

    }
    
    /**
     * Did a bad thing happen?
     * @param error - the error that rudely interrupted the call
     */
    public void onFailure(Throwable error) {
        // does nothing by default
    }
    
    /**
     * Did a bad thing happen?
     * @param error - the error that rudely interrupted the call
     * @param rawResponse - the response from the server, if any
     */
    public void onFailure(Throwable error, String rawResponse) {
        onFailure(error);
    }

 
    /**
     * Did a bad thing happen?
     * @param error - the error that rudely interrupted the call
     * @param rawResponse - the response from the server (usually json)
     * @param params - the parameters that were sent to the server
     */
    public void onFailure(Throwable error, String rawResponse, HttpRequest params) {
        // The failure overloads chain from three arguments down to one. Overriding a wider form
        // without calling super skips the narrower ones.
        onFailure(error, rawResponse);
    }
    
    /**
     * Called when the response is finished processing.
     */
    public void onFinish() {
        // does nothing by default
    }
    protected void handleResponse(HttpURLConnection conn, String responseBody) {
        int status = -1;
        try {
            status = conn.getResponseCode();
            // Every status from 300 upward, including an unfollowed redirect, is a failure. The
            // server body is passed as rawResponse, and params is null.
            if(status >= 300) {
                                
                sendFailure(
                        new HttpStatusException(status,
                                conn.getResponseMessage(),
                                conn.getHeaderFields()), responseBody, null);
            } else {
                sendSuccess(responseBody, status);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A status that cannot be read is reported with no body and no params.
            sendFailure(e, null, null);
        }
    }
    /**
     * Called on start of request. Runs on UI thread.
     */
    public void onStart() {
        // does nothing by default
    }
    /**
     * Dispatches the message right away on the calling thread.
     * 
     * @param msg
     */
    protected void sendMessage(Message msg) {
        // Dispatch is synchronous, so callbacks run on the thread calling send. When called from
        // RequestTask's pre and post hooks, that is the UI thread.
        dispatchMessage(msg);
    }

    protected void sendSuccess(String responseBody, int status) {
        sendMessage(createMessage(0, new Object[] { responseBody,
                status }));
    }

    protected void sendFailure(Throwable e, String responseBody,
            HttpRequest params) {
        sendMessage(createMessage(1, new Object[] {
                e,
                responseBody,
                params }));
    }

    protected void notifyStart() {
        sendMessage(createMessage(2, null));
    }

    protected void notifyFinish() {
        sendMessage(createMessage(3, null));
        
    }
    protected void deliverSuccess(String rawResponse, int status) {
        this.onSuccess(rawResponse, status);
    }
    protected void deliverFailure(Throwable error, String rawResponse, HttpRequest params) {
        this.onFailure(error, rawResponse, params);
    }
    /**
     * Called if the request was successful.
     */
    public void onSuccess (String rawResponse, int status) {
        // The success overloads chain the same way, from two arguments down to one.
        onSuccess(rawResponse);
    }
    /**
     * Called if the request was successful.
     */
    public void onSuccess (String rawResponse) {
        // does nothing by default
    }
}
