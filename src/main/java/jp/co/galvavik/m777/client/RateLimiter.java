/*
 * Sets accepted when the input has grown by at least intervalMs since the last accepted value,
 * which then becomes the new baseline. Callers feed it byte counts or percentages, not only times.
 */
package jp.co.galvavik.m777.client;

public final class RateLimiter {
    public boolean accepted;
    private long lastTick = 0L;
    private final long intervalMs;

    public RateLimiter() {
        this(-1L);
    }

    public RateLimiter(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public final void shouldTrigger(long now) {
        boolean fire;
        if (now - this.lastTick >= intervalMs) {
            this.lastTick = now;
            fire = true;
        } else {
            fire = false;
        }
        this.accepted = fire;
    }
}
