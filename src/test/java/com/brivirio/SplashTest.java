/*
 * Checks where the LogoActivity splash leads: to the agreement for a new device, and straight to
 * the reader for an agreed one. It shows the data-load error dialog when the server can't be
 * reached or sends no chapters. The chatbook.server property points the app at an address where no
 * server answers. Config qualifiers set the device locale whose country code gets stored.
 */
package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.brivirio.activity.AgreementActivity;
import com.brivirio.activity.LogoActivity;
import com.brivirio.activity.RemoteStartActivity;
import com.brivirio.activity.ViewerActivity;
import com.jijon.util.UPreferences;
import com.secretfriends.chatbook.b5737.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** LogoActivity against the chatbook server: init (request 38), chapters (13) and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void newDeviceGoesToAgreement() {
        assertEquals(AgreementActivity.class, host.launch(RemoteStartActivity.class, null).getClass());
        // The splash stays at the bottom of the stack, under the agreement.
        Activity logo = host.activities().get(0);
        assertEquals(LogoActivity.class, logo.getClass());
        // The version label shown on the splash.
        assertEquals("ver 1.0.7_GOOGLE", ((TextView) logo.findViewById(R.id.tv_ver)).getText().toString());
    }

    @Test
    public void unreachableServerShowsDataErrorAndOkCloses() {
        // No server answers at this address, so the splash's data load fails.
        System.setProperty("chatbook.server", "http://127.0.0.1:1/");
        host.launch(RemoteStartActivity.class, null);
        assertEquals(LogoActivity.class, host.front().getClass());
        assertTrue(host.texts().toString(), host.texts().contains(host.front().getString(R.string.dialog_data_load_error)));
        // Ok on the error dialog finishes every activity.
        host.tap("udialog_tv_ok");
        assertTrue("activities left: " + host.activities(), host.activities().isEmpty());
    }

    @Test
    public void backClosesErrorDialog() {
        System.setProperty("chatbook.server", "http://127.0.0.1:1/");
        host.launch(RemoteStartActivity.class, null);
        // Back dismisses the dialog; only the absence of its text is checked.
        host.tap("back");
        assertFalse(host.texts().toString(), host.texts().contains(host.front().getString(R.string.dialog_data_load_error)));
    }

    @Test
    public void chapterReplyWithNoChapterShowsDataError() {
        host.launch(RemoteStartActivity.class, null);   // a new device: agreement over the splash
        LogoActivity logo = (LogoActivity) host.activities().get(0);
        // Feeds a reply to request 13 straight into the splash's callback: a success state with an
        // empty chapter array must still count as a load error.
        logo.onCallResult(13, "{\"state\":\"success\",\"chapter\":[]}".getBytes());
        host.settle();
        assertTrue(host.texts().toString(), host.texts().contains(logo.getString(R.string.dialog_data_load_error)));
    }

    @Test
    public void agreedDeviceGoesStraightToReader() {
        Activity viewer = host.toReader();
        // The server's answer decides, not the kept flag.
        UPreferences.setBoolean(viewer, "pref_agreement", false);
        assertEquals(ViewerActivity.class, host.launch(RemoteStartActivity.class, null).getClass());
        // The flag is set again from the server's init reply.
        assertTrue(UPreferences.getBoolean(viewer, "pref_agreement"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void otherCountryStoresUs() {
        // A French locale is stored as US.
        Activity front = host.launch(RemoteStartActivity.class, null);
        assertEquals("US", UPreferences.getString(front, "pref_device_locale"));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreaStoresKr() {
        // A Korean locale keeps its own code, KR.
        Activity front = host.launch(RemoteStartActivity.class, null);
        assertEquals("KR", UPreferences.getString(front, "pref_device_locale"));
    }
}
