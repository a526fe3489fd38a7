package com.ralvavan.dp.kioskwidgets.manager;

import com.ralvavan.dp.kioskwidgets.manager.category.CategoryManager;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;

/**
 * Hands out the kiosk's managers; each call gives the same instance. The app gives each its
 * service at start.
 */
public interface KioskKitManagerFactoryInterface {

    IssueManagerInterface getIssueManager();

    TitleManagerInterface getTitleManager();

    CategoryManager getCategoryManager();

    SubscriptionManagerInterface getSubscriptionManager();
}
