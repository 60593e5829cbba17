package com.brivirio;

import static com.brivirio.ReaderSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brivirio.activity.FreeChargeActivity;
import com.brivirio.util.UDefine;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;
import com.tapjoy.TJPlacement;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Free tickets from the reader: the server's count, the offerwall, an empty offerwall. */
@RunWith(RobolectricTestRunner.class)
public class FreeChargeTest {
    @Rule
    public final Host host = new Host();
    private Activity viewer;

    @Before
    public void setUp() throws Exception {
        viewer = host.toReader();
    }

    @Test
    public void showsServerTicketCount() {
        UDefine.USER_TICKET = 7;   // a count the device no longer holds
        host.tap("btn_free");
        TextView ticket = host.front().findViewById(R.id.tv_ticket);
        String want = viewer.getString(R.string.free_charge_ticket, host.server.tickets(UUtil.getDevicesUUID(viewer)));
        assertEquals(want, ticket.getText().toString());
    }

    @Test
    public void offerwallTapShowsContentAndHidesLoading() {
        host.tap("btn_free");
        Activity free = host.front();
        View tapjoy = free.findViewById(R.id.rl_tapjoy), loading = free.findViewById(R.id.rl_loading);
        tapjoy.performClick();   // content ready since connect: shown at once
        assertEquals("shown at once", View.GONE, loading.getVisibility());
        tapjoy.performClick();   // content still on screen: this tap waits
        assertEquals("waiting", View.VISIBLE, loading.getVisibility());
        host.settle();           // shown closes, the next content comes ready and shows
        assertEquals("loading hidden", View.GONE, loading.getVisibility());
        assertSame(free, host.front());
    }

    @Test
    public void tapWhileEmptyOfferwallLoadsHidesLoading() {
        TJPlacement.hasContent = false;
        try {
            Activity free = Robolectric.buildActivity(FreeChargeActivity.class).setup().get();
            free.findViewById(R.id.rl_tapjoy).performClick();   // the first request is still out: the tap waits
            assertEquals("waiting", View.VISIBLE, free.findViewById(R.id.rl_loading).getVisibility());
            host.settle();   // the request succeeds with nothing to show
            assertEquals("loading hidden", View.GONE, free.findViewById(R.id.rl_loading).getVisibility());
        } finally {
            TJPlacement.hasContent = true;
        }
    }
}
