/*
 * A `HashSet` of Integer IDs that adds no behaviour of its own.
 */
package jp.co.galvavik.m777.state;

import java.util.HashSet;

/**
 * リーチ目IDの集合。
 */
public final class ReachIdSet extends HashSet<Integer> {
    private static final long serialVersionUID = 1L;
}
