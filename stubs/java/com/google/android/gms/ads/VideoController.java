// Stand-in for the AdMob SDK (com.google.android.gms.ads, not served by any registry): a plain
// placeholder that lets the app's ad code run; not the real service. Written from the app's calls.
package com.google.android.gms.ads;

/** Controller of a placeholder ad: there is never video content. */
public class VideoController {

    private boolean muted;

    public void pause() {
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean hasVideoContent() {
        return false;
    }
}
