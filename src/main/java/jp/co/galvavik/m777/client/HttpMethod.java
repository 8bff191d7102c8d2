/*
 * Enum of the two request methods, whose toString gives the plain method name.
 */
package jp.co.galvavik.m777.client;

public enum HttpMethod {
    GET("GET"),
    POST("POST"),
    ;

    private final String mMethodType;

    private HttpMethod(String methodType) {
        this.mMethodType = methodType;
    }

    @Override
    public String toString() {
        return mMethodType;
    }
};
