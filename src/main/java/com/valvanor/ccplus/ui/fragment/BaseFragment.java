package com.valvanor.ccplus.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the tabs' fragments.
 */
public class BaseFragment extends Fragment {

    /** The tabs show no loading dialog of their own, so there is nothing to dismiss. */
    protected void dismissLoading() {
    }
}
