/*
 * Shows a grid of customer-service options and acts on taps: online chat, copying the QQ number,
 * dialing, an official-account page and a screenshot. The presenter fills the grid in start, which
 * onStart calls, and answers taps through doCallPhone, jumpQQ, jumpServiceOnline and showCopySucc.
 * The official-account page is handed to the hosting activity, which onAttach requires to
 * implement ViewPagerReplaceFragmentListener. Views are inflated and resources resolved through
 * the SDK application from GameSDK rather than through the activity.
 */
package com.game.mobile.ui.activity.customer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.info.AppInfo;
import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.ui.activity.usercenter.ViewPagerReplaceFragmentListener;
import com.game.mobile.ui.adapter.CustomerServiceAdapter;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.MediaProjectionUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotUtils;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.permission.XPermissionUtils;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.List;

public class CustomerServiceFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        CustomerServiceContract.View {
    private GridView gridView;

    private CustomerServiceContract.Presenter presenter;
    private ViewPagerReplaceFragmentListener listener;
    private MediaProjectionUtils mediaProjectionUtils;

    /**
     * Only the grid is wired here; its cells are handled by position in onItemClick.
     */
    private void initView(View view) {
        view.setClickable(true);

        gridView = view.findViewById(ResUtil.getId(GameSDK.getInstance().getApplication(), "gridview"));
        gridView.setOnItemClickListener(this);
    }

    /**
     * The presenter's constructor binds itself through setPresenter, so the returned fragment is
     * ready to start.
     */
    public static CustomerServiceFragment newInstance() {
        CustomerServiceFragment fragment = new CustomerServiceFragment();
        new CustomerServicePresenter(fragment);
        return fragment;
    }

    /**
     * 截屏
     */
    private void screenCapture() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjectionUtils = MediaProjectionUtils.getInstance(GameSDK.getInstance().getContext());
            mediaProjectionUtils.screenCapture();
        } else { // 5.0以下使用这种方式截屏
            // The capture uses the decor view of the window belonging to the context from GameSDK,
            // not this fragment's view.
            View view = GameSDK.getInstance().getContext().getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            if (ScreenshotUtils.shootView(view)) {
                ToastUtil.showToast(GameSDK.getInstance().getContext(), GameSDK.getInstance().
                        getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getContext(),
                                "tr_str_screenshot_success")));
            }
        }
    }

    @Override
    public void doCallPhone(final String phone) {
        if (getActivity() != null) {
            BaseDialogUtils.CommonDialog(getActivity(), phone,
                    "", getString(ResUtil.getStringId(getActivity(), "tr_str_show_cancel")),
                    getString(ResUtil.getStringId(getActivity(), "tr_str_call_phone")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(phone));
                            startActivity(intent);
                        }
                    }, 0).show();
        }
    }

    @Override
    public void jumpQQ(final String url) {
        BaseDialogUtils.CommonDialog(getActivity(), String.format(getString(
                ResUtil.getStringId(getActivity(), "tr_str_open_qq_tips"), AppInfo.getApplicationName(getActivity()))), "",
                getString(ResUtil.getStringId(getActivity(), "tr_str_show_cancel")),
                getString(ResUtil.getStringId(getActivity(), "tr_str_open")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }, Color.parseColor("#E98D38")).show();
    }

    @Override
    public void jumpServiceOnline(final String url) {
        if (getActivity() != null) {
            CommonFragmentDialog.newInstance(url, true).show(getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.listener = (ViewPagerReplaceFragmentListener) context;
    }

    @Override
    public void onClick(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(GameSDK.getInstance().getApplication()).inflate(
                ResUtil.getLayoutId(GameSDK.getInstance().getApplication(),
                        "tr_fragment_customer_service"), null);
        // restored by the system without newInstance: attach a presenter here
        if (presenter == null) new CustomerServicePresenter(this);
        initView(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0: // 在线咨询
                presenter.consultServiceOnLine();
                break;
            case 1: // 复制QQ号码
                presenter.copyQQ();
                break;
            case 2: // 打电话
                presenter.callPhone();
                break;
            case 3: // 关注微信公众号
                if (listener != null) {
                    // The image address is read from the stored "wechat_mp_img" value and becomes
                    // the new fragment's url argument; without a host listener the tap is ignored.
                    WxOfficialAccountFragment fragment = WxOfficialAccountFragment.newInstance(SpHelperUtil.getInstance(
                            getActivity()).get("wechat_mp_img", ""));

                    listener.showFragment(fragment);
                }
                break;
            case 4: // 截屏
                // Requests both storage permissions with request code 2. screenCapture runs only
                // once they are granted, and a denial does nothing.
                XPermissionUtils.requestPermissions(getActivity(), 2, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean neverAskAgain) {
                    }

                    @Override
                    public void onPermissionGranted() {
                        screenCapture();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(CustomerServiceContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCopySucc() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_successful_copy")));
    }

    @Override
    public void showData(List<String> texts, List<Integer> drawables) {
        gridView.setAdapter(new CustomerServiceAdapter(getActivity(), texts, drawables, gridView));
    }
}
