/*
 * Holds a generic event payload made of an int code plus one of a number, a text or an arbitrary
 * object, chosen by which constructor is used. The fields not set by that constructor keep their
 * Java defaults, 0 or null.
 */
package com.ec.easy.cash.event;

public class Value {

    public int code;
    public int number;
    public String text;
    public Object payload;

    public Value(int code) {
        this.code = code;
    }

    public Value(int code, int number) {
        this.code = code;
        this.number = number;
    }

    public Value(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public Value(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }


    /**
     * Bundles a duration with enabled and sticky flags. The constructor's argument order differs
     * from the field declaration order.
     */
    public static class Config {

        public boolean sticky;
        public boolean enabled;
        public long duration;

        public Config(long duration, boolean enabled, boolean sticky) {
            this.duration = duration;
            this.enabled = enabled;
            this.sticky = sticky;
        }
    }
}
