// Working replacement for the maker's utility library (com.jijon, not served by any registry):
// a one-shot delayed callback on the main thread, written from the app's calls.
package com.jijon.task;

import android.os.Handler;
import android.os.Looper;

public class DelayTask {

    public interface OnDelayTaskListener {
        void onDelayComplte(int what);
    }

    private final OnDelayTaskListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DelayTask(OnDelayTaskListener listener) {
        this.listener = listener;
    }

    /** Calls the listener with what on the main thread after delayMs milliseconds. */
    public void execute(final int what, int delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDelayComplte(what);
                }
            }
        }, Math.max(0, delayMs));
    }
}
