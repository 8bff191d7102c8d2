/*
 * Runs request-queue merging off the caller's thread by delegating to a RequestStore.
 */
package com.ralnevan.android.network.queue;

import android.content.Context;

import java.util.concurrent.Semaphore;

public class RequestDispatcher {
    RequestStore store;
    private Semaphore lock = new Semaphore(1);

    /**
     * A null store is replaced by a new RequestStore opened with the given context.
     */
    public RequestDispatcher(Context context, RequestStore store) {
        if (store == null) {
            this.store = new RequestStore(context);
        }
        else {
            this.store = store;
        }
    }

    /**
     * Each call starts a new thread and discards drainRequests' result; concurrent flushes
     * serialize on the store's synchronized method.
     */
    public void flush(final String type)
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                store.drainRequests(type);
            }
        }).start();
    }
}
