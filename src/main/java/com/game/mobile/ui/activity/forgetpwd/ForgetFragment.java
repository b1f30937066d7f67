/*
 * Shows a frameless dialog that takes the user through three password-recovery pages held in a
 * pager. It builds the pager's adapter, supplies the three step fragments through
 * createTypeFragment, and registers itself as each page's ForgetListener. Pages report progress
 * back through onStep, which moves the pager and recolours the three step labels. They also call
 * jumpStep2, which hands the username and phone found in step one to pages two and three. Closing,
 * whether from the close icon or from a page, goes through dismissDialogFragment, and any listener
 * passed to show is forwarded when the dialog is dismissed.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.mobile.ui.adapter.ForgetPasswordAdapter;
import com.game.mobile.ui.weight.NoScrollViewPager;
import com.game.mobile.utils.ResUtil;

public class ForgetFragment extends DialogFragment implements View.OnClickListener, ForgetListener, ForgetPasswordAdapter.IgetItem {

    private View mView;
    protected int layoutId() {
        return ResUtil.getLayoutId(getContext(), "tr_fragment_forgetpwd");
    }

    private ImageView closeIv;
    private TextView step1Tv, step2Tv, step3Tv;
    private NoScrollViewPager viewPager;
    private ForgetPasswordAdapter adapter;

    /**
     * Step labels in page order, so index i in changeTextState matches pager position i.
     */
    private TextView[] textViews;
    /**
     * Caller's listener from the three-argument show; it is read in onCreateView and forwarded in
     * onDismiss, and it stays null when the plain show overload is used.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public static ForgetFragment newInstance() {
        return new ForgetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style resource is resolved at runtime by its name through ResUtil rather than
        // through a generated constant.
        setStyle(STYLE_NO_FRAME, ResUtil.getStyleId(getActivity(), "dialogFragmentStyle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside touches both leave the dialog open, so it closes only through
        // dismissDialogFragment.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false); //点击外部不消失
        getDialog().setCanceledOnTouchOutside(false); //不可点击外部消失
        getDialog().setOnDismissListener(onDismissListener);
        mView = LayoutInflater.from(getActivity()).inflate(layoutId(), null);
        initView();

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs the base class teardown first, then passes the event on to the caller's listener when
     * one was given.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(onDismissListener != null){
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * The listener is stored after super.show and still reaches onCreateView, because show only
     * commits a fragment transaction that runs later.
     */
    public void show(FragmentManager manager, String tag, DialogInterface.OnDismissListener onDismissListener) {
        super.show(manager, tag);
        this.onDismissListener = onDismissListener;
    }

    /**
     * Requires mView to be inflated already and is called only from onCreateView.
     */
    protected void initView() {
        closeIv = mView.findViewById(ResUtil.getId(getContext(), "close_iv"));
        closeIv.setOnClickListener(this);
        step1Tv = mView.findViewById(ResUtil.getId(getContext(), "step1_tv"));
        step2Tv = mView.findViewById(ResUtil.getId(getContext(), "step2_tv"));
        step3Tv = mView.findViewById(ResUtil.getId(getContext(), "step3_tv"));

        textViews = new TextView[]{step1Tv, step2Tv, step3Tv};
        viewPager = mView.findViewById(ResUtil.getId(getContext(), "viewpager"));
        viewPager.setMeasure(true);
        // The adapter gets this fragment as its IgetItem, so it builds pages from getCount and
        // createTypeFragment below. The child fragment manager makes those pages belong to this
        // dialog.
        adapter = new ForgetPasswordAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        //设置监听
        setOnForgetListener();
    }

    /**
     * Walks every page the adapter returns and sets this dialog as its ForgetListener. Each page
     * must be a BaseFragment or the cast fails, and an empty adapter leaves nothing registered.
     */
    private void setOnForgetListener(){
        if(adapter != null && adapter.getCount() > 0){
            for (int i =0; i< adapter.getCount() ;i++){
                BaseFragment step = (BaseFragment) adapter.getItem(i);
                if(step != null){
                    step.setForgetInterface(this);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view == closeIv){
            dismissDialogFragment();
        }
    }

    @Override
    public void dismissDialogFragment() {
        dismiss();
    }

    /**
     * Moves to page step and highlights its label. For example, step 2 shows the third page and
     * gives step3Tv the first colour, while step1Tv and step2Tv take the second.
     */
    @Override
    public void onStep(int step) {
        if(viewPager != null){
            viewPager.setCurrentItem(step);
        }
        changeTextState(step);
    }

    /**
     * Pages 1 and 2 must be the step-two and step-three fragments, as createTypeFragment builds
     * them. Both pages get the same name and phone, so each of them works on the same account.
     */
    @Override
    public void jumpStep2(String name, String phone) {
        if(adapter != null){
            ((ForgetStep2Fragment) adapter.getItem(1)).setData(name, phone);
            ((ForgetStep3Fragment) adapter.getItem(2)).setData(name, phone);
        }
    }

    /**
     * This fixed page count must match the three labels in textViews and the cases in
     * createTypeFragment.
     */
    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Maps pager positions 0, 1 and 2 to the three steps; any other position falls back to a new
     * step-two page.
     */
    @Override
    public Fragment createTypeFragment(int position) {
        BaseFragment fragment = null;
        switch (position){
            case 0:
                fragment = ForgetStep1Fragment.newInstance();
                break;
            case 1:
                fragment = ForgetStep2Fragment.newInstance();
                break;
            case 2:
                fragment = ForgetStep3Fragment.newInstance();
                break;
            default:
                fragment = ForgetStep2Fragment.newInstance();
                break;
        }
        return fragment;
    }

    /**
     * A position outside 0 to 2 matches no label, so all three labels take the second colour.
     */
    private void changeTextState(int position){
        if(textViews != null){
            for(int i = 0; i< textViews.length; i++){
                if(position == i){
                    textViews[i].setTextColor(Color.parseColor("#EC9B50"));
                }else {
                    textViews[i].setTextColor(Color.parseColor("#9F9F9F"));
                }
            }
        }
    }
}
