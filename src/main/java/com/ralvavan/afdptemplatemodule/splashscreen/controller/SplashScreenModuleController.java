/*
 * Drives kiosk start-up behind the splash screen by building and publishing the KioskKit service,
 * manager and presentation factories, plus the store model factories when a resource flag allows
 * them. Start-up then runs in two stages that both pass through onInitializeSucceed. Once KioskKit
 * reports it is initialized, the navigation-menu categories are requested and their ids are saved
 * in order. The categories callback sets the static _sCatInitialized flag and calls
 * onInitializeSucceed again, and only then, when both checks pass, is the initialized listener
 * notified. _sCatInitialized is static, so every instance in the process shares it.
 */
package com.ralvavan.afdptemplatemodule.splashscreen.controller;

import android.app.Activity;
import android.content.Context;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.ModuleSKControllerFactory;
import com.ralvavan.afdptemplatemodule.factory.KioskControllerFactory;
import com.ralvavan.afdptemplatemodule.settings.view.AnalyticsSettingsView;
import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.afdptemplatemodule.utils.KioskUtils;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactoryImpl;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactoryInterface;
import com.ralvavan.dp.kioskkit.service.category.listener.CategoryServiceListener;
import com.ralvavan.dp.kioskwidgets.initialize.KioskKitInitializedController;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactoryImpl;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactoryInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManagerImpl;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.presentation.KioskKitPresentationFactoryImpl;
import com.ralvavan.dp.kioskwidgets.presentation.KioskKitPresentationFactoryInterface;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryInterface;
import com.ralvavan.storekit.controller.implement.SplashscreenStoreKitController;
import com.ralvavan.storekit.listener.StoreKitControllerInitializedListener;
import com.ralvavan.storekit.service.StoreModelCoordinatorImpl;
import com.ralvavan.storekit.service.interfaces.StoreModelCoordinatorInterface;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Relies on superclass fields (_context, _kkController, _initializedListener,
 * _onConnectionEstablishedCallback) and on the superclass calling initializeServices.
 */
public class SplashScreenModuleController extends SplashscreenStoreKitController {

	protected KioskKitInitializedController _kioskKitInitializedController;
	/**
	 * Static and only ever set to true here, so once the categories have been received, later
	 * instances skip the category request and go straight to notifying.
	 */
	private static boolean _sCatInitialized = false;

	public SplashScreenModuleController(final Context context, final StoreKitControllerInitializedListener storeKitControllerInitializedListener) {
		super(context, storeKitControllerInitializedListener);
	}

	@Override
	protected void initializeServices() {
		// Runs first so the module's KioskControllerFactory is registered on
		// ModuleKioskApplication; saveCategoriesOrder later reaches its shared-preference
		// controller through that registration.
		setControllerFactory();
		// KioskKit initialization
		final KioskKitServiceFactoryInterface kkServiceFactory = new KioskKitServiceFactoryImpl(_context);
		// The service factory is published here because onInitializeSucceed reads it back from
		// StoreKitApplication to request the menu categories.
		StoreKitApplication.getInstance().setKioskKitServiceFactory(kkServiceFactory);
		final KioskKitManagerFactoryInterface kkManagerFactory = new KioskKitManagerFactoryImpl(_context);
		initializeKioskKitManagerFactory(kkServiceFactory, kkManagerFactory);
		StoreKitApplication.getInstance().setKioskKitManagerFactory(kkManagerFactory);
		final KioskKitPresentationFactoryInterface kioskKitPresentationFactory = new KioskKitPresentationFactoryImpl(_context);
		// Presentation wiring reads its managers from kkManagerFactory, so it has to come after
		// the manager setup above.
		initializeKioskKitPresentationFactory(kkManagerFactory, kioskKitPresentationFactory);
		StoreKitApplication.getInstance().setKioskKitPresentationFactory(kioskKitPresentationFactory);
		// StoreKit initialization, only if the app support StoreModel
		if (KioskParams.doesAppContainStoreModel(_context)) {
			// STORE MODEL INITIALIZATION
			final StoreModelCoordinatorInterface storeModelCoordinator = new StoreModelCoordinatorImpl(_context);
			StoreKitApplication.getInstance().setStoreModelCoordinator(storeModelCoordinator);
			final StoreKitControllerFactoryInterface skControllerFactory = new ModuleSKControllerFactory(_context);
			StoreKitApplication.getInstance().setStoreKitControllerFactory(skControllerFactory);
			// Runs only inside the store-model branch, after both store-model factories are
			// published.
			setStoreKitConfigPreferences(_context);
		}
	}

