/*
 * Fragment helpers that forward toolbar setup, title changes and UI-thread posting to the host
 * activity, plus an empty onReady hook. setToolbar requires that host to be a BaseActivity.
 */
package ru.wellalix.restart.waiter.ui.phone.base;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

public class BaseFragment extends Fragment {
    public final void setToolbar(Toolbar toolbar) {
        ((BaseActivity) getActivity()).setToolbar(toolbar);
    }

    public void onReady() {
        //default implementation
    }

    public void runOnUi(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    public void setTitle2(String title) {
        getActivity().setTitle(title);
    }

}
