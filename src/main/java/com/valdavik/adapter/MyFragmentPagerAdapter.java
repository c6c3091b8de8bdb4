package com.valdavik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valdavik.activity.fragments.CartFragment;
import com.valdavik.activity.fragments.CategoryFragment;
import com.valdavik.activity.fragments.ExploreFragment;
import com.valdavik.activity.fragments.HomeFragment;
import com.valdavik.activity.fragments.MyFragment;

/**
 * MainActivity's five tabs: home, market, explore, cart, my. The pages are made once, so
 * getItem(0) is always the same HomeFragment.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Array order is the tab order: indexes 0 to 4.
     */
    private Fragment[] fragments = {new HomeFragment(), new CategoryFragment(), new ExploreFragment(),
            new CartFragment(), new MyFragment()};

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
