package com.brivirio.data;

import org.json.JSONObject;

/**
 * One line of a chapter (reply 4, "page" array). nType is the list's view type: 0 talk, 1 ad,
 * 99 last row. mEventData is set only on lines that carry an event.
 */
public class PageData {
    public int nType = 0;
    public String strName = "";
    public String strCter = "";
    public String strScript = "";
    public String strBg = "";
    public String strSound = "";
    public boolean isEnd = false;
    public EventData mEventData = null;

    public PageData() {
    }

    public void setData(JSONObject json) {
        strName = json.optString("name", "");
        strCter = json.optString("cter", "");
        strScript = json.optString("script", "");
        strBg = json.optString("bg", "");
        strSound = json.optString("sound", "");

        JSONObject event = json.optJSONObject("event");
        if (event != null) {
            mEventData = new EventData();
            mEventData.nEventID = event.optInt("id", 0);
            mEventData.nType = event.optInt("type", 0);
        } else {
            mEventData = null;
        }
    }

    /** Event of a line: nType 100..600, nEventID the id sent with request 12. */
    public static class EventData {
        public int nType = 0;
        public int nEventID = 0;
    }
}
