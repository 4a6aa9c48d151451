/*
 * Pages one PatientsFragment per title, created by position, with each page's title read from the
 * array at the same index.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bratetra.mobilenursesystem.ui.fragments.PatientsFragment;

public class PatientsAdapter extends FragmentStatePagerAdapter {

    String[] title;

    public PatientsAdapter(FragmentManager fm, String[] title) {
        super(fm);
        this.title = title;
    }

    /**
     * 重写为空方法，不恢复已保存的状态。
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Fragment getItem(int position) {
        return PatientsFragment.newInstance(position);
    }

    /**
     * The page count is the title count, so the title array given to the constructor must not be
     * null.
     */
    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}
