/*
 * Static helpers for the store screens: they build resource URIs, size screen fractions and grid
 * cells from cover aspect ratios, open a share chooser for the app or an issue, push palette
 * colours into a host context, blur bitmaps through an image-pipeline factory, and detach an
 * activity's decor view from the framework's running-transition map. Issue sharing starts in
 * shareIssueType, either with an Issue or with an id looked up asynchronously. It passes through
 * buildIssueSharingUrl and ends in shareByViewType, which builds the chooser. Both grid-sizing
 * methods add the same cell text height and getBorderSize, so their heights agree. The class holds
 * no state.
 */
package com.ralvavan.storekit.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.text.Html;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.util.palette.StoreKitPalette;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.cellview.StoreKitCellView;
import com.ralvavan.utils.BitmapUtils;
import com.ralvavan.utils.CollectionsUtils;
import com.ralvavan.utils.view.StoreModelUtils;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * StoreKitViewUtil Util class
 *
 */
public class StoreKitViewUtil {

    /**
     * Width-to-height ratio used when cover dimensions are missing or zero; at this ratio a
     * 400px-tall cover is 320px wide.
     */
    public static final float DEFAULT_RATIO = 0.8f;
    /**
     * Type codes for getPercentScreen; only HEIGHT_TYPE is tested there, so any other value,
     * WIDTH_TYPE included, measures the width.
     */
    public static final int WIDTH_TYPE = 10;
    public static final int HEIGHT_TYPE = 11;

    /**
     * Share type codes; shareByViewType tests only for SHARE_APP_TYPE, so any other value takes
     * the issue templates.
     */
    public static final int SHARE_APP_TYPE = 0;
    public static final int SHARE_ISSUE_TYPE = 1;


    /**
     * Build string uri from resource {@link Resources} id.
     * @param resources
     * @param resourceId
     * @return String uri
     */
    public static String getUriStringForResource(Resources resources, int resourceId) {
        return "res://" + resources.getResourcePackageName(resourceId) + File.separator + resourceId;
    }

    /**
     * Build  uri from resource {@link Resources} id.
     * @param resources
     * @param resourceId
     * @return String uri
     */
    public static Uri getUriForResource(Resources resources, int resourceId) {
        // Same string as getUriStringForResource, parsed into a Uri.
        return Uri.parse(getUriStringForResource(resources, resourceId));
    }

    /**
     * Helper to calculate the "size" of the screen
     *
     * @param context
     * @param type
     * @param percentage
     * @param margin
     *
     * @return get the percentage corresponding to a Display
     */
    public static int getPercentScreen(Context context, int type, int percentage, int margin) {
        // Reads the pixel size of the default display as reported by Display.getSize.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Subtracts the margin twice, then takes the percentage of what remains; for example,
        // width 1080, margin 20 and 50 percent give (1080 - 40) / 100 * 50 = 520.
        display.getSize(size);

        // margin is applied on both sides
        return HEIGHT_TYPE == type ? (int) ((float) (size.y - margin * 2) / 100 * percentage)
                : (int) ((float) (size.x - margin * 2) / 100 * percentage);
    }

    /**
     * Send a 'default' share intent
     *
     * @param issue
     * @param shareViewType
     */
    public static void shareByViewType(@NonNull Context context, @Nullable Issue issue, @NonNull int shareViewType, String shareUrl) {
        // Defaults to empty strings, so a null issue or null title formats as blank text rather
        // than "null".
        String title = "";
        String issueName = "";
        if (issue != null){
            title = (issue.getTitle() == null) ? "" : issue.getTitle().getName();
            issueName = issue.getName();
        }
        shareByViewType(context, title, issueName, shareViewType, shareUrl);
    }


