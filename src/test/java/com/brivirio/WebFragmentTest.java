/*
 * Checks that back on the web screen first steps back through the page history and closes the
 * screen only when no earlier page is left. The test reaches the web screen from the remote start
 * screen, gives the page two history entries, then taps back twice.
 */
package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brivirio.activity.AgreementActivity;
import com.brivirio.activity.RemoteStartActivity;
import com.brivirio.activity.WebFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** WebFragmentActivity: back walks the page history before it closes. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void backGoesBackInPageBeforeClosing() {
        host.launch(RemoteStartActivity.class, null);
        host.tap("onServiceClicked");
        assertEquals(WebFragmentActivity.class, host.front().getClass());
        ShadowWebView web = shadowOf(AgreementTest.webView(host.front().getWindow().getDecorView()));
        // With two entries there is exactly one earlier page to return to.
        web.pushEntryToHistory("https://chatapp.example/love/privacy/a.php");
        web.pushEntryToHistory("https://chatapp.example/love/privacy/b.php");

        host.tap("back");
        assertEquals(WebFragmentActivity.class, host.front().getClass());
        // The first back is spent on one step back in the page, so the screen stays open.
        assertEquals(1, web.getGoBackInvocations());

        host.tap("back");
        assertEquals(AgreementActivity.class, host.front().getClass());
        // The count staying at 1 shows the second back closed the screen instead of stepping back
        // again.
        assertEquals(1, web.getGoBackInvocations());
    }
}
