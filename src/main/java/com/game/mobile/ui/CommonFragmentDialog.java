/*
 * Shows a web page in a full-screen dialog built on an AgentWeb view, with a JavaScript bridge
 * chosen by a flag. newInstance stores the url and the flag in the fragment arguments.
 * onCreateView inflates the layout and calls initView, which reads those arguments, wires the
 * close button, builds the web view inside the title layout, loads the url and routes the back key
 * to the page history. onActivityCreated then removes the dialog title and makes the window
 * transparent and full screen.
 */
package com.game.mobile.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.game.mobile.ui.activity.pay.GameJSInterface;
import com.game.mobile.ui.agentWebView.AgentWeb;
import com.game.mobile.ui.agentWebView.WebChromeClientListener;
import com.game.mobile.ui.kf53.JSAndroid;
import com.game.mobile.ui.weight.AndroidBug5497Workaround;
import com.game.mobile.ui.weight.GameBaseLayout;
import com.game.mobile.utils.ResUtil;

public class CommonFragmentDialog extends DialogFragment {


    private View mView;
    /**
     * The loaded address. It is also compared with page titles so that a url is never shown as the
     * header.
     */
    String url;

    private boolean is53kf;

    private ImageView loadingIv;


    private GameBaseLayout titleLy;


    private AgentWeb mAgentWeb;

    @SuppressLint("JavascriptInterface")
    private void initView() {
        // Missing keys fall back to an empty url and false. The one-argument newInstance never
        // sets is53kf, so it always gets the default bridge.
        url = getArguments().getString("url", "");
        is53kf = getArguments().getBoolean("is53kf", false);
        loadingIv = mView.findViewById(ResUtil.getId(getActivity(), "loading_iv"));
        titleLy = mView.findViewById(ResUtil.getId(getActivity(), "title_ll"));
        mView.findViewById(ResUtil.getId(getActivity(), "close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFragmentDialog.this.dismiss();
            }
        });
        AndroidBug5497Workaround.assistActivity(getActivity());
        AgentWeb.AgentBuilder agentBuilder = AgentWeb.with(this)
                .setAgentWebParent(titleLy);
        // Pages opened with is53kf see the bridge under the name "Android"; all others see it as
        // "tr".
        if (is53kf) {
            agentBuilder.addJavascriptInterface(new JSAndroid(this, getActivity()), "Android");
        } else {
            agentBuilder.addJavascriptInterface(new GameJSInterface(getActivity()), "tr");
        }
        agentBuilder.setWebChromeClientListener(new WebChromeClientListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header changes only for a title that is non-empty, does not contain "error"
                // in any letter case, and is not the url itself.
                if (!TextUtils.isEmpty(title) && !title.toLowerCase().contains("error") && !title.equals(url)) {
                    titleLy.setTitle(title);
                }
            }
        });
        mAgentWeb = agentBuilder.createAgentWeb();
        mAgentWeb.loadUrl(url);

        // DialogFragment has already created the dialog before onCreateView runs, so getDialog is
        // available at this point.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed only while the web view has history. Returning false lets the
                // dialog handle the key normally and close.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    WebView webView = mAgentWeb.getWebview();
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public static CommonFragmentDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        CommonFragmentDialog commonFragmentDialog = new CommonFragmentDialog();
        commonFragmentDialog.setArguments(bundle);
        return commonFragmentDialog;
    }

    public static CommonFragmentDialog newInstance(String url, boolean is53kf) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("is53kf", is53kf);
        CommonFragmentDialog commonFragmentDialog = new CommonFragmentDialog();
        commonFragmentDialog.setArguments(bundle);
        return commonFragmentDialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, and
        // super.onActivityCreated is what sets it. Moving this line below super makes
        // requestFeature throw.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // These window changes come after super, once the dialog holds its content view.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tr_activity_webview"), null);
        initView();
        return mView;
    }


}
