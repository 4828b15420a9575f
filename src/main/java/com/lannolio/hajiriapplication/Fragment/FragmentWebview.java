/*
 * Shows a web page inside the fragment, with a progress bar visible while a page loads.
 * onCreateView inflates the layout and keeps its root, and onViewCreated then finds the WebView
 * and bar, wires the load callbacks and loads the URL from the arguments. onDestroyView stops and
 * destroys the WebView when the view is torn down.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lannolio.hajiriapplication.R;

/**
 * Shows the page at the "webview_url" argument inside the app. Links open in the same view.
 */
public class FragmentWebview extends Fragment {

    /**
     * Kept from onCreateView so findViews can look up the children; findViews must therefore run
     * after onCreateView, as onViewCreated guarantees.
     */
    private View parentView;
    private WebView wvWebview;
    private ProgressBar pbWebview;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_webview, container, false);
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
    }

    private void findViews() {
        wvWebview = parentView.findViewById(R.id.wv_webview);
        pbWebview = parentView.findViewById(R.id.pb_webview);

        // onPageStarted fires for each navigation, so the bar reappears for every followed link
        // and onPageFinished hides it again.
        wvWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbWebview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbWebview.setVisibility(View.GONE);
            }
        });

        // Null arguments or a missing "webview_url" key both give "", which the isEmpty check
        // below treats as nothing to load.
        String url = getArguments() != null ? getArguments().getString("webview_url", "") : "";
        if (!TextUtils.isEmpty(url)) {
            wvWebview.loadUrl(url);
        } else {
            // With no load there are no page callbacks to hide the bar, so it is hidden here.
            pbWebview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The null check makes a call before findViews or a repeated call harmless, and clearing
        // the field stops later use of a destroyed WebView.
        if (wvWebview != null) {
            wvWebview.stopLoading();
            wvWebview.destroy();
            wvWebview = null;
        }
        super.onDestroyView();
    }
}
