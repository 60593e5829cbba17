// Stand-in for the Tapjoy offerwall SDK (com.tapjoy, not served by any registry): a plain placeholder
// that connects, requests, readies, shows and dismisses placeholder content through the listeners;
// not the real service. Written from the app's calls.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

/**
 * A placement whose content is a placeholder: a request makes it ready (on the main thread, after
 * REQUEST_MILLIS, as a network request would take) unless there is none to give, and showing it
 * reports the show at once and the dismiss in a later main-thread message. Shown content is used
 * up, so it is no longer ready.
 */
public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean contentReady;

    private static final long REQUEST_MILLIS = 300;

    /** Whether the placeholder offerwall has content to give; a test sets false to play an empty one. */
    public static boolean hasContent = true;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentReady = hasContent;
                if (listener != null) {
                    listener.onRequestSuccess(TJPlacement.this);
                    if (contentReady) {
                        listener.onContentReady(TJPlacement.this);
                    }
                }
            }
        }, REQUEST_MILLIS);
    }

    public boolean isContentAvailable() {
        return contentReady;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** Does nothing unless content is ready. */
    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        if (listener != null) {
            listener.onContentShow(this);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContentDismiss(TJPlacement.this);
                }
            }
        });
    }
}
