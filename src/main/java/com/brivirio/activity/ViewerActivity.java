/*
 * Shows one chapter of a chat-style story one line at a time. The chapter is requested from the
 * server by ID, and the reply is decrypted and parsed into pages. Every image and sound those
 * pages name that is missing on the device is fetched one at a time behind a progress dialog, and
 * only then does the first line appear. Each tap on the talk list adds the next line, with an ad
 * row wherever the ad control asks for one and a closing row after the last line. All server
 * replies come back through onCallResult, which switches on the request code: chapters, voice
 * events, and the app-link list fetched on back press.
 */
package com.brivirio.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirio.adapter.ChapterListAdapter;
import com.brivirio.adapter.TalkListAdapter;
import com.brivirio.adapter.VoiceListAdapter;
import com.brivirio.applink.AppLinkData;
import com.brivirio.applink.UDialogAppLink;
import com.brivirio.controller.AdNativeControl;
import com.brivirio.data.ChapterData;
import com.brivirio.data.PageData;
import com.brivirio.data.VoiceData;
import com.brivirio.retrofit.ChatBookClass;
import com.brivirio.single_free.alumnus.BuildConfig;
import com.brivirio.util.UDefine;
import com.brivirio.util.Util;
import com.brivirio.view.UDialog;
import com.bumptech.glide.Glide;
import com.jijon.util.UFile;
import com.jijon.util.UJson;
import com.jijon.util.UPreferences;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 뷰어. LogoActivity가 책 제목, 챕터 ID, 챕터 목록을 넘겨준다. 챕터(요청 4)를 받아 대사에 쓰인 리소스를 내려받은 뒤
 * 한 번 탭할 때마다 한 줄씩 보여준다.
 */
public class ViewerActivity extends BaseActivity implements UDialog.UDialogClickListener {
    private final String TAG = ViewerActivity.class.getSimpleName();

    /**
     * Ad type from the init reply's adshow (pref_admob_show_index); ChapterHolder reads it.
     */
    public int nAdType;

    /**
     * Codes passed to showUDialog: DIALOG_VOICE_LOCK picks the voice-lock text, and any other code
     * picks the data-error text.
     */
    private final int DIALOG_DATA_ERROR = 2;
    private final int DIALOG_VOICE_LOCK = 3;

    private ChatBookClass mClass;
    private UDialog mUDialog;

    private RecyclerView rv_talk;
    private View lay_chapter_list, lay_voice_list;

    private TalkListAdapter mTalkListAdapter;
    private ChapterListAdapter mChapterListAdapter;
    private VoiceListAdapter mVoiceListAdapter;
    private AdNativeControl mAdNativeControl;

    /**
     * Chapters handed over by the starting intent, never null after onCreate. A chapter's position
     * in this list decides whether it is free in openChapter and which chapter counts as next or
     * last.
     */
    private ArrayList<ChapterData> mChapterList;
    /**
     * Lines of the chapter on screen. nPageIndex is the next one to reveal, so it is 0 after
     * showChapter and equals the size once the closing row has been added.
     */
    private List<PageData> mPageList = new ArrayList<>();
    private int nPageIndex;
    /**
     * nChapterID is the chapter being shown and changes only when a chapter reply succeeds.
     * nRequestChapterID and isTicketUse remember the pending request so onCallResult can apply it,
     * and a failed request leaves the shown chapter untouched.
     */
    private int nChapterID;
    private int nRequestChapterID;
    private boolean isTicketUse;

    /**
     * Names still to fetch for the current chapter; nDownCount is how many there were when
     * fetching began and drives the progress text.
     */
    private List<String> mDownList = new ArrayList<>();
    private int nDownCount;

