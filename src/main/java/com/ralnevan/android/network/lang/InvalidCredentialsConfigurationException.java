package com.ralnevan.android.network.lang;

/**
 * Thrown when an API client is built with credentials that cannot sign a request.
 */
public class InvalidCredentialsConfigurationException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidCredentialsConfigurationException() {
        super();
    }
}
