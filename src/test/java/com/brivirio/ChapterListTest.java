/*
 * Tests the reader's chapter list, opened in setUp with btn_chapter. Rows are tapped as
 * "rv_chapter@n", which Host scrolls to and clicks. A chapter counts as opened when its first line
 * appears among the texts on screen. The paid-chapter test uses up the single ticket, then checks
 * that both a real lack of tickets and a local count the server does not back lead to
 * FreeChargeActivity.
 */
package com.brivirio;

import static com.brivirio.ReaderSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.brivirio.activity.FreeChargeActivity;
import com.brivirio.util.UDefine;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chapter list: the open chapter, a free one, a ticket for a paid one, no ticket, a failed reply. */
@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {
    @Rule
    public final Host host = new Host();
    private Activity viewer;

    @Before
    public void setUp() throws Exception {
        viewer = host.toReader();
        host.tap("btn_chapter");
    }

    /**
     * firstLine is searched on the showing dialog, else on the front activity, so an error
     * dialog's text also counts.
     */
    private void open(String row, String firstLine) {
        host.tap(row);
        assertTrue(firstLine + " in " + host.texts(), host.texts().contains(firstLine));
    }

    @Test
    public void chapterButtonShowsListWithOpenChapterSelected() {
        assertEquals("list shown", View.VISIBLE, viewer.findViewById(R.id.lay_chapter_list).getVisibility());
        // Row 0 is chapter 101, the one the reader opened at the start.
        assertTrue("101 selected", row(viewer, R.id.rv_chapter, 0).findViewById(R.id.lay_chapter).isSelected());
        assertFalse("102 not selected", row(viewer, R.id.rv_chapter, 1).findViewById(R.id.lay_chapter).isSelected());
    }

    @Test
    public void freeChapterOpens() {
        open("rv_chapter@1", "#비 오는 골목");
        assertEquals("list hidden", View.GONE, viewer.findViewById(R.id.lay_chapter_list).getVisibility());
    }

    @Test
    public void ticketOpensPaidChapterThenNoTicketOpensFreeCharge() {
        open("rv_chapter@2", "#잠긴 문");
        // The server count and UDefine.USER_TICKET must both drop to 0, so the ticket is spent on
        // both sides.
        assertEquals("server tickets", 0, host.server.tickets(UUtil.getDevicesUUID(viewer)));
        assertEquals("USER_TICKET", 0, UDefine.USER_TICKET);
        host.tap("btn_chapter");
        // The spent ticket unlocked row 2 for good, so its lock is gone when the list reopens.
        assertEquals("103 charged: no lock", View.GONE, row(viewer, R.id.rv_chapter, 2).findViewById(R.id.rl_lock).getVisibility());
        host.tap("rv_chapter@3");
        assertEquals(FreeChargeActivity.class, host.front().getClass());
        // A count the server no longer backs: its "lock" reply opens free tickets too.
        host.tap("onFinishClicked");
        UDefine.USER_TICKET = 1;
        host.tap("btn_chapter");
        host.tap("rv_chapter@3");
        // The server still reports no tickets and answers "lock", which again opens
        // FreeChargeActivity.
        assertEquals("after lock", FreeChargeActivity.class, host.front().getClass());
    }

    @Test
    public void chapterReplyFailureShowsDataError() {
        // With the server down, the chapter request fails and the data-load error text must
        // appear.
        host.server.stop();
        open("rv_chapter@1", viewer.getString(R.string.dialog_data_load_error));
    }
}