	protected void setControllerFactory() {
		final KioskControllerFactory controllerFactory = new KioskControllerFactory(_context);
		// The tracking switch comes from the stored shared-preference value, not from the resource
		// default in KioskParams.isAnalyticsEnable.
		AnalyticsSettingsView.enableAppTracking(controllerFactory.getGenericGlobalController().getModuleSharedPrefManager().isAnalyticsEnable());
		ModuleKioskApplication.getInstance().setKioskControllerFactory(controllerFactory);
	}

	/**
	 * Each manager receives its service before its initialize call.
	 */
	private void initializeKioskKitManagerFactory(final KioskKitServiceFactoryInterface kkServiceFactory, final KioskKitManagerFactoryInterface kkManagerFactory) {
		kkManagerFactory.getIssueManager().setIssueService(kkServiceFactory.getIssueService());
		kkManagerFactory.getIssueManager().setTaskInfoFactory(ModuleKioskApplication.getInstance().getPushInfoFactory());
		// Passing a ReaderCalledListener makes the issue manager open issues through
		// KioskUtils.startReader.
		kkManagerFactory.getIssueManager().initialize(_context, new ReaderCalledListener(), null);
		kkManagerFactory.getCategoryManager().setCategoryService(kkServiceFactory.getCategoryService());
		kkManagerFactory.getTitleManager().setTitleService(kkServiceFactory.getTitleService());
		kkManagerFactory.getCategoryManager().initialize(_context);
        kkManagerFactory.getTitleManager().setTitleService(kkServiceFactory.getTitleService());
        kkManagerFactory.getTitleManager().initialize(_context);
		kkManagerFactory.getSubscriptionManager().setSubscriptionService(kkServiceFactory.getSubscriptionService());
		kkManagerFactory.getSubscriptionManager().initialize(_context);
	}

	private void initializeKioskKitPresentationFactory(final KioskKitManagerFactoryInterface kkManagerFactory, final KioskKitPresentationFactoryInterface kioskKitPresentationFactory) {
		kioskKitPresentationFactory.getSubscriptionPresentation().setIssueManager(kkManagerFactory.getIssueManager());
		kioskKitPresentationFactory.getSubscriptionPresentation().setTitleManager(kkManagerFactory.getTitleManager());
		kioskKitPresentationFactory.getSubscriptionPresentation().setSubscriptionManager(kkManagerFactory.getSubscriptionManager());

		kioskKitPresentationFactory.getRestorePresentation().setIssueManager(kkManagerFactory.getIssueManager());
		kioskKitPresentationFactory.getRestorePresentation().setTitleManager(kkManagerFactory.getTitleManager());
		kioskKitPresentationFactory.getRestorePresentation().setSubscriptionManager(kkManagerFactory.getSubscriptionManager());
	}

	/**
	 * Static nested class, so it holds no reference to the controller and forwards every reader
	 * request unchanged.
	 */
	private static class ReaderCalledListener implements IssueManagerImpl.OnReaderCalledListener {
		@Override
		public void onReaderCalled(final Activity activity, final IssueKiosk issue, final String sourceId, final String uniqueId, final String zavePath, final Map<String, Object> readerExtras) {
			KioskUtils.startReader(activity, issue, sourceId, uniqueId, zavePath, readerExtras);
		}
	}

