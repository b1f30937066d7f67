/*
 * First recovery page: the user enters a username and the captcha text shown in an image, and a
 * presenter validates and posts them. The fragment acts as the presenter's view. It receives the
 * captcha bitmap through getListener and loadSuccess, and it shows a reusable loading dialog while
 * a request runs. On a successful reply jumpNext moves the parent dialog to step two with the
 * username and the phone number the server returned. The next-code link requests a fresh captcha
 * image.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.mobile.http.asyn.LoadImageLinstener;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ForgetStep1Fragment extends BaseFragment implements View.OnClickListener, LoadImageLinstener, ForgetStep1Contract.View {
    private EditText usernameEt;
    private EditText codeEt;
    private ImageView codeIv;
    private TextView nextCodeTv;
    private Button confirmBtn;

    /**
     * Assigned by the presenter's constructor through setPresenter rather than directly here.
     */
    private ForgetStep1Contract.Presenter presenter;
    private Dialog dialog;

    @Override
    protected int layoutId() {
        return ResUtil.getLayoutId(getActivity(), "tr_fragment_forget_step1");
    }

    public static ForgetStep1Fragment newInstance(){
        ForgetStep1Fragment fragment = new ForgetStep1Fragment();
        // The presenter's constructor calls setPresenter on this fragment, so the returned
        // instance already has its presenter.
        new ForgetStep1Presenter(fragment);
        return fragment;
    }

    @Override
    protected void initView() {
        // restored by the system without newInstance: attach a presenter here
        if (presenter == null) new ForgetStep1Presenter(this);
        confirmBtn = mView.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        confirmBtn.setOnClickListener(this);
        usernameEt = mView.findViewById(ResUtil.getId(getActivity(), "username_et"));
        codeEt = mView.findViewById(ResUtil.getId(getActivity(), "code_et"));
        codeIv = mView.findViewById(ResUtil.getId(getActivity(), "code_iv"));

        nextCodeTv = mView.findViewById(ResUtil.getId(getActivity(), "next_code_tv"));
        nextCodeTv.setOnClickListener(this);
        nextCodeTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // start fetches the first captcha, so it must run after codeIv is found; otherwise
        // loadSuccess has no image view to fill.
        presenter.start();
    }

    @Override
    public void onClick(View view) {
        if(view == confirmBtn){
            presenter.submit(usernameEt.getText().toString(), codeEt.getText().toString());
        }else if (view == nextCodeTv){
            presenter.getImageCode();
        }
    }

    @Override
    public LoadImageLinstener getListener() {
        return this;
    }

    @Override
    public void loadSuccess(Bitmap bitmap) {
        codeIv.setImageBitmap(bitmap);
    }

    /**
     * Moves the pager to step two first, then passes steps two and three the username as currently
     * typed plus the phone from the reply. Without a listener nothing happens.
     */
    @Override
    public void jumpNext(String phone) {
        if(forgetListener != null){
            forgetListener.onStep(1);
            forgetListener.jumpStep2(usernameEt.getText().toString(), phone);
        }
    }

    /**
     * The dialog is built once and reused for later requests. When the fragment is detached,
     * getActivity() is null and nothing is shown.
     */
    @Override
    public void showLoading() {
        if(getActivity() != null){
            if(dialog == null){
                dialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_loading")));
            }
            dialog.show();
        }
    }

    /**
     * Does nothing when no request has shown the dialog yet or when it is already closed.
     */
    @Override
    public void dismissLoading() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(getActivity(), message);
    }

    @Override
    public void setPresenter(ForgetStep1Contract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNameEmpty() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_username_can_not_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_verification_code_must_be_filled")));

    }
}
