package com.brivirio.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A WebView page inside WebFragmentActivity. startUrl may come before the view exists; the URL is
 * then loaded in onViewCreated.
 */
public class FragmentWebViewer extends Fragment {
    private WebView mWebView = null;
    private String strUrl = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside the WebView, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        return mWebView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mWebView != null && !TextUtils.isEmpty(strUrl)) {
            mWebView.loadUrl(strUrl);
        }
    }

    @Override
    public void onDestroyView() {
        finish();
        super.onDestroyView();
    }

    public void startUrl(String url) {
        strUrl = url;
        if (mWebView != null && !TextUtils.isEmpty(strUrl)) {
            mWebView.loadUrl(strUrl);
        }
    }

    /** Goes one page back when the WebView can; false lets the screen close. */
    public boolean isBackUrl() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /** Stops and releases the WebView; safe when there is none. */
    public void finish() {
        if (mWebView == null) return;
        WebView webView = mWebView;
        mWebView = null;
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
