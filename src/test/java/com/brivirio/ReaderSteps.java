package com.brivirio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.util.UDefine;
import com.brivirio.util.Util;
import com.secretfriends.chatbook.b5737.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Steps the reader tests share. */
final class ReaderSteps {
    private ReaderSteps() {
    }

    /** Taps the talk list's last row n times: n more lines. */
    static void reveal(Host host, int n) {
        for (int i = 0; i < n; i++)
            host.tap("rv_talk");
    }

    static View row(Activity a, int listId, int pos) {
        RecyclerView rv = a.findViewById(listId);
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("no row " + pos, holder);
        return holder.itemView;
    }

    /** The data sources set on any MediaPlayer from now on, in order. */
    static List<DataSource> recordPlays() {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        return played;
    }

    /** What the MediaPlayer gets for a chapter file on the device. */
    static DataSource sound(Activity a, String name) {
        return DataSource.toDataSource(UDefine.RES_PATH(a, "5737") + Util.getHashCode(name));
    }

    static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast)).getText().toString();
    }
}
