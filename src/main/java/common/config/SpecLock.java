package common.config;

/**
 * Lock on changing the machine's setting (spec) from a debug build: while locked,
 * ParlorBaseAccessor.setSpec leaves the spec alone.
 */
public final class SpecLock {
    public static boolean locked = false;
}
