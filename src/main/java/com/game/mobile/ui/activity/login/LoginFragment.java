/*
 * Implements the login screen as the view half of a presenter/view pair. The fragment inflates its
 * layout, looks up every widget by name at runtime, and forwards clicks, radio selections, history
 * picks and clear events to the presenter. The presenter calls back into the view to fill fields,
 * show dialogs and popups, and report the login result. One pair of input fields serves three
 * modes: 1 for phone and code, 2 for account and password, 3 for fast register. isShowPwd and
 * isHideProtocol are fragment state that these mode switches and the eye-icon toggle read and
 * rewrite. setPresenter must run before onActivityCreated, because the click and callback paths
 * use mPresenter without a null check.
 */
package com.game.mobile.ui.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.ui.activity.forgetpwd.ForgetFragment;
import com.game.mobile.ui.weight.ClearEditText;
import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.HorseTaceLampTextView;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameHistoryAccountPop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotUtils;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.ToolUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.List;

public class LoginFragment extends Fragment implements LoginContract.View, View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ClearEditText.OnClearContentLinstener {
    private LoginContract.Presenter mPresenter;

    private TextView appNameTv;
    private ClearEditText usernameEt;
    private EditText passwordEt;
    private Button getcodeBtn, loginBtn;
    private RadioGroup loginswitchRg;
    private ImageView historyIv;
    private TextView forgetTv;
    private CheckBox agreementCb;
    private LinearLayout noticeLl, agreementLl, contentRl;
    private TextView agreementTv;
    private ImageView refreshIv, checkPwdIv;
    private HorseTaceLampTextView noticeTv;
    private GameHistoryAccountPop historyAccountPop;
    private Dialog dialog;
    private Context mContext;
    /**
     * True while the password field shows plain text. The eye-icon click flips it, and modes 2 and
     * 3 reset it to match the input type they set.
     */
    private boolean isShowPwd = true;
    /**
     * Computed once in initView from the HIDE_PROTOCOL SDK parameter or a stored "examining" flag.
     * Modes 1 and 3 read it to decide whether the agreement row appears, while mode 2 always hides
     * that row.
     */
    private boolean isHideProtocol;

