/*
 * Single-method callback with no arguments or result, invoked through execute.
 */
package jp.co.galvavik.m777.util;

public interface TaskCallback {
    public abstract void execute();
}
