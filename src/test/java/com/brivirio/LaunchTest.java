/*
 * Drives the first launch through the permission notice with the shared Host rule. Each test
 * launches MainActivity, taps handler names on the front activity, then checks which activities
 * stay open, the latest custom toast and the kept first-run flag. grantedFirstRun builds the state
 * two tests start from: permissions granted, then the app closed from the agreement.
 */
package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.brivirio.activity.AgreementActivity;
import com.brivirio.activity.AuthorityActivity;
import com.brivirio.chatbook.MainActivity;
import com.jijon.util.UPreferences;
import com.secretfriends.chatbook.b5737.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** MainActivity and the permission notice (AuthorityActivity). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * JUnit builds a new instance of the class for each test method, so each test gets a fresh
     * Host.
     */
    @Rule
    public final Host host = new Host();

    /**
     * Reads the newest toast's text from the tv_custom_toast view in its custom layout rather than
     * from a plain message; it throws if no toast has been shown yet.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast)).getText().toString();
    }

    /**
     * The rejection text the app is expected to toast when it closes without the permission.
     */
    private static String reject() {
        return RuntimeEnvironment.getApplication().getString(R.string.service_access_reject);
    }

    @Test
    public void exitOnNoticeClosesApp() {
        // launch returns the activity that is in front once the launch settles, here the notice
        // rather than MainActivity itself.
        assertEquals(AuthorityActivity.class, host.launch(MainActivity.class, null).getClass());
        host.tap("onExitClicked");
        // An empty list means the app finished every activity, not just the notice.
        assertTrue("activities left: " + host.activities(), host.activities().isEmpty());
        assertEquals(reject(), toast());
    }

    @Test
    public void deniedPermissionClosesAppAndNoticeComesBack() {
        // Set before the launch so the permission request that the following tap starts comes back
        // denied.
        host.denyPermissions = true;
        host.launch(MainActivity.class, null);
        host.tap("onNextClicked");
        assertTrue("activities left: " + host.activities(), host.activities().isEmpty());
        assertEquals(reject(), toast());
        // The first-run flag stays set after a rejection, so the notice shows again.
        assertEquals(AuthorityActivity.class, host.launch(MainActivity.class, null).getClass());
    }

    /** A first run granted up to the agreement, left there by its exit. */
    private void grantedFirstRun() {
        host.launch(MainActivity.class, null);
        host.tap("onNextClicked");
        assertEquals(AgreementActivity.class, host.front().getClass());
        // The default is true, so a false here can only come from the app storing it after the
        // grant.
        assertFalse(UPreferences.getBoolean(host.front(), "pref_authority_first", true));
        host.tap("onExitClicked");
        assertTrue(host.activities().isEmpty());
    }

    @Test
    public void secondLaunchSkipsNotice() {
        grantedFirstRun();
        assertEquals(AgreementActivity.class, host.launch(MainActivity.class, null).getClass());
    }

    @Test
    public void secondLaunchAsksAgainWhenPermissionRevoked() {
        grantedFirstRun();
        // Revokes the phone-state permission in the shadow application so the second launch finds
        // it missing; denyPermissions makes the new request fail too.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        host.denyPermissions = true;
        host.launch(MainActivity.class, null);
        // With no tap at all, the launch alone ends with every activity closed and the rejection
        // toast.
        assertTrue("activities left: " + host.activities(), host.activities().isEmpty());
        assertEquals(reject(), toast());
    }
}
