// Stand-in for Mintegral's Frame (a group of campaigns; none are loaded here).
package com.mintegral.msdk.out;

public class Frame {
}
