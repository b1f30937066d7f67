/*
 * Shows a full-screen popup that asks for a real name and an ID card number, working as the view
 * half of a view/presenter pair. The constructor creates the presenter, which hands itself back
 * through setPresenter, and then init wires the views and reads the forced-verification flag.
 * Submit passes both texts to the presenter, which calls back through showLoading, showToast and
 * the other view methods and ends the popup through closeFragment or showSuccess. The static
 * currentPop points at the live popup from construction until either close path clears it. In
 * forced mode the "next time" option is hidden, back is disabled and every close attempt only
 * shows a tip.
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
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.realname.RealNameContract;
import com.game.mobile.ui.activity.realname.RealNamePresenter;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

public class GameRealNamePop extends BasePopupWindow implements View.OnClickListener, RealNameContract.View{



    private EditText realnameEt;
    private EditText idcardEt;
    private Button submitBtn;
    private TextView nextTimeTv;
    private ImageView closeIv;
    private Dialog dialog;//加载中

    private boolean forceAdultVerify;//是否强制实名认证 0非强制 1强制
    private String adultVerifyTips;
    private RealNameContract.Presenter presenter;

    /**
     * Set to the newest popup in the constructor and cleared only by closeFragment and
     * showSuccess, so it stays set while that popup is open.
     */
    public static GameRealNamePop currentPop;
    public GameRealNamePop(Activity activity) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // the presenter registers itself through setPresenter
        new RealNamePresenter(this);

        init();

        currentPop = this;
    }
    @Override
    public void setPresenter(RealNameContract.Presenter presenter) {
        this.presenter = presenter;
    }


    private void init(){
        realnameEt = getPopupWindowView().findViewById(ResUtil.getId(getContext(),"real_name_et"));
        idcardEt = getPopupWindowView().findViewById(ResUtil.getId(getContext(),"idcard_et"));
        submitBtn = getPopupWindowView().findViewById(ResUtil.getId(getContext(),"submit_btn"));
        submitBtn.setOnClickListener(this);
        nextTimeTv = getPopupWindowView().findViewById(ResUtil.getId(getContext(),"next_time_tv"));
        nextTimeTv.setOnClickListener(this);
        closeIv = getPopupWindowView().findViewById(ResUtil.getId(getContext(),"close_iv"));
        closeIv.setOnClickListener(this);

        // The flag is stored as a string; only "1" means forced, so a missing entry (default "0")
        // or any other value leaves the popup optional.
        forceAdultVerify = SpHelperUtil.getInstance(getContext()).get("force_adult_verify","0").equals("1");
        nextTimeTv.setVisibility(forceAdultVerify? View.GONE:View.VISIBLE);
        // Back-press dismissal is allowed only when verification is optional.
        setBackPressEnable(!forceAdultVerify);

        adultVerifyTips = GameSDK.getInstance().getApplication().getString(ResUtil
                .getStringId(GameSDK.getInstance().getApplication(),"tr_str_adult_verify_tips"));

        // In forced mode interception is switched on, and the listener below answers a caught back
        // press with the same tip toast that the close buttons show.
        mPopupWindow.setIntercept(forceAdultVerify);
        mPopupWindow.setInterceptListener(new CommonBasePopupWindow.InterceptListener() {
            @Override
            public void onBack() {
                ToastUtil.showToast(GameSDK.getInstance().getApplication(),adultVerifyTips);
            }
        });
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
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "tr_pop_realname"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The field texts go to the presenter as typed, untrimmed.
        if(submitBtn == v){
            presenter.submit(realnameEt.getText().toString(),idcardEt.getText().toString());
        }else if(closeIv == v ||nextTimeTv == v){
            // When forced, neither the close icon nor "next time" can dismiss the popup; they only
            // repeat the tip.
            if (forceAdultVerify){
                ToastUtil.showToast(GameSDK.getInstance().getApplication(),adultVerifyTips);
            }else {
                presenter.close();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getContext(),msg);
    }

    @Override
    public void showLoading() {
        if(getContext() != null){
            // The loading dialog is built on first use and reused by every later call.
            if(dialog == null)
                dialog = BaseDialogUtils.LoadingDialog(getContext(),getContext().getString(ResUtil
                        .getStringId(getContext(),"tr_str_loading")));
            dialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if(dialog != null && dialog.isShowing())dialog.dismiss();
    }

    @Override
    public void closeFragment() {
        dismiss();

        // Cleared after dismissal so currentPop no longer points at a closed popup.
        currentPop = null;

    }

    @Override
    public void showSuccess() {
        if (mPopupWindow != null) {
            // Turns off the interception that init may have set, so the forced popup can now be
            // dismissed.
            mPopupWindow.setIntercept(false);
        }
        dismiss();

        currentPop = null;


    }

    @Override
    public void showNameEmpty() {
          showToast(getContext().getString(ResUtil
                .getStringId(GameSDK.getInstance().getApplication(),"tr_str_please_enter_your_real_name")));
    }

    @Override
    public void showIDCardEmpty() {
        showToast(getContext().getString(ResUtil
                .getStringId(GameSDK.getInstance().getApplication(),"tr_str_please_enter_the_eighteen_digit_id_number")));

    }

    @Override
    public void showNameAndIdCard(String sex,String name,boolean isAdult) {

    }

    @Override
    public void showNotice(String msg) {

    }
}
