package com.ralvavan.afdptemplatenextgen.controller.interfaces;

import com.ralvavan.afdptemplatenextgen.controller.PushSettingsTitleItemController;

/**
 * The push subscriptions: the general one and those of each title.
 */
public interface PushSettingsTitleControllerInterface
{
    /**
     * The ids of the titles whose pushes are subscribed to.
     */
    void getSubscribedTitles(PushSettingsTitleItemController.PushSettingsTitleItemListener listener);

    /**
     * Whether pushes are subscribed to at all.
     */
    void isSubscribeToNotif(PushSettingsTitleItemController.PushSettingsTitleItemListener listener);

    /**
     * Subscribes to the pushes of the title, or unsubscribes; with a null title id, to pushes at all.
     */
    void setSubscribed(String titleId, boolean subscribed);
}
