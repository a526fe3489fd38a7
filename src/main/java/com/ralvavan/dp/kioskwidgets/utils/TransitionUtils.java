package com.ralvavan.dp.kioskwidgets.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared-element transitions between screens (from Lollipop on).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TransitionUtils {

    /**
     * Options that open the next screen with the view shared under the given name. The status
     * and navigation bar backgrounds are shared too, so the moving view passes under them.
     *
     * @return the options, or null when there is no view to share
     */
    @SuppressWarnings("unchecked")
    public static ActivityOptions makeTransitionWithDecor(Activity activity, View sharedView, String sharedElementName) {
        if (sharedView == null || sharedElementName == null) {
            return null;
        }
        List<Pair<View, String>> sharedElements = new ArrayList<>();
        sharedElements.add(Pair.create(sharedView, sharedElementName));
        View decorView = activity.getWindow().getDecorView();
        addSharedElement(sharedElements, decorView.findViewById(android.R.id.statusBarBackground), Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME);
        addSharedElement(sharedElements, decorView.findViewById(android.R.id.navigationBarBackground), Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME);
        return ActivityOptions.makeSceneTransitionAnimation(activity, sharedElements.toArray(new Pair[sharedElements.size()]));
    }

    private static void addSharedElement(List<Pair<View, String>> sharedElements, View view, String name) {
        if (view != null) {
            sharedElements.add(Pair.create(view, name));
        }
    }

    /**
     * Starts the screen's postponed enter transition once the view is about to be drawn, that is
     * once its size and place are known.
     */
    public static void startPostponedTransitionOnViewAvailable(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                Activity activity = findActivity(view.getContext());
                if (activity != null) {
                    activity.startPostponedEnterTransition();
                }
                return true;
            }
        });
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
