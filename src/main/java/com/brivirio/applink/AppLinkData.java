package com.brivirio.applink;

import org.json.JSONObject;

/**
 * One app of the app-link reply (39, "applink" array); the first one is the banner.
 */
public class AppLinkData {
    public String strTitle = "";
    public String strIconPath = "";
    public String strThumbPath = "";
    public String strPackage = "";
    public boolean isBanner = false;

    public void setData(JSONObject json) {
        strTitle = json.optString("title", "");
        strIconPath = json.optString("icon", "");
        strThumbPath = json.optString("thumb", "");
        strPackage = json.optString("package", "");
        isBanner = "Y".equals(json.optString("banner", "N"));
    }
}
