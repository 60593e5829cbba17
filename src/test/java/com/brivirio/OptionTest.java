/*
 * Tests the options screen opened from the reader. Each test starts in the viewer through
 * Host.toReader and taps btn_option, then checks the shown device id, the stored vibration, sound
 * and locale preferences, and what leaving clears on the stub server, in preferences and on disk.
 * It also checks which activities stay open. Preference keys are resource strings read through
 * pref, so the tests use the same keys as the app.
 */
package com.brivirio;

import static com.brivirio.ReaderSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.brivirio.activity.OptionActivity;
import com.brivirio.activity.ViewerActivity;
import com.brivirio.util.UDefine;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Options from the reader: device id, vibration and sound, leaving, another country. */
@RunWith(RobolectricTestRunner.class)
public class OptionTest {
    @Rule
    public final Host host = new Host();
    /**
     * The reader under the options, kept so a test can check that it becomes front again or is
     * destroyed.
     */
    private Activity viewer;

    @Before
    public void setUp() throws Exception {
        viewer = host.toReader();
        host.tap("btn_option");
    }

    /**
     * True if any open activity is an instance of cls, subclasses included.
     */
    private boolean open(Class<?> cls) {
        return host.activities().stream().anyMatch(cls::isInstance);
    }

    private String pref(int key) {
        return viewer.getString(key);
    }

    @Test
    public void showsDeviceId() {
        String id = UUtil.getDevicesUUID(viewer);
        // An empty id would let the format check below pass on a label with no id in it.
        assertFalse("id kept", id.isEmpty());
        // The label must equal option_device_id formatted with this id, read from the option
        // screen now in front.
        assertEquals(viewer.getString(R.string.option_device_id, id), ((TextView) host.front().findViewById(R.id.tv_device_id)).getText().toString());
    }

    @Test
    public void vibrationAndSoundChoicesKeptOnClose() {
        host.tap("rb_vib_off");
        host.tap("rb_sound_off");
        host.tap("onFinishClicked");
        assertSame("back in the reader", viewer, host.front());
        // The default passed is true, so a false can only come from the stored choice.
        assertFalse("vibration off kept", UPreferences.getBoolean(viewer, pref(R.string.pref_option_vib), true));
        assertFalse("sound off kept", UPreferences.getBoolean(viewer, pref(R.string.pref_option_sound), true));
    }

    @Test
    public void leaveForgetsDeviceAndItsOkClosesOptionsAndReader() {
        // Marks external storage mounted, as the chapter folder under RES_PATH is checked before
        // and after the leave.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String id = UUtil.getDevicesUUID(viewer);
        File res = new File(UDefine.RES_PATH(viewer, "5737"));
        assertTrue("chapter files before", res.exists());
        host.tap("onLeaveClicked");
        host.tap("udialog_tv_no");   // the dialog's leave button
        String done = viewer.getString(R.string.dialog_leave_complete);
        assertTrue(host.texts().toString(), host.texts().contains(done));
        // Asks the stub server whether it still holds an agreement for this device id.
        assertFalse("server forgot the device", host.server.agreed(id));
        assertFalse("preferences cleared", UPreferences.getBoolean(viewer, pref(R.string.pref_agreement)));
        assertFalse("files deleted", res.exists());
        // Ok on the completion dialog; afterwards neither the options nor the reader below them
        // may remain open.
        host.tap("udialog_tv_ok");
        assertFalse("options closed", open(OptionActivity.class));
        assertFalse("reader closed", open(ViewerActivity.class));
    }

    @Test
    public void otherCountryRestartsFromLogoWithIt() {
        // Flags in the row carry their country code as a view tag, so JP is found by tag in the
        // front screen's view tree.
        host.screen().findViewWithTag("JP").performClick();
        // Lets the restart that the click queues run before the checks.
        host.settle();
        assertEquals("JP", UPreferences.getString(viewer, pref(R.string.pref_device_locale)));
        assertFalse("options closed", open(OptionActivity.class));
        assertTrue("old reader closed", viewer.isDestroyed());
        // Only LogoActivity opens a reader.
        assertTrue("reader again: " + host.activities(), host.front() instanceof ViewerActivity && host.front() != viewer);
    }

    /** More than three countries are listed in rv_flag (FlagListAdapter) instead of the row of flags. */
    @Test
    public void manyCountriesAreListedAndPicked() throws Exception {
        // The stored country list is JSON; rv_flag@3 later picks index 3, this appended fourth
        // entry, so the list held three countries before.
        JSONArray list = new JSONArray(UPreferences.getString(viewer, pref(R.string.pref_global_country_list)));
        list.put(new JSONObject().put("country", "TW").put("title", "Taiwan").put("image", ""));
        UPreferences.setString(viewer, pref(R.string.pref_global_country_list), list.toString());
        // Options are closed and opened again so the screen is rebuilt from the edited list.
        host.tap("onBackClicked");
        host.tap("btn_option");
        assertEquals("flag row hidden", View.GONE, host.front().findViewById(R.id.ll_flag_choice).getVisibility());
        // Taps row 3, counted from zero, of the rv_flag list: the TW entry added above.
        host.tap("rv_flag@3");
        assertEquals("TW", UPreferences.getString(viewer, pref(R.string.pref_device_locale)));
        assertFalse("options closed", open(OptionActivity.class));
    }
}
