// Stand-in for the Facebook Audience Network's Ad: what each listener callback names.
package com.facebook.ads;

public interface Ad {
}
