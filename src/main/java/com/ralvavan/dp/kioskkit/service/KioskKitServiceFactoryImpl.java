/*
 * Builds one instance of each of the six KioskKit services from a Context and hands them out
 * through the factory interface, so every caller shares the same services and their caches.
 * Construction ends by registering the finished factory with KioskKitController, which then
 * reaches the services through the getters.
 */
package com.ralvavan.dp.kioskkit.service;

import android.content.Context;

import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.service.account.AccountServiceImpl;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;
import com.ralvavan.dp.kioskkit.service.category.CategoryServiceImpl;
import com.ralvavan.dp.kioskkit.service.category.interfaces.CategoryServiceInterface;
import com.ralvavan.dp.kioskkit.service.featureditem.FeaturedItemServiceImpl;
import com.ralvavan.dp.kioskkit.service.featureditem.interfaces.FeaturedItemServiceInterface;
import com.ralvavan.dp.kioskkit.service.issue.IssueServiceImpl;
import com.ralvavan.dp.kioskkit.service.issue.interfaces.IssueServiceInterface;
import com.ralvavan.dp.kioskkit.service.subscription.SubscriptionServiceImpl;
import com.ralvavan.dp.kioskkit.service.subscription.interfaces.SubscriptionServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.TitleServiceImpl;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;

/**
 * Makes the KioskKit services that talk to the content backend, and registers itself with
 * KioskKitController, which reads products and titles through them.
 */
public class KioskKitServiceFactoryImpl implements KioskKitServiceFactoryInterface {

    /**
     * These are final and set only in the constructor, so each getter returns the same instance
     * for the life of the factory.
     */
    private final IssueServiceInterface _issueService;
    private final TitleServiceInterface _titleService;
    private final CategoryServiceInterface _categoryService;
    private final FeaturedItemServiceInterface _featuredItemService;
    private final SubscriptionServiceInterface _subscriptionService;
    private final AccountServiceInterface _accountService;

    /**
     * Every service is built from the same Context; the issue, category and featured-item services
     * each hold their own answer cache, which lives as long as this factory.
     */
    public KioskKitServiceFactoryImpl(Context context) {
        _issueService = new IssueServiceImpl(context);
        _titleService = new TitleServiceImpl(context);
        _categoryService = new CategoryServiceImpl(context);
        _featuredItemService = new FeaturedItemServiceImpl(context);
        _subscriptionService = new SubscriptionServiceImpl(context);
        _accountService = new AccountServiceImpl(context);
        // Registration comes last, after every field is set, so the controller never reaches a
        // service through this factory before it exists.
        KioskKitController.getInstance(context).setKioskKitServiceFactory(this);
    }

    @Override
    public IssueServiceInterface getIssueService() {
        // The same instance is returned on every call, so answers that one caller caches serve the
        // next.
        return _issueService;
    }

    @Override
    public TitleServiceInterface getTitleService() {
        return _titleService;
    }

    @Override
    public CategoryServiceInterface getCategoryService() {
        return _categoryService;
    }

    @Override
    public FeaturedItemServiceInterface getFeaturedItemService() {
        return _featuredItemService;
    }

    @Override
    public SubscriptionServiceInterface getSubscriptionService() {
        return _subscriptionService;
    }

    @Override
    public AccountServiceInterface getAccountService() {
        return _accountService;
    }
}
