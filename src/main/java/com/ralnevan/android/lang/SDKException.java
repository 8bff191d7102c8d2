package com.ralnevan.android.lang;

/**
 * Thrown when the Ralnevan system is used before it is initialized or is otherwise not ready.
 */
public class SDKException extends Exception {
    private static final long serialVersionUID = 1L;

    public SDKException(String message) {
        super(message);
    }
}
