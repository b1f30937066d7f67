/*
 * Final recovery page: the user enters the verification code and a new password twice, can ask for
 * the code again, and can close the dialog after success. The parent supplies the account name and
 * phone through setData. The get-code button asks for a new code and runs a countdown on itself;
 * the countdown starts whenever the page becomes visible and again after a successful resend. The
 * confirm button hands the three fields to the presenter, which validates them and posts the
 * change. On success showSucc swaps the form for a success panel, whose back button closes the
 * whole dialog through the ForgetListener.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ForgetStep3Fragment extends BaseFragment implements View.OnClickListener, ForgetStep3Contract.View {
    private TextView sendCodeTipTv;
    private Button getCodeBtn, confirmBtn, backBtn;
    private LinearLayout changeSuccLl, contentLl;
    private EditText codeEt, newpwdEt, newpwdAgainEt;

    private ForgetStep3Contract.Presenter presenter;
    private Dialog dialog;
    /**
     * Filled by setData from the parent and passed unchanged to the presenter.
     */
    private String name, phone;

    @Override
    protected int layoutId() {
        return ResUtil.getLayoutId(getContext(), "tr_fragment_forget_step3");
    }

    public static ForgetStep3Fragment newInstance() {
        ForgetStep3Fragment fragment = new ForgetStep3Fragment();
        new ForgetStep3Presenter(fragment);
        return fragment;
    }

    @Override
    protected void initView() {
        // restored by the system without newInstance: attach a presenter here
        if (presenter == null) new ForgetStep3Presenter(this);
        sendCodeTipTv = mView.findViewById(ResUtil.getId(getActivity(), "send_code_tip_tv"));
        codeEt = mView.findViewById(ResUtil.getId(getActivity(), "code_et"));
        newpwdEt = mView.findViewById(ResUtil.getId(getActivity(), "newpwd_et"));
        newpwdAgainEt = mView.findViewById(ResUtil.getId(getActivity(), "newpwd_again_et"));
        getCodeBtn = mView.findViewById(ResUtil.getId(getActivity(), "get_code_btn"));
        getCodeBtn.setOnClickListener(this);
        confirmBtn = mView.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        confirmBtn.setOnClickListener(this);

        changeSuccLl = mView.findViewById(ResUtil.getId(getActivity(), "change_succ_ll"));
        contentLl = mView.findViewById(ResUtil.getId(getActivity(), "content_ll"));
        backBtn = mView.findViewById(ResUtil.getId(getActivity(), "succ_back_btn"));
        backBtn.setOnClickListener(this);
    }

    /**
     * Each button takes its own path: the get-code button requests a new code, confirm submits the
     * change, and back closes the parent dialog. Back does nothing when no listener is set.
     */
    @Override
    public void onClick(View view) {
        if (view == getCodeBtn) {
            presenter.getCodeApi(name, phone);
        } else if (view == confirmBtn) {
            // Only the name and the three typed fields are sent; the phone is not part of the
            // submit.
            presenter.submit(name, codeEt.getText().toString(), newpwdEt.getText().toString(), newpwdAgainEt.getText().toString());
        } else if (view == backBtn) {
            if (forgetListener != null) {
                forgetListener.dismissDialogFragment();
            }
        }
    }

    /**
     * Builds the tip from a string resource filled with the phone number. This needs the view and
     * the activity to exist.
     */
    public void setData(String name, String phone) {
        this.name = name;
        this.phone = phone;
        sendCodeTipTv.setText(String.format(getString(ResUtil.getStringId(getActivity(), "tr_str_forget_step3_tips"), phone)));

    }

    /**
     * Every time this hint turns true a new countdown starts on the get-code button, right after
     * step two's successful code request moved the pager here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            showCodeCountdown();
        }
    }

    /**
     * Builds a fresh timer on each call. It is started both when the page becomes visible and
     * after a successful resend reported by the presenter.
     */
    @Override
    public void showCodeCountdown() {
        new CountDownTimerButton(getCodeBtn, getString(ResUtil.getStringId(getActivity(), "tr_str_retry_get_code"))).start();
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            if (dialog == null) {
                dialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_loading")));
            }
            dialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(getActivity(), message);
    }

    /**
     * The message text is looked up by resource name through the activity, so these methods need
     * the fragment to be attached.
     */
    @Override
    public void showCodeEmpty() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tr_str_verification_code_must_be_filled")));
    }

    @Override
    public void showNewPwdNull() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tr_str_new_password_cannot_be_empty")));
    }

    @Override
    public void showPwdInconsistent() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tr_str_inconsistent_password")));
    }

    /**
     * Hides the form and shows the success panel; the panel's back button then closes the dialog.
     */
    @Override
    public void showSucc() {
        changeSuccLl.setVisibility(View.VISIBLE);
        contentLl.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(ForgetStep3Contract.Presenter presenter) {
        this.presenter = presenter;
    }
}
