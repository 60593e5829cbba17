/*
 * Tests Back in the reader, reached through Host.toReader, which shows an app-links dialog whose
 * entries come from the stub server. Three outcomes are covered: "no" keeps the same reader, "yes"
 * closes it, and with the server stopped Back closes it without a dialog.
 */
package com.brivirio;

import static com.brivirio.ReaderSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.brivirio.activity.ViewerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back in the reader: the app links dialog; no stays, yes leaves, no reply leaves. */
@RunWith(RobolectricTestRunner.class)
public class BackTest {
    @Rule
    public final Host host = new Host();
    private Activity viewer;

    @Before
    public void setUp() throws Exception {
        viewer = host.toReader();
    }

    private void backToLinks() {
        // Host presses back on the showing dialog, else on the front activity, then settles. The
        // two served app titles prove the links dialog came up.
        host.tap("back");
        assertTrue("links: " + host.texts(), host.texts().containsAll(List.of("바다 마을 메신저", "한밤의 라디오")));
    }

    private boolean readerOpen() {
        // The whole stack is searched, since Host.step drops a finishing reader instead of leaving
        // it in front.
        return host.activities().stream().anyMatch(a -> a instanceof ViewerActivity);
    }

    @Test
    public void backShowsAppLinksAndNoStays() {
        backToLinks();
        host.tap("dialog_no");
        assertFalse("links closed: " + host.texts(), host.texts().contains("한밤의 라디오"));
        assertSame("reader stays", viewer, host.front());
        assertFalse("not finishing", viewer.isFinishing());
    }

    @Test
    public void yesClosesReader() {
        backToLinks();
        host.tap("dialog_yes");
        assertFalse("reader closed: " + host.activities(), readerOpen());
    }

    @Test
    public void backWithoutLinksReplyClosesReader() {
        // Stopping the server makes the links request fail, so Back has no dialog to show.
        host.server.stop();
        host.tap("back");
        assertFalse("reader closed: " + host.activities(), readerOpen());
    }
}
