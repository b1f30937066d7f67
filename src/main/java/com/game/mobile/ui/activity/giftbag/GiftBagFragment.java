/*
 * Shows a web page inside the user center. newInstance stores the url in the fragment arguments,
 * onCreateView builds an AgentWeb in the layout's gift_web_fl container and loads that url, and
 * onDestroyView stops and destroys the web view.
 */
package com.game.mobile.ui.activity.giftbag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.mobile.ui.agentWebView.AgentWeb;
import com.game.mobile.utils.ResUtil;

/**
 * Gift tab of the user center: the back end's gift list page in a web view.
 */
public class GiftBagFragment extends Fragment {
    private AgentWeb mAgentWeb;

    /**
     * Passing the url through arguments lets it survive the system recreating the fragment, which
     * a constructor parameter would not.
     */
    public static GiftBagFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        GiftBagFragment fragment = new GiftBagFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_giftbag"), container, false);
        ViewGroup webParent = view.findViewById(ResUtil.getId(getActivity(), "gift_web_fl"));
        // Missing arguments or a missing key fall back to an empty url, so loadUrl always gets a
        // non-null string.
        String url = getArguments() == null ? "" : getArguments().getString("url", "");
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(webParent).createAgentWeb();
        mAgentWeb.loadUrl(url);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the field after destroying means a later call finds nothing left to destroy;
        // the next onCreateView builds a new AgentWeb.
        if (mAgentWeb != null) {
            WebView webView = mAgentWeb.getWebview();
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
            }
            mAgentWeb = null;
        }
        super.onDestroyView();
    }
}
