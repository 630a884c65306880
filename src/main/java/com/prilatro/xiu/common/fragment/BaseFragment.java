package com.prilatro.xiu.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prilatro.xiu.common.db.DatabaseHelper;

/**
 * Base for the pages: the inflated root view, the activity as context and the shared database
 * helper.
 */
public class BaseFragment extends Fragment {

    protected View rootView;
    protected Context mContext;
    protected DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        dbHelper = DatabaseHelper.getInstance();
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
