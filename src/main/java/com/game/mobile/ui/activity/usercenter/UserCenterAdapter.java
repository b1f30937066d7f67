package com.game.mobile.ui.activity.usercenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.game.mobile.ui.adapter.ForgetPasswordAdapter;

/**
 * Tab pages of the user center; the host decides which fragment sits at each position and how
 * many there are.
 */
public class UserCenterAdapter extends FragmentPagerAdapter {
    private final ForgetPasswordAdapter.IgetItem iGetItem;

    public UserCenterAdapter(FragmentManager fm, ForgetPasswordAdapter.IgetItem iGetItem) {
        super(fm);
        this.iGetItem = iGetItem;
    }

    @Override
    public Fragment getItem(int position) {
        return iGetItem.createTypeFragment(position);
    }

    @Override
    public int getCount() {
        return iGetItem.getCount();
    }
}
