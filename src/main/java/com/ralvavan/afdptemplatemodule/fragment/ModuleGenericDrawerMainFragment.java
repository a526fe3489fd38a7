package com.ralvavan.afdptemplatemodule.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments that the home's drawer entries show (HomeKioskActivity).
 */
public class ModuleGenericDrawerMainFragment extends Fragment {
}
