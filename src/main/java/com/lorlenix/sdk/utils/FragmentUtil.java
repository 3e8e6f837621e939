/*
 * Commits fragment changes into a container with commitAllowingStateLoss and a nameless back-stack
 * entry, so popBackStack undoes them one step at a time.
 */
package com.lorlenix.sdk.utils;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Fragment切换，都加入回退栈（BaseFragment.goBack 用 popBackStack）
 */
public class FragmentUtil {
    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        // add keeps the current fragment in the container beneath the new one, and showFragment
        // makes the same call.
        fm.beginTransaction().add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public static void showFragment(FragmentManager fm, Fragment fragment, int containerId) {
        addFragment(fm, fragment, containerId);
    }

    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId) {
        // replace removes whatever the container holds, and popping the entry brings it back.
        fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
