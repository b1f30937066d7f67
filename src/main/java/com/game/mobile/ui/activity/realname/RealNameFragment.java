/*
 * Shows the real-name form and hands submit and close to a RealNamePresenter created in
 * newInstance. onStart asks the presenter to refresh, which may switch the layout to the verified
 * panel. The view methods check that the fragment still has its activity before touching it, and
 * the loading dialog is created once and reused.
 */
package com.game.mobile.ui.activity.realname;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * Real-name page of the user center, opened from the account tab. Shows the form, or the verified
 * state once the account has an ID card on record.
 */
public class RealNameFragment extends Fragment implements View.OnClickListener, RealNameContract.View {
    private EditText realnameEt;
    private EditText idcardEt;
    private Button submitBtn;
    private TextView nextTimeTv;
    private ImageView closeIv;
    private TextView noticeTv;
    private LinearLayout formLl;
    private LinearLayout succLl;
    private TextView infoTv;
    private TextView idcardTv;
    private Dialog dialog;
    private RealNameContract.Presenter presenter;

    /**
     * Only fragments built here get a presenter. A fragment the system recreates on its own has
     * none, and its onStart and onClick then do nothing.
     */
    public static RealNameFragment newInstance() {
        RealNameFragment fragment = new RealNameFragment();
        // the presenter registers itself on the fragment
        new RealNamePresenter(fragment);
        return fragment;
    }

    private void initView(View view) {
        // A clickable root consumes touches, so they don't fall through to the views beneath this
        // page.
        view.setClickable(true);
        realnameEt = view.findViewById(ResUtil.getId(getActivity(), "real_name_et"));
        idcardEt = view.findViewById(ResUtil.getId(getActivity(), "idcard_et"));
        submitBtn = view.findViewById(ResUtil.getId(getActivity(), "submit_btn"));
        submitBtn.setOnClickListener(this);
        nextTimeTv = view.findViewById(ResUtil.getId(getActivity(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
        closeIv = view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
        noticeTv = view.findViewById(ResUtil.getId(getActivity(), "notice_tv"));
        formLl = view.findViewById(ResUtil.getId(getActivity(), "realname_form_ll"));
        succLl = view.findViewById(ResUtil.getId(getActivity(), "realname_succ_ll"));
        infoTv = view.findViewById(ResUtil.getId(getActivity(), "realname_info_tv"));
        idcardTv = view.findViewById(ResUtil.getId(getActivity(), "realname_idcard_tv"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_realname"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to the page re-reads the notice and the stored ID
        // card.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        if (v == submitBtn) {
            presenter.submit(realnameEt.getText().toString(), idcardEt.getText().toString());
        } else if (v == closeIv || v == nextTimeTv) {
            presenter.close();
        }
    }

    @Override
    public void setPresenter(RealNameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            // Built on first use and kept for later calls.
            if (dialog == null) {
                dialog = BaseDialogUtils.LoadingDialog(getActivity(),
                        getString(ResUtil.getStringId(getActivity(), "tr_str_loading")));
            }
            dialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // The isShowing check makes repeated dismiss calls harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), msg);
        }
    }

    @Override
    public void showNotice(String msg) {
        // A null or empty notice hides the row. setText still runs, so the old text is cleared as
        // well.
        noticeTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        noticeTv.setText(msg);
    }

    @Override
    public void showNameEmpty() {
        showToast(getString(ResUtil.getStringId(getActivity(), "tr_str_please_enter_your_real_name")));
    }

    @Override
    public void showIDCardEmpty() {
        showToast(getString(ResUtil.getStringId(getActivity(), "tr_str_please_enter_the_eighteen_digit_id_number")));
    }

    @Override
    public void showNameAndIdCard(String sex, String name, boolean isAdult) {
        // A reply can arrive after the fragment has left its activity. getString would throw then,
        // so the call is dropped.
        if (getActivity() == null) {
            return;
        }
        infoTv.setVisibility(View.VISIBLE);
        // Fills the format string with the name, the sex (empty when null) and the adult or
        // not-adult label, in that order.
        infoTv.setText(getString(ResUtil.getStringId(getActivity(), "tr_str_realname_info"), name,
                sex == null ? "" : sex,
                getString(ResUtil.getStringId(getActivity(), isAdult ? "tr_str_adult" : "tr_str_not_adult"))));
    }

    /**
     * Swaps the form for the verified panel with the ID card on record.
     */
    @Override
    public void showSuccess() {
        if (getActivity() == null) {
            return;
        }
        formLl.setVisibility(View.GONE);
        succLl.setVisibility(View.VISIBLE);
        // Reads the stored id_card value, which the presenter writes before calling this after a
        // submit, so the panel shows the number just saved.
        idcardTv.setText(getString(ResUtil.getStringId(getActivity(), "tr_str_realname_idcard"),
                SpHelperUtil.getInstance(getActivity()).get("id_card", "")));
    }

    @Override
    public void closeFragment() {
        if (getActivity() != null) {
            // Goes through the activity's back handling, so the page leaves the same way as when
            // back is pressed.
            getActivity().onBackPressed();
        }
    }
}
