// Stand-in for Firebase (push and crash reports, not served by any registry): a plain placeholder
// that lets the app's code run; not the real service. Written from the app's calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
