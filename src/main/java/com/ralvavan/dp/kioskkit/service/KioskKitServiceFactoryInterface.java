/*
 * Lists the getters through which the kiosk reaches its six services: issues, titles, categories,
 * featured items, subscriptions and accounts.
 */
package com.ralvavan.dp.kioskkit.service;

import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;
import com.ralvavan.dp.kioskkit.service.category.interfaces.CategoryServiceInterface;
import com.ralvavan.dp.kioskkit.service.featureditem.interfaces.FeaturedItemServiceInterface;
import com.ralvavan.dp.kioskkit.service.issue.interfaces.IssueServiceInterface;
import com.ralvavan.dp.kioskkit.service.subscription.interfaces.SubscriptionServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;

/**
 * Hands out the KioskKit services; each call gives the same instance, with its cache.
 */
public interface KioskKitServiceFactoryInterface {

    /**
     * Returns the issue service; one instance is handed out each time, so the issues it has cached
     * are shared by all callers.
     */
    IssueServiceInterface getIssueService();

    TitleServiceInterface getTitleService();

    CategoryServiceInterface getCategoryService();

    FeaturedItemServiceInterface getFeaturedItemService();

    SubscriptionServiceInterface getSubscriptionService();

    /**
     * Returns the account service, whose linked account is kept on the device through
     * ConnectionHelper rather than in an answer cache.
     */
    AccountServiceInterface getAccountService();
}
