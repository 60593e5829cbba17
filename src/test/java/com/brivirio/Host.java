package com.brivirio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.stub.ChatBookStubServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the Android host's part for the start command and the tests (a JUnit rule): starts the activities the app
 * starts, hands results back, answers permission requests and idles the main looper so that the
 * stub server's replies arrive. Taps name a view id or an android:onClick handler on the screen in
 * front.
 */
public class Host extends ExternalResource {
    public ChatBookStubServer server;
    /** Answer permission requests as a user who denies them. */
    public boolean denyPermissions;

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Entry caller;
        int requestCode;
        boolean stopped;
    }

    private final List<Entry> stack = new ArrayList<>();
    private Activity last;
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    /** Starts the stub server and points the app at it. */
    @Override
    public void before() throws IOException {
        // A device always has an ANDROID_ID; Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        server = ChatBookStubServer.start();
        System.setProperty("chatbook.server", server.baseUrl());
    }

    @Override
    public void after() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity.isDestroyed())
                e.controller.pause().stop().destroy();
        }
        stack.clear();
        server.stop();
    }

    /** Starts cls as the launcher would and settles; returns the activity in front then. */
    public Activity launch(Class<? extends Activity> cls, Intent intent) {
        start(intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent.setClass(RuntimeEnvironment.getApplication(), cls), null, -1);
        settle();
        return front();
    }

    /** A new user's way from the launcher to the reader's first line. */
    public Activity toReader() {
        launch(com.brivirio.chatbook.MainActivity.class, null);
        tap("onNextClicked");
        tap("ll_all");
        tap("onNextClicked");
        return front();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** The activities alive, bottom first. */
    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (Entry e : stack)
            list.add(e.activity);
        return list;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Entry caller, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (RuntimeException | ClassNotFoundException e) {
            return;   // no such app on this host (camera, gallery, store)
        }
        if (!stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (!top.activity.isFinishing() && !top.stopped) {
                top.controller.pause();
            }
        }
        Entry e = new Entry();
        e.caller = caller;
        e.requestCode = requestCode;
        e.controller = Robolectric.buildActivity(cls, intent);
        stack.add(e);
        e.activity = e.controller.get();
        e.controller.setup();
        for (Entry other : stack) {
            if (other != e && !other.stopped && !other.activity.isFinishing()) {
                other.controller.stop();
                other.stopped = true;
            }
        }
        last = e.activity;
        drainStarted();
    }

    /** Starts what the app asked to start; the one in front asked (started activities are kept app-wide). */
    private boolean drainStarted() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while (last != null && (next = shadowOf(last).getNextStartedActivityForResult()) != null) {
            start(next.intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), next.requestCode);
            changed = true;
        }
        return changed;
    }

    /** One round of the host's work; true when something happened. */
    private boolean step() {
        boolean changed = drainStarted();
        for (Entry e : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest req = shadowOf(e.activity).getLastRequestedPermission();
            if (req != null && !answered.contains(req)) {
                answered.add(req);
                int[] results = new int[req.requestedPermissions.length];
                Arrays.fill(results, denyPermissions ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
                if (!denyPermissions)
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
                e.activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
                drainStarted();
                changed = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity.isFinishing())
                continue;
            stack.remove(i);
            e.controller.pause().stop().destroy();
            if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
                ShadowActivity shadow = shadowOf(e.activity);
                shadowOf(e.caller.activity).callOnActivityResult(e.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            changed = true;
        }
        if (!stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (top.stopped && !top.activity.isFinishing()) {
                top.stopped = false;
                top.controller.restart().resume();
                changed = true;
            }
        }
        return changed;
    }

    /** Idles the main looper and does the host's part until nothing more happens. */
    public void settle() {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 10; i++) {
            int served = server.served();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean busy = requestsOut();
            boolean changed = step() || served != server.served() || busy;
            try {
                Thread.sleep(busy ? 10 : changed ? 0 : 20);
            } catch (InterruptedException e) {
                return;
            }
            quiet = changed ? 0 : quiet + 1;
        }
    }

    /** True while the app has a request out: OkHttp names the thread that runs a call after its URL. */
    private static boolean requestsOut() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http"))
                return true;
        }
        return false;
    }

    /** The showing dialog's window, else the front activity's. */
    public View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null)
            return dialog.getWindow().getDecorView();
        return front().getWindow().getDecorView();
    }

    /**
     * Taps a view by id name ("rv_talk@3" taps item 3 of a list, "rv_talk" its last item; "et_email=a@b"
     * types text), or by android:onClick handler ("onClicked:SEND" picks the view with that tag), or
     * presses "back" (on the dialog showing, else on the front activity).
     */
    public void tap(String name) {
        if (name.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing())
                dialog.onBackPressed();
            else
                front().onBackPressed();
            settle();
            return;
        }
        String text = null;
        int eq = name.indexOf('=');
        if (eq > 0) {
            text = name.substring(eq + 1);
            name = name.substring(0, eq);
        }
        int item = -1;
        int at = name.indexOf('@');
        if (at > 0) {
            item = Integer.parseInt(name.substring(at + 1));
            name = name.substring(0, at);
        }
        View view = find(screen(), name);
        if (view == null && screen() != front().getWindow().getDecorView())
            view = find(front().getWindow().getDecorView(), name);
        if (view == null)
            throw new AssertionError("no view " + name + " on " + front().getClass().getSimpleName() + ": " + texts());
        if (text != null) {
            ((TextView) view).setText(text);
        } else if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            int pos = item >= 0 ? item : rv.getAdapter().getItemCount() - 1;
            rv.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
            if (holder == null)
                throw new AssertionError("no item " + pos + " in " + name);
            holder.itemView.performClick();
        } else {
            view.performClick();
        }
        settle();
    }

    private View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        if (id != 0) {
            View v = root.findViewById(id);
            if (v != null && v.isShown())
                return v;
        }
        String handler = name, tag = null;
        int colon = name.indexOf(':');
        if (colon > 0) {
            handler = name.substring(0, colon);
            tag = name.substring(colon + 1);
        }
        return findHandler(root, handler, tag);
    }

    private View findHandler(View v, String handler, String tag) {
        if (v.isShown() && v.hasOnClickListeners()) {
            Object info = ReflectionHelpers.getField(v, "mListenerInfo");
            Object listener = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
            if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")
                    && handler.equals(ReflectionHelpers.getField(listener, "mMethodName"))
                    && (tag == null || tag.equals(v.getTag())))
                return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findHandler(g.getChildAt(i), handler, tag);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The texts the screen in front shows. */
    public List<String> texts() {
        List<String> list = new ArrayList<>();
        collect(screen(), list);
        return list;
    }

    private void collect(View v, List<String> list) {
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            list.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), list);
        }
    }
}
