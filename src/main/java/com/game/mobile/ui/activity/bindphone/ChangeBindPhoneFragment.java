/*
 * Shows a form for binding a different phone number. The user asks for a code, which needs no
 * typed number, then types the new number twice and adds the code. Clicks go to the same
 * BindPhonePresenter as the plain bind screen. Its start call fills a label with the stored,
 * masked bound number. The two number fields must match exactly before submit is passed on. The
 * presenter then checks for empty input and shows the loading dialog, and on success this fragment
 * leaves through onBackPressed.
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

public class ChangeBindPhoneFragment extends Fragment implements View.OnClickListener, BindPhoneContract.View {
    private EditText phoneEt;
    /**
     * Second entry of the new number, compared with phoneEt before submitting.
     */
    private EditText affirmPhoneEt;
    /**
     * Label for the number bound now, filled by showBindPhone.
     */
    private TextView bindPhoneTv;
    private EditText codeEt;
    private Button getcodeBtn;
    private Button bindPhoneBtn;
    private TextView nextTimeBtn;
    private ImageView closeIv;
    private BindPhoneContract.Presenter presenter;
    /**
     * Created on the first showLoading and reused afterwards.
     */
    private Dialog dialog;

    private void initView(View view) {
        // A clickable root consumes touches, so taps don't reach views beneath this fragment.
        view.setClickable(true);
        phoneEt = view.findViewById(ResUtil.getId(getActivity(), "phone_et"));
        affirmPhoneEt = view.findViewById(ResUtil.getId(getActivity(), "affirm_phone_et"));
        codeEt = view.findViewById(ResUtil.getId(getActivity(), "code_et"));
        getcodeBtn = view.findViewById(ResUtil.getId(getActivity(), "get_code_btn"));
        getcodeBtn.setOnClickListener(this);
        bindPhoneBtn = view.findViewById(ResUtil.getId(getActivity(), "bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);
        nextTimeBtn = view.findViewById(ResUtil.getId(getActivity(), "next_time_btn"));
        nextTimeBtn.setOnClickListener(this);
        closeIv = view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
        bindPhoneTv = view.findViewById(ResUtil.getId(getActivity(), "bind_phone_tv"));
    }

    public static ChangeBindPhoneFragment newInstance() {
        ChangeBindPhoneFragment fragment = new ChangeBindPhoneFragment();
        // the presenter registers itself on the fragment
        new BindPhonePresenter(fragment);
        return fragment;
    }

    @Override
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // If is_bind_phone isn't set in preferences, the presenter shows the phone-empty toast
        // instead of sending the request.
        if (view == getcodeBtn) {
            // the code goes to the already bound phone
            presenter.getCode("");
        } else if (view == closeIv || view == nextTimeBtn) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (view == bindPhoneBtn) {
            // Exact string match with no trimming: "123" and "123 " count as different and stop
            // the submit here.
            if (!affirmPhoneEt.getText().toString().equals(phoneEt.getText().toString())) {
                ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_inconsistent_mobile_number")));
                return;
            }
            // Two empty fields pass the check above; the presenter then reports the empty phone.
            presenter.submit(phoneEt.getText().toString(), codeEt.getText().toString());
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),
                "tr_fragment_change_bindphone"), null);
        // restored by the system without newInstance: attach a presenter here
        if (presenter == null) new BindPhonePresenter(this);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // start() fills bindPhoneTv from preferences.
        if (presenter != null) {
            presenter.start();
        }
    }


    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBindPhone(String phone) {
        // Null until initView has run, in which case the stored number is not shown.
        if (bindPhoneTv != null) {
            // Shows the value stored under bind_phone, which the presenter writes masked after a
            // successful submit.
            bindPhoneTv.setText(phone);
        }
    }

    @Override
    public void showBindSucc() {
        // The presenter has already stored the new number and the bound flag; backing out closes
        // this screen.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showCodeCountdown() {
        // Runs only after a code request returns status 0; a new CountDownTimerButton wraps
        // getcodeBtn each time.
        new CountDownTimerButton(getcodeBtn).start();
    }

    @Override
    public void showCodeEmpty() {
        // getString needs the fragment attached; the id comes from the application context held by
        // GameSDK.
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_verification_code_must_be_filled")));
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            if (dialog == null) {
                // Made once and reused, so repeated requests show the same dialog.
                dialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_loading")));
            }
            dialog.show();
        }
    }

    @Override
    public void showNotice(String notice) {

    }


    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showToast(String message) {
        // Shows the server msg or failure text passed from the presenter.
        ToastUtil.showToast(getActivity(), message);
    }
}
