package com.obvonor.obvonor.presentation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.t;
import android.support.v4.app.w;

import java.util.List;

public class TabPagerAdapter extends w
{
    private List<Fragment> fragments;
    private List<String>

            titles;

    /**
     * b returns only the size of fragments, while c reads titles at the same position. So titles
     * must be at least as long as fragments.
     */
    public TabPagerAdapter(t fragmentManager, List<Fragment> fragments, List<String> titles)
    {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment a(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int b()
    {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position)
    {
        return titles.get(position);
    }
}
