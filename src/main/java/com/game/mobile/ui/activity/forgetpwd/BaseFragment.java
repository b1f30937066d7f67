package com.game.mobile.ui.activity.forgetpwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base page: inflates layoutId() into mView, then calls initView(). The forgot-password dialog
 * sets itself as forgetListener on each step page.
 */
public abstract class BaseFragment extends Fragment {
    protected View mView;
    protected ForgetListener forgetListener;

    protected abstract int layoutId();

    protected abstract void initView();

    public void setForgetInterface(ForgetListener listener) {
        this.forgetListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(layoutId(), container, false);
        // A clickable root keeps touches from reaching the views underneath.
        mView.setClickable(true);
        initView();
        return mView;
    }
}
