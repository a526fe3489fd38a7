/*
 * Keeps the push subscriptions in two places. The general switch is read and written through a
 * KioskGenericGlobalController. The subscribed title ids are a set in the module's shared
 * preferences. Reads answer through a PushSettingsTitleItemListener. A change to one title reads
 * the stored set with getSubscribedTitles, edits a copy and writes the whole set back. A null
 * title id goes to the general switch instead.
 */
package com.ralvavan.afdptemplatenextgen.controller;

import android.content.Context;

import com.ralvavan.afdptemplatemodule.KioskGenericGlobalController;
import com.ralvavan.afdptemplatemodule.ModuleSharedPrefManager;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.PushSettingsTitleControllerInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * The push subscriptions, kept in the module's preferences: the general one (the push setting of
 * the settings screen) and the set of the subscribed title ids.
 */
public class PushSettingsTitleItemController implements PushSettingsTitleControllerInterface
{
    /**
     * Each read calls one callback only: getSubscribedTitles calls onSubscribedTitleGot, and
     * isSubscribeToNotif calls onIsSubscribedGot, so a caller may leave the other one empty.
     */
    public interface PushSettingsTitleItemListener
    {
        /**
         * subscribedTitles is null when no title was ever subscribed to.
         */
        void onSubscribedTitleGot(Set<String> subscribedTitles);

        void onIsSubscribedGot(boolean isSubscribed);
    }

    /**
     * Made once from the constructor's context; every read and write of this class goes through
     * it.
     */
    private KioskGenericGlobalController _kioskGenericGlobalController;

    public PushSettingsTitleItemController(Context context)
    {
        _kioskGenericGlobalController = new KioskGenericGlobalController(context);
    }

    @Override
    public void getSubscribedTitles(final PushSettingsTitleItemListener listener)
    {
        _kioskGenericGlobalController.getModuleSharedPrefManager().getSubscribedTitlesToNotifications(new ModuleSharedPrefManager.SharedPrefPushListener()
        {
            @Override
            public void onSubscribedTitlesGot(Set<String> titleIds)
            {
                // Passed on unchanged, including a null set.
                listener.onSubscribedTitleGot(titleIds);
            }
        });
    }

    @Override
    public void isSubscribeToNotif(PushSettingsTitleItemListener listener)
    {
        // Answered before this method returns, from the general switch.
        listener.onIsSubscribedGot(_kioskGenericGlobalController.isPushNotificationEnabled());
    }

    @Override
    public void setSubscribed(final String titleId, final boolean subscribed)
    {
        // A null id never touches the title set.
        if (titleId == null)
        {
            _kioskGenericGlobalController.activateTextualPush(subscribed);
            return;
        }
        // The write happens only inside the callback, once the stored set has arrived, so it
        // always starts from the set as read.
        getSubscribedTitles(new PushSettingsTitleItemListener()
        {
            @Override
            public void onSubscribedTitleGot(Set<String> subscribedTitles)
            {
                // A copy: the preferences' own set must not be changed
                Set<String> titleIds = subscribedTitles != null ? new HashSet<>(subscribedTitles) : new HashSet<String>();
                // Adding an id already there, or removing one that is absent, leaves the set as it
                // was, and it is still written. For example, with {"a", "b"} stored, ("c", true)
                // writes {"a", "b", "c"} and ("a", false) writes {"b"}.
                if (subscribed)
                {
                    titleIds.add(titleId);
                }
                else
                {
                    titleIds.remove(titleId);
                }
                _kioskGenericGlobalController.getModuleSharedPrefManager().setSubscribedTitlesToNotifications(titleIds);
            }

            // getSubscribedTitles never calls this, so it stays empty.
            @Override
            public void onIsSubscribedGot(boolean isSubscribed)
            {
            }
        });
    }
}
