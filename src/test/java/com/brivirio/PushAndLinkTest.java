/*
 * Checks what the agreement gates. Push tokens given to MyFirebaseInstanceIDService reach the stub
 * server only once pref_agreement is set, and the splash of an agreed device sends the Firebase
 * instance token. A start link opens a web page above a fresh reader. newToken calls onNewToken on
 * a newly created service and settles the looper so any upload finishes before the server is
 * asked.
 */
package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brivirio.activity.AgreementActivity;
import com.brivirio.activity.RemoteStartActivity;
import com.brivirio.activity.ViewerActivity;
import com.brivirio.activity.WebFragmentActivity;
import com.brivirio.chatbook.MyFirebaseInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the agreement lets through: the push token, and a start link handed on to the reader. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinkTest {
    @Rule
    public final Host host = new Host();

    private void newToken(String token) {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken(token);
        host.settle();
    }

    @Test
    public void newTokenReachesServerOnlyAfterAgreement() {
        Activity a = host.launch(RemoteStartActivity.class, null);
        // A new device launched through RemoteStartActivity lands on the agreement screen.
        assertEquals(AgreementActivity.class, a.getClass());
        String device = UUtil.getDevicesUUID(a);
        newToken("tok-0");
        // The server holds no token for this device after tok-0.
        assertNull("sent before agreement", host.server.pushToken(device));

        // ll_all ticks every agreement item, and the next tap confirms, which stores
        // pref_agreement.
        host.tap("ll_all");
        host.tap("onNextClicked");
        assertTrue(UPreferences.getBoolean(a, "pref_agreement"));
        newToken("tok-1");
        assertEquals("tok-1", host.server.pushToken(device));
    }

    @Test
    public void agreedDeviceSplashSendsInstanceToken() {
        String device = UUtil.getDevicesUUID(host.toReader());
        newToken("tok-1");
        host.launch(RemoteStartActivity.class, null);
        String sent = host.server.pushToken(device);
        // The server's token must have moved off tok-1, which only happens if the splash sent one
        // itself.
        assertNotEquals("the splash sent no token", "tok-1", sent);
        // What the splash sent equals the current Firebase instance id token.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), sent);
    }

    @Test
    public void startLinkOpensPageOverReaderOnce() {
        Activity viewer = host.toReader();
        String page = "https://chatapp.example/event/1.php";
        // The link carries the page in start_url, percent-encoded with Uri.encode, plus a push_id
        // of 7.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("chatbook5737://start?start_url=" + Uri.encode(page) + "&push_id=7"));
        Activity web = host.launch(RemoteStartActivity.class, link);
        assertEquals(WebFragmentActivity.class, web.getClass());
        // The second-to-last activity is the one directly under the page.
        Activity under = host.activities().get(host.activities().size() - 2);
        // It must be a new reader, not the one toReader opened.
        assertTrue("under the page: " + under, under instanceof ViewerActivity && under != viewer);
        // Finds the web view under the page's decor view with AgreementTest's helper and reads the
        // last URL it loaded.
        String url = shadowOf(AgreementTest.webView(web.getWindow().getDecorView())).getLastLoadedUrl();
        // The app appends device_enc, set to the stored pref_deviceid_enc value, as a query to the
        // page URL.
        assertEquals(page + "?device_enc=" + UPreferences.getString(web, "pref_deviceid_enc"), url);

        // Back returns to the reader beneath, and exactly two activities remain open.
        host.tap("back");
        assertEquals(under, host.front());
        assertEquals(2, host.activities().size());
    }
}
