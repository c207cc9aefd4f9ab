/*
 * Supplies the tab pages of a ViewPager: position 0 builds a TitleFragment and position 1 a
 * FavoriteFragment, with a new fragment made each time getItem is called. The page count is
 * whatever tab count the caller passes, while getItem builds pages only for positions 0 and 1.
 */
package com.it.englishspoken.leaveapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.it.englishspoken.leaveapplication.FavoriteFragment;
import com.it.englishspoken.leaveapplication.TitleFragment;

public class Pager extends FragmentStatePagerAdapter {

    //integer to count number of tabs
    int tabCount;
    Fragment currentObj;

    //Constructor to the class
    public Pager(FragmentManager fm, int tabCount) {
        super(fm);
        //Initializing tab count
        this.tabCount = tabCount;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof TitleFragment) {
        }
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new TitleFragment();
                break;
            case 1:
                fragment = new FavoriteFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager to drop and recreate every page on notifyDataSetChanged,
        // so each tab reloads its data.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
