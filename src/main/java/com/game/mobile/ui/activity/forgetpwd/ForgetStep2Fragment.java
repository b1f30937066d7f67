/*
 * Second recovery page: it shows a stored value read under the key gm_qq and lets the user request
 * a verification code for the account found in step one. The name and phone arrive through setData
 * from the parent dialog. Tapping the code link sends the request through the presenter, and a
 * successful reply calls jumpNext to move the dialog to step three.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ForgetStep2Fragment extends BaseFragment implements View.OnClickListener, ForgetStep2Contract.View{
    private TextView tip1, getCodeTv;

    private ForgetStep2Contract.Presenter presenter;
    private Dialog dialog;
    /**
     * These stay null until setData is called, and a tap before then passes them on as null.
     */
    private String name, phone;

    @Override
    protected int layoutId() {
        return ResUtil.getLayoutId(getContext(), "tr_fragment_forget_step2");
    }

    public static ForgetStep2Fragment newInstance(){
        ForgetStep2Fragment fragment = new ForgetStep2Fragment();
        new ForgetStep2Presenter(fragment);
        return fragment;
    }

    @Override
    protected void initView() {
        // restored by the system without newInstance: attach a presenter here
        if (presenter == null) new ForgetStep2Presenter(this);
        tip1 = mView.findViewById(ResUtil.getId(getActivity(), "tip1_tv"));
        getCodeTv = mView.findViewById(ResUtil.getId(getActivity(), "get_code_tv"));
        getCodeTv.setOnClickListener(this);
        // start appends the stored value to tip1, so tip1 must be found before this call.
        presenter.start();
    }

    @Override
    public void onClick(View view) {
        if(view == getCodeTv){
            presenter.getCodeApi(name, phone);

        }
    }

    /**
     * Needs the view to exist, since getCodeTv is used directly. The phone is appended to the
     * label's existing text, so each call adds it again.
     */
    public void setData(String name, String phone){
        this.name = name;
        this.phone = phone;
        getCodeTv.append(phone);
    }

    @Override
    public void showLoading() {
        if(getActivity() != null){
            if(dialog == null){
                dialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_loading")));
            }
            dialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(getActivity(),message);
    }

    @Override
    public void setPresenter(ForgetStep2Contract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Appends rather than replaces, keeping the layout's leading text; an empty stored value
     * leaves the label unchanged.
     */
    @Override
    public void showData(String qq) {
        tip1.append(qq);

    }

    /**
     * Index 2 is the step-three page in the parent's pager.
     */
    @Override
    public void jumpNext() {
        if(forgetListener != null){
            forgetListener.onStep(2);
        }
    }
}
