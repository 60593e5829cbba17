/*
 * Tests the reader's voice event on the tel line. The vibration is read from Robolectric's
 * Vibrator shadow, and the clips come from tapping that line's bubble. A locked clip shows the
 * voice-lock dialog and plays nothing, while a clip bought through the TEL purchase preference is
 * marked selected and played. played gathers every data source the reader plays, so openTelClips
 * clears it to drop earlier voices.
 */
package com.brivirio;

import static com.brivirio.ReaderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jijon.util.UPreferences;
import com.secretfriends.chatbook.b5737.R;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

/** Voice events: the tel line (line 25, event 1) vibrates, its bubble lists the clips, clips lock or play. */
@RunWith(RobolectricTestRunner.class)
public class EventVoiceTest {
    /**
     * This is set when the test instance is built, before the rule and setUp run, so plays during
     * toReader are recorded too.
     */
    private final List<DataSource> played = recordPlays();
    @Rule
    public final Host host = new Host();
    private Activity viewer;

    @Before
    public void setUp() throws Exception {
        viewer = host.toReader();
    }

    private long vibrated() {
        // The shadow keeps the last vibration's length in milliseconds, and 0 means the vibrator
        // never ran.
        return shadowOf((Vibrator) viewer.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /** Reveals up to the tel line and taps its bubble. */
    private RecyclerView openTelClips() {
        reveal(host, 25);
        RecyclerView talk = viewer.findViewById(R.id.rv_talk), clips = viewer.findViewById(R.id.rv_voice);
        // The last adapter row is the tel line just revealed, and its character bubble opens the
        // clip list.
        row(viewer, R.id.rv_talk, talk.getAdapter().getItemCount() - 1).findViewById(R.id.lay_cter_bubble).performClick();
        host.settle();
        played.clear();   // line 5's voice
        return clips;
    }

    @Test
    public void telLineVibratesWithVibrationOn() {
        reveal(host, 24);
        assertEquals("before the tel line", 0, vibrated());
        host.tap("rv_talk");
        // One more tap on the talk list brings in the tel line, which vibrates for 300 ms.
        assertEquals("on the tel line", 300, vibrated());
    }

    @Test
    public void telLineDoesNotVibrateWithVibrationOff() {
        // The vibration option is turned off before the tel line appears, so nothing vibrates.
        UPreferences.setBoolean(viewer, viewer.getString(R.string.pref_option_vib), false);
        reveal(host, 25);
        assertEquals(0, vibrated());
    }

    @Test
    public void bubbleListsEventClipsAndLockedClipShowsVoiceLockDialog() {
        RecyclerView clips = openTelClips();
        assertEquals("voice list", View.VISIBLE, viewer.findViewById(R.id.lay_voice_list).getVisibility());
        assertEquals("clips", 2, clips.getAdapter().getItemCount());
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("서윤의 첫 전화", "서윤의 늦은 밤 전화")));
        host.tap("rv_voice@0");
        assertTrue(host.texts().toString(), host.texts().contains(viewer.getString(R.string.dialog_voice_lock)));
        // A locked clip shows the dialog but plays nothing.
        assertTrue("played: " + played, played.isEmpty());
    }

    @Test
    public void boughtClipIsMarkedPlayingAndPlayed() {
        // The purchase preference key is formatted with "TEL", marking the tel clips as bought.
        UPreferences.setBoolean(viewer, viewer.getString(R.string.pref_charge_buyinapp, "TEL"), true);
        openTelClips();
        host.tap("rv_voice@1");
        assertTrue("clip 1 playing", row(viewer, R.id.rv_voice, 1).findViewById(R.id.lay_voice).isSelected());
        // Exactly one clip played, tel02.wav, the sound of the second row.
        assertEquals(List.of(sound(viewer, "tel02.wav")), played);
    }
}
