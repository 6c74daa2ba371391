// Stand-in for Google Play services' ApiException.
package com.google.android.gms.common.api;

/**
 * This stub builds the exception from a bare status code, while the Play services class takes a
 * Status.
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
