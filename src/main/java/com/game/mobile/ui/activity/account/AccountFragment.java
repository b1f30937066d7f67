/*
 * Is the account page of the user center. It shows the username, the bound phone and the
 * identity-verification state, opens sub-pages for password change, phone binding and real-name
 * verification, and asks for confirmation before switching accounts. newInstance creates an
 * AccountPresenter, which registers itself through setPresenter. Each onResume calls
 * presenter.start, which calls back into showBindState. Clicks go to the presenter, which calls
 * the show methods, and these hand new fragments to the host activity through
 * ViewPagerReplaceFragmentListener. The fragment also listens to the activity's back stack and
 * resumes whichever fragment sits in contentFrame whenever that stack changes.
 */
package com.game.mobile.ui.activity.account;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.bindphone.BindPhoneFragment;
import com.game.mobile.ui.activity.bindphone.ChangeBindPhoneFragment;
import com.game.mobile.ui.activity.changepwd.ChangePwdFragment;
import com.game.mobile.ui.activity.realname.RealNameFragment;
import com.game.mobile.ui.activity.usercenter.ViewPagerReplaceFragmentListener;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;

public class AccountFragment extends Fragment implements AccountContract.View, View.OnClickListener, FragmentManager.OnBackStackChangedListener {

    private int rootLayoutId;
    /**
     * This is the host activity, cast in onAttach. Attaching to an activity that does not
     * implement the interface throws ClassCastException.
     */
    private ViewPagerReplaceFragmentListener listener;
    private LinearLayout bindPhonell;
    private TextView changePwdll;
    private LinearLayout realNamell;
    private TextView switchAccountTv;
    private AccountContract.Presenter presenter;
    /**
     * Set by showBindState and used to pick the bind or change-bind page. It stays false until the
     * presenter first calls back.
     */
    private boolean isBindPhone;
    private TextView accountInfoTv;
    private TextView phoneBoundTv;
    private TextView phoneBoundTitleTv;
    private TextView idVerifiedTv;

    private void initView(View view) {
        // A clickable root view consumes touches, so taps do not fall through to views behind this
        // page.
        view.setClickable(true);
        accountInfoTv = view.findViewById(ResUtil.getId(getActivity(), "account_info_tv"));
        changePwdll = view.findViewById(ResUtil.getId(getActivity(), "change_pwd_ll"));
        bindPhonell = view.findViewById(ResUtil.getId(getActivity(), "bind_phone_ll"));
        realNamell = view.findViewById(ResUtil.getId(getActivity(), "real_name_ll"));
        switchAccountTv = view.findViewById(ResUtil.getId(getActivity(), "switch_account_tv"));
        phoneBoundTv = view.findViewById(ResUtil.getId(getActivity(), "phone_bound_tv"));
        phoneBoundTitleTv = view.findViewById(ResUtil.getId(getActivity(), "phone_bound_title_tv"));
        idVerifiedTv = view.findViewById(ResUtil.getId(getActivity(), "id_verified_tv"));
        changePwdll.setOnClickListener(this);
        bindPhonell.setOnClickListener(this);
        realNamell.setOnClickListener(this);
        switchAccountTv.setOnClickListener(this);
        rootLayoutId = getArguments().getInt("rootLayoutId");
        // The listener is added once per created view and removed in onDestroyView, which keeps
        // registrations from piling up.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void hideFloatView() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ViewPagerReplaceFragmentListener) context;
    }

    public static AccountFragment newInstance(int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt("rootLayoutId", layoutId);

        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(bundle);
        // The presenter's constructor calls setPresenter, so the returned fragment already holds
        // it. The presenter is not stored in the arguments, so a fragment the system rebuilds from
        // saved state has no presenter, and its clicks and resumes do nothing.
        new AccountPresenter(fragment);
        return fragment;
    }

    @Override
    public void onBackStackChanged() {
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager != null) {
                Fragment fragment = fragmentManager.findFragmentById(ResUtil.getId(getActivity(), "contentFrame"));
                if (fragment != null) {
                    fragment.onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_account"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void showBindPhone() {
        // A bound phone leads to the change-bind page; otherwise the first-time bind page opens.
        Fragment fragment = isBindPhone ?
                ChangeBindPhoneFragment.newInstance() : BindPhoneFragment.newInstance();
        listener.showFragment(fragment);
    }

    @Override
    public void showChangePwd() {
        ChangePwdFragment changePwdFragment = ChangePwdFragment.newInstance();
        listener.showFragment(changePwdFragment);
    }

    @Override
    public void showRealName() {
        RealNameFragment realNameFragment = RealNameFragment.newInstance();
        listener.showFragment(realNameFragment);
    }

    @Override
    public void showBindState(String accountInfo, String phone, String state, boolean isBind) {
        accountInfoTv.setText(accountInfo);
        // The phone number is shown only when a phone is bound.
        phoneBoundTv.setVisibility(isBind ? View.VISIBLE : View.GONE);
        phoneBoundTv.setText(phone);
        isBindPhone = isBind;
        idVerifiedTv.setText(state);
        // Passes a string resource id, so the header reads either as changing or as binding a
        // phone.
        phoneBoundTitleTv.setText(isBind ? ResUtil.getStringId(getActivity(), "tr_str_change_bind_phone1") :
                ResUtil.getStringId(getActivity(), "tr_str_binding_phone"));
    }

    @Override
    public void onClick(View view) {
        // Without a presenter, every click is ignored, including account switching.
        if (presenter != null) {
            if (view == changePwdll) {
                presenter.jumpChangePwd();
            } else if (view == bindPhonell) {
                presenter.jumpBindPhone();
            } else if (view == realNamell) {
                presenter.jumpRealName();
            } else if (view == switchAccountTv) {
                showSwitchDialog();
            }

        }
    }

    private void showSwitchDialog() {
        BaseDialogUtils.CommonDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_warm_prompt"))
                , getString(ResUtil.getStringId(getActivity(), "tr_str_switch_account_tips"))
                , getString(ResUtil.getStringId(getActivity(), "tr_str_affirm_the_switch"))
                , getString(ResUtil.getStringId(getActivity(), "tr_str_continue_game")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, the presenter logs out, which can reopen the login screen,
                        // and only then is the SDK marked as logged out.
                        if (dialog != null) dialog.dismiss();
                        presenter.logout();
                        GameSDK.getInstance().setLogin(false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog, and the game continues unchanged.
                        if (dialog != null) dialog.dismiss();

                    }
                }, 0).show();
    }

    @Override
    public void setPresenter(AccountContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored account data is read again on every resume, so changes made on sub-pages
        // appear on return.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView adds the listener again for each new view
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }
}
