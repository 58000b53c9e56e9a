/*
 * Supplies a ViewPager with pages from a list of fragments and tab titles from a parallel list of
 * strings. Both lists start unset, so the pager shows no pages until they are filled.
 */
package com.valdevik.app.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    @Override
    public int getCount() {
        // With no list the count is 0, so the pager never asks getItem for a page.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A non-empty title list needs an entry for every position that getCount reports.
        if (titles == null || (titles != null && titles.size() == 0)) {
            return "";
        }
        return titles.get(position);
    }

    protected ViewPagerAdapter() {
        super(null);
    }
}
