package jp.co.galvavik.m777.client;

import java.text.DecimalFormat;

/**
 * Helper functions for estimating transfer statistics.
 */
public final class TransferStats {

    /**
     * Format byte counts in megabytes.
     *
     * @param bytes
     *            A number of bytes.
     * @return A string describing the data size in megabytes.
     */
    static String formatBytes(long bytes) {
        // MEGA is a double, so this is floating division. For example, 1,572,864 bytes gives
        // "1.5".
        final double megaBytes = bytes / MEGA;
        final DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(megaBytes);
    }

    /**
     * Estimating remaining transfer time.
     *
     * @param elapsedTimeMillis
     *            Time elapsed downloading currentBytes.
     * @param currentBytes
     *            Bytes downloaded in the elapsed downloading.
     * @param remainingBytes
     *            Bytes left to download.
     * @return Duration of the estimate.
     */
    public static Duration estimateRemaining(long elapsedTimeMillis, long currentBytes,
            long remainingBytes) {
        final long remainingMillis;
        try {
            // Integer bytes per millisecond. Below 1 byte/ms the rate truncates to 0.
            final long bytesPerMsec = currentBytes / elapsedTimeMillis;
            // Example: 5,000,000 bytes in 10,000 ms is 500 B/ms, so 3,000,000 remaining bytes
            // gives 6,000 ms, shown as 6秒.
            remainingMillis = remainingBytes / bytesPerMsec; // cause
            // ArithmeticException if
            // bytesPerMsec is 0
            return new Duration(remainingMillis);
        } catch (Exception e) {
            // A zero rate or no elapsed time yields a zero duration, which is shown as "0秒".
            return new Duration(0);
        }
    }

    private static final double MEGA = 1024 * 1024;

    public static final class Duration {

        private final long totalMillis;
        final int hours;
        final int minutes;
        final int seconds;

        /**
         * Sub-second remainders are dropped. For example, 3,725,000 ms becomes 3725 s, which is 1h
         * 2m 5s.
         */
        public Duration(long millis) {
            totalMillis = millis;

            final long allSeconds = totalMillis / 1000L;
            hours = (int) (allSeconds / 3600L);
            minutes = (int) (allSeconds - hours * 3600) / 60;
            seconds = (int) (allSeconds - hours * 3600 - minutes * 60);
        }

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder();
            if (hours != 0) {
                sb.append(hours + "時間");
            }
            // Same rule as ElapsedTimeTask: minutes appear when non-zero or when hours are shown.
            if (minutes != 0 || (minutes == 0 && hours != 0)) {
                sb.append(minutes + "分");
            }
            sb.append(seconds + "秒");
            return sb.toString();
        }
    }
}
