/*
 * Full-screen popup that binds a phone to the logged-in account in a model-view-presenter pair.
 * The constructor inflates tr_pop_bindphone, wires the buttons and starts the presenter. Clicks
 * pass the typed phone and code to the presenter, which answers through the show and loading
 * methods. A static currentPop points at the open instance and is cleared when that popup closes
 * or the bind succeeds. Dismissal goes through BasePopupWindow.dismiss, so it does nothing while
 * the window is intercepting.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.bindphone.BindPhoneContract;
import com.game.mobile.ui.activity.bindphone.BindPhonePresenter;
import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

/**
 * Bind-phone popup offered after a login by an account without a phone.
 */
public class GameBindPhonePop extends BasePopupWindow implements View.OnClickListener, BindPhoneContract.View {

    /**
     * The popup on screen, null once it is closed.
     */
    public static GameBindPhonePop currentPop;

    private EditText phoneEt;
    private EditText codeEt;
    private Button getcodeBtn;
    private Button bindPhoneBtn;
    private TextView nextTimeBtn;
    private ImageView closeIv;
    private Dialog dialog;
    /**
     * Set only by setPresenter while the constructor runs; onClick and the start() call rely on it
     * being non-null.
     */
    private BindPhoneContract.Presenter presenter;

    /**
     * The base constructor calls onCreatePopupView before this class's fields exist, so that
     * method uses only getContext(), and the views are looked up afterwards in init.
     */
    public GameBindPhonePop(Activity activity) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // the presenter registers itself through setPresenter
        new BindPhonePresenter(this);
        // Runs before currentPop is published and before presenter.start(), so the view fields are
        // already set when a click or a view method reads them.
        init();
        currentPop = this;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the static only while it still points here: if a newer popup was created
                // in the meantime, closing this older one leaves the newer reference in place.
                if (currentPop == GameBindPhonePop.this) {
                    currentPop = null;
                }
            }
        });
        presenter.start();
    }

    private void init() {
        View view = getPopupWindowView();
        phoneEt = view.findViewById(ResUtil.getId(getContext(), "phone_et"));
        codeEt = view.findViewById(ResUtil.getId(getContext(), "code_et"));
        getcodeBtn = view.findViewById(ResUtil.getId(getContext(), "get_code_btn"));
        getcodeBtn.setOnClickListener(this);
        bindPhoneBtn = view.findViewById(ResUtil.getId(getContext(), "bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);
        nextTimeBtn = view.findViewById(ResUtil.getId(getContext(), "next_time_btn"));
        nextTimeBtn.setOnClickListener(this);
        closeIv = view.findViewById(ResUtil.getId(getContext(), "close_iv"));
        closeIv.setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "tr_pop_bindphone"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity with the fields set in init; the typed text goes to the
        // presenter as it is, empty strings included.
        if (v == getcodeBtn) {
            presenter.getCode(phoneEt.getText().toString());
        } else if (v == bindPhoneBtn) {
            presenter.submit(phoneEt.getText().toString(), codeEt.getText().toString());
        } else if (v == closeIv || v == nextTimeBtn) {
            // Close and next-time both just dismiss and leave the account unbound; currentPop is
            // then cleared by the dismiss listener.
            dismiss();
        }
    }

    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Left empty: the popup is only offered to accounts without a phone.
     */
    @Override
    public void showBindPhone(String phone) {
    }

    /**
     * Left empty: the login screen already shows the notice.
     */
    @Override
    public void showNotice(String notice) {
    }

    @Override
    public void showBindSucc() {
        // currentPop is nulled here as well because dismiss() does nothing while the window
        // intercepts, and in that case the dismiss listener would not run.
        dismiss();
        currentPop = null;
    }

    @Override
    public void showCodeCountdown() {
        new CountDownTimerButton(getcodeBtn).start();
    }

    @Override
    public void showCodeEmpty() {
        showToast(getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_verification_code_must_be_filled")));
    }

    @Override
    public void showPhoneEmpty() {
        showToast(getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showLoading() {
        // Nothing is shown once the activity is finishing; the loading dialog is built on first
        // use, and later calls show that same instance.
        if (getContext() != null && !getContext().isFinishing()) {
            if (dialog == null) {
                dialog = BaseDialogUtils.LoadingDialog(getContext(), getContext().getString(ResUtil
                        .getStringId(getContext(), "tr_str_loading")));
            }
            dialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Does nothing when the dialog was never built or is already hidden, so it can follow any
        // request.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }
}
