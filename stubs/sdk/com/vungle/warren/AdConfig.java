// Stand-in for Vungle's AdConfig: play settings (none are read here) and the banner size (height in dp).
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER(50);

        public final int height;

        AdSize(int height) {
            this.height = height;
        }
    }
}
