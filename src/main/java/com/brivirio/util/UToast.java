package com.brivirio.util;

import android.widget.Toast;

/**
 * Shows a prepared Toast (Util.showCustomToast on API 24+).
 */
public class UToast {
    public void showToast(Toast toast) {
        if (toast != null) {
            toast.show();
        }
    }
}