    /**
     * Send a 'default' share intent
     *
     * @param title
     * @param issueName
     * @param shareViewType
     */
    public static void shareByViewType(@NonNull Context context, @Nullable String title, @Nullable String issueName, @NonNull int shareViewType, String shareUrl) {
        // Queries every activity that accepts ACTION_SEND with text/plain and wraps each one in a
        // LabeledIntent carrying text for that app. A mailto intent is the chooser's main target,
        // and the wrapped intents are passed as initial intents.
        final PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        final List<ResolveInfo> activityList = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        // The app name is the first format argument for app shares; issue shares use the issue
        // title instead.
        String reTitle = context.getResources().getString(R.string.afsmt_app_name);

        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo app = activityList.get(i);
            String packageName = app.activityInfo.packageName;

            // An explicit component makes each entry launch that exact activity rather than
            // resolving again.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName(packageName, app.activityInfo.name));
            intent.setType("text/plain");

            // Handlers whose package names contain these substrings are left out of the list,
            // after their intent has been built; mail targets come from the mailto intent below.
            if (packageName.contains("android.email") || packageName.contains("android.gm"))
                continue;

            // Chosen by substring of the package name. App templates take two arguments (app name,
            // URL), issue templates three (title, issue name, URL).
            if (packageName.contains("twitter")) {
                if (shareViewType == SHARE_APP_TYPE) {
                    intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(),
                            context.getResources().getString(R.string.app_share_twitter), reTitle, shareUrl));
                }
                else {
                    intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(),
                            context.getResources().getString(R.string.issue_detail_share_twitter), title, issueName, shareUrl));
                }
            }
            else if (packageName.contains("facebook")) {
                if (shareViewType == SHARE_APP_TYPE) {
                    intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(),
                            context.getResources().getString(R.string.app_share_facebook), reTitle, shareUrl));
                }
                else {
                    intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(),
                            context.getResources().getString(R.string.issue_detail_share_facebook), title, issueName, shareUrl));
                }
            }
            else {
                // Handlers matching neither substring get the same templates as the facebook
                // branch.
                if (shareViewType == SHARE_APP_TYPE) {
                    intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(),
                            context.getResources().getString(R.string.app_share_facebook), reTitle, shareUrl));
                }
                else {
                    intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(),
                            context.getResources().getString(R.string.issue_detail_share_facebook), title, issueName, shareUrl));
                }
            }

            // convert intent to something that can be used with intent.createChooser
            LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, app.loadLabel(pm), app.icon);
            // Label and icon come from the resolve info, so the chooser shows each app under its
            // own name.
            intentList.add(labeledIntent);
        }

        // convert List<LabeledIntent> to LabeledIntent[] for the "INITIAL_INTENTS"
        LabeledIntent extraIntents[] = intentList.toArray(new LabeledIntent[intentList.size()]);

        // SENDTO with a bare mailto URI resolves only to apps that handle mailto, which the
        // chooser offers as its primary targets.
        Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (shareViewType == SHARE_APP_TYPE) {
            Email.putExtra(Intent.EXTRA_SUBJECT, String.format(Locale.getDefault(),
                    context.getResources().getString(R.string.share_app_mail_subject_label), reTitle));
        }
        else {
            Email.putExtra(Intent.EXTRA_SUBJECT, String.format(Locale.getDefault(),
                    context.getResources().getString(R.string.share_issue_mail_subject_label), title));
        }

        if (shareViewType == SHARE_APP_TYPE) {
            // The template is formatted first and the result is then parsed by Html.fromHtml, so
            // the mail body carries styled text rather than raw markup.
            Email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(Locale.getDefault(),
                    context.getResources().getString(R.string.app_share_mail), reTitle, shareUrl)));
        }
        else {
            Email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(Locale.getDefault(),
                    context.getResources().getString(R.string.issue_detail_share_mail), title, issueName, shareUrl)));
        }

        // The chooser lists the mailto handlers together with the labeled per-app intents supplied
        // through EXTRA_INITIAL_INTENTS.
        context.startActivity(Intent.createChooser(Email, context.getResources().getString(R.string.share_intent_title))
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents));
    }

    /**
     * Send a 'default' issue share intent
     *
     * @param context
     * @param issue
     */
    public static void shareIssueType(Context context, Issue issue) {
        // A null issue makes this a no-op.
        if (issue != null) {
            String shareUrl = buildIssueSharingUrl(context, issue.getId());
            shareByViewType(context, issue, SHARE_ISSUE_TYPE, shareUrl);
        }
    }

    /**
     * Send a 'default' issue share intent
     *
     * @param context
     * @param issueId
     */
    public static void shareIssueType(@NonNull final Context context, @NonNull String issueId) {
        // A null or empty id does nothing, since TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(issueId)) {
            IssueManagerInterface issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
            // The lookup is asynchronous; the chooser opens from the callback, not before this
            // method returns.
            issueManager.retrieveIssueById(issueId, new IssueManagerRequestListener() {
                // Latches after the first non-null issue, so at most one chooser opens even if the
                // listener is called again.
                boolean _alreadyNotify = false;
                @Override
                public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> params, @Nullable ConnectionError connectionError) {
                    // A null issue, such as one delivered with a connection error, is ignored
                    // without feedback.
                    if (issueKiosk != null && !_alreadyNotify) {
                        _alreadyNotify = true;
                        String shareUrl = buildIssueSharingUrl(context, issueKiosk.getId());
                        shareByViewType(context, issueKiosk, SHARE_ISSUE_TYPE, shareUrl);
                    }
                }

                // The remaining callbacks are empty; only the single-issue result matters for
                // sharing.
                @Override
                public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> params, @Nullable ConnectionError connectionError) {}

                @Override
                public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issuesKiosk, @Nullable Map<String, Object> params, @Nullable ConnectionError connectionError) {}

                @Override
                public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issuesKiosk, @Nullable Map<String, Object> params, @Nullable ConnectionError connectionError) {}

                @Override
                public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issuesKiosk, @Nullable Map<String, Object> params, @Nullable ConnectionError connectionError) {}
            });
        }
    }

    /**
     * Build an issue share url
     *
     * @param context
     * @param issueId
     *
     * @return a String Url
     */
    public static String buildIssueSharingUrl(@NonNull Context context, @NonNull String issueId){
        // Result is "<base sharing url>/<app package name>/<issue id>".
        return StoreKitApplication.getInstance().getIssueSocialSharingUrl()
                + "/" + context.getPackageName()
                + "/" + issueId;
    }

    /**
     * Return the Physical Width / Height ratio of the current issue
     *
     * @param issue
     * @return if a dimension is missing or 0, we return 0.8f as default
     */
    public static float getRatioDimensions(HashMap<String, Object> issue) {
        // Missing maps fall back to empty maps, so a missing physicalData or cover ends in the
        // zero defaults below.
        HashMap<String, Object> physicalData = CollectionsUtils.optHashMapFromMap(issue, "physicalData", new HashMap<String, Object>());

        HashMap<String, Object> cover = CollectionsUtils.optHashMapFromMap(physicalData, "cover", new HashMap<String, Object>());

        int height = CollectionsUtils.optIntFromMap(cover, "height", 0);
        int width = CollectionsUtils.optIntFromMap(cover, "width", 0);

        // For example, width 600 and height 800 give 0.75, while a zero width or height gives
        // DEFAULT_RATIO.
        return (height == 0 || width == 0) ? DEFAULT_RATIO : ((float) width / (float) height);
    }

    /**
     * Parse Height from the given issue
     *
     * @param context
     * @param issue
     * @return a total Height
     */
    public static int parseHeights(Context context, HashMap<String, Object> issue) {
        // Reads physicalData.header, or an empty map if either level is missing, and leaves the
        // height computation to StoreModelUtils.
        HashMap<String, Object> physicalData = CollectionsUtils.optHashMapFromMap(issue, "physicalData", new HashMap<String, Object>());
        HashMap<String, Object> header = CollectionsUtils.optHashMapFromMap(physicalData, "header", new HashMap<String, Object>());

        return StoreModelUtils.parseHeights(context, header);
    }

    /**
     * Change Theme
     *
     * @param context
     * @param mutatedPalette
     */
    public static void changeTheme(Context context, @Nullable Palette mutatedPalette) {
        // Contexts that don't implement the palette interface are left unchanged.
        if (context instanceof StoreKitPalette.StoreKitPaletteInterface)
        {
            StoreKitPalette.StoreKitPaletteInterface paletteManagerInterface = (StoreKitPalette.StoreKitPaletteInterface) context;
            Resources resources = context.getResources();
            int darkColor;
            int lightColor;

            if (mutatedPalette != null)
            {
                // Fallback chain: the dark muted colour, else the dark vibrant colour, else the
                // app primary colour; the light colour follows the same chain with the light
                // swatches.
                darkColor = mutatedPalette.getDarkMutedColor(
                        mutatedPalette.getDarkVibrantColor(resources.getColor(R.color.app_solid_primary_color)));

                lightColor = mutatedPalette.getLightMutedColor(
                        mutatedPalette.getLightVibrantColor(resources.getColor(R.color.app_solid_primary_color)));
            }
            else {
                // With no palette, the colours already stored are read back, with the app primary
                // colour passed as the argument.
                darkColor = paletteManagerInterface.getStoreKitPalette().getDarkColor(resources.getColor(R.color.app_solid_primary_color));
                lightColor = paletteManagerInterface.getStoreKitPalette().getLightColor(resources.getColor(R.color.app_solid_primary_color));
            }

            // Both colours are stored before listeners are notified, so listeners read the new
            // values; the notified palette may be null.
            paletteManagerInterface.getStoreKitPalette().setDarkColor(darkColor);
            paletteManagerInterface.getStoreKitPalette().setLightColor(lightColor);

            paletteManagerInterface.getStoreKitPalette().notifyPaletteListener(mutatedPalette);
        }
    }

    /**
     * Blur a bitmap with a radius of 20
     * @param context
     * @param sourceBitmap
     * @param bitmapFactory
     *
     * @see #postProcessorActionBlur(Context, Bitmap, PlatformBitmapFactory, int)
     * @return a {@link CloseableReference} to a bitmap.
     */
    public static CloseableReference<Bitmap> postProcessorActionBlur(Context context, Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        // Uses a fixed radius of 20.
        return postProcessorActionBlur(context, sourceBitmap, bitmapFactory, 20);
    }

    /**
     * Blur a bitmap with a radius
     * @param context
     * @param sourceBitmap
     * @param bitmapFactory
     * @param blurRadius
     *
     * @return a {@link CloseableReference} to a blur bitmap.
     */
    public static CloseableReference<Bitmap> postProcessorActionBlur(Context context, Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory, int blurRadius) {

        // Allocates a bitmap of the source size from the factory, blurs into it, and returns a
        // clone of the reference. The caller owns the returned reference and must close it; any
        // exception yields null.
        CloseableReference<Bitmap> outputBitmapRef = null;
        try {

            outputBitmapRef = bitmapFactory.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            BitmapUtils.fastblur(context, sourceBitmap, outputBitmapRef.get(), blurRadius);

            // cloneOrNull adds a reference before the finally block closes the local one, so the
            // bitmap stays alive for the caller.
            return CloseableReference.cloneOrNull(outputBitmapRef);
        }
        catch (Exception ex)
        {
            Log.d("IssueDetail", "Exception while blurring bitmap");
            ex.printStackTrace();
        }
        finally {
            // Runs on both success and failure; closeSafely accepts null, which covers a failure
            // inside createBitmap.
            CloseableReference.closeSafely(outputBitmapRef);
        }
        return null;
    }

    /**
     * Get the Status Bar Height
     *
     * @param context
     * @return the Status Bar Height
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimension by name; getIdentifier returns 0 when it isn't found,
        // and then the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Return {@link Point} containing width (x)
     * and heigth (y) of the grid view item
     * according to Widget wanted height and Cover's issue ratio
     *
     * @param context
     * @param widgetHeight
     * @param parentWidth
     * @return Point with gridItem x: width y: height
     */
    public static Point getGridItemSizeFromHeight(Context context, int widgetHeight, int parentWidth, float ratio){
        Point gridItemSize = new Point();
        // Height of the text area under the cover, added to each item's height.
        int totalTVHeight = StoreKitCellView.getTextViewTotalHeight(context);
        // A zero or negative widget height returns a Point of (0, 0).
        if(widgetHeight > 0){
            // The space left for the cover is the widget height minus the text, and multiplying by
            // the ratio turns that height into a width.
            float gridWidth = (widgetHeight - totalTVHeight) * ratio;
            // Columns are the whole number of gridWidth-wide items that fit in the parent. For
            // example, widgetHeight 300, text height 60 and ratio 0.8 give gridWidth 192, and a
            // parentWidth of 1000 gives 5 columns. One column at least, when an item is wider.
            int spanCount = Math.max(1, (int) Math.floor(parentWidth / gridWidth));
            gridItemSize.x = (int)gridWidth;
            // Height uses the actual column width rather than gridWidth; in the example above,
            // 1000 / 5 = 200, and 200 / 0.8 + 60 = 310, before the border is added.
            gridItemSize.y = Math.round((float) parentWidth / spanCount / ratio + totalTVHeight);
            gridItemSize.y += getBorderSize(context);
        }
        return gridItemSize;
    }

    /**
     * Return {@link Point} containing width (x)
     * and heigth (y) of the grid view item
     * according to Widget span (column's number)
     * and Cover's issue ratio
     *
     * @param context
     * @param widgetSpanCount
     * @param parentWidth
     * @return Point with gridItem x: width y: height
     */
    public static Point getGridItemSizeFromWidth(Context context, int widgetSpanCount, int parentWidth, float ratio){
        Point gridItemSize = new Point();
        // A zero or negative span count returns a Point of (0, 0), which also avoids dividing by
        // zero.
        if (widgetSpanCount > 0) {
            int totalTVHeight = StoreKitCellView.getTextViewTotalHeight(context);
            gridItemSize.x = parentWidth / widgetSpanCount;
            // For example, parentWidth 900 and 3 columns give width 300 and height 300 / 0.8 +
            // text height, that is 375 plus text, plus the border.
            gridItemSize.y = Math.round((float) parentWidth / widgetSpanCount / ratio + totalTVHeight);
            gridItemSize.y += getBorderSize(context);
        }
        return gridItemSize;
    }

    /**
     * Corner radius plus elevation plus two grid interspaces, one for each side, all as pixel
     * offsets.
     */
    public static int getBorderSize(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.cellview_cardCornerRadius) +
                context.getResources().getDimensionPixelOffset(R.dimen.cellview_cardElevation) +
                (context.getResources().getDimensionPixelOffset(R.dimen.storekit_detailview_category_grid_interspace) * 2);
    }

    /**
     * Only on Lollipop and later, it reads TransitionManager's private static sRunningTransitions,
     * which maps scene roots to their running transitions, and removes this activity's decor view
     * from it so the map no longer holds that view.
     */
    public static void removeActivityFromTransitionManager(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Class transitionManagerClass = TransitionManager.class;
            try {
                Field runningTransitionsField = transitionManagerClass.getDeclaredField("sRunningTransitions");
                // The field is private, so access must be enabled before reading it.
                runningTransitionsField.setAccessible(true);

                // The field is static, so the argument passed to Field.get is ignored.
                ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> runningTransitions =
                        (ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>) runningTransitionsField.get(transitionManagerClass);

                // The map is thread-local, so only entries made on the calling thread are visible;
                // either reference level may be null.
                if (runningTransitions.get() != null && runningTransitions.get().get() != null) {
                    ArrayMap<ViewGroup, ArrayList<Transition>> map = runningTransitions.get().get();

                    View decorView = activity.getWindow().getDecorView();
                    if(map.containsKey(decorView))
                        map.remove(decorView);
                }
            } catch (NoSuchFieldException e) {
                // If the field is absent or inaccessible, the stack trace is printed and nothing
                // is removed.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
