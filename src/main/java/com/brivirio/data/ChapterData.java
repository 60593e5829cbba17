/*
 * Holds one chapter's server fields and carries a list of them between screens as a Parcelable.
 * setData fills each field from JSON and uses a default when a key is missing, so an absent flag
 * reads as N. Every is...() method returns true only for the exact string Y. The Parcel
 * constructor must read fields in the same order that writeToParcel writes them.
 */
package com.brivirio.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One chapter of the chapter list (reply 13, "chapter" array). The Y/N flags are kept as strings
 * and read through the is...() methods.
 */
public class ChapterData implements Parcelable {
    /**
     * These defaults apply to chapters built without setData and to keys missing from the JSON.
     */
    public int nChapterID = 0;
    public int nNo = 0;
    public int nUse = 0;
    public int nRating = 0;
    public String strTitle = "";
    public String strCharge = "N";
    public String strOpenTime = "";
    public String strRead = "N";
    public String strTel = "N";
    public String strVoice = "N";
    public String strAsmr = "N";
    public String strAdTel = "N";
    public String strAdVoice = "N";
    public String strAdAsmr = "N";
    /**
     * setData never sets isLook, so it stays false for a chapter read from JSON; it travels
     * through a Parcel as 1 or 0.
     */
    public boolean isLook = false;

    public ChapterData() {
    }

    public void setData(JSONObject json) {
        nChapterID = json.optInt("chapter_id", 0);
        nNo = json.optInt("no", 0);
        nUse = json.optInt("use", 0);
        nRating = json.optInt("rating", 0);
        strTitle = json.optString("title", "");
        strCharge = json.optString("charge", "N");
        strOpenTime = json.optString("open_time", "");
        strRead = json.optString("read", "N");
        strTel = json.optString("tel", "N");
        strVoice = json.optString("voice", "N");
        strAsmr = json.optString("asmr", "N");
        strAdTel = json.optString("adtel", "N");
        strAdVoice = json.optString("advoice", "N");
        strAdAsmr = json.optString("adasmr", "N");
    }

    /**
     * The Y/N checks are case-sensitive: y or any other value reads as false.
     */
    public boolean isRead() {
        return "Y".equals(strRead);
    }

    public boolean isCharge() {
        return "Y".equals(strCharge);
    }

    public boolean isTel() {
        return "Y".equals(strTel);
    }

    public boolean isVoice() {
        return "Y".equals(strVoice);
    }

    public boolean isAsmr() {
        return "Y".equals(strAsmr);
    }

    public boolean isAdTel() {
        return "Y".equals(strAdTel);
    }

    public boolean isAdVoice() {
        return "Y".equals(strAdVoice);
    }

    public boolean isAdAsmr() {
        return "Y".equals(strAdAsmr);
    }

    /**
     * Reads in exactly the writeToParcel order: four ints, ten strings, then isLook. A new field
     * must go in both places at the same position, or every later field is read into the wrong
     * member.
     */
    protected ChapterData(Parcel in) {
        nChapterID = in.readInt();
        nNo = in.readInt();
        nUse = in.readInt();
        nRating = in.readInt();
        strTitle = in.readString();
        strCharge = in.readString();
        strOpenTime = in.readString();
        strRead = in.readString();
        strTel = in.readString();
        strVoice = in.readString();
        strAsmr = in.readString();
        strAdTel = in.readString();
        strAdVoice = in.readString();
        strAdAsmr = in.readString();
        isLook = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nChapterID);
        dest.writeInt(nNo);
        dest.writeInt(nUse);
        dest.writeInt(nRating);
        dest.writeString(strTitle);
        dest.writeString(strCharge);
        dest.writeString(strOpenTime);
        dest.writeString(strRead);
        dest.writeString(strTel);
        dest.writeString(strVoice);
        dest.writeString(strAsmr);
        dest.writeString(strAdTel);
        dest.writeString(strAdVoice);
        dest.writeString(strAdAsmr);
        dest.writeInt(isLook ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets getParcelableArrayListExtra rebuild the list, as ViewerActivity does in onCreate.
     */
    public static final Creator<ChapterData> CREATOR = new Creator<ChapterData>() {
        @Override
        public ChapterData createFromParcel(Parcel in) {
            return new ChapterData(in);
        }

        @Override
        public ChapterData[] newArray(int size) {
            return new ChapterData[size];
        }
    };
}
