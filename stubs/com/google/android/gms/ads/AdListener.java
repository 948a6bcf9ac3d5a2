// Stand-in for the ads SDK's listener, which is not served here: only the close callback is called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
