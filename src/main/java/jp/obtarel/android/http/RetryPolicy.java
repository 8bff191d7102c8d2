package jp.obtarel.android.http;

import java.io.IOException;

/**
 * Decides whether a failed request is sent again: at most maxRetries times.
 */
public class RetryPolicy {
    private final int maxRetries;

    public RetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public boolean shouldRetry(IOException error, int retryCount, HttpRequest request) {
        return retryCount <= maxRetries;
    }
}
