/*
 * Creates the four kiosk managers once, when the factory is built, and each getter returns the
 * same instance every time. Only the issue manager takes the Context, so it is the one field set
 * in the constructor; the others are field initializers.
 */
package com.ralvavan.dp.kioskwidgets.manager;

import android.content.Context;

import com.ralvavan.dp.kioskwidgets.manager.category.CategoryManager;
import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManagerImpl;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.subscription.SubscriptionManagerImpl;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerImpl;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;

public class KioskKitManagerFactoryImpl implements KioskKitManagerFactoryInterface {

    /**
     * Final, so the manager handed out can never be replaced after construction.
     */
    private final IssueManagerInterface _issueManager;
    private final TitleManagerInterface _titleManager = new TitleManagerImpl();
    private final CategoryManager _categoryManager = new CategoryManager();
    private final SubscriptionManagerInterface _subscriptionManager = new SubscriptionManagerImpl();

    public KioskKitManagerFactoryImpl(Context context) {
        // IssueManagerImpl keeps only the application context of the context given here.
        _issueManager = new IssueManagerImpl(context);
    }

    @Override
    public IssueManagerInterface getIssueManager() {
        return _issueManager;
    }

    @Override
    public TitleManagerInterface getTitleManager() {
        return _titleManager;
    }

    @Override
    public CategoryManager getCategoryManager() {
        return _categoryManager;
    }

    @Override
    public SubscriptionManagerInterface getSubscriptionManager() {
        return _subscriptionManager;
    }
}
