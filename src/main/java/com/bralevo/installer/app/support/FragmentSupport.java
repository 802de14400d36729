package com.bralevo.installer.app.support;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralevo.installer.app.R;

public class FragmentSupport extends Fragment {

    @Bind(R.id.wv_support)
    WebView webView;

    public FragmentSupport() {
        // Retained across configuration changes: the instance survives rotation, but its views are
        // recreated.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_support, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // webView is null until binding runs, so this must precede any use of it.
        ButterKnife.bind(this, view);
        // Arguments must be set; missing keys fall back to empty strings, which skip the color
        // steps below.
        String url = getArguments().getString("defaultSupportURL", "");
        String actionBarColor = getArguments().getString("BACKGROUND_COLOR", "");
        String textColor = getArguments().getString("TEXT_COLOR", "");
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        if (!TextUtils.isEmpty(textColor)) {
            // parseColor throws IllegalArgumentException on a non-empty value it cannot read, e.g.
            // "#FF00FF" parses.
            view.findViewById(R.id.btn_back).getBackground().setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.SRC_ATOP);
            view.findViewById(R.id.btn_close).getBackground().setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.SRC_ATOP);
        }

        if (!TextUtils.isEmpty(actionBarColor)) {
            view.findViewById(R.id.action_bar).setBackgroundColor(Color.parseColor(actionBarColor));
        }
    }

    @OnClick(R.id.btn_back)
    void back() {
        // Pops the fragment back stack, not the WebView's page history.
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.btn_close)
    void close() {
        getActivity().finish();
    }
}
