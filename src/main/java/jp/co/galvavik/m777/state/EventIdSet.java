package jp.co.galvavik.m777.state;

import java.util.HashSet;

/** イベントIDの集合 */
public final class EventIdSet extends HashSet<Integer> {
    /**
     * The set join IDs in iteration order, and `HashSet` does not define that order: {3, 7} may
     * become "3,7" or "7,3". An empty set gives "".
     */
    private static final long serialVersionUID = 1L;

    /**
     * IDをカンマ区切りの文字列にする。
     */
    public final String join() {
        final StringBuilder buf = new StringBuilder();
        for (final Integer eventId : this) {
            if (buf.length() != 0) {
                buf.append(",");
            }
            buf.append(eventId);
        }
        return buf.toString();
    }
}
