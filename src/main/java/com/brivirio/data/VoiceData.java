package com.brivirio.data;

import org.json.JSONObject;

/**
 * One clip of a voice event (reply 12, "voice" array). isPlayer marks the clip being played.
 */
public class VoiceData {
    public String strType = "";
    public String strTitle = "";
    public String strFile = "";
    public boolean isPlayer = false;

    public void setData(JSONObject json) {
        strType = json.optString("type", "");
        strTitle = json.optString("title", "");
        strFile = json.optString("file", "");
    }
}