	/**
	 * Only the navigation-menu callback does any work; the category-by-id and subcategory
	 * callbacks are left empty.
	 */
	private void requestMenuCategories(final KioskKitServiceFactoryInterface kkServiceFactory) {
		kkServiceFactory.getCategoryService().requestCategoriesForNavigationMenu(new CategoryServiceListener() {
			@Override
			public void onRequestCategoriesGot(final List<Category> categories, final ConnectionError error) {
				// Set before the result is checked, so an error, a null list or an empty list
				// still marks the categories as done, and start-up goes on without saving a menu
				// order.
				SplashScreenModuleController._sCatInitialized = true;
				if(categories != null && categories.size() > 0) {
					saveCategoriesOrder(categories);
				}
				// Re-enters onInitializeSucceed with the flag now true, so the listener branch
				// fires, provided a listener is set and KioskKit is still initialized.
				onInitializeSucceed();
			}

			@Override
			public void onRequestCategoryByIdGot(final Category category, final ConnectionError error) {

			}

			@Override
			public void onRequestSubcategoriesGot(final List<Category> categories, final ConnectionError error) {

			}
		});
	}

	private void saveCategoriesOrder(final List<Category> categories) {
		// A LinkedHashSet keeps the first-seen order and drops repeated ids; for example, ids [a,
		// b, a, c] become {a, b, c}.
		final Set<String> orderedCatIds = new LinkedHashSet<>();
		for(Category category : categories) {
			orderedCatIds.add(category.getId());
		}
		ModuleKioskApplication.getInstance().getKioskControllerFactory().getSharePreferenceController().setCategoryMenuIdList(orderedCatIds);
		// The same ordered ids are also kept as an array on the application object for in-memory
		// use.
		ModuleKioskApplication.getInstance().setOrderedCategoriesIdsTab(orderedCatIds.toArray(new String[0]));
	}

	@Override
	public void initializeConnection() {
		if (!isKioskInitialized()) {
			_kkController = KioskKitController.getInstance(_context);
			// Passes this controller to the KioskKit controller's isInitialized check.
			_kkController.isInitialized(this);
		} else {
			// Already fully initialized, so the connection step is skipped and the listener is
			// notified directly.
			onInitializeSucceed();
		}
	}

	@Override
	public void onConnectionEtablished(final ConnectionError error) {
		stopNetworkErrorRunnable();
		_onConnectionEstablishedCallback = true;
		// No error (null or NoError) and NoConnectionError both continue, so a launch without
		// network still gets past the splash. Any other error type only logs and never calls
		// onInitializeSucceed.
		if (error == null || ConnectionError.ConnectionErrorType.NoError.equals(error.getType())) {
			onInitializeSucceed();
		} else {
			// The exception is only printed for its stack trace and never thrown, so execution
			// falls through to the NoConnectionError check.
			new RuntimeException("No internet connection, could not connect for first launch :(").printStackTrace();
			if (error != null && error.getType().equals(ConnectionError.ConnectionErrorType.NoConnectionError)) {
				onInitializeSucceed();
			}
		}
	}

	/**
	 * Takes one of two branches, or neither. With a listener and both flags true, it notifies the
	 * listener. With KioskKit ready but no categories yet, it requests them. If KioskKit is not
	 * initialized, or the categories are done but the listener is null, it does nothing.
	 */
	public void onInitializeSucceed() {
		if (_initializedListener != null && isKioskInitialized()) {
			_initializedListener.storeKitControllerInitialized();
		} else if (KioskKitController.getInstance(_context).isKioskKitControllerInitialized() && !_sCatInitialized) {
			requestMenuCategories(StoreKitApplication.getInstance().getKioskKitServiceFactory());
		}
	}

	/**
	 * Returns true only when the login-forced resource flag is on and the KioskKit controller is
	 * not linked.
	 */
	public static boolean needUserConnection(final Context context) {
		return KioskParams.isLoginForced(context) && !KioskKitController.getInstance(context).isLinked();
	}

	/**
	 * Requires both the KioskKit controller and the category load, unlike isKioskKitInitialized
	 * below, which checks only the controller.
	 */
	public boolean isKioskInitialized() {
		return KioskKitController.getInstance(_context).isKioskKitControllerInitialized() && _sCatInitialized;
	}

    public boolean isKioskKitInitialized() {
        return KioskKitController.getInstance(_context).isKioskKitControllerInitialized();
    }
}
