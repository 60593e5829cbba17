/*
 * Covers both ends of the start command's route. A first launch of MainActivity stops at the
 * permission notice, and Host.toReader reaches the reader's first line with the device agreed both
 * on the stub server and in preferences.
 */
package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivirio.activity.AuthorityActivity;
import com.brivirio.activity.ViewerActivity;
import com.brivirio.chatbook.MainActivity;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command's two paths: the first run to the permission notice, and on to the reader. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void firstRunShowsPermissionNotice() {
        assertEquals(AuthorityActivity.class, host.launch(MainActivity.class, null).getClass());
    }

    @Test
    public void newUserReachesReaderFirstLine() {
        Activity viewer = host.toReader();
        assertEquals(ViewerActivity.class, viewer.getClass());
        assertTrue(host.texts().toString(), host.texts().contains("#처음 온 메시지"));
        // Agreement is checked on both sides: the server's record for the device id here, and the
        // local flag below.
        assertTrue(host.server.agreed(UUtil.getDevicesUUID(viewer)));
        assertTrue(UPreferences.getBoolean(viewer, "pref_agreement"));
    }
}
