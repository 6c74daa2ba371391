// Stand-in for Vungle's AdConfig: play settings (none are read here) and the banner size.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {BANNER}
}
