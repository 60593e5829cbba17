/*
 * Tests the customer-support screen, opened from the reader with btn_cs. send types into et_email
 * and et_text using Host's "id=text" form, then taps the view whose android:onClick handler is
 * onClicked and whose tag is SEND. Validation failures are checked through the toast and an empty
 * csPosts list on the stub server. The other tests cover the exact posted fields, the thank-you
 * and error dialogs, and an attached picture.
 */
package com.brivirio;

import static com.brivirio.ReaderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivirio.activity.CsActivity;
import com.brivirio.util.UDefine;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer support from the reader: required fields, the post and its thank-you, a picture. */
@RunWith(RobolectricTestRunner.class)
public class CsTest {
    @Rule
    public final Host host = new Host();
    private Activity viewer;

    @Before
    public void setUp() throws Exception {
        viewer = host.toReader();
        host.tap("btn_cs");
    }

    /**
     * Both fields are always typed, so an empty argument leaves that field empty.
     */
    private void send(String email, String text) {
        host.tap("et_email=" + email);
        host.tap("et_text=" + text);
        host.tap("onClicked:SEND");
    }

    @Test
    public void sendWithoutTextStaysAndPostsNothing() {
        // Missing text is refused with the text toast, the CS screen stays in front and nothing is
        // posted.
        send("reader@example.com", "");
        assertEquals(CsActivity.class, host.front().getClass());
        assertEquals(viewer.getString(R.string.cs_contents_toast), lastToast());
        assertEquals("posts", 0, host.server.csPosts().size());
    }

    @Test
    public void sendWithoutEmailPostsNothing() {
        // Text is present but the email is empty, so the email toast is shown instead.
        send("", "문의합니다");
        assertEquals(viewer.getString(R.string.cs_email_toast), lastToast());
        assertEquals("posts", 0, host.server.csPosts().size());
    }

    @Test
    public void fullFormIsPostedAndThankYouOkClosesCs() {
        host.tap("et_name=홍길동");
        host.tap("et_phone=010-1234-5678");
        send("reader@example.com", "음성이 안 나와요");
        // Map.equals compares whole key sets, so the post must hold exactly these six keys, with
        // no image key when none was attached.
        assertEquals(Map.of("device", UUtil.getDevicesUUID(viewer), "name", "홍길동", "phone", "010-1234-5678",
                "email", "reader@example.com", "text", "음성이 안 나와요"), host.server.csPosts().get(0));
        String thanks = viewer.getString(R.string.dialog_cs_ok);
        assertTrue(host.texts().toString(), host.texts().contains(thanks));
        // OK on the thank-you dialog finishes CS, and after settling the same viewer is back in
        // front.
        host.tap("udialog_tv_ok");
        assertSame("CS closed", viewer, host.front());
    }

    @Test
    public void failedPostShowsItsOwnErrorWithOk() {
        host.tap("onClicked:IMAGE");   // the camera or gallery choice
        host.tap("udialog_tv_no");     // the gallery, which this host doesn't have
        ((CsActivity) host.front()).onCallResult("{\"state\":\"error\"}".getBytes());
        // An error reply is fed straight into onCallResult, and settling lets the dialog it opens
        // come up.
        host.settle();
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of(viewer.getString(R.string.dialog_cs_error), viewer.getString(R.string.dialog_btn_ok))));
        // The error dialog replaces the camera-or-gallery choice, so the camera button text must
        // be gone.
        assertFalse("no choice left: " + host.texts(), host.texts().contains(viewer.getString(R.string.btn_camera)));
    }

    @Test
    public void croppedPictureIsPostedWithForm() throws Exception {
        Activity cs = host.front();
        // The JPEG is written where the CS screen reads its attachment, since no crop app runs
        // here to write it.
        File thumb = new File(UDefine.SD_PATH(cs) + UDefine.TEMP_CS_IMAGE);
        thumb.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop app's result: its bitmap in "data", the picture already saved as cs_thumb.jpg.
        shadowOf(cs).callOnActivityResult(UDefine.ACTIVITY_RESULT_CROP, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        send("reader@example.com", "화면을 첨부합니다");
        // The server records the image as its byte count, so a match with the file's length shows
        // the whole file was posted.
        assertEquals("image bytes", String.valueOf(thumb.length()), host.server.csPosts().get(0).get("image"));
    }
}
