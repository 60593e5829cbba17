/*
 * Exercises the reader of chapter 101, starting from a device that has just agreed. Lines are
 * revealed one tap at a time on rv_talk. The tests check row counts, the closing row and the read
 * flag, which voice files reach MediaPlayer, and the lock on a paid voice. They also check the
 * native ad row, a late ad load and the chapter's files on disk.
 */
package com.brivirio;

import static com.brivirio.ReaderSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.adapter.TalkListAdapter;
import com.brivirio.adapter.holder.AdmobScriptHolder;
import com.brivirio.controller.AdNativeControl;
import com.brivirio.util.UDefine;
import com.brivirio.util.Util;
import com.jijon.util.UPreferences;
import com.secretfriends.chatbook.b5737.R;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

/** The reader's talk (chapter 101): lines, the last row, voices, ads, the chapter's files. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Declared before host, so the MediaPlayer hook is in place before any reader exists and every
     * data source set during a test is captured in order.
     */
    private final List<DataSource> played = recordPlays();
    @Rule
    public final Host host = new Host();
    private Activity viewer;
    private RecyclerView talk;

    @Before
    public void setUp() throws Exception {
        viewer = host.toReader();
        talk = viewer.findViewById(R.id.rv_talk);
    }

    @Test
    public void tapRevealsNextLine() {
        // A fresh reader shows a single row, the first line.
        assertEquals("rows before", 1, talk.getAdapter().getItemCount());
        host.tap("rv_talk");
        assertEquals("rows after", 2, talk.getAdapter().getItemCount());
        // host.texts() is searched for the text of the line the tap revealed.
        assertTrue(host.texts().toString(), host.texts().contains("밤 열한 시, 휴대폰이 짧게 울렸다."));
    }

    @Test
    public void lastLineAddsNextRowMarksReadAndOpensNextChapter() {
        // Key of the read flag for chapter 101, formatted from pref_read_chapter.
        String read = viewer.getString(R.string.pref_read_chapter, "101");
        // 42 taps stop one short of the last line, so the read flag must still be false.
        reveal(host, 42);
        assertFalse("read before the last line", UPreferences.getBoolean(viewer, read));
        host.tap("rv_talk");
        // The closing row sits at the adapter's final position.
        int last = talk.getAdapter().getItemCount() - 1;
        assertEquals("last row", TalkListAdapter.VIEW_TYPE_LAST, talk.getAdapter().getItemViewType(last));
        // row() scrolls to that position and waits 100 ms for its holder; the row's tv_last label
        // must read script_next.
        assertEquals(viewer.getString(R.string.script_next), ((TextView) row(viewer, R.id.rv_talk, last).findViewById(R.id.tv_last)).getText().toString());
        assertTrue("chapter 101 read", UPreferences.getBoolean(viewer, read));
        // A further tap on the list, past the closing row, opens chapter 102, whose first line is
        // then looked for.
        host.tap("rv_talk");
        assertTrue("chapter 102: " + host.texts(), host.texts().contains("#비 오는 골목"));
    }

    @Test
    public void freeVoiceLinePlaysWhenRevealed() {
        reveal(host, 4);
        // Nothing has been played while the voiced line is still hidden.
        assertTrue("before line 5: " + played, played.isEmpty());
        host.tap("rv_talk");
        // Exactly one play: the path made from RES_PATH and the hash of free_v01.wav.
        assertEquals(List.of(sound(viewer, "free_v01.wav")), played);
    }

    @Test
    public void soundOffPlaysNoVoice() {
        // Sound off is stored before any reveal, so even the voiced line that these five taps pass
        // must stay silent.
        UPreferences.setBoolean(viewer, viewer.getString(R.string.pref_option_sound), false);
        reveal(host, 5);
        assertTrue("played: " + played, played.isEmpty());
    }

    @Test
    public void paidVoiceLineShowsLockWhoseTapShowsVoiceLockDialog() {
        reveal(host, 17);
        // row() scrolls to position 17 and returns its view, where rl_lock must be visible.
        View lock = row(viewer, R.id.rv_talk, 17).findViewById(R.id.rl_lock);
        assertEquals("lock on line 17", View.VISIBLE, lock.getVisibility());
        // The paid file must not have played by the time its lock is shown.
        assertFalse("paid voice played", played.contains(sound(viewer, "v02.wav")));
        lock.performClick();
        // Lets the dialog opened by the click appear before the text check.
        host.settle();
        assertTrue(host.texts().toString(), host.texts().contains(viewer.getString(R.string.dialog_voice_lock)));
    }

    /** ad_ncnt 3, 44 lines: gap 44 / 2 = 22, one slot at 1 * 22 + 1 = 23 (AdNativeControl.setAdNativeData). */
    @Test
    public void adRowAppearsAtItsSlot() {
        reveal(host, 23);
        RecyclerView.ViewHolder ad = talk.findViewHolderForAdapterPosition(23);
        // The holder class shows that an ad row, not a talk row, was bound at that position.
        assertTrue("row 23: " + ad, ad instanceof AdmobScriptHolder);
        String headline = ((TextView) ad.itemView.findViewById(R.id.ad_headline)).getText().toString();
        assertTrue("headline " + headline, headline.startsWith("광고 "));
    }

    @Test
    public void adsArrivingAfterTheirFragmentLeftAreDroppedQuietly() {
        FragmentManager fm = ((FragmentActivity) viewer).getSupportFragmentManager();
        // An empty fragment ties the ad load to a lifecycle that ends before the result arrives.
        Fragment fragment = new Fragment();
        fm.beginTransaction().add(fragment, "ads").commitNow();
        FrameLayout box = new FrameLayout(viewer);
        new AdNativeControl(viewer, viewer, fragment, box, R.layout.ad_unified, null);   // loads
        // Removed before settle, so the load result is delivered after the fragment has gone.
        fm.beginTransaction().remove(fragment).commitNow();
        host.settle();
        // No ad view was added to the container, and no exception reached the test.
        assertEquals("no ad shown", 0, box.getChildCount());
    }

    @Test
    public void chapterFilesAreOnDeviceOnceItOpens() {
        // Each file is stored under the hash of its name in the chapter folder; File.length() is 0
        // for a missing file, so absence fails too.
        for (String name : new String[] {"bg_room.png", "bg_street.png", "cter_a.png", "cter_b.png", "free_v01.wav", "v02.wav"})
            assertTrue(name, new File(UDefine.RES_PATH(viewer, "5737") + Util.getHashCode(name)).length() > 0);
    }
}
