/*
 * Displays an official-account image and name and lets the user save the whole panel as a picture.
 * initView reads its views from the inherited mView and uses the layout named in layoutId. The
 * image address arrives as the "url" argument set by newInstance, while the account name is read
 * from stored preferences. Tapping the right title asks for storage permissions, then renders
 * baseLl to a file through ScreenshotUtils.
 */
package com.game.mobile.ui.activity.customer;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.http.asyn.LoadImageAsyncTask;
import com.game.mobile.http.asyn.LoadImageLinstener;
import com.game.mobile.ui.activity.forgetpwd.BaseFragment;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotUtils;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.permission.XPermissionUtils;
import com.game.mobile.utils.sp.SpHelperUtil;

public class WxOfficialAccountFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout baseLl;
    private ImageView closeIv;
    private TextView rightTitleTv;
    private ImageView wechatIv;
    private TextView wechatTv;

    /**
     * url is the only argument; an empty or null url leaves the image unloaded.
     */
    public static WxOfficialAccountFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        WxOfficialAccountFragment fragment = new WxOfficialAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        baseLl = mView.findViewById(ResUtil.getId(getActivity(), "base_ll"));
        closeIv = mView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);

        rightTitleTv = mView.findViewById(ResUtil.getId(getActivity(), "right_title_tv"));
        rightTitleTv.setOnClickListener(this);

        wechatIv = mView.findViewById(ResUtil.getId(getActivity(), "wechat_iv"));
        wechatTv = mView.findViewById(ResUtil.getId(getActivity(), "wechat_tv"));

        // The image is loaded off the main thread on the shared thread pool. Only the success
        // callback sets the bitmap, so a failed load leaves the image view unchanged.
        String url = getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) {
            new LoadImageAsyncTask(new LoadImageLinstener() {
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    wechatIv.setImageBitmap(bitmap);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }

        // When no account name is stored, the text view keeps whatever the layout gives it.
        String wx = SpHelperUtil.getInstance(getActivity()).get("wechat_mp", "");
        if (!TextUtils.isEmpty(wx)) {
            wechatTv.setText(wx);
        }
    }

    @Override
    protected int layoutId() {
        return ResUtil.getLayoutId(getActivity(), "tr_fragment_wx_official_account");
    }

    @Override
    public void onClick(View v) {
        if (v == closeIv) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v == rightTitleTv) {
            if (getActivity() == null) {
                return;
            }

            XPermissionUtils.requestPermissions(getActivity(), 2, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new XPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionDenied(String[] deniedPermissions, boolean
                                neverAskAgain) {
                        }

                        @Override
                        public void onPermissionGranted() {
                            if (ScreenshotUtils.shootView(baseLl)) {
                                ToastUtil.showToast(getActivity(),
                                        getString(ResUtil.getStringId(getActivity(), "tr_str_save_success")));
                            }
                        }
                    });
        }
    }
}
