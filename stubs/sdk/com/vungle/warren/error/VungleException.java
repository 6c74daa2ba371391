// Stand-in for Vungle's VungleException: an error with its code.
package com.vungle.warren.error;

public class VungleException extends Exception {
    /** Codes of this stand-in: an unknown placement, nothing loaded to play, the wrong API. */
    public static final int PLACEMENT_NOT_FOUND = 13;
    public static final int NOTHING_TO_PLAY = 10;
    public static final int WRONG_API = 30;

    private final int code;

    public VungleException(int code) {
        super("Vungle error " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
