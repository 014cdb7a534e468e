/*
 * Stand-in for com.foureach.app.ActionBarFragment (a library that no registry serves): a support
 * Fragment that hands its Toolbar to its AppCompatActivity as the action bar.
 */
package com.foureach.app;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class ActionBarFragment extends Fragment {

    public void setSupportActionBar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}
