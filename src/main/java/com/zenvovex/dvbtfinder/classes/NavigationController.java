package com.zenvovex.dvbtfinder.classes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows screens in the tab container: a pushed fragment takes the place of the current one, and
 * Back returns to the one before.
 */
public class NavigationController {

    private final FragmentManager mFragmentManager;
    private final int mContainerId;

    public NavigationController(FragmentManager fragmentManager, int containerId) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    public void pushFragment(Fragment fragment) {
        mFragmentManager.beginTransaction().replace(mContainerId, fragment).addToBackStack(null)
                .commit();
    }
}