    /**
     * One player reused for every sound; it is created on first play and released in onDestroy.
     */
    private MediaPlayer mPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);

        mClass = new ChatBookClass(this);
        mUDialog = new UDialog(this);
        mUDialog.setUDialogClickListener(this);

        nAdType = UPreferences.getInt(this, getString(R.string.pref_admob_show_index));

        Intent intent = getIntent();
        // A missing list becomes empty so index lookups and the adapter never see null; with an
        // empty list every chapter index is -1.
        mChapterList = intent.getParcelableArrayListExtra(getString(R.string.extra_chapter_list));
        if (mChapterList == null)
            mChapterList = new ArrayList<>();
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra(getString(R.string.extra_book_title)));

        lay_chapter_list = findViewById(R.id.lay_chapter_list);
        lay_voice_list = findViewById(R.id.lay_voice_list);

        // The ad control is shared with the talk adapter and also decides, in showNextPage, where
        // ad rows go; its callbacks are left empty here.
        mAdNativeControl = new AdNativeControl(this, this, new AdNativeControl.OnAdNativeListener() {
            @Override
            public void onLoadCompleted() {
            }

            @Override
            public void onAdClose(boolean isAd, long adclickTime) {
            }
        });

        rv_talk = findViewById(R.id.rv_talk);
        rv_talk.setLayoutManager(new LinearLayoutManager(this));
        mTalkListAdapter = new TalkListAdapter(this, this, Glide.with(this), new ArrayList<PageData>());
        mTalkListAdapter.setAdNativeContral(mAdNativeControl);
        mTalkListAdapter.setOnItemClickListener(new TalkListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showNextPage();
            }

            @Override
            public void onLockClick() {
                showUDialog(DIALOG_VOICE_LOCK);
            }

            @Override
            public void onLastClick() {
                // getChapterIndex returns -1 for an unknown chapter, so adding 1 gives 0, and the
                // nIndex > 0 test stops a jump to the first chapter. On the last chapter nIndex
                // equals the size and nothing opens. Example: with three chapters and the current
                // one at index 1, the chapter at index 2 opens.
                int nIndex = getChapterIndex(nChapterID) + 1;
                if (nIndex > 0 && nIndex < mChapterList.size())
                    openChapter(mChapterList.get(nIndex));
            }

            @Override
            public void onEventAdd(PageData mData, boolean isClick) {
                // Tapping an event line asks the server for its voice clips. An event line that is
                // only being shown vibrates for 300 ms when the vibration option is on, which it
                // is by default.
                if (isClick) {
                    sendVoiceEvent(mData.mEventData.nEventID);
                } else if (UPreferences.getBoolean(ViewerActivity.this, getString(R.string.pref_option_vib), true)) {
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
                }
            }
        });
        rv_talk.setAdapter(mTalkListAdapter);

        RecyclerView rv_chapter = findViewById(R.id.rv_chapter);
        rv_chapter.setLayoutManager(new LinearLayoutManager(this));
        mChapterListAdapter = new ChapterListAdapter(this, this, mChapterList);
        mChapterListAdapter.setOnItemClickListener(new ChapterListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChapterData info) {
                lay_chapter_list.setVisibility(View.GONE);
                openChapter(info);
            }
        });
        rv_chapter.setAdapter(mChapterListAdapter);

        RecyclerView rv_voice = findViewById(R.id.rv_voice);
        rv_voice.setLayoutManager(new LinearLayoutManager(this));
        mVoiceListAdapter = new VoiceListAdapter(this, this, new ArrayList<VoiceData>());
        mVoiceListAdapter.setOnItemClickListener(new VoiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VoiceData info, int nPosition) {
                // A clip plays when its own type or the package was bought; playSound can still
                // stay silent when the sound option is off.
                if (isBuy(info.strType) || isBuy(UDefine.TYPE_PACKAGE)) {
                    mVoiceListAdapter.setPlayer(nPosition);
                    playSound(info.strFile);
                } else {
                    showUDialog(DIALOG_VOICE_LOCK);
                }
            }
        });
        rv_voice.setAdapter(mVoiceListAdapter);

        // 푸쉬나 링크로 들어온 시작 페이지는 한 번만 연다.
        String strStartUrl = intent.getStringExtra(getString(R.string.extra_start_url));
        // savedInstanceState is non-null when the activity is recreated, for example on rotation,
        // so this keeps the web page from opening a second time.
        if (savedInstanceState == null && !TextUtils.isEmpty(strStartUrl)) {
            Intent web = new Intent(this, WebFragmentActivity.class);
            web.putExtra(getString(R.string.extra_start_url), strStartUrl);
            web.putExtra(getString(R.string.extra_top_title), getString(R.string.app_name));
            startActivity(web);
        }

        // The first chapter is loaded without openChapter's free or charge checks and without
        // using a ticket.
        sendChapter(UUtil.getInteger(intent.getStringExtra(getString(R.string.extra_chapterid))), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdNativeControl.onResume();
        // Redraws the chapter list each time the screen returns to the front.
        mChapterListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        mAdNativeControl.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player may never have been created, hence the null check below.
        mAdNativeControl.ad_destroy();
        mUDialog.exit();
        if (mPlayer != null)
            mPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the app-link list is fetched first.
        // onCallResult then either shows it in a dialog whose yes button finishes, or finishes at
        // once when the request or its parsing fails.
        mClass.sendBasic(UDefine.API_APPLINK, new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] data) {
                onCallResult(UDefine.API_APPLINK, data);
            }
        });
    }

    private boolean isBuy(String strType) {
        // Purchase flags are stored per type in preferences, with the type formatted into the key
        // name; an unknown type reads as not bought.
        return UPreferences.getBoolean(this, getString(R.string.pref_charge_buyinapp, strType), false);
    }

    private int getChapterIndex(int nID) {
        // Linear search by ID; returns -1 when the ID is not in the list.
        for (int i = 0; i < mChapterList.size(); i++) {
            if (mChapterList.get(i).nChapterID == nID)
                return i;
        }
        return -1;
    }

    /**
     * A chapter opens when it is free (its index under pref_charge_index), bought or already
     * charged; otherwise a ticket is spent on the server, and with none the free charge page opens.
     */
    private void openChapter(ChapterData info) {
        // Example: with pref_charge_index at 3, chapters at index 0, 1 and 2 open freely. The
        // chapter at index 3 needs an episode or package purchase, the charge flag from the list,
        // or a ticket. A chapter missing from the list has index -1, so it counts as free whenever
        // the stored value is at least 0.
        boolean isOpen = getChapterIndex(info.nChapterID) < UPreferences.getInt(this, getString(R.string.pref_charge_index))
                || isBuy(UDefine.TYPE_EPISODE) || isBuy(UDefine.TYPE_PACKAGE) || info.isCharge();
        if (isOpen) {
            sendChapter(info.nChapterID, false);
        } else if (UDefine.USER_TICKET > 0) {
            sendChapter(info.nChapterID, true);
        } else {
            onFreeChargeClicked(null);
        }
    }

    private void sendChapter(int nID, boolean isTicket) {
        // Records what was asked for before sending so the reply can be applied. The chapter ID
        // goes out as the encrypted parameter, and isTicket only changes how a successful reply is
        // handled.
        nRequestChapterID = nID;
        isTicketUse = isTicket;
        mClass.sendBasic(UDefine.API_CHAPTER, "" + nID, new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] data) {
                onCallResult(UDefine.API_CHAPTER, data);
            }
        });
    }

    private void sendVoiceEvent(int nEventID) {
        mClass.sendBasic(UDefine.API_VOICE_EVENT, "" + nEventID, new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] data) {
                onCallResult(UDefine.API_VOICE_EVENT, data);
            }
        });
    }

    /**
     * Shared handler for every request code. A null body means the request failed: for the
     * app-link request the screen just finishes, and for any other request the data-error dialog
     * shows.
     */
    public void onCallResult(int requestCode, byte[] data) {
        if (data == null) {
            if (requestCode == UDefine.API_APPLINK)
                finish();
            else
                showUDialog(DIALOG_DATA_ERROR);
            return;
        }
        // The reply is normally Base64 of an encrypted body. When decoding or decrypting throws,
        // result keeps the raw text, so a plain JSON reply still parses.
        String result = new String(data);
        try {
            byte[] dec_data = Base64.decode(data, Base64.DEFAULT);
            if (dec_data != null) {
                result = new String(Util.getByteDecrypt(dec_data));
            }
        } catch (Exception e) {
        }

        try {
            JSONObject json = new JSONObject(result);
            String strState = UJson.getString(json, "state", "error");
            switch (requestCode) {
                case UDefine.API_CHAPTER:
                    // The ticket count is refreshed from every chapter reply whatever its state,
                    // and keeps its old value when the key is missing.
                    UDefine.USER_TICKET = UJson.getInt(json, "user_ticket", UDefine.USER_TICKET);
                    // lock means the chapter was not opened, so the free charge screen opens
                    // instead.
                    if (strState.equals("lock")) {
                        onFreeChargeClicked(null);
                    } else if (strState.equals("success")) {
                        JSONArray jArr = json.getJSONArray("page");
                        List<PageData> list = new ArrayList<>();
                        for (int i = 0; i < jArr.length(); i++) {
                            PageData page = new PageData();
                            page.setData(jArr.getJSONObject(i));
                            list.add(page);
                        }
                        // An empty page list throws into the catch below, which shows the
                        // data-error dialog and leaves the current chapter on screen.
                        if (list.isEmpty())
                            throw new Exception("empty chapter");
                        // Only a chapter opened with a ticket is marked charged in the list
                        // adapter.
                        if (isTicketUse)
                            mChapterListAdapter.setItemCharge(nRequestChapterID);
                        nChapterID = nRequestChapterID;
                        mPageList = list;
                        downloadRes();
                    } else {
                        showUDialog(DIALOG_DATA_ERROR);
                    }
                    break;
                case UDefine.API_VOICE_EVENT:
                    // A missing voice array throws and ends in the data-error dialog; an empty one
                    // still opens the voice panel with no clips.
                    JSONArray jVoice = json.getJSONArray("voice");
                    List<VoiceData> voices = new ArrayList<>();
                    for (int i = 0; i < jVoice.length(); i++) {
                        VoiceData voice = new VoiceData();
                        voice.setData(jVoice.getJSONObject(i));
                        voices.add(voice);
                    }
                    mVoiceListAdapter.reload(voices);
                    lay_voice_list.setVisibility(View.VISIBLE);
                    break;
                case UDefine.API_APPLINK:
                    JSONArray jLink = json.getJSONArray("applink");
                    List<AppLinkData> links = new ArrayList<>();
                    for (int i = 0; i < jLink.length(); i++) {
                        AppLinkData link = new AppLinkData();
                        link.setData(jLink.getJSONObject(i));
                        links.add(link);
                    }
                    UDialogAppLink dialog = new UDialogAppLink(this, links);
                    dialog.setUDialogClickListener(new UDialogAppLink.UDialogClickListener() {
                        @Override
                        public void onClick(UDialogAppLink dialog, int buttonType) {
                            // Only BUTTON_YES finishes the screen; any other button leaves the
                            // viewer open.
                            if (buttonType == UDialogAppLink.BUTTON_YES)
                                finish();
                        }
                    });
                    dialog.showDialog();
                    break;
            }
        } catch (Exception e) {
            // Any parse failure is handled like a null body: on back press the screen ends, and
            // for other requests the data-error dialog shows.
            if (requestCode == UDefine.API_APPLINK)
                finish();
            else
                showUDialog(DIALOG_DATA_ERROR);
        }
    }

    private String getResPath(String strName) {
        // Files that UDefine marks as shared go to one shared folder and the rest to this book's
        // folder. In both cases the file name is a hash of the resource name, so the same name
        // always maps to the same path.
        if (UDefine.isSharedFile(strName))
            return UDefine.SHARED_PATH(this) + Util.getHashCode(strName);
        return UDefine.RES_PATH(this, BuildConfig.BOOK_ID) + Util.getHashCode(strName);
    }

    /** Keeps a fetched file where TalkScriptHolder and playSound look for it; false when nothing came. */
    private boolean saveRes(String strName, byte[] data) {
        File file = new File(getResPath(strName));
        // Returns false for a null body or a failed write; the folder and file name come from
        // getResPath.
        return data != null && UFile.saveFile(file.getParent(), file.getName(), data);
    }

    private void addDownload(String strName) {
        // Skips empty names, names without a dot, names already queued and files already saved.
        // Each missing file is therefore fetched once per chapter, and nDownCount counts distinct
        // files.
        if (!TextUtils.isEmpty(strName) && strName.indexOf(".") > -1 && !mDownList.contains(strName) && !new File(getResPath(strName)).exists())
            mDownList.add(strName);
    }

    /**
     * Fetches the images and sounds the chapter's lines name that are not yet on the device, one
     * after another, then shows the chapter.
     */
    private void downloadRes() {
        // The queue is rebuilt for each chapter from the character image, background and sound of
        // every line.
        mDownList.clear();
        for (PageData page : mPageList) {
            addDownload(page.strCter);
            addDownload(page.strBg);
            addDownload(page.strSound);
        }
        nDownCount = mDownList.size();
        // When everything is already on the device, the chapter shows at once and no dialog
        // appears.
        if (nDownCount == 0) {
            showChapter();
            return;
        }
        mUDialog.setProgress(getString(R.string.dialog_res_download), "0/" + nDownCount, 0, nDownCount);
        // The progress dialog cannot be cancelled, so the user waits until every file has been
        // tried.
        mUDialog.setCancel(false);
        mUDialog.showDialog();
        downloadNext();
    }

    private void downloadNext() {
        if (mDownList.isEmpty()) {
            mUDialog.dismiss();
            showChapter();
            return;
        }
        // Takes the head of the queue. The next fetch starts only inside this callback, so just
        // one file is in flight at a time.
        final String strName = mDownList.remove(0);
        mClass.getFile(strName, new ChatBookClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] data) {
                // A failed fetch is not retried; progress moves on and the chapter still shows.
                // Example: with three files, two remain after the first reply, so the text reads
                // 1/3.
                saveRes(strName, data);
                int nDone = nDownCount - mDownList.size();
                mUDialog.setProgress(nDone + "/" + nDownCount, nDone);
                downloadNext();
            }
        });
    }

    private void showChapter() {
        mChapterListAdapter.setChapterID(nChapterID);
        mChapterListAdapter.notifyDataSetChanged();
        // The ad control is reset for this chapter with the stored ad count and the number of
        // lines, before the talk list is cleared and the first line shown.
        mAdNativeControl.setAdNativeData(UPreferences.getInt(this, getString(R.string.pref_ad_ncnt)), mPageList.size());
        mTalkListAdapter.clear();
        nPageIndex = 0;
        showNextPage();
    }

    /**
     * Reveals the next line: an ad row first where the ad control has a slot, and after the last
     * line the last row, which marks the chapter read.
     */
    private void showNextPage() {
        // Taps after the closing row do nothing; the last row's own callback moves on to the next
        // chapter.
        if (nPageIndex >= mPageList.size())
            return;
        // The ad check uses the row count before this line is added, so an ad row goes in ahead of
        // the line.
        if (mAdNativeControl.isAddItem(mTalkListAdapter.getItemCount())) {
            PageData ad = new PageData();
            ad.nType = TalkListAdapter.VIEW_TYPE_ADMOB;
            mTalkListAdapter.add(ad);
        }
        // Post-increment: afterwards nPageIndex counts the lines shown, so it equals the size
        // exactly once, right after the last line.
        PageData page = mPageList.get(nPageIndex++);
        mTalkListAdapter.add(page);
        if (isVoicePlay(page))
            playSound(page.strSound);

        if (nPageIndex == mPageList.size()) {
            // The chapter is saved as read under a key formatted with its ID.
            UPreferences.setBoolean(this, getString(R.string.pref_read_chapter, "" + nChapterID), true);
            PageData last = new PageData();
            last.nType = TalkListAdapter.VIEW_TYPE_LAST;
            // isEnd is true only for the final chapter in the list. A chapter not in the list
            // gives -1, which matches only when the list is empty.
            last.isEnd = getChapterIndex(nChapterID) == mChapterList.size() - 1;
            mTalkListAdapter.add(last);
        }
        mTalkListAdapter.notifyDataSetChanged();
        // Scrolls so the newest row is visible.
        rv_talk.scrollToPosition(mTalkListAdapter.getItemCount() - 1);
    }

    /**
     * The same rule TalkScriptHolder uses to show a line's voice as playable.
     */
    private boolean isVoicePlay(PageData page) {
        // No automatic voice for lines that have no speaker name, have one particular speaker
        // name, lack a character image or sound, have a sound name starting with ee, or carry an
        // event.
        if (TextUtils.isEmpty(page.strName) || page.strName.equals("\ub098") || TextUtils.isEmpty(page.strCter)
                || TextUtils.isEmpty(page.strSound) || page.strSound.indexOf("ee") == 0 || page.mEventData != null)
            return false;
        // Both the full-voice option and the voice option must be on; the full-voice option
        // defaults to off.
        if (!UPreferences.getBoolean(this, getString(R.string.pref_fullvoice), false) || !UPreferences.getBoolean(this, getString(R.string.pref_voice)))
            return false;
        // Sounds whose names start with free_ play for everyone; the rest need the full-voice or
        // package purchase.
        return page.strSound.indexOf("free_") == 0 || isBuy(UDefine.TYPE_FULLVOICE) || isBuy(UDefine.TYPE_PACKAGE);
    }

    private void playSound(final String strName) {
        // Everything stays silent when the sound option is off; it defaults to on.
        if (!UPreferences.getBoolean(this, getString(R.string.pref_option_sound), true))
            return;
        File file = new File(getResPath(strName));
        // A missing file is fetched and saved first, then this method runs again and finds it on
        // disk. If the fetch or the save fails, nothing plays.
        if (!file.exists()) {
            mClass.getFile(strName, new ChatBookClass.onComlpetedListener() {
                @Override
                public void onComplete(byte[] data) {
                    if (saveRes(strName, data))
                        playSound(strName);
                }
            });
            return;
        }
        try {
            // The single player is reset before each new source, so a new sound cuts off the one
            // playing. prepare runs synchronously on the main thread. Errors are swallowed and
            // leave the sound unplayed.
            if (mPlayer == null)
                mPlayer = new MediaPlayer();
            mPlayer.reset();
            mPlayer.setDataSource(file.getPath());
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
        }
    }

    private void showUDialog(int type) {
        // Both dialogs reuse the shared UDialog with one OK button and can be cancelled.
        if (type == DIALOG_VOICE_LOCK)
            mUDialog.setText(getString(R.string.dialog_voice_lock));
        else
            mUDialog.setText(getString(R.string.dialog_data_load_error));
        mUDialog.setButton(getString(R.string.dialog_btn_ok));
        mUDialog.setTitle(getString(R.string.dialog_noti));
        mUDialog.setCancel(true);
        mUDialog.showDialog();
    }

    @Override
    public void onClick(UDialog dialog, int index) {
    }

    public void onChapterClicked(View v) {
        // Opening the chapter list closes the voice panel and marks the chapter on screen before
        // toggling the list's visibility.
        lay_voice_list.setVisibility(View.GONE);
        mChapterListAdapter.setChapterID(nChapterID);
        mChapterListAdapter.notifyDataSetChanged();
        lay_chapter_list.setVisibility(lay_chapter_list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void onVoiceCloseClicked(View v) {
        lay_voice_list.setVisibility(View.GONE);
    }

    public void onOptionClicked(View v) {
        startActivityForResult(new Intent(this, OptionActivity.class), UDefine.ACTIVITY_RESULT_OPTION);
        overridePendingTransition(R.anim.ani_popup_in, 0);
    }

    public void onFreeChargeClicked(View v) {
        startActivity(new Intent(this, FreeChargeActivity.class));
        overridePendingTransition(R.anim.ani_popup_in, 0);
    }

    public void onCsClicked(View v) {
        startActivityForResult(new Intent(this, CsActivity.class), UDefine.ACTIVITY_RESULT_CS_SEND);
        overridePendingTransition(R.anim.ani_popup_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the option screen that carries data counts. MODE
        // RESULT_FLAG starts LogoActivity and then finishes this screen; RESULT_FINISH just
        // finishes it.
        if (requestCode == UDefine.ACTIVITY_RESULT_OPTION && resultCode == RESULT_OK && data != null) {
            int nMode = data.getIntExtra("MODE", 0);
            if (nMode == UDefine.RESULT_FLAG) {
                // 국가가 바뀌면 새 지역과 초기 정보를 적용하도록 처음부터 다시 시작한다.
                Intent intent = new Intent(this, LogoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            if (nMode == UDefine.RESULT_FINISH || nMode == UDefine.RESULT_FLAG)
                finish();
        }
    }
}
