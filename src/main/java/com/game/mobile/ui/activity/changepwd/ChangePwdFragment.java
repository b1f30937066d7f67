/*
 * Shows the change-password form and forwards its input to a presenter that validates and submits
 * it; the presenter calls back into this fragment to toggle the old-password row, show or hide a
 * loading dialog, show toasts, or close. The presenter is bound through setPresenter, which the
 * presenter's own constructor calls, either in newInstance or in onCreateView. onStart asks the
 * presenter to start, which decides whether the old-password row is shown, so initView must
 * already have found the views by then. On success the hosting activity is finished and the SDK
 * logs out, hides its float view and opens login again.
 */
package com.game.mobile.ui.activity.changepwd;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ChangePwdFragment extends Fragment implements View.OnClickListener, ChangePwdContract.View {
    private Dialog dialog;
    private LinearLayout oldPwdLL;
    private View line;
    private EditText oldpwdEt;
    private EditText newpwdEt;
    private EditText newpwdAgainEt;
    private Button confirmBtn;

    // 关闭
    private ImageView closeIv;
    // 放弃修改
    private TextView giveUpChangeTv;

    private ChangePwdContract.Presenter presenter;

    /**
     * Looks up each view by resource name through ResUtil rather than by generated ids, so every
     * name here must match the layout exactly, including the confirm button's "comfirm_btn".
     * Marking the root clickable makes it consume touches, so taps do not fall through to views
     * beneath the fragment.
     */
    private void initView(View view) {
        view.setClickable(true);

        oldPwdLL = view.findViewById(ResUtil.getId(getActivity(), "old_pwd_ll"));
        line = view.findViewById(ResUtil.getId(getActivity(), "line1"));
        oldpwdEt = view.findViewById(ResUtil.getId(getActivity(), "oldpwd_et"));
        newpwdEt = view.findViewById(ResUtil.getId(getActivity(), "newpwd_et"));
        newpwdAgainEt = view.findViewById(ResUtil.getId(getActivity(), "newpwd_again_et"));
        confirmBtn = view.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        confirmBtn.setOnClickListener(this);

        closeIv = view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
        giveUpChangeTv = view.findViewById(ResUtil.getId(getActivity(), "next_time_tv"));
        giveUpChangeTv.setOnClickListener(this);
    }

    /**
     * The presenter's constructor calls setPresenter on the fragment, so the returned fragment
     * already holds its presenter before any lifecycle callback runs.
     */
    public static ChangePwdFragment newInstance() {
        ChangePwdFragment fragment = new ChangePwdFragment();
        new ChangePwdPresenter(fragment);
        return fragment;
    }

    @Override
    public void closeFragment() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void hideOldPwd(boolean hasOpenid) {
        oldPwdLL.setVisibility(hasOpenid ? View.GONE : View.VISIBLE);
        line.setVisibility(hasOpenid ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            presenter.confirm(oldpwdEt.getText().toString(), newpwdEt.getText().toString(),
                    newpwdAgainEt.getText().toString());

        } else if (v == closeIv || giveUpChangeTv == v) {
           presenter.closeFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_changepwd"), null);
        // restored by the system without newInstance: attach a presenter here
        if (presenter == null) new ChangePwdPresenter(this);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(ChangePwdContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showChangeSucc() {
        if (getActivity() != null) {
            getActivity().finish();

            GameSDKUI.getInstance().logout();
            GameSDKUI.getInstance().hideFloatView();
            // 跳转到登录界面
            GameSDKUI.getInstance().login();

        }
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            if (dialog == null) {
                dialog = BaseDialogUtils.LoadingDialog(getActivity(),
                        getString(ResUtil.getStringId(getActivity(), "tr_str_loading")));
            }
            dialog.show();
        }
    }

    @Override
    public void showNewPwdNull() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tr_str_new_password_cannot_be_empty")));
    }

    @Override
    public void showOldPwdNull() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tr_str_old_password_cannot_be_empty")));
    }

    @Override
    public void showPwdInconsistent() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tr_str_inconsistent_password")));
    }

    @Override
    public void showToast(String message) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), message);
        }
    }
}
