// Stand-in for the AdMob SDK (com.google.android.gms.ads, not served by any registry): a plain
// placeholder that lets the app's ad code run; not the real service. Written from the app's calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

/**
 * Loads placeholder native ads: each loadAds(request, n) delivers n ads headed "광고 1", "광고 2"...
 * (a running count, so no two ads share a headline) on the main thread, then calls onAdLoaded once.
 */
public class AdLoader {

    private static int adCount = 0;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
    private final AdListener adListener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener, AdListener adListener) {
        this.adLoadedListener = adLoadedListener;
        this.adListener = adListener;
    }

    public void loadAds(AdRequest request, final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    adCount++;
                    UnifiedNativeAd ad = new PlaceholderAd("광고 " + adCount);
                    if (adLoadedListener != null) {
                        adLoadedListener.onUnifiedNativeAdLoaded(ad);
                    }
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            adLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adLoadedListener, adListener);
        }
    }

    /** A text-only ad: no images, no advertiser, no video. */
    private static class PlaceholderAd extends UnifiedNativeAd {
        private final String headline;
        private final VideoController videoController = new VideoController();

        PlaceholderAd(String headline) {
            this.headline = headline;
        }

        @Override
        public String getHeadline() {
            return headline;
        }

        @Override
        public String getBody() {
            return "자리를 채우는 광고입니다.";
        }

        @Override
        public String getCallToAction() {
            return "설치하기";
        }

        @Override
        public String getAdvertiser() {
            return null;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }

        @Override
        public VideoController getVideoController() {
            return videoController;
        }

        @Override
        public void destroy() {
        }
    }
}
