/*
 * Supplies issue-detail fragments from NextGenIssueDetailFragment, built from either an Issue
 * object or an issue id, in place of the inherited versions.
 */
package com.ralvavan.afdptemplatenextgen.factory;

import android.support.v4.app.Fragment;

import com.ralvavan.afdptemplatenextgen.detail.issue.NextGenIssueDetailFragment;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.storekit.util.factory.StoreKitFragmentFactoryImpl;

public class NextGenFragmentFactory extends StoreKitFragmentFactoryImpl {

    @Override
    public Fragment createDetailIssueFragment(Issue data) {
        Fragment fragment = NextGenIssueDetailFragment.newInstance(data);
        // Retaining the instance keeps this fragment object alive across activity recreation, such
        // as a rotation, rather than rebuilding it.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Fragment createDetailIssueFragment(String id) {
        Fragment fragment = NextGenIssueDetailFragment.newInstance(id);
        fragment.setRetainInstance(true);
        return fragment;
    }
}
