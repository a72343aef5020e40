package com.valvanor.ccplus.ui.fragment;

import android.support.v4.app.Fragment;

import com.valvanor.ccplus.utils.DialogUtil;

/**
 * Base of the tabs' fragments: one loading dialog that the fragment shows and dismisses.
 */
public class BaseFragment extends Fragment {
    private DialogUtil dialogUtil;

    protected void showLoading(int resId) {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil(getActivity());
        }
        dialogUtil.showLoading(resId);
    }

    protected void dismissLoading() {
        if (dialogUtil != null) {
            dialogUtil.dismiss();
        }
    }
}
