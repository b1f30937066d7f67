/*
 * Shows a form where the user enters a phone number and a verification code, and forwards each
 * click to a BindPhoneContract.Presenter that validates the input and sends the requests. The
 * presenter calls back through the View methods. showLoading and dismissLoading wrap each request
 * in one lazily made dialog. showCodeCountdown follows a code request that returned status 0, and
 * showBindSucc closes the screen by backing out of the activity. The presenter field must be set
 * before any click, which newInstance or onCreateView ensures. Close and "next time" both leave
 * without binding.
 */
package com.game.mobile.ui.activity.bindphone;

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
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

/**
 * View for binding a phone number. Its presenter is attached by newInstance, through the
 * BindPhonePresenter constructor, or on creating the view when the system restored the fragment.
 */
public class BindPhoneFragment extends Fragment implements View.OnClickListener,BindPhoneContract.View{
    private EditText phoneEt;
    private EditText codeEt;
    private Button getcodeBtn;
    private Button bindPhoneBtn;
    private TextView nextTimeBtn;
    private ImageView closeIv;
    /**
     * Set only through setPresenter, which the BindPhonePresenter constructor calls; onClick
     * assumes it is non-null.
     */
    private BindPhoneContract.Presenter presenter;
    /**
     * Created on the first showLoading and reused for later requests, so this fragment holds at
     * most one loading dialog.
     */
    private Dialog dialog;

    private  void initView(View view){
        // A clickable root consumes touches, so taps don't fall through to views beneath this
        // fragment.
        view.setClickable(true);
        // Ids are looked up by name at runtime through ResUtil, so the inflated layout must define
        // each of these names.
        phoneEt = view.findViewById(ResUtil.getId(getActivity(),"phone_et"));
        codeEt = view.findViewById(ResUtil.getId(getActivity(),"code_et"));
        getcodeBtn = view.findViewById(ResUtil.getId(getActivity(),"get_code_btn"));
        getcodeBtn.setOnClickListener(this);
        bindPhoneBtn = view.findViewById(ResUtil.getId(getActivity(),"bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);
        nextTimeBtn = view.findViewById(ResUtil.getId(getActivity(),"next_time_btn"));
        nextTimeBtn.setOnClickListener(this);
        closeIv = view.findViewById(ResUtil.getId(getActivity(),"close_iv"));
        closeIv.setOnClickListener(this);
    }

    public  static BindPhoneFragment newInstance(){
        BindPhoneFragment fragment = new BindPhoneFragment();
        // the presenter registers itself on the fragment
        new BindPhonePresenter(fragment);
        return  fragment;
    }

    @Override
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == getcodeBtn){
            // Sends the typed number as is; the presenter rejects an empty one only when no phone
            // is marked as bound in preferences.
            presenter.getCode(phoneEt.getText().toString());
        }else if (view == closeIv || view == nextTimeBtn){
            // getActivity is null once the fragment is detached, so a late click does nothing.
            if (getActivity() != null){
                getActivity().onBackPressed();
            }
        }else if (view== bindPhoneBtn){
            presenter.submit(phoneEt.getText().toString(),codeEt.getText().toString());
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),
                "tr_fragment_bindphone"),null);
        // restored by the system without newInstance: attach a presenter here
        if (presenter == null) new BindPhonePresenter(this);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // start reads the stored notice and bound phone and hands them to showNotice and
        // showBindPhone, which are empty here, so nothing on screen changes.
        if (presenter != null){
            presenter.start();
        }
    }


    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBindPhone(String phone) {

    }

    @Override
    public void showBindSucc() {
        // Called after the presenter has saved the bind state; backing out closes this screen.
        if (getActivity() != null){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showCodeCountdown() {
        // A new CountDownTimerButton is made for each code request that returns status 0.
        new CountDownTimerButton(getcodeBtn).start();
    }

    @Override
    public void showCodeEmpty() {
        // getString needs the fragment to be attached; the string id is resolved against the
        // application context from GameSDK.
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(),"tr_str_verification_code_must_be_filled")));
    }

    @Override
    public void showLoading() {
        if (getActivity() != null){
            if (dialog == null){
                dialog = BaseDialogUtils.LoadingDialog(getActivity(),getString(ResUtil.getStringId(getActivity(),"tr_str_loading")));
            }
            dialog.show();
        }
    }

    @Override
    public void showNotice(String notice) {

    }


    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(),"tr_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showToast(String message) {
        // message is either the server's msg text or the failure text passed to onFailed.
        ToastUtil.showToast(getActivity(),message);
    }
}
