/*
 * Runs an issue search screen: each search intent shows a progress panel, asks the issue manager
 * for issues matching the query, and shows the matches with an animated count. handleIntent starts
 * a request and resets the per-search state, _currentResultsNumber and _hasLaunchedLocalSearch.
 * SearchIssueImpl receives the answers, which may come in two rounds, swaps the progress panel for
 * the results list, and ends the search. The typed query and the search view's focus survive
 * recreation through the saved instance state. A shared-preferences flag set in onCreate lets
 * hasToClearSearchModule reset another screen's search view once.
 */
package com.ralvavan.dp.kiosksearch;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kiosksearch.view.SearchIssuesListView;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskConstants;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.services.search.IndexationManager;
import com.ralvavan.framework.utils.widgets.SearchViewUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.activity.StoreKitCollapsableActivity;
import com.ralvavan.utils.view.StoreModelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchableActivity extends StoreKitCollapsableActivity {

    private static final String LAST_QUERY = "ralvavan.lastQuery";
    private static final String LAST_QUERY_WITH_FOCUS = "ralvavan.lastQueryWithFocus";
    private static final String SEARCHED_VIEW_IS_FOCUSED = "ralvavan.isFocused";
    private SearchView _searchView;
    private String _lastQuery;
    private String _lastQueryFocus;
    private boolean _isFocused;
    /**
     * Static, so these values are shared by every instance of the activity rather than kept per
     * screen.
     */
    private static StoreKitApplication _application;
    private static boolean _copyLaunched;
    private LinearLayout _searchResultLayout;
    private SearchIssuesListView _searchIssuesListView;
    private Animation _progressAnimation;
    IssueManagerRequestListener _metadatalistener;
    /**
     * Count shown before the current animation; handleIntent sets it to -1 so the first count
     * starts from 0.
     */
    private int _currentResultsNumber;
    private TextView _numberOfResults;
    /**
     * True between the first successful callback of a search and the final one; it tells the
     * listener which round it is handling.
     */
    boolean _hasLaunchedLocalSearch = false;
    private TextView _resultsForSearch;
    private LinearLayout _inProgressLayout;
    private TextView _searchedText;
    private String _query;
    private ProgressBar _progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StoreModelUtils.isSmartphone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Writes the launched flag that hasToClearSearchModule later reads and resets.
        hasToClearKioskSearch();
        _isFocused = false;
        if (savedInstanceState != null) {
            _lastQuery = savedInstanceState.getString(LAST_QUERY);
            _lastQueryFocus = savedInstanceState.getString(LAST_QUERY_WITH_FOCUS);
            _isFocused = savedInstanceState.getBoolean(SEARCHED_VIEW_IS_FOCUSED);
        }

        // Layout design
        LayoutInflater.from(this).inflate(R.layout.searchable_activity_view, getContainer(), true);

        // Views are bound before handleIntent, which writes to them straight away.
        _copyLaunched = false;
        _searchResultLayout = (LinearLayout) findViewById(R.id.layout_search_results);
        _inProgressLayout = (LinearLayout) findViewById(R.id.in_progress_container);
        _searchIssuesListView = (SearchIssuesListView) findViewById(R.id.search_issue_list_view);
        _numberOfResults = (TextView) findViewById(R.id.number_of_results);
        _resultsForSearch = (TextView) findViewById(R.id.result_for_search);
        _searchedText = (TextView) findViewById(R.id.searched_text);
        _progressBar = (ProgressBar) findViewById(R.id.search_in_progress);
        _metadatalistener = new SearchIssueImpl();
        createAnimationListener();

        handleIntent(getIntent());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search_item);
        _searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        _searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        _searchView.setIconifiedByDefault(false);
        _searchView.setIconified(false);
        SearchViewUtils.setSearchViewTint(_searchView, getKioskTheme().getPrimaryOppositeColor(), this);

        // Query priority: text typed while the view had focus, then the restored last query, then
        // the query of the current intent.
        if (_lastQueryFocus != null) {
            _searchView.setQuery(_lastQueryFocus, false);
        } else if (!TextUtils.isEmpty(_lastQuery)) {
            _searchView.setQuery(_lastQuery, false);
        } else {
            _searchView.setQuery(_query, false);
        }

        // Restores the focus state saved in onSaveInstanceState.
        if (_isFocused) {
            _searchView.requestFocus();
        } else {
            _searchView.clearFocus();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen is left.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = true;

	// Respond to the action bar's Up/Home button
        switch (item.getItemId()) {

            case android.R.id.home:
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // When Up would lead outside the current task, the parent stack is rebuilt; otherwise
            // the activity goes back up within the task.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }
            break;

            default:
            onOptionsItemSelected = super.onOptionsItemSelected(item);

        }

        return onOptionsItemSelected;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The submitted query is saved apart from the text being typed, which is kept only if the
        // view has focus.
        outState.putString(LAST_QUERY, _query);
        if (_searchView.hasFocus()) {
            outState.putString(LAST_QUERY_WITH_FOCUS, _searchView.getQuery().toString());
            outState.putBoolean(SEARCHED_VIEW_IS_FOCUSED, true);
        } else {
            outState.putString(LAST_QUERY_WITH_FOCUS, null);
            outState.putBoolean(SEARCHED_VIEW_IS_FOCUSED, false);

        }
        super.onSaveInstanceState(outState);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // Starting from -1 makes the first count animate from 0.
            _currentResultsNumber = -1;
            _hasLaunchedLocalSearch = false;
            _query = intent.getStringExtra(SearchManager.QUERY);

            if (_searchView != null) {
                _searchView.clearFocus();
            }

            // After recreation the restored query replaces the intent's query once. It is then
            // emptied, so later intents use their own query.
            if (!TextUtils.isEmpty(_lastQuery)) {
                _query = _lastQuery;
                _lastQuery = "";
            }
            _searchedText.setText(" " + _query);

            _searchResultLayout.setVisibility(View.GONE);
            _progressBar.setVisibility(View.VISIBLE);
            _inProgressLayout.setVisibility(View.VISIBLE);
            _inProgressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_bottom_to_top));
            // Results come back through _metadatalistener, on
            // SearchIssueImpl.onRequestIssueKiosksGot.
            StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager().retrieveIssuesWithTerm(_query, _metadatalistener);

        }
    }

    /**
     * Clears the given search view only if this activity has set the launched flag since the last
     * call. The flag is reset on every call with a non-null view, so the clear happens once per
     * launch. With a null view, nothing is read or reset.
     */
    public static void hasToClearSearchModule(Context context, SearchView searchView, Window window) {
        if (searchView != null) {
            SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.searchable_shared_preferences), Context.MODE_PRIVATE);
            boolean hasToClear = sharedPref.getBoolean(context.getString(R.string.searchable_activity_launched), false);

            // The flag is reset before the check, so a second call does nothing until
            // hasToClearKioskSearch runs again.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(context.getString(R.string.searchable_activity_launched), false);
            editor.commit();

            if (hasToClear) {
                searchView.setQuery("", false);
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    public static void initSearch(final Activity activity) {
    }
    
    
    /**
     * Despite its name, this only sets the launched flag to true; the clearing itself is done by
     * hasToClearSearchModule.
     */
    public void hasToClearKioskSearch() {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.searchable_shared_preferences), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(getString(R.string.searchable_activity_launched), true);
        editor.commit();
    }

    /**
     * Marks the copy as launched and asks the indexation manager to copy its database into the
     * issue cache folder, built from an empty file name.
     */
    private static void launchIndexationService(Activity activity) {
        _copyLaunched = true;
        IndexationManager indexationManager = new IndexationManager(activity);
        String cacheFolder = KioskConstants.buildIssueFilePath(activity, "");
        indexationManager.requestDBCopy(cacheFolder);

    }

    /**
     * At the end of the fade-out, the progress panel is removed and the results panel slides in.
     * The listener starts this fade on the first callback of each search.
     */
    private void createAnimationListener() {
        _progressAnimation = AnimationUtils.loadAnimation(this, R.anim.quick_fade_out);
        _progressAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _inProgressLayout.setVisibility(View.GONE);
                _searchResultLayout.setVisibility(View.VISIBLE);
                _searchResultLayout.startAnimation(AnimationUtils.loadAnimation(SearchableActivity.this, R.anim.slide_bottom_to_top));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Counts from one past the last shown value up to size over one second, then records size as
     * the new start. For example, after handleIntent a size of 3 animates 0 to 3; a later size of
     * 5 animates 4 to 5.
     */
    private void incrementResultsNumberWithAnimation(int size) {

        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(_currentResultsNumber + 1, size);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                _numberOfResults.setText(animation.getAnimatedValue() + " ");
            }

        });

        animator.start();
        // Set at once, before the animation ends, so the next call starts from the final value.
        _currentResultsNumber = size;
    }

    /**
     * Handles the issue manager's answers for this screen; only the plain issue-list callback is
     * used.
     */
    private class SearchIssueImpl implements IssueManagerRequestListener {

        /**
         * Results of the first round, used as the count if a later round fails.
         */
        private List<IssueKiosk> _lastIssuesFound;

        SearchIssueImpl() {
            _lastIssuesFound = new ArrayList<IssueKiosk>();
        }

        @Override
        public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

        }

        @Override
        public void onRequestIssueKioskGot(@NonNull IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

        }

        @Override
        public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

        }

        @Override
        public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

        }

        /**
         * With no error, the first call shows its results but keeps the progress bar and waits for
         * a second call, which replaces the list and ends the search. Any call with an error ends
         * the search at once. For example, 3 then 5 results show 3, then 5, with the count going 0
         * to 3, then 4 to 5.
         */
        @Override
        public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueList, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
            // Start search and launch animation
            int numberOfResults = 0;
            boolean stopSearch = false;

            // Only the first call of a search stores its list and starts the fade from progress to
            // results.
            if (!_hasLaunchedLocalSearch) {
                if (_lastIssuesFound != null) {
                    _lastIssuesFound.clear();
                }
                if (issueList != null) {
                    _lastIssuesFound = issueList;
                }

                _inProgressLayout.startAnimation(_progressAnimation);
            }

            // In the first round the results are shown only if there are any; with none, the panel
            // stays empty until the final round.
            if (!_hasLaunchedLocalSearch && error == null) {
                _hasLaunchedLocalSearch = true;
                if (issueList != null && issueList.size() > 0) {
                    if (issueList.size() == 1) {
                        _resultsForSearch.setText(getResources().getString(R.string.result_for));
                    } else {
                        _resultsForSearch.setText(getResources().getString(R.string.results_for));
                    }
                    incrementResultsNumberWithAnimation(issueList.size());
                    _searchIssuesListView.setDataset(issueList, error, 0);
                }

            } else if (error == null || error.getType() == ConnectionError.ConnectionErrorType.NoError) {
                _searchIssuesListView.setDataset(issueList, error, 0);

                numberOfResults = issueList == null ? 0 : issueList.size();
                // No count for none: the "no result" message below replaces it
                if (numberOfResults > 0) {
                    incrementResultsNumberWithAnimation(numberOfResults);
                }
                if (numberOfResults == 1) {
                    _resultsForSearch.setText(getResources().getString(R.string.result_for));
                } else {
                    _resultsForSearch.setText(getResources().getString(R.string.results_for));
                }

                stopSearch = true;
            } else {
                // Failed round: the count falls back to the first round's list, which may be
                // empty.
                numberOfResults = _lastIssuesFound.size();
                stopSearch = true;

            }
            // With no results, the list is emptied and a no-result message replaces both the label
            // and the count.
            if (stopSearch) {
                if (numberOfResults <= 0) {
                    _searchIssuesListView.setDataset(null, null, 0);
                    _resultsForSearch.setText(getResources().getString(R.string.no_search_result));
                    _numberOfResults.setText("");
                }
                // Resetting the flag lets the next callback be treated as the first round again.
                _hasLaunchedLocalSearch = false;
                _progressBar.setVisibility(View.INVISIBLE);
            }

        }
    }

}
