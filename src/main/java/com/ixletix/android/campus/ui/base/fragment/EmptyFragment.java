/*
 * Toolbar fragment whose view is only the fragment_empty layout, inflated without attaching to the
 * container so the framework adds it.
 */
package com.ixletix.android.campus.ui.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;

public class EmptyFragment extends AbstractToolbarFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty, container, false);

        return view;
    }
}
