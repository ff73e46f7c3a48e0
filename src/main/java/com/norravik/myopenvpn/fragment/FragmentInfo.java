/*
 * Both fields are final: the constructor sets them once and they are only read afterwards through
 * the getters, so a title cannot drift from its fragment.
 */
package com.norravik.myopenvpn.fragment;

import androidx.fragment.app.Fragment;

// 탭 제목과 Fragment 한 쌍
public class FragmentInfo {
    private final String mTitleText;
    private final Fragment mFragment;

    public FragmentInfo(String titleText, Fragment fragment) {
        mTitleText = titleText;
        mFragment = fragment;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
