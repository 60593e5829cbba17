/*
 * Loads batches of Google unified native ads and shows them in one of two modes, picked by the
 * constructor: one at a time in a single FrameLayout that rotates (change mode), or at computed
 * rows of a list (add-item mode). Construction initializes the Mobile Ads SDK and starts a load at
 * once, retrying after a delay while a given fragment is not yet attached. Loaded ads collect in
 * mNativeAdList, which is trimmed to five on each completed load, and in change mode each
 * completed load shows the newest ad. Clicks stamp AdClickTime, which onResume reads to tell a
 * quick return from a longer visit before rotating. Host code must forward onResume and onPause
 * and call ad_destroy.
 */
package com.brivirio.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivirio.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jijon.task.DelayTask;
import com.jijon.util.UUtil;
import com.secretfriends.chatbook.b5737.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdNativeControl
{
	/**
	 * True from the start of a request until onAdLoaded or onAdFailedToLoad. While set,
	 * loadNativeAd returns at once and isAddItem reports false.
	 */
	private boolean isAdLoad;
	private boolean isFirstLoad;
	private Toast mToast;
	
	
	/**
	 * Change mode swaps ads inside lay_adview. Add-item mode only supplies ads for list rows, and
	 * nextAdShow does nothing in it.
	 */
	private final int AD_CHANGE_MODE = 0; 
	private final int AD_ADDITEM_MODE = 1; 
	/**
	 * Number of ads asked for per request, and also the most ads kept after a load completes.
	 */
	private final int AD_LOAD_COUNT = 5;
	
	/**
	 * Milliseconds after the last completed load before isRegenTime turns true and a display call
	 * reloads instead. The add-item constructor lowers it to 50000.
	 */
	private int AD_REGEN_TIME = 100000;
	/**
	 * Milliseconds after a click within which a return counts as quick; setViewTime overrides it.
	 */
	private int AD_VIEW_TIME = 2000;
	
	public interface OnAdNativeListener{
		public void onLoadCompleted();
		public void onAdClose(boolean isAd, long adclickTime);
	};
	
	public OnAdNativeListener mOnAdNativeListener;
	
	private Activity mActivity;
	private Context mContext;
	private Fragment mFragment;
	
	private VideoController vc;
	private FrameLayout lay_adview;
	private AdLoader adLoader;
	/**
	 * Ads in arrival order, oldest first; rotation and list rows index into it with wrap-around.
	 */
	private List<UnifiedNativeAd> mNativeAdList = new ArrayList<UnifiedNativeAd>();
	/**
	 * List positions that hold ad rows, filled by setAdNativeData; entry i takes ad i modulo the
	 * number of ads.
	 */
	private List<Integer> mAdIndexList = new ArrayList<Integer>();
	
	private int nResId = 0;
	private int nAdType = 0;

	private String strAdHeadline;
	private String strAdCallToAction;
	public int nAdShowIndex = 0;
	private int nAdLoadCount = 0;
	/**
	 * Zero means no click is pending; onAdClicked and onAdLeftApplication set it, and the
	 * change-mode nextAdShow and onResume clear it.
	 */
	private long AdClickTime = 0L;
	/**
	 * Stays 0 until the first completed load, so isRegenTime is true before any ad has arrived.
	 */
	private long AdLoadingTime = 0L;
	/**
	 * Counts delayed retries in firstAdmob, at most three.
	 */
	private int nAdFirstLoadCount = 0;


	
	/**
	 * Add-item mode has no container or layout, so ads are only handed out through getAddItemAd
	 * and setAdLayout.
	 */
	public AdNativeControl(Activity activity, Context context, OnAdNativeListener onAdNativelistener){
		nAdType = AD_ADDITEM_MODE; 
		AD_REGEN_TIME = 50000;
		init(activity, context, null, null, 0, onAdNativelistener);
	}
	
	public AdNativeControl(Activity activity, Context context, FrameLayout lay_adview, int nResId, OnAdNativeListener onAdNativelistener){
		nAdType = AD_CHANGE_MODE; 
		init(activity, context, null, lay_adview, nResId, onAdNativelistener);
	}
	
	public AdNativeControl(Activity activity, Context context, Fragment fragment, FrameLayout lay_adview, int nResId, OnAdNativeListener onAdNativelistener){
		nAdType = AD_CHANGE_MODE; 
		init(activity, context, fragment, lay_adview, nResId, onAdNativelistener);
	}
	

	/**
	 * Everything is stored before firstAdmob runs, because the load reads the activity, fragment
	 * and listener right away.
	 */
	private void init(Activity activity, Context context, Fragment fragment, FrameLayout lay_adview, int nResId, OnAdNativeListener onAdNativelistener){
		mActivity = activity;
		mContext = context;
		mFragment = fragment;
		this.lay_adview = lay_adview;
		this.nResId = nResId;
		mOnAdNativeListener = onAdNativelistener;
		
		
		initialize();
		
		firstAdmob();
	}
	
	/**
	 * The completion callback is empty, so loads can start before the SDK reports ready. The
	 * devices listed below receive test ads through the request configuration.
	 */
	private void initialize(){
		//admob----------------------------------------------------------------------
		MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});
		
		//admob 디버깅아이디
		List<String> testDeviceIds = Arrays.asList(
			"FFF82A7975989DF44D2CD4895329757B"
		  , "FFFD1275483351856552CAFF1EB2B887"
		  , "AF70C52016118C00772116378A582D5D"
		  , "E54F9D5B165E6D8FB5F1ED0339E60D26");
		RequestConfiguration configuration =
		  new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);
	}
	

	
	public void onResume(){
		// Acts only after a click was recorded; a plain return to the screen leaves the ad alone.
		if(isWatchAd()){
			if(mActivity.isFinishing()){
				return;
			}
			
			if(mOnAdNativeListener != null){
				// A quick return reports true and keeps the current ad. Otherwise it reports false,
				// clears AdClickTime and rotates. In the quick case AdClickTime stays set.
				if(isClickTime())
					mOnAdNativeListener.onAdClose(true, AdClickTime);
				else{
					mOnAdNativeListener.onAdClose(false, AdClickTime);
					AdClickTime = 0L;
					nextAdShow();
				}
			}
		}
	}
	
	/**
	 * Pauses the video of the ad rendered last, the only controller kept in vc.
	 */
	public void onPause(){
		if(vc != null)
			vc.pause();
	}
	
	
	private void showToast(String strMsg){

		// Toasts appear only on the one device whose UUtil id equals the fixed value below; on
		// others this does nothing.
		String UUID2 = UUtil.getDevicesUUID(mContext);
		if(UUID2.equals("352460072547417")){
			if(mToast != null)
				mToast.cancel();
			mToast = Util.showCustomToast(mActivity, strMsg, Gravity.BOTTOM, true);
		}
	}
	
	public void ad_destroy(){
		if (adLoader != null) {
			// With adLoader null, ads that arrive later are destroyed in the loaded callback
			// instead of being kept.
			adLoader = null;
		  }
		
		if(vc != null){
			vc.pause();
			vc.mute(true);
			vc = null;
		}
		
		// Each ad is destroyed, but the list keeps its entries, so the instance should not show
		// ads after this.
		for(UnifiedNativeAd ad : mNativeAdList){
			if(ad != null)
				ad.destroy();
		}
	}
	
	public boolean isAddItem(int Index){
		
		// A row gets an ad only if it is an ad position, at least one ad exists and no load is
		// running.
		if(isAdNativeIndex(Index) && mNativeAdList.size() > 0 && !isAdLoad){
			return true;
		}else
			return false;

	}
	
	/**
	 * Clears the old positions and spreads ad rows evenly over datasize rows, each gap at least 20
	 * rows. AdCount 5 with datasize 100 divides by 5 to get 20, leaves i at 4, and adds 21, 42, 63
	 * and 84; the +ii allows for the ad rows already inserted above. AdCount 3 with datasize 50
	 * tries 16, then 25, and adds only 26. With AdCount 1 or fewer than 20 rows the list stays
	 * empty.
	 */
	public void setAdNativeData(int AdCount, int datasize){
		
		if(mAdIndexList != null){
			while(mAdIndexList.size() > 0){
				mAdIndexList.remove(0);
			}
		}
		
		if(AdCount != 1 && datasize >= 20){
			int AdIndex;
			int i = AdCount;
			do{
				AdIndex = datasize / i;
				i--;
			}while(AdIndex < 20);
			
			
			for(int ii=1; ii<=i; ii++){
				mAdIndexList.add(ii * AdIndex + ii);
			}
			
		}
		
	}
	
	public int getAdNativeIndex(int startIndex, int endIndex){
		int AdIndex = 0;
		
		// Scans from the last entry down to entry 1 and returns the first whose position lies in
		// the range. Entry 0 is not tested; 0 is also the result when nothing matches.
		for(int i=mAdIndexList.size()-1; i>0; i--){
			AdIndex = mAdIndexList.get(i);
			
			Log.i("admob", i + " : " + AdIndex);
			
			if(startIndex <= AdIndex && AdIndex <= endIndex){
				return i;
			}
		}
		
		return 0;
	}
	
	private boolean isAdNativeIndex(int position){
		for(Integer adIndex: mAdIndexList){
			if(position == adIndex)
				return true;
		}
		return false;
	}
	
	/**
	 * With positions 21, 42, 63 and 84 and two ads, row 63 is entry 2 and gets ad 0. An empty ad
	 * list would divide by zero, so callers check isAddItem first.
	 */
	public UnifiedNativeAd getAddItemAd(int position){
		for(int i=0; i<mAdIndexList.size(); i++){
			if(mAdIndexList.get(i) == position){
				return mNativeAdList.get(i % mNativeAdList.size());
			}
		}
		return null;
	}
	
	public boolean isAdFirstLoad(){
		return isFirstLoad;
	}
	
	public boolean isRegenTime(){
		showToast("리젠타임 : " + (AD_REGEN_TIME - (System.currentTimeMillis() - AdLoadingTime)));
		
		// Elapsed time of zero or less also counts as due, covering a clock set back. Before any
		// load, AdLoadingTime is 0 and the elapsed time is large.
		if((System.currentTimeMillis() - AdLoadingTime) <= 0 ||
				(System.currentTimeMillis() - AdLoadingTime) > AD_REGEN_TIME)
			return true;
		else
			return false;
	}
	
	public boolean isWatchAd(){
		//광고를 클릭하고 닫힘 true, 광고를 단순히 닫음 false
		
		if(AdClickTime>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 광고 클릭 후 아직 AD_VIEW_TIME 이내인지
	 */
	public boolean isClickTime(){
		if((System.currentTimeMillis() - AdClickTime) < AD_VIEW_TIME){
			return true;
		}else{
			return false;
		}
	}
	
	public String getHeadLine(){
		return strAdHeadline;
	}
	
	public String getCalltoAction(){
		return strAdCallToAction;
	}
	
	/**
	 * Stores the chosen index in nAdShowIndex so nextAdShow can advance from it. With five ads,
	 * index 7 becomes 2; indexes below the size are used as given.
	 */
	public UnifiedNativeAd getNativeAd(int nextIndex){
		
		nAdShowIndex = nextIndex;
		
		if(mNativeAdList.size() <= nextIndex)
			nAdShowIndex = nextIndex % mNativeAdList.size();
				
		return mNativeAdList.get(nAdShowIndex);
	}
	
	public void setViewTime(int nTime){
		AD_VIEW_TIME = nTime;
	}
	
	public int size(){
		if(mNativeAdList != null){
			return mNativeAdList.size();
		}else{
			return 0;
		}
		
	}
	
	//광고로딩부분---------------------------------------------------------------start
	
	private void firstAdmob(){
		
		// Loading goes ahead when there is no fragment or the fragment is attached.
		boolean isProcess = true;
		
		if(mFragment == null){
			isProcess = true;
		}else if(mFragment.isAdded()){
			isProcess = true;
		}else{
			isProcess = false;
		}
		
		if(isProcess){
			//광고로딩 실행
			loadNativeAd();
		}else{
			
			// While the fragment is detached, retries up to three times through DelayTask, and
			// each retry runs only if no ad has arrived meanwhile.
			if(nAdFirstLoadCount < 3){
				nAdFirstLoadCount++;
				DelayTask dtask = new DelayTask(new DelayTask.OnDelayTaskListener() {
					@Override
					public void onDelayComplte(int nValue) {
						if(AdNativeControl.this.size() == 0)
							firstAdmob();
					}
				});
				dtask.execute(0, 1000);
			}
		}
	}

	private void populateAdUnifiedView(FrameLayout lay_adview, UnifiedNativeAd ad, UnifiedNativeAdView adView) {
		// Set the media view. Media content will be automatically populated in the media view once
		// adView.setNativeAd() is called.
		strAdHeadline = ad.getHeadline();
		strAdCallToAction = ad.getCallToAction();
		
		RelativeLayout rl_icon = adView.findViewById(R.id.rl_icon);
		ImageView ivView = adView.findViewById(R.id.ad_app_icon);
		
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
	    adView.setBodyView(adView.findViewById(R.id.ad_body));
	    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
	    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
		
	    adView.setImageView(ivView);
		
		MediaView mediaView = adView.findViewById(R.id.ad_media);
	    adView.setMediaView(mediaView);
	    
	    ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
	    ((TextView) adView.getBodyView()).setText(ad.getBody());
	    ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
	    
	    
	    // Without an advertiser a fixed label is shown; the view's visibility is only set in the
	    // other branch.
	    if (ad.getAdvertiser() == null) {
	    	((TextView) adView.getAdvertiserView()).setText("[관리자]");
	    } else {
			((TextView) adView.getAdvertiserView()).setText("[" + ad.getAdvertiser() +
			          "]");
	    	adView.getAdvertiserView().setVisibility(View.VISIBLE);
	    }
	    
	    List<NativeAd.Image> images = ad.getImages();
	    // Uses the first image from the ad, or the app icon when the ad has none.
	    if (images.size() > 0) {
	      ((ImageView) adView.getImageView()).setImageDrawable(
	          images.get(0).getDrawable());
	    } else {
	    	((ImageView) adView.getImageView()).setImageResource(R.mipmap.icon);
	    }

		ImageView iv_touch = adView.findViewById(R.id.iv_touch);
		// The touch hint's background must be an AnimationDrawable, or this cast throws.
		AnimationDrawable adGradient = (AnimationDrawable) iv_touch.getBackground();
		if (adGradient != null) {
			adGradient.start();
		}

		adView.setNativeAd(ad);

		// vc is read after setNativeAd and must be set before setAdIconMedia, which reads it.
		vc = ad.getVideoController();
		setAdIconMedia(rl_icon, ivView, mediaView);
		
		// Clearing the container first means only the newest view stays, so repeated calls replace
		// the ad rather than stacking.
		lay_adview.removeAllViews();
	    lay_adview.addView(adView);
	}
	

	
	private void setAdIconMedia(RelativeLayout rl_icon, ImageView ivView, MediaView mediaView){
		
		// A video ad shows the media view and hides the still image; an ad without video does the
		// opposite.
		mediaView.setVisibility(vc.hasVideoContent() ? View.VISIBLE : View.GONE);
		ivView.setVisibility(vc.hasVideoContent() ? View.GONE : View.VISIBLE);
		
		if(nAdType == AD_ADDITEM_MODE){
			if(vc.hasVideoContent()){
				// Posted so the width is read after layout. A 1000 px wide row gives the media
				// view a height of 600 px.
				rl_icon.post(new Runnable() {
					public void run() {
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(rl_icon.getWidth() * 0.6F));
						mediaView.setLayoutParams(param);
					}
				});
			}
		}else if(nAdType == AD_CHANGE_MODE){
			
			if(ivView.getVisibility() == View.VISIBLE){
				ivView.post(new Runnable() {
					public void run() {
		
						if(ivView.getDrawable() instanceof BitmapDrawable){
							Bitmap originalBitmap = ((BitmapDrawable) ivView.getDrawable()).getBitmap();

							
							int width = UUtil.getDptoPx(mContext, 50);
							int height = UUtil.getDptoPx(mContext, 50);
							
							// Keeps the aspect ratio with the short side at 50dp. A 200x100 bitmap
							// gets a width of twice 50dp in pixels and a height of 50dp.
							if(originalBitmap.getWidth() > originalBitmap.getHeight()){
								width = (int)((float)originalBitmap.getWidth()/(float)originalBitmap.getHeight() * UUtil.getDptoPx(mContext, 50));
								
							}else{
								height = (int)((float)originalBitmap.getHeight()/(float)originalBitmap.getWidth() * UUtil.getDptoPx(mContext, 50));
							}
							
							
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
							ivView.setLayoutParams(param);
						}
					}
				});
			}
			
		}
	}
	
	public void loadNativeAdTime(){
		if(isRegenTime()){
			loadNativeAd();
		}
	}
	
	public void loadNativeAd()
	{
		if(mActivity.isFinishing()){
			return;
		}
		
		if(isAdLoad){
			//이미 로딩중이면
			return;
		}
		
		String AD_ID = "ca-app-pub-0000000000000000/0000000000";
		
		// Returning here comes before isAdLoad is set, so a later call can still start a load.
		if (TextUtils.isEmpty(AD_ID)) {
			return;
		}
		
		if(mFragment != null){
			if(!mFragment.isAdded()){
				return;
			}
		}
		
		// Marks the load as running before the request, so calls made while it is in flight return
		// early.
		isAdLoad = true;
		nAdLoadCount = 0;
		showToast("네이티브광고 로드시작 : "+mNativeAdList.size());
		
		AdLoader.Builder builder = new AdLoader.Builder(mContext, AD_ID);

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				// Each arriving ad is either added to the list or destroyed; no path drops it
				// without a call to destroy.
				if(mActivity.isDestroyed()){
		        	unifiedNativeAd.destroy();
		        	return;
		        }


				if(adLoader == null){
					unifiedNativeAd.destroy();
					return;
				}
				
				if(unifiedNativeAd.getHeadline().equals(strAdHeadline)){
					unifiedNativeAd.destroy();
					return;
				}

				if(mActivity.isFinishing()){
					//액티비티가 종료 되면
					unifiedNativeAd.destroy();
					return;
				}
					
				if(mFragment != null){

					boolean isProcess = true;
					if(mFragment.isAdded()){
						isProcess = true;
					}else{
						isProcess = false;
					}
					
					if(isProcess){
						mNativeAdList.add(unifiedNativeAd);
					}else{
						unifiedNativeAd.destroy();
					}
					
				}else{
					
					// Only instances without a fragment set isFirstLoad, so isAdFirstLoad stays
					// false for fragment-hosted ones.
					isFirstLoad = true;
					mNativeAdList.add(unifiedNativeAd);

				}
				
			}
		});

		adLoader = builder.withAdListener(new AdListener() {
			
			@Override
			public void onAdLeftApplication() {
				AdClickTime = System.currentTimeMillis();
				super.onAdLeftApplication();
			}

			@Override
			public void onAdClicked() {
				AdClickTime = System.currentTimeMillis();
				super.onAdClicked();
			}

			@Override
			public void onAdLoaded() {
				if(mActivity.isFinishing()){
					//액티비티가 종료 되면
					return;
				}
				
				// Counts completions in this load; after AD_LOAD_COUNT of them the rest return
				// early and change nothing.
				nAdLoadCount++;
				
				if(nAdLoadCount > AD_LOAD_COUNT){
					//광고로딩 갯수가 제한을 넘으면
					super.onAdLoaded();
					return;
				}
				

				AdLoadingTime = System.currentTimeMillis();
				if(nAdType == AD_CHANGE_MODE){
					lay_adview.setVisibility(View.VISIBLE);
				}
				
				// Destroys the oldest ads first. Five kept ads plus three new ones gives eight,
				// and the first three are dropped.
				while(mNativeAdList.size() > AD_LOAD_COUNT){
					mNativeAdList.get(0).destroy();
					mNativeAdList.remove(0);
				}
				
				
				if(mOnAdNativeListener != null)
					mOnAdNativeListener.onLoadCompleted();
				
				
				// AdLoadingTime was set just above, so isRegenTime() is false here and the newest
				// ad is shown instead of a new load starting. When every ad was destroyed there is
				// none to show.
				if(mNativeAdList.size() > 0)
					nextAdShow(mNativeAdList.size()-1);
				isAdLoad = false;
				showToast("네이티브광고 로드완료 : "+mNativeAdList.size());
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Clearing the flag lets the next display or loadNativeAdTime call start another
				// request.
				isAdLoad = false;
				showToast("onAdFailedToLoad : "+errorCode);
			}
		}).build();
		
		// Asks for up to AD_LOAD_COUNT ads in one request; each arrives through the loaded
		// listener above.
		adLoader.loadAds(new AdRequest.Builder().build(), AD_LOAD_COUNT);
	}
	///////////////////////////////////////////////////////////////end
	
	
	public void nextAdShow(){
		
		if(nAdType == AD_CHANGE_MODE){
			// The index only grows here, and getNativeAd wraps it back into range and stores the
			// result.
			nextAdShow(++nAdShowIndex);
			
			AdClickTime = 0L;
			

		}
	}
	
	public void nextAdShow(int nextIndex){
		
		if(nAdType == AD_CHANGE_MODE){
			// When the regeneration time has passed, a new batch is requested and the current ad
			// stays until that load completes.
			if(isRegenTime()){
				loadNativeAd();
			}else{
				// setAdLayout renders this index once, then the lines below render it again; the
				// second view replaces the first in lay_adview.
				setAdLayout(nextIndex);
				UnifiedNativeAd unifiedNativeAd = getNativeAd(nextIndex);
				
				UnifiedNativeAdView adView = (UnifiedNativeAdView) mActivity.getLayoutInflater().inflate(nResId, null);
			    populateAdUnifiedView(lay_adview, unifiedNativeAd, adView);
			}

		}
	}
	
	private void setAdLayout(int index){
		UnifiedNativeAd unifiedNativeAd = getNativeAd(index);
		UnifiedNativeAdView adView = (UnifiedNativeAdView) mActivity.getLayoutInflater().inflate(nResId, null);
		populateAdUnifiedView(lay_adview, unifiedNativeAd, adView);
	}

	
	
	/**
	 * 광고 레이아웃 변경 처리
	 */
	public void setAdLayout(FrameLayout layParent, int resId, int position){
		int AdIndex = 0;
		
		// Picks the last ad slot at or before the position. With slots 21, 42, 63 and 84, position
		// 50 gets entry 1; a position before the first slot gets entry 0. The call also resets the
		// shared headline and vc to this ad.
		for(int i=mAdIndexList.size()-1; i>=0; i--){
			if(mAdIndexList.get(i) <= position){
				AdIndex = i;
				break;
			}
		}

		UnifiedNativeAd ad = getNativeAd(AdIndex);
		UnifiedNativeAdView adView = (UnifiedNativeAdView) mActivity.getLayoutInflater().inflate(resId, null);
		populateAdUnifiedView(layParent, ad, adView);
	}
}
