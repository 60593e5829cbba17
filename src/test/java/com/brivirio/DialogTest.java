/*
 * Tests UDialog and UDialogAppLink directly on a bare Activity, without Host or the stub server.
 * Listeners append each reported index or type to reports. After a click, the main looper is idled
 * so that posted work runs before checks. shown reads views from the most recent dialog, which
 * covers the second show of one dialog and the link list without a banner entry.
 */
package com.brivirio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivirio.applink.AppLinkData;
import com.brivirio.applink.UDialogAppLink;
import com.brivirio.view.UDialog;
import com.secretfriends.chatbook.b5737.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's two dialogs: what a tap reports, back, text on a second show, a banner-less link list. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private Activity activity;
    private final List<Integer> reports = new ArrayList<>();

    @Before
    public void setUp() {
        // A plain Activity is built only to give the dialogs a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View shown(int id) {
        // ShadowDialog keeps the dialog shown last, so this reads the dialog just shown, even on
        // its second show.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void buttonTapReportsOnlyItsButton() {
        UDialog dialog = new UDialog(activity);
        dialog.setUDialogClickListener((d, index) -> reports.add(index));
        dialog.setText("확인하세요");
        dialog.setButton("확인");
        dialog.showDialog();
        shown(R.id.udialog_tv_ok).performClick();
        // Idling runs whatever the click posted before reports and isShowing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The list must hold exactly one entry, the OK index, with no cancel reported as well.
        assertEquals(List.of(UDialog.BUTTON_OK), reports);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backClosesDialogSetCancelable() {
        UDialog dialog = new UDialog(activity);
        dialog.setUDialogClickListener((d, index) -> reports.add(index));
        dialog.setText("확인하세요");
        // Only with setCancel(true) does back close the dialog, and the close is reported as
        // BUTTON_CANCEL.
        dialog.setCancel(true);
        dialog.showDialog();
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(UDialog.BUTTON_CANCEL), reports);
    }

    @Test
    public void textShowsAfterAnEmptyShow() {
        UDialog dialog = new UDialog(activity);
        // An empty first show may hide the text view; the second show must fill it and make it
        // visible again.
        dialog.setText("");
        dialog.showDialog();
        dialog.dismiss();
        dialog.setText("두 번째 안내");
        dialog.showDialog();
        TextView text = (TextView) shown(R.id.udialog_tv_cter_text);
        assertEquals("두 번째 안내", text.getText().toString());
        assertTrue("text shown", text.isShown());
    }

    /**
     * Builds a one-entry link list, with banner deciding whether the entry is a banner; the
     * listener records the reported type.
     */
    private UDialogAppLink links(boolean banner) {
        AppLinkData app = new AppLinkData();
        app.strTitle = "바다 마을 메신저";
        app.strPackage = "com.example.story.two";
        app.isBanner = banner;
        UDialogAppLink dialog = new UDialogAppLink(activity, List.of(app));
        dialog.setUDialogClickListener((d, type) -> reports.add(type));
        dialog.showDialog();
        return dialog;
    }

    @Test
    public void linkYesReportsOnlyYes() {
        UDialogAppLink dialog = links(true);
        shown(R.id.dialog_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(UDialogAppLink.BUTTON_YES), reports);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerAreaWithoutBannerEntryOpensNothing() {
        links(false);
        shown(R.id.iv_banner).performClick();
        // With no banner entry, a tap on the banner area starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
