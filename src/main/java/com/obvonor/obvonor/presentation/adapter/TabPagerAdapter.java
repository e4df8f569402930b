package com.obvonor.obvonor.presentation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{
    private List<Fragment> fragments;
    private List<String> titles;

    /**
     * getCount returns only the size of fragments, while getPageTitle reads titles at the same position. So titles
     * must be at least as long as fragments.
     */
    public TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles)
    {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles.get(position);
    }
}
