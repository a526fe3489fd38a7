/*
 * Exposes app configuration as static helpers that read values from the Context's resources:
 * boolean feature flags, strings, colors and tinted drawables. A few helpers return fixed values
 * and ignore the context. Callers such as the splash-screen controller use these flags to choose
 * start-up paths, for example whether store model factories are built or whether login is forced.
 */
package com.ralvavan.afdptemplatemodule.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.ralvavan.afdptemplatemodule.R;

public class KioskParams {

	/**
	 * Always returns false and never reads the context.
	 */
	public static boolean isIssueViewCoverVertical(final Context context) {
		return false;
	}

	/**
	 * Builds a new transparent ColorDrawable on each call and does not read any resource.
	 */
	public static Drawable getActionBarTabIconClipping(final Context context) {
		return new ColorDrawable(Color.TRANSPARENT);
	}
	
	public static Drawable getClippingItemCheckedIcon(final Context context){
		final Drawable drawable = context.getResources().getDrawable(R.drawable.afdpkw_clipping_item_checked_selector);
		// MULTIPLY multiplies the selector's pixels by the configured color, so white areas take
		// that color and black areas stay black.
		drawable.setColorFilter(getClippingItemCheckedIconColorFilter(context), PorterDuff.Mode.MULTIPLY);
		return drawable;
	}
	
	public static int getClippingItemCheckedIconColorFilter(final Context context) {
		return context.getResources().getColor(R.color.clipping_item_cheked_icon_colorfilter);
	}
	
	public static Drawable getClippingItemBackground(final Context context) {
		final Drawable drawable = context.getResources().getDrawable(R.drawable.afdpkw_clipping_item_bacground_selector);
		// SRC_ATOP paints the half-transparent filter color only over the drawable's
		// non-transparent pixels.
		drawable.setColorFilter(getClippingItemBackgroundColorFilter(context), PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}
	
	public static int getClippingItemBackgroundColorFilter(final Context context) {
		final int color = context.getResources().getColor(R.color.clipping_item_background_colorfilter);
		// Keeps the resource color's RGB but forces alpha to 127 of 255, about half opacity. For
		// example, 0xFF336699 becomes 0x7F336699.
		return Color.argb(127, Color.red(color), Color.green(color), Color.blue(color));
	}

	public static boolean isPushEnabled(final Context context) {
		return context.getResources().getBoolean(R.bool.app_is_push_enable);
	}

	/**
	 * Both flags must be true, so turning off app_is_push_enable also turns this off.
	 */
	public static boolean isPushSettingsByTitleEnabled(final Context context) {
		return (context.getResources().getBoolean(R.bool.app_is_push_enable)
				&& context.getResources().getBoolean(R.bool.afsmt_is_push_settings_by_title_enable));
	}
	
	public static String getPushSenderId(final Context context) {
		return context.getResources().getString(R.string.app_push_sender_id);
	}
	
	public static boolean isNavigationClippingTabEnabled(final Context context) {
		return context.getResources().getBoolean(R.bool.reader_clipping_enable);
	}

	public static boolean isReaderZoomEnabled(final Context context) {
		return context.getResources().getBoolean(R.bool.reader_zoom_enable);
	}

	public static boolean isLandscape(final Context context) {
		// Any other orientation value, portrait or undefined alike, gives false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isRestoreEnable(final Context context) {
		return context.getResources().getBoolean(R.bool.app_is_restore_enable);
	}

	public static boolean isMultiSource(final Context context) {
		return context.getResources().getBoolean(R.bool.app_is_multi_source);
	}

	public static boolean isLoginForced(final Context context) {
		// Read by SplashScreenModuleController.needUserConnection together with the linked state.
		return context.getResources().getBoolean(R.bool.app_is_login_forced);
	}

	public static boolean canSkipLogin(final Context context) {
		return context.getResources().getBoolean(R.bool.app_skip_force_login_enable);
	}

	public static boolean doesAppContainStoreModel(final Context context) {
		// Decides whether initializeServices builds the store model coordinator and the store-kit
		// controller factory.
		return context.getResources().getBoolean(R.bool.app_contain_storemodel);
	}

	public static boolean isPaletteEnable(final Context context) {
		return context.getResources().getBoolean(R.bool.app_is_palette_enable);
	}

	public static boolean isAccountEnable(final Context context) {
		return context.getResources().getBoolean(R.bool.afsmt_account_enable);
	}

	public static boolean isSearchEnable(final Context context) {
		return context.getResources().getBoolean(R.bool.activate_search);
	}

	public static String getReaderGuiPath(final Context context) {
		return context.getResources().getString(R.string.afsmt_reader_gui_path);
	}

	public static boolean isReaderFitInBestLayoutEnable(final Context context) {
		return context.getResources().getBoolean(R.bool.reader_fit_in_best_layout);
	}

	public static boolean isPlaceholderBackgroundEnable(final Context context) {
		return context.getResources().getBoolean(R.bool.placeholder_background_enable);
	}

	public static boolean isPurchaseConsumable(final Context context) {
		return context.getResources().getBoolean(R.bool.app_consumable_purchase_enable);
	}

	public static boolean isAnalyticsEnable(final Context context) {
		// Reads only the resource default, not the stored user choice that setControllerFactory
		// passes to AnalyticsSettingsView.
		return context.getResources().getBoolean(R.bool.app_analytics_option_enable_default_value);
	}

	public static boolean isAnalyticsSettingsViewEnable(final Context context) {
		return context.getResources().getBoolean(R.bool.app_analytics_settings_view_enable);
	}

	public static boolean isAnalyticsPopupViewEnable(final Context context) {
		return context.getResources().getBoolean(R.bool.app_analytics_popup_view_enable);
	}
}
