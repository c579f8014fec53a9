/*
 * Stand-in for Google's mobile ads (see AdView).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
