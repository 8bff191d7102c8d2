package com.ralnevan.android.utils;

/**
 * the sender thread of RemoteLogger.
 */
class RemoteLoggerTask implements Runnable {
    /**
     * outer.
     */
    final RemoteLogger outer;

    /**
     * constructor.
     * 
     * @param outerRemoteLogger
     *            an instance of {@link RemoteLogger}
     */
    /* package */RemoteLoggerTask(final RemoteLogger outerRemoteLogger) {
        outer = outerRemoteLogger;
    }

    @Override
    public void run() {
        RemoteLogger.sendQueued(outer.queue);
        // Cleared only after the queue loop ends, so the next enqueue starts a new sender.
        outer.sending = false;
    }
}
