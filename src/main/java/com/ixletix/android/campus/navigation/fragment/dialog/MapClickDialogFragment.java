/*
 * Shows a dialog without a title that holds four buttons and passes three of the choices to a
 * listener the host sets. Every tap first closes the dialog; only then is the choice forwarded,
 * and only if a listener is set. The listener lives in a plain instance field, so it has to be set
 * on the instance that is being shown.
 */
package com.ixletix.android.campus.navigation.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;

/**
 * Actions for a tapped address: share it, open it in a maps app or copy it. Each choice closes
 * the dialog and goes to the listener.
 */
public class MapClickDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface OnMapClickListener {
        void onShareClick();

        void onGoogleMapsClick();

        void onCopyAddressClick();
    }

    /**
     * Null until setOnMapClickListener is called; taps still close the dialog while it is null.
     */
    private OnMapClickListener mOnMapClickListener;

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the title bar; theme 0 leaves the dialog's default theme in
        // place.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_map_click, container, false);
        view.findViewById(R.id.map_share).setOnClickListener(this);
        view.findViewById(R.id.map_open_in_maps).setOnClickListener(this);
        view.findViewById(R.id.map_copy_address).setOnClickListener(this);
        // Cancel is wired to this listener so that it goes through onClick and closes the dialog,
        // but no branch below matches its id.
        view.findViewById(R.id.map_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the listener check means every button closes the dialog, even when
        // nobody listens.
        dismiss();
        if (mOnMapClickListener == null) {
            return;
        }
        int id = view.getId();
        // Ids are compared in an if chain instead of a switch, which keeps working when resource
        // ids are not compile-time constants.
        if (id == R.id.map_share) {
            mOnMapClickListener.onShareClick();
        } else if (id == R.id.map_open_in_maps) {
            mOnMapClickListener.onGoogleMapsClick();
        } else if (id == R.id.map_copy_address) {
            mOnMapClickListener.onCopyAddressClick();
        }
    }
}