    public LoginFragment() {
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout, and every id below, is resolved by string name through ResUtil, so renaming
        // a resource breaks the lookup at runtime, not at compile time.
        View root = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_login"), container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        appNameTv = root.findViewById(ResUtil.getId(getActivity(), "app_name_tv"));
        contentRl = root.findViewById(ResUtil.getId(getActivity(), "content_rl"));
        usernameEt = root.findViewById(ResUtil.getId(getActivity(), "username_et"));
        usernameEt.setClearContentLinstener(this);
        passwordEt = root.findViewById(ResUtil.getId(getActivity(), "password_et"));
        getcodeBtn = root.findViewById(ResUtil.getId(getActivity(), "getcode_btn"));
        getcodeBtn.setOnClickListener(this);
        loginBtn = root.findViewById(ResUtil.getId(getActivity(), "login_btn"));
        loginBtn.setOnClickListener(this);
        loginswitchRg = root.findViewById(ResUtil.getId(getActivity(), "login_switch_rg"));
        loginswitchRg.setOnCheckedChangeListener(this);
        noticeLl = root.findViewById(ResUtil.getId(getActivity(), "notice_ll"));
        noticeTv = root.findViewById(ResUtil.getId(getActivity(), "notice_tv"));
        // mContext is the SDK's application object, not the hosting activity. It is used for hint
        // strings, the loading text and the phone-empty toast.
        mContext = GameSDK.getInstance().getApplication();
        historyIv = root.findViewById(ResUtil.getId(getActivity(), "history_iv"));
        historyIv.setOnClickListener(this);

        forgetTv = root.findViewById(ResUtil.getId(getActivity(), "forget_tv"));
        forgetTv.setOnClickListener(this);
        agreementCb = root.findViewById(ResUtil.getId(getActivity(), "agreement_cb"));
        agreementLl = root.findViewById(ResUtil.getId(getActivity(), "agreement_ll"));
        agreementTv = root.findViewById(ResUtil.getId(getActivity(), "agreement_tv"));
        agreementTv.setOnClickListener(this);
        refreshIv = root.findViewById(ResUtil.getId(getActivity(), "refresh_iv"));
        refreshIv.setOnClickListener(this);
        checkPwdIv = root.findViewById(ResUtil.getId(getActivity(), "check_password_iv"));
        checkPwdIv.setOnClickListener(this);
        // The notice text comes from the stored preference "notice". When it is empty, the bar is
        // set INVISIBLE rather than GONE, so it still takes up its space in the layout.
        String notice = SpHelperUtil.getInstance(getActivity()).get("notice", "");
        if (!TextUtils.isEmpty(notice)) {
            noticeTv.setText(notice);
            noticeLl.setVisibility(View.VISIBLE);
        } else {
            noticeLl.setVisibility(View.INVISIBLE);
        }
        // With the default "", a missing "examining" entry compares unequal to "1" and counts as
        // not examining.
        boolean isExamining = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("examining", "").equals("1");
        isHideProtocol = GameSDK.getInstance().getSDKParams().getBoolean("HIDE_PROTOCOL") || isExamining;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a presenter at this point, start is never called for this fragment, because
        // nothing else in the class calls it.
        if (null != mPresenter) {
            mPresenter.start();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showTitle(String title) {
        appNameTv.setText(title);
    }

    @Override
    public void showLoginSwitch(int type) {
        // The login button's layout params are changed in place. The top margin is 5dp for modes 1
        // and 3 and 20dp for mode 2, and any other type leaves every widget unchanged.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loginBtn.getLayoutParams();
        switch (type) {
            case 1:
                getcodeBtn.setVisibility(View.VISIBLE);
                // In phone mode the username field uses a phone keypad, and the second field
                // becomes a numeric entry for the verification code.
                usernameEt.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                usernameEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_phone_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_get_code"));
                historyIv.setVisibility(View.GONE);
                forgetTv.setVisibility(View.GONE);
                agreementLl.setVisibility(isHideProtocol ? View.GONE : View.VISIBLE);
                refreshIv.setVisibility(View.GONE);
                checkPwdIv.setVisibility(View.GONE);
                layoutParams.topMargin = ToolUtil.dp2px(getActivity(), 5);
                // Each mode switch empties both fields, so input typed in one mode never carries
                // over to another.
                clearText();
                break;
            case 2:
                getcodeBtn.setVisibility(View.GONE);
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                usernameEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_passwd_hint_text"));
                historyIv.setVisibility(View.VISIBLE);
                forgetTv.setVisibility(View.VISIBLE);
                agreementLl.setVisibility(View.GONE);
                refreshIv.setVisibility(View.GONE);
                checkPwdIv.setVisibility(View.VISIBLE);
                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tr_ic_password_show"));
                // Account mode starts with the password masked, so the flag is false and the icon
                // offers "show". Fast-register mode in case 3 instead starts with plain text, so a
                // generated password can be read.
                isShowPwd = false;
                layoutParams.topMargin = ToolUtil.dp2px(getActivity(), 20);
                clearText();
                break;
            case 3:
                getcodeBtn.setVisibility(View.GONE);
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                usernameEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_passwd_hint_text"));
                historyIv.setVisibility(View.GONE);
                forgetTv.setVisibility(View.GONE);
                agreementLl.setVisibility(isHideProtocol ? View.GONE : View.VISIBLE);
                refreshIv.setVisibility(View.VISIBLE);
                checkPwdIv.setVisibility(View.VISIBLE);
                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tr_ic_password_hide"));
                isShowPwd = true;
                layoutParams.topMargin = ToolUtil.dp2px(getActivity(), 5);
                clearText();
                break;
        }
    }

    @Override
    public void showLoading() {
        // Nothing is shown once the fragment is detached. The loading dialog is built on first use
        // and reused on later calls, and dismissLoading closes it.
        if (getActivity() == null) {
            return;
        }
        if (dialog == null) {
            dialog = BaseDialogUtils.LoadingDialog(getActivity(), mContext.getResources().getString(ResUtil.getStringId(mContext, "tr_str_logging_in")));
        }
        dialog.show();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void selectRegisterMethod(int type) {
        // Checking a radio button fires onCheckedChanged, which calls presenter.loginSwitch with
        // the matching type. Any type other than 1 or 2 selects fast register. No callback follows
        // if the button is already checked.
        switch (type) {
            case 1:
                loginswitchRg.check(ResUtil.getId(getActivity(), "login_switch_phone"));
                break;
            case 2:
                loginswitchRg.check(ResUtil.getId(getActivity(), "login_switch_account"));
                break;
            default:
                loginswitchRg.check(ResUtil.getId(getActivity(), "login_switch_fastregister"));
                break;
        }
    }

    @Override
    public void showHistory(final List<HistoryAccountBean.ItemsBean> history) {
        // The list is delivered only to a popup that showPopLoading has already created. Before
        // that, the data is dropped.
        if (getActivity() == null) return;
        if (historyAccountPop != null) {
            historyAccountPop.dismissLoading();
            historyAccountPop.setData(history);
        }
    }

    @Override
    public void showHistoryAccount(String account, String pwd) {
        // Fills both fields from the chosen history entry and closes the history popup.
        // showLastAccount below does the same fill without touching the popup.
        usernameEt.setText(account);
        passwordEt.setText(pwd);
        hidePopwindow();
    }

    @Override
    public void showLastAccount(String account, String pwd) {
        usernameEt.setText(account);
        passwordEt.setText(pwd);
    }

    @Override
    public void showCodeCountdown() {
        // Each call starts a fresh countdown on the same get-code button.
        new CountDownTimerButton(getcodeBtn).start();
    }

    @Override
    public void showLoginSuccess(String username, boolean needBindPhone, boolean needRealName) {
        // When the SDK has no context, this returns before the presenter's result callback runs.
        if (GameSDK.getInstance().getContext() == null) {
            return;
        }
        mPresenter.callBackLoginResult();
        // The real-name and bind-phone popups can both open. They are built on the SDK context
        // rather than this activity, because the activity is finished right after.
        if (needRealName) {
            showRealNamePop();
        }
        if (needBindPhone) {
            showBindPhonePop();
        }
        GameSDKUI.getInstance().showFloatView();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showRealNamePop() {
        new GameRealNamePop(GameSDK.getInstance().getContext()).showPopupWindow();
    }

    public void showBindPhonePop() {
        new GameBindPhonePop(GameSDK.getInstance().getContext()).showPopupWindow();
    }


    @Override
    public void onClick(final View view) {
        // Views are matched by identity. Field text goes to the presenter exactly as typed,
        // without trimming.
        if (getcodeBtn == view) {
            mPresenter.getCode(usernameEt.getText().toString());
        } else if (loginBtn == view) {
            mPresenter.login(usernameEt.getText().toString(), passwordEt.getText().toString());
        } else if (historyIv == view) {
            mPresenter.getHistory();
        } else if (forgetTv == view) {
            mPresenter.forgetPassword();
        } else if (refreshIv == view) {
            mPresenter.refreshAccount();
        } else if (checkPwdIv == view) {
            // While the password is shown, it is masked and the icon offers "show". Otherwise it
            // is unmasked and the icon offers "hide". The flag then flips to record the new state.
            if (isShowPwd) {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tr_ic_password_show"));
            } else {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tr_ic_password_hide"));
            }
            isShowPwd = !isShowPwd;
        } else if (agreementTv == view) {
            mPresenter.jumpUserProtocol();
        }
    }

    @Override
    public void hidePopwindow() {
        if (historyAccountPop != null && historyAccountPop.isShowing()) {
            historyAccountPop.dismiss();
        }
    }

    @Override
    public void showPopLoading() {
        if (historyAccountPop == null) {
            // The popup is created once, with a width equal to the username field plus the history
            // icon as measured at that moment. Later calls reuse it, showing a loading state
            // anchored below the username field until showHistory fills it.
            historyAccountPop = new GameHistoryAccountPop(getActivity(), usernameEt.getWidth() + historyIv.getWidth());
            historyAccountPop.setOnItemClickListener(this);
        }
        historyAccountPop.showLoading();
        historyAccountPop.showAsDropDown(usernameEt);
    }

    @Override
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The raw adapter item is passed on as an untyped object, and the presenter resolves it to
        // an account.
        mPresenter.getHistoryAccount(parent.getItemAtPosition(position));
    }

    @Override
    public boolean agreementIsChecked() {
        return agreementCb.isChecked();
    }

    @Override
    public void clear(int position) {
        if (mPresenter.getLoginSwitch() != 1) {
            clearText();
        }
    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(mContext, ResUtil.getStringId(mContext, "tr_str_please_enter_the_phone_number"));
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        if (loginBtn != null) {
            loginBtn.setEnabled(enabled);
        }
    }

    @Override
    public boolean screenshot() {
        // Captures only the content container, and the boolean result comes straight from
        // ScreenshotUtils.
        return ScreenshotUtils.shootView(contentRl);
    }

    @Override
    public void showScreenShotSucc() {
        // This can be called off the main thread, so the toast is posted to the main looper.
        // Exceptions inside the runnable are printed, and anything thrown while posting is
        // swallowed.
        try {
            //切换线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getString needs the fragment to still be attached when the posted
                        // runnable runs, and the catch absorbs the failure if it is not.
                        showToast(getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_account_password_saved_to_the_phone_album")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    @Override
    public void setLoginSwitchLimit(boolean isOnlyOne) {
        // Locks the form. Both inputs and every radio child are disabled, "forget password" stays
        // enabled only when isOnlyOne is true, and in that case the whole switch group is made
        // INVISIBLE.
        try {
            usernameEt.setEnabled(false);
            passwordEt.setEnabled(false);
            forgetTv.setEnabled(isOnlyOne);
            loginswitchRg.setClickable(false);
            if (isOnlyOne) {
                loginswitchRg.setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < loginswitchRg.getChildCount(); i++) {
                loginswitchRg.getChildAt(i).setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id back to mode 1, 2 or 3 for the presenter. Ids that match none
        // of the three are ignored.
        if (checkedId == ResUtil.getId(getActivity(), "login_switch_phone")) {
            mPresenter.loginSwitch(1);
        } else if (checkedId == ResUtil.getId(getActivity(), "login_switch_account")) {
            mPresenter.loginSwitch(2);
        } else if (checkedId == ResUtil.getId(getActivity(), "login_switch_fastregister")) {
            mPresenter.loginSwitch(3);
        }
    }

    @Override
    public void showFastRegisterAccount(String[] keyValue) {
        // Element 0 is the generated username and element 1 its password, so the array needs at
        // least two entries.
        usernameEt.setText(keyValue[0]);
        passwordEt.setText(keyValue[1]);
    }

    @Override
    public void showForgetPop() {
        if (getActivity() != null) {
            // The login content is hidden while the forget-password dialog is up and restored when
            // that dialog is dismissed. The null check covers a dismissal that arrives after the
            // view is gone.
            contentRl.setVisibility(View.GONE);
            ForgetFragment.newInstance().show(getActivity().getSupportFragmentManager(), "", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (contentRl != null) {
                        contentRl.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Used by mode switches and by clear. It empties both fields without changing their input
     * types or hints.
     */
    private void clearText() {
        usernameEt.setText("");
        passwordEt.setText("");
    }
}
