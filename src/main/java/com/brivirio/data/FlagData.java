package com.brivirio.data;

import org.json.JSONObject;

/**
 * One country of the init reply's "country" array (kept as JSON in pref_global_country_list).
 */
public class FlagData {
    public String strCountry = "";
    public String strTitle = "";
    public String strImage = "";

    public FlagData(JSONObject json) {
        strCountry = json.optString("country", "");
        strTitle = json.optString("title", "");
        strImage = json.optString("image", "");
    }
}
