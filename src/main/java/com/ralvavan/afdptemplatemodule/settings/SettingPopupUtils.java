package com.ralvavan.afdptemplatemodule.settings;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a settings popup (about, licences) over the screen whose context the content view has.
 */
public class SettingPopupUtils {

    public static final String POPUP_FRAGMENT_TAG = "settingPopup";

    /**
     * Shows the content in a dialog of the given size (layout params values or pixels).
     */
    public static DialogFragment createDialogFragment(View content, int width, int height) {
        PopupDialogFragment fragment = new PopupDialogFragment();
        fragment._content = content;
        fragment._width = width;
        fragment._height = height;
        fragment.show(getActivity(content.getContext()).getSupportFragmentManager(), POPUP_FRAGMENT_TAG);
        return fragment;
    }

    private static FragmentActivity getActivity(Context context) {
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    /**
     * The popup. Its content is a view, which it doesn't keep when the screen is made again (on a
     * rotation): it then closes.
     */
    public static class PopupDialogFragment extends DialogFragment {

        private View _content;
        private int _width;
        private int _height;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return _content;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (_content == null) {
                dismiss();
            } else {
                getDialog().getWindow().setLayout(_width, _height);
            }
        }
    }
}
