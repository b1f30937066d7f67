package com.game.mobile.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

/**
 * Pages of the forgot-password dialog. Each page is created once through the IgetItem and handed
 * out again on later calls, so the host can reach the pages the pager shows.
 */
public class ForgetPasswordAdapter extends FragmentPagerAdapter {

    /**
     * Page factory of a pager host.
     */
    public interface IgetItem {
        Fragment createTypeFragment(int position);

        int getCount();
    }

    private final IgetItem iGetItem;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public ForgetPasswordAdapter(FragmentManager fm, IgetItem iGetItem) {
        super(fm);
        this.iGetItem = iGetItem;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = iGetItem.createTypeFragment(position);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return iGetItem.getCount();
    }
}
