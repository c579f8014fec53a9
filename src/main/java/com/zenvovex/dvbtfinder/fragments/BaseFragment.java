package com.zenvovex.dvbtfinder.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zenvovex.dvbtfinder.activities.MainActivity;
import com.zenvovex.dvbtfinder.classes.NavigationController;

/**
 * Base of the screens shown in MainActivity's tabs: keeps the context they are attached to and
 * reaches the navigation that pushes further screens.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public NavigationController getNavigationController() {
        return ((MainActivity) getActivity()).getNavigationController();
    }
}
