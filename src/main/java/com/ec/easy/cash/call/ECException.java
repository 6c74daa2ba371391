/*
 * Checked exception carrying a numeric code and message. isGatewayTimeout reports whether the code
 * equals HTTP 504.
 */
package com.ec.easy.cash.call;

public class ECException extends Exception {
    public int code;
    public String message;

    public ECException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public boolean isGatewayTimeout() {
        return code == 504;
    }

}
