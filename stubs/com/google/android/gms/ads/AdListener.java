// Stand-in for the ad service's listener, which is not served on Maven Central.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
