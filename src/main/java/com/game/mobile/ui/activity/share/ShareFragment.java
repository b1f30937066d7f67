/*
 * Reads download_url from shared storage once, when the view is created, and shows it. The share
 * button builds a text/plain ACTION_SEND intent and wraps it in a chooser.
 */
package com.game.mobile.ui.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.game.mobile.info.AppInfo;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * Share tab of the user center: shows the game's download link and shares it through the system
 * share sheet.
 */
public class ShareFragment extends Fragment implements View.OnClickListener {
    private TextView downloadUrlTv;
    private Button shareBtn;
    /**
     * Kept so that a click shares the same link that is shown on screen.
     */
    private String downloadUrl;

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_share"), container, false);
        downloadUrlTv = view.findViewById(ResUtil.getId(getActivity(), "download_url_tv"));
        shareBtn = view.findViewById(ResUtil.getId(getActivity(), "share_btn"));
        shareBtn.setOnClickListener(this);
        // Empty when nothing is stored; the share text is then built with an empty link.
        downloadUrl = SpHelperUtil.getInstance(getActivity()).get("download_url", "");
        downloadUrlTv.setText(downloadUrl);
        return view;
    }

    @Override
    public void onClick(View v) {
        // getActivity is null once the fragment is detached, and getString would fail then.
        if (v == shareBtn && getActivity() != null) {
            // The format string gets the app name first and the link second.
            String text = getString(ResUtil.getStringId(getActivity(), "tr_str_share_text"),
                    AppInfo.getInstance().getAppName(), downloadUrl);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // createChooser makes the system show the share picker each time instead of a
            // remembered default app.
            startActivity(Intent.createChooser(intent,
                    getString(ResUtil.getStringId(getActivity(), "tr_str_share_to"))));
        }
    }
}
