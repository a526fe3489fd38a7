package com.ralvavan.afdptemplatenextgen.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager of fragments, each kept in the fragment manager under its tag (getItemTag): a page
 * shown again gets back the fragment found under its tag, if any (getItem). A page that leaves the
 * pager's reach is removed, as the pages' fragments make their views only once.
 */
public abstract class StorePagerFragmentAdapter extends PagerAdapter
{
    private final FragmentManager _fragmentManager;
    private FragmentTransaction _currentTransaction;

    public StorePagerFragmentAdapter(FragmentManager fragmentManager)
    {
        _fragmentManager = fragmentManager;
    }

    /**
     * The tag of the page's fragment; it must stay the same for the same page.
     */
    public abstract String getItemTag(int position);

    /**
     * The fragment of the page: the one found under its tag (null if none) or a new one.
     */
    public abstract Fragment getItem(Fragment fragmentFindByTag, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        if (_currentTransaction == null)
        {
            _currentTransaction = _fragmentManager.beginTransaction();
        }
        String tag = getItemTag(position);
        Fragment fragmentFindByTag = _fragmentManager.findFragmentByTag(tag);
        Fragment fragment = getItem(fragmentFindByTag, position);
        if (fragment == fragmentFindByTag)
        {
            _currentTransaction.attach(fragment);
        }
        else
        {
            if (fragmentFindByTag != null)
            {
                _currentTransaction.remove(fragmentFindByTag);
            }
            _currentTransaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        if (_currentTransaction == null)
        {
            _currentTransaction = _fragmentManager.beginTransaction();
        }
        _currentTransaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        if (_currentTransaction != null)
        {
            _currentTransaction.commitNowAllowingStateLoss();
            _currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return ((Fragment) object).getView() == view;
    }
}
