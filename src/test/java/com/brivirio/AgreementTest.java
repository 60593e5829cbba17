/*
 * Tests the agreement screen through the Host rule, which taps views by id or onClick handler name
 * and then settles the looper, the activity stack and the stub server. setUp launches
 * RemoteStartActivity and requires it to land on AgreementActivity, so every test starts there.
 * The tests cover four flows: Next being refused unless all three items are on, the "all" toggle,
 * the under-14 box that needs the guardian consent page, and exit. Refusals are checked by the
 * screen staying in front and by the stub server recording no agreement for the device.
 */
package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivirio.activity.AgreementActivity;
import com.brivirio.activity.RemoteStartActivity;
import com.brivirio.activity.ViewerActivity;
import com.brivirio.activity.WebFragmentActivity;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AgreementActivity: the three items, the under-14 guardian consent, exit. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    @Rule
    public final Host host = new Host();
    private Activity agreement;

    @Before
    public void setUp() throws Exception {
        // launch starts the activity from a plain intent and settles, so the result is whatever
        // RemoteStartActivity forwarded to; with no agreement stored, that must be the agreement
        // screen.
        agreement = host.launch(RemoteStartActivity.class, null);
        assertEquals(AgreementActivity.class, agreement.getClass());
    }

    /**
     * Searches depth first for the first WebView under v. A plain view that is not a WebView skips
     * the loop through the instanceof test and yields null.
     */
    static WebView webView(View v) {
        if (v instanceof WebView)
            return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null)
                return w;
        }
        return null;
    }

    /**
     * Each item has an on image and an off image, and only one of them is visible, so visibility
     * gives the check state. An id absent from the screen ends in a NullPointerException.
     */
    private boolean on(int id) {
        return agreement.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A refused Next must both leave the agreement screen in front and post nothing, so the stub
     * server must hold no agreement for this device's UUID.
     */
    private void assertStays() {
        assertEquals(AgreementActivity.class, host.front().getClass());
        assertFalse("agreed on server", host.server.agreed(UUtil.getDevicesUUID(agreement)));
    }

    @Test
    public void nextNeedsAllThreeItems() {
        host.tap("rl_service");
        host.tap("rl_presonal");
        // The info item is still off, so only two of the three items are on.
        host.tap("onNextClicked");
        assertStays();
        assertEquals("동의가 필요합니다.", LaunchTest.toast());
    }

    @Test
    public void allIsOnOnlyWithAllThree() {
        host.tap("rl_service");
        host.tap("rl_presonal");
        assertFalse(on(R.id.iv_all_on));
        host.tap("rl_info");
        assertTrue(on(R.id.iv_all_on));
        host.tap("rl_info");
        assertFalse(on(R.id.iv_all_on));
        assertTrue(on(R.id.iv_service_on) && on(R.id.iv_presonal_on) && on(R.id.iv_info_off));
        host.tap("ll_all");   // two on, one off: all four on
        assertTrue(on(R.id.iv_all_on) && on(R.id.iv_service_on) && on(R.id.iv_presonal_on) && on(R.id.iv_info_on));
        // A second tap on the already-full "all" row clears it and every item along with it.
        host.tap("ll_all");
        assertTrue(on(R.id.iv_all_off) && on(R.id.iv_service_off) && on(R.id.iv_presonal_off) && on(R.id.iv_info_off));
    }

    @Test
    public void underFourteenNeedsGuardianConsent() {
        host.tap("ll_all");
        // All three items are on, but the under-14 box is ticked without the consent page, so Next
        // is refused with the guardian message.
        host.tap("cb_child");
        host.tap("onNextClicked");
        assertStays();
        assertEquals("만 14미만은 보호자 동의 및 본인인증을 통해 인증받으셔야합니다.", LaunchTest.toast());
    }

    @Test
    public void guardianConsentPageThenAgreementGoesThrough() throws Exception {
        // The encoded device id is read first so the consent page's URL can be checked against it.
        String enc = UPreferences.getString(agreement, "pref_deviceid_enc");
        host.tap("cb_child");
        host.tap("onChildClicked");
        assertEquals(WebFragmentActivity.class, host.front().getClass());
        // Robolectric's WebView shadow records the last URL the page was asked to load, even
        // though nothing is fetched.
        String url = shadowOf(webView(host.front().getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals("https://chatapp.example/chatbook/agreement/init.php?bid=5737&device_enc=" + enc, url);

        // The page's work: the WebView loads nothing under Robolectric.
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + url.substring("https://chatapp.example/".length())).openConnection();
        // The stub server must answer the same path and query with 200; that request does the
        // page's part.
        assertEquals(200, c.getResponseCode());
        c.disconnect();

        host.tap("onFinishClicked");
        assertEquals(AgreementActivity.class, host.front().getClass());
        // The child-consent flag must be in preferences once the agreement screen is back, before
        // the items are ticked.
        assertTrue("request 35 on resume", UPreferences.getBoolean(agreement, "pref_agreement_child"));
        host.tap("ll_all");
        host.tap("onNextClicked");
        // With all items on and consent given, Next reaches the viewer and the server records the
        // agreement.
        assertEquals(ViewerActivity.class, host.front().getClass());
        assertTrue(host.server.agreed(UUtil.getDevicesUUID(agreement)));
    }

    @Test
    public void exitClosesSplash() {
        host.tap("onExitClicked");
        // Host.step removes every finishing activity, so an empty stack means exit finished the
        // agreement screen and the activity under it.
        assertTrue("activities left: " + host.activities(), host.activities().isEmpty());
        assertEquals("동의하지 않을경우 서비스이용에 제한이 됩니다.", LaunchTest.toast());
    }
}
