/*
 * Feeds a pager from an ordered list of title and fragment pairs. addFragment appends, and
 * getItem, getPageTitle and getCount all read that same list by position, so the order of
 * registration is the page order.
 */
package com.norravik.myopenvpn.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter {

    private final List<FragmentInfo> mFragmentInfoList;

    public MyFragmentAdapter(@NonNull FragmentManager fm) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state, while neighbouring pages stay at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentInfoList = new ArrayList<>();
    }

    // Page 명칭과 Fragment 등록용
    public void addFragment(String pageTitle, Fragment fragment) {
        FragmentInfo fragmentInfo = new FragmentInfo(pageTitle, fragment);
        mFragmentInfoList.add(fragmentInfo);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the list.
        return mFragmentInfoList.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentInfoList.get(position).getTitleText();
    }

    @Override
    public int getCount() {
        return mFragmentInfoList.size();
    }
}
