/*
 * Shows every issue of one title or one category in a sectioned grid, grouped and ordered by a
 * chosen sorter. onCreate builds the views, reads the id and class extras and asks the matching
 * controller to load the title or category. That callback picks the sorter type and cover ratio
 * from the item's metadata, unless an extra already set the sorter, and then requests the issues.
 * The issues callback turns each issue into a cell DTO in a background task, fills _dataset, wraps
 * it in a sorting adapter and installs that adapter on the recycler. The inner sorters read issues
 * from _dataset by position and share _orderAsc for direction.
 */
package com.ralvavan.storekit.activity;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.framework.utils.adapters.CollapsableSortingAdapter;
import com.ralvavan.framework.utils.widgets.recycler.BaseItemAnimator;
import com.ralvavan.framework.utils.widgets.recycler.SectionableRecyclerView;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitTitleGenericDetailControllerInterface;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.builder.StoreKitCellViewDTOBuilder;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;
import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.cellview.IssueCellView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Listens to both the title and the category controller, but only one of them is created for a
 * given launch, chosen by EXTRA_ITEM_CLASS.
 */
public class SeeAllActivity extends StoreKitCollapsableActivity implements StoreKitTitleGenericDetailControllerListener,
        StoreKitCategoryGenericDetailControllerListener {

    /**
     * Required extra holding the id of the title or category to list; an empty or missing value
     * makes onCreate throw.
     */
    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    /**
     * Required Serializable extra holding Title.class or Category.class; any other class makes
     * onCreate throw.
     */
    public static final String EXTRA_ITEM_CLASS = "EXTRA_ITEM_CLASS";
    /**
     * Optional Serializable extra holding a SorterType; when present it wins over the periodicity
     * in the loaded item's metadata.
     */
    public static final String EXTRA_SORTER_TYPE = "extraSorter";

    /**
     * Enum acting as the sorter type.
     */
    public enum SorterType {
        /**
         * Alphabetically
         */
        ALPHABETICALLY,
        /**
         * By week
         */
        WEEKLY,
        /**
         * By month
         */
        MONTHLY,
        /**
         * By year
         */
        YEARLY
    }

    protected Toolbar _toolbar;

    protected SectionableRecyclerView _recycler;
    protected GridLayoutManager _layoutManager;

    protected ProgressBar _progressBar;
    protected TextView _error;

    /**
     * Sorting, sectioning wrapper around _wrappedAdapter; both are rebuilt on each sortNewDataset
     * call, and the recycler is given only this wrapper.
     */
    protected CollapsableSortingAdapter<StoreKitGenericAdapter.GenericViewHolder> _adapter;
    protected StoreKitGenericAdapter _wrappedAdapter;
    /**
     * Issues in wrapped-adapter order; every sorter looks issues up here by wrapped position, so
     * its contents must line up with what _wrappedAdapter shows.
     */
    protected List<StoreKitItem> _dataset = new ArrayList<StoreKitItem>();

    /**
     * Only one of the two controllers is set, depending on whether a title or a category was asked
     * for; the other stays null.
     */
    protected StoreKitCategoryGenericDetailControllerInterface _categoryController;
    protected StoreKitTitleGenericDetailControllerInterface _titleController;

    /**
     * The sorter installed in _adapter is made from it, so the two must match.
     */
    protected SorterType _currentSorterType = SorterType.ALPHABETICALLY;
    /**
     * Read by every sorter at compare time to choose direction. The week and alphabetical sorters
     * treat true as oldest or lowest first, while the month and year sorters treat true as newest
     * first.
     */
    protected boolean _orderAsc = true;

    /**
     * Share URLs fetched in onCreate; the share menu item reads only the "googleURL" entry.
     */
    private Map<String, String> _socialShareLinks;

    /**
     * Cover aspect ratio read from the loaded title or category metadata and handed to the DTO
     * builder; the load callbacks set it before requesting issues, so it is ready when
     * sortNewDataset runs.
     */
    protected float _ratio = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built first because the load callbacks call setTitle and showError, which
        // touch these views.
        buildUI();

        _socialShareLinks = ConnectionHelper.getInstance(this).getApplicationSocialSharingUrls();

        Bundle bundle = getIntent().getExtras();
        String itemId = bundle.getString(EXTRA_ITEM_ID);
        Class<?> extraClass = (Class<?>) getIntent().getSerializableExtra(EXTRA_ITEM_CLASS);

        // Both extras are required; a null or empty id or a missing class stops the screen with a
        // RuntimeException.
        if (TextUtils.isEmpty(itemId) || extraClass == null)
            throw new RuntimeException("Item ID or Class were not provided as extras");

        // Class identity decides which controller loads the item; equals is used, so a subclass of
        // Title or Category would fall through to the exception.
        if(Title.class.equals(extraClass))
            initForTitle(itemId);
        else if(Category.class.equals(extraClass))
            initForCategory(itemId);
        else
            throw new RuntimeException("No title nor category ID passed as extra to See All activity");


        // When present, this replaces the ALPHABETICALLY default; the load callbacks then see
        // hasExtra and keep this value instead of parsing metadata.
        if(bundle.containsKey(EXTRA_SORTER_TYPE)){

            _currentSorterType = (SorterType) getIntent().getExtras().getSerializable(EXTRA_SORTER_TYPE);

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // _layoutManager is set in buildUI. The span resource can differ by screen configuration,
        // and the adapter's getMaximumSpanSize reads the live count, so spans it computes follow
        // this change.
        if (_layoutManager != null) {
            int span_count = getResources().getInteger(R.integer.storekit_detailview_category_grid_span);
            if (_layoutManager.getSpanCount() != span_count)
                _layoutManager.setSpanCount(span_count);
        }

    }

    private void initForCategory(final String categoryID) {

        _categoryController = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitCategoryGenericDetailController();
        if (_categoryController == null)
            throw new RuntimeException("Coudln't retreive the category controller");

        // The result arrives in categoryLoaded, which in turn asks for the category's items.
        _categoryController.loadCategory(categoryID, this);


    }

    private void initForTitle(final String titleID) {

        _titleController = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitTitleGenericDetailController();
        if (_titleController == null)
            throw new RuntimeException("Coudln't retreive the title controller");

        // The result arrives in titleLoaded, which in turn asks for the title's issues.
        _titleController.loadTitle(titleID, this);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.see_all_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(R.id.menu_share==item.getItemId()){
            // Builds a share for the app using the "googleURL" entry; the event is still passed on
            // to super either way.
            String url = _socialShareLinks.get("googleURL");
            StoreKitViewUtil.shareByViewType(this, null, StoreKitViewUtil.SHARE_APP_TYPE, url);
        }
        return super.onOptionsItemSelected(item);
    }

    private void buildUI() {
        // The layout is inflated into the base activity's container returned by getContainer()
        // rather than set as the content view.
        View.inflate(this, R.layout.activity_see_all, getContainer());

        _recycler = (SectionableRecyclerView) findViewById(R.id.recycler);
        // Section names come from the adapter's header for the first visible position; _adapter
        // exists only after sortNewDataset runs, and the recycler gets no adapter before then
        // either.
        _recycler.setSectionProvider(new SectionableRecyclerView.SectionProvider() {
            @Override
            public String getSectionName(int curFirstPos) {
                return _adapter.getHeaderForWrapperPosition(curFirstPos);
            }
        });
        // Kept in a field because onConfigurationChanged updates its span count and sortNewDataset
        // installs the adapter's span lookup on it.
        _recycler.setLayoutManager(_layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.storekit_detailview_category_grid_span)));
        // Removed cells slide down by half their height while fading out; added cells start half
        // their height lower and transparent, then rise into place.
        _recycler.setItemAnimator(new BaseItemAnimator() {

            @Override
            protected void startRemove(View view) {
                view.setTranslationY(0);
                view.setAlpha(1);
            }

            @Override
            protected ViewPropertyAnimatorCompat animRemove(View target, ViewPropertyAnimatorCompat anim) {
                return anim.translationY(target.getHeight() / 2).alpha(0);
            }

            // Leaves a removed view transparent; the adapter's onBindViewHolder resets alpha and
            // translation, so a recycled view shows again when rebound.
            @Override
            protected void endRemove(View view){
                view.setTranslationY(0);
                view.setAlpha(0);
            }

            @Override
            protected void startAdd(View view) {
                view.setTranslationY(view.getHeight() / 2);
                view.setAlpha(0);
            }

            @Override
            protected ViewPropertyAnimatorCompat animAdd(View target, ViewPropertyAnimatorCompat anim) {
                return anim.translationY(0).alpha(1);
            }

            @Override
            protected void endAdd(View view){
                view.setTranslationY(0);
                view.setAlpha(1);
            }
        });
        _progressBar = (ProgressBar) findViewById(R.id.progressbar);
        _error = (TextView) findViewById(R.id.error);

        // Placeholder title until the loaded title or category name replaces it.
        setTitle(R.string.loading);
    }

    /**
     * Any earlier error text is hidden whether progress is being turned on or off.
     */
    private void showProgress(boolean progressVisible) {
        _recycler.setVisibility(progressVisible ? View.GONE : View.VISIBLE);
        _progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        _error.setVisibility(View.GONE);
    }

    private void showError(String error) {
        _recycler.setVisibility(View.GONE);
        _progressBar.setVisibility(View.GONE);
        _error.setVisibility(View.VISIBLE);
        _error.setText(error);
    }

    /**
     * Parse the metadatas to get the sorter type the issues should be sorted by. By default, if no metadata is present, this will default
     * to alphabetically.
     *
     * @param metaDatas The metadatas to parse the type from. Can be {@code null}.
     * @return The sorter type to use.
     */
    public static SorterType parseSorterTypeFromMetadatas(final Map<String, Object> metaDatas) {
        SorterType sortertype = SorterType.ALPHABETICALLY;

        if (metaDatas != null) {
            Object periodicityObj = metaDatas.get("periodicity");
            if (periodicityObj != null) {
                // The value is cast to String, so a non-String periodicity throws
                // ClassCastException. Matching ignores case: "MONTHLY" gives MONTHLY and "annual"
                // gives YEARLY, while "daily" prints a stack trace and leaves ALPHABETICALLY.
                if (((String) periodicityObj).equalsIgnoreCase("weekly"))
                    sortertype = SorterType.WEEKLY;
                else if (((String) periodicityObj).equalsIgnoreCase("monthly"))
                    sortertype = SorterType.MONTHLY;
                else if (((String) periodicityObj).equalsIgnoreCase("Annual"))
                    sortertype = SorterType.YEARLY;
                else
                    new RuntimeException("Unexpected periodicity type").printStackTrace();
            } else {
                // These exceptions are created only for their printed stack trace; nothing is
                // thrown, and the default type is returned.
                new RuntimeException("Unexpected periodicity value").printStackTrace();
            }
        } else {

            new RuntimeException("No metadata").printStackTrace();
        }

        return sortertype;
    }

    /**
     * Each call builds a new sorter with its own Calendar and formatter; a null type throws
     * NullPointerException from the switch.
     */
    private CollapsableSortingAdapter.Sorter newSorterFromType(final SorterType type) {
        CollapsableSortingAdapter.Sorter sorter;

        switch (type) {
            case WEEKLY:
                sorter = new WeekSorter();
                break;
            case MONTHLY:
                sorter = new MonthSorter();
                break;
            case YEARLY:
                sorter = new YearSorter();
                break;
            case ALPHABETICALLY:
                sorter = new AlphabeticalSorter();
                break;
            default:
                throw new RuntimeException("unreachable");
        }
        return sorter;
    }

    /**
     * Change the currently used sorter in the adapter and update the UI.
     * Should be called on the UI thread.
     *
     * @param newSorterType The {@code SorterType} to use as the adapter sorter.
     */
    private void changeSorter(final SorterType newSorterType) {

        // Progress is shown on the UI thread before the background sort, and the stored type and
        // menu change only after sorting finishes.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected Void doInBackground(final Void... params) {
                // The new sorter is installed and applied off the UI thread, while the progress
                // bar hides the recycler.
                _adapter.setSorter(newSorterFromType(newSorterType));
                _adapter.sort();
                return null;
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                // Setting the type only here keeps it equal to the sorter now installed in
                // _adapter.
                _currentSorterType = newSorterType;
                showProgress(false);

                // Rebuilds the options menu once the new order is in place.
                SeeAllActivity.this.supportInvalidateOptionsMenu();

            }
        };
        task.execute();
    }

    /**
     * Builds a cell DTO per issue, replaces _dataset, builds fresh adapters sorted with the
     * current sorter, and hands the result to the recycler on the UI thread, hiding progress at
     * the end.
     */
    private void sortNewDataset(final List<? extends Issue> issues) {
        AsyncTask<Void, Void, Void> loadingTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) {

                List<StoreKitItem> dataSet = new ArrayList<StoreKitItem>();

                StoreKitCellViewDTOBuilder dtoBuilder = new StoreKitCellViewDTOBuilder(SeeAllActivity.this);
                // _ratio must already hold the loaded item's ratio; titleLoaded and categoryLoaded
                // set it before requesting issues.
                dtoBuilder.setRatio(_ratio);

                for (Issue issue : issues) {

                    IssueCellViewDTO issueCVDTO = dtoBuilder.buildIssueDTO(issue);
                    dataSet.add(new StoreKitItem(issueCVDTO.getId(), issueCVDTO, 52));

                }

                // _dataset is refilled before sorting because every sorter reads issues from it by
                // wrapped position.
                _dataset.clear();
                _dataset.addAll(dataSet);
                // The wrapped adapter inflates one IssueCellView per cell from sk_cellview_issue.
                _wrappedAdapter = new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
                    @Override
                    public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                        IssueCellView cellView = (IssueCellView) LayoutInflater.from(SeeAllActivity.this).inflate(
                                R.layout.sk_cellview_issue, parent, false);
                        return new StoreKitGenericAdapter.GenericViewHolder<>(cellView);
                    }
                });
                _adapter = new CollapsableSortingAdapter<StoreKitGenericAdapter.GenericViewHolder>(_wrappedAdapter) {
                    @Override
                    public int getMaximumSpanSize() {
                        // Read live, so the maximum span follows span count changes made in
                        // onConfigurationChanged.
                        return _layoutManager.getSpanCount();
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        View itemView = holder.itemView;
                        // Clears what the item animator may have left on a recycled view, such as
                        // alpha 0 after a removal.
                        itemView.setAlpha(1f);
                        itemView.setTranslationY(0);
                    }

                };
                // The sorter comes from _currentSorterType, as set by the extra or the loaded
                // metadata.
                _adapter.setSorter(newSorterFromType(_currentSorterType));
                _adapter.sort();
                // The span lookup is taken from the freshly sorted adapter, so it is installed
                // after sort().
                _layoutManager.setSpanSizeLookup(_adapter.newSpanner());
                return null;

            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                // The adapter is attached only here, on the UI thread, after the background work
                // has built and sorted it.
                _recycler.setAdapter(_adapter);

                showProgress(false);

            }
        };

        loadingTask.execute();

    }

    /* Start of impl */

    @Override
    public void titleLoaded(Title title, ConnectionError error) {

        // An error counts only when its type is other than NoError; its message then replaces the
        // list.
        if (error != null && error.getType() != ConnectionError.ConnectionErrorType.NoError) {
            showError(error.getMessage());
        } else {
            // The sorter asked for by the screen's extra comes before the title's
            _currentSorterType = getIntent().hasExtra(EXTRA_SORTER_TYPE) ? _currentSorterType : parseSorterTypeFromMetadatas(title.getMetaDatas());
            // _orderAsc stays true when sorting alphabetically and otherwise keeps its current
            // value.
            _orderAsc = _currentSorterType == SorterType.ALPHABETICALLY || _orderAsc;
            // Ratio and name are set before the issues request, so sortNewDataset later sees this
            // ratio.
            _ratio = StoreKitViewUtil.getRatioDimensions(title.getMetaDatas());
            setTitle(title.getName());
            _titleController.loadIssuesForTitle(title.getId(), this);
        }
    }

    @Override
    public void issuesTitleLoaded(List<IssueKiosk> issues, Title parentTitle, ConnectionError error) {


        // A null error or a NoError type counts as success; success with an empty list shows the
        // default no-content text instead of an empty grid.
        boolean api_noError = error == null || error.getType() == ConnectionError.ConnectionErrorType.NoError;

        if (api_noError && issues.isEmpty() == false) {
            sortNewDataset(issues);
        } else if (api_noError && issues.isEmpty()) {
            showError(getResources().getString(R.string.no_content_default_txt));
        } else {
            showError(error.getMessage());
        }

    }

    @Override
    public void categoryLoaded(Category category, ConnectionError error) {

        // Direction is set before the error check, so it is updated even when loading failed.
        _orderAsc = _currentSorterType == SorterType.ALPHABETICALLY || _orderAsc;

        // A null category without an error changes no view, leaving the screen as it was.
        if (error != null && error.getType() != ConnectionError.ConnectionErrorType.NoError || category == null) {

            if (error != null)
                showError(error.getMessage());

        } else {

            // The ratio and sorter type come from the category metadata, and missing metadata
            // falls back to ALPHABETICALLY; the sorter asked for by the screen's extra comes first.
            _ratio = StoreKitViewUtil.getRatioDimensions(category.getMetaDatas());
            _currentSorterType = getIntent().hasExtra(EXTRA_SORTER_TYPE) ? _currentSorterType : parseSorterTypeFromMetadatas(category.getMetaDatas());
            setTitle(category.getName());
            // The items arrive in categoryIssuesLoaded.
            _categoryController.loadItems(category, this);
        }
    }

    @Override
    public void categoryIssuesLoaded(List<IssueKiosk> issues, Category parentCategory, ConnectionError error) {


        // Same three outcomes as issuesTitleLoaded: sort and show, the no-content text, or the
        // error message.
        boolean api_noError = error == null || error.getType() == ConnectionError.ConnectionErrorType.NoError;

        if (api_noError && issues.isEmpty() == false) {

            sortNewDataset(issues);

        } else if (api_noError && issues.isEmpty()) {

            showError(getResources().getString(R.string.no_content_default_txt));

        } else {

            showError(error.getMessage());
        }

    }

    /**
     * Titles of the category are not listed on this screen, so the callback ignores them.
     */
    @Override
    public void categoryTitlesLoaded(List<Title> titles, Category parentCategory, ConnectionError error) {




    }

    /**
     * Subcategories are not listed on this screen, so the callback ignores them.
     */
    @Override
    public void categorySubCategoriesLoaded(List<Category> subCateogries, Category parentCategory, ConnectionError error) {



    }

    /**
     * Weekly sorter
     */
    class WeekSorter implements CollapsableSortingAdapter.Sorter {
        /**
         * One Calendar serves both bucketing and headers, so each method resets it with setTime or
         * clear before reading fields.
         */
        final Calendar _cal = Calendar.getInstance();
        final DateFormat _dayFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());

        /**
         * Positions index _dataset directly, and each item's data must be an IssueCellViewDTO or
         * the cast throws.
         */
        final Date getIssuePublicationDate(final int wrappedPosition) {
            StoreKitItem kioskItem = _dataset.get(wrappedPosition);
            IssueCellViewDTO dto = (IssueCellViewDTO) kioskItem.getData();
            IssueKiosk issueKiosk = dto.getIssueKiosk();
            return issueKiosk.getPublicationDate();
        }

        @Override
        public int getBucket(final int position) {
            // The bucket is the year times 100 plus the week, so week 5 of 2024 gives 202405; week
            // numbering follows the default Calendar's locale rules.
            _cal.setTime(getIssuePublicationDate(position));
            int week = _cal.get(Calendar.WEEK_OF_YEAR);
            int year = _cal.get(Calendar.YEAR);
            // A week across the new year belongs to the year of its week 1: week 1 in December
            // counts in the next year, the last week in January in the previous one.
            if (week == 1 && _cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
                year++;
            } else if (week > 50 && _cal.get(Calendar.MONTH) == Calendar.JANUARY) {
                year--;
            }
            return year * 100 + week;
        }

        @Override
        public int itemCompare(final int positionA, final int positionB) {
            Date aDate = getIssuePublicationDate(positionA);
            Date bDate = getIssuePublicationDate(positionB);
            // With _orderAsc true, older issues come first.
            return (_orderAsc) ? aDate.compareTo(bDate) : bDate.compareTo(aDate);
        }

        @Override
        public int bucketCompare(final int bucketA, final int bucketB) {
            // Buckets compare numerically, so a later week of the same year, or any week of a
            // later year, ranks higher.
            return (_orderAsc) ? (bucketA - bucketB) : (bucketB - bucketA);
        }

        @Nullable
        @Override
        public String getHeaderText(final int bucketId) {

            // Decodes the bucket: 202405 gives year 2024 and week 5. The header shows the first
            // day's number and the full date six days later, e.g. "26-3 March 2024" for a week
            // starting 26 February.
            int year = bucketId / 100;
            int week = bucketId - (year * 100);
            _cal.clear();
            _cal.set(Calendar.YEAR, year);
            _cal.set(Calendar.WEEK_OF_YEAR, week);
            _cal.set(Calendar.DAY_OF_WEEK, _cal.getFirstDayOfWeek());
            int firstDay = _cal.get(Calendar.DAY_OF_MONTH);
            _cal.add(Calendar.DAY_OF_YEAR, 6);
            String string_lastDay = _dayFormat.format(_cal.getTime());
            return firstDay + "-" + string_lastDay;
        }
    }

    /**
     * Monthly sorter
     */
    class MonthSorter implements CollapsableSortingAdapter.Sorter {
        /**
         * Same reuse of one Calendar as WeekSorter: each method resets it before reading.
         */
        final Calendar _cal = Calendar.getInstance();
        final DateFormat _dayFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

        final Date getIssuePublicationDate(final int wrappedPosition) {
            StoreKitItem kioskItem = _dataset.get(wrappedPosition);
            IssueCellViewDTO dto = (IssueCellViewDTO) kioskItem.getData();
            IssueKiosk issueKiosk = dto.getIssueKiosk();
            return issueKiosk.getPublicationDate();
        }

        @Override
        public int getBucket(final int position) {
            // Calendar.MONTH is zero-based, so March 2024 gives 2024*100+2 = 202402; months run 0
            // to 11 and fit in the two low digits.
            _cal.setTime(getIssuePublicationDate(position));
            int month = _cal.get(Calendar.MONTH);
            int year = _cal.get(Calendar.YEAR);
            return year * 100 + month;
        }

        @Override
        public int itemCompare(final int positionA, final int positionB) {
            Date aDate = getIssuePublicationDate(positionA);
            Date bDate = getIssuePublicationDate(positionB);
            // With _orderAsc true, newer issues come first, the reverse of WeekSorter.
            return (_orderAsc) ? bDate.compareTo(aDate) : aDate.compareTo(bDate);
        }

        @Override
        public int bucketCompare(final int bucketA, final int bucketB) {
            // Newer months rank first when _orderAsc is true.
            return (_orderAsc) ? (bucketB - bucketA) : (bucketA - bucketB);
        }

        @Nullable
        @Override
        public String getHeaderText(final int bucketId) {
            // 202402 decodes to year 2024 and zero-based month 2; the first of that month formats
            // as the month name and year.
            int year = bucketId / 100;
            int month = bucketId - (year * 100);
            _cal.clear();
            _cal.set(year, month, 1);
            return _dayFormat.format(_cal.getTime());
        }
    }

    class YearSorter implements CollapsableSortingAdapter.Sorter {
        final Calendar _cal = Calendar.getInstance();
        final DateFormat _dayFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

        final Date getIssuePublicationDate(final int wrappedPosition) {
            StoreKitItem kioskItem = _dataset.get(wrappedPosition);
            IssueCellViewDTO dto = (IssueCellViewDTO) kioskItem.getData();
            IssueKiosk issueKiosk = dto.getIssueKiosk();
            return issueKiosk.getPublicationDate();
        }

        @Override
        public int getBucket(final int position) {
            // The bucket is just the calendar year, e.g. 2024.
            _cal.setTime(getIssuePublicationDate(position));
            int year = _cal.get(Calendar.YEAR);

            return year;
        }

        @Override
        public int itemCompare(final int positionA, final int positionB) {
            Date aDate = getIssuePublicationDate(positionA);
            Date bDate = getIssuePublicationDate(positionB);
            // As in MonthSorter, _orderAsc true puts newer issues and newer years first.
            return (_orderAsc) ? bDate.compareTo(aDate) : aDate.compareTo(bDate);
        }

        @Override
        public int bucketCompare(final int bucketA, final int bucketB) {
            return (_orderAsc) ? (bucketB - bucketA) : (bucketA - bucketB);
        }

        @Nullable
        @Override
        public String getHeaderText(final int bucketId) {
            // Only the year of the built date is formatted, so the header is the year the bucket
            // holds.
            final int year = bucketId;

            _cal.clear();
            _cal.set(year, 1, 1);

            return _dayFormat.format(_cal.getTime());
        }

    }

    /**
     * Groups issues under the first character of their name and orders them by name.
     */
    class AlphabeticalSorter implements CollapsableSortingAdapter.Sorter {



        /**
         * Same position lookup and cast as the date sorters, returning the issue name instead of a
         * date.
         */
        final String getIssueName(final int wrappedPosition) {
            StoreKitItem kioskItem = _dataset.get(wrappedPosition);
            IssueCellViewDTO dto = (IssueCellViewDTO) kioskItem.getData();
            IssueKiosk issueKiosk = dto.getIssueKiosk();
            return issueKiosk.getName();
        }

        @Override
        public int getBucket(final int position) {
            final String name = getIssueName(position);
            // The bucket is the first Unicode code point of the name, e.g. "Zoom" gives 90; a null
            // or empty name falls into bucket 0.
            return !TextUtils.isEmpty(name) ? name.codePointAt(0) : 0;
        }

        @Override
        public int itemCompare(final int positionA, final int positionB) {
            final String nameA = getIssueName(positionA);
            final String nameB = getIssueName(positionB);
            // String.compareTo is case-sensitive and compares UTF-16 units, so "Zoo" sorts before
            // "apple" in ascending order.
            return (_orderAsc) ? nameA.compareTo(nameB) : nameB.compareTo(nameA);
        }

        @Override
        public int bucketCompare(final int bucketA, final int bucketB) {
            // Buckets order by code point value, so bucket 90 for 'Z' precedes 97 for 'a' when
            // ascending.
            return (_orderAsc) ? bucketA - bucketB : bucketB - bucketA;
        }

        // The bucket is the first code point of the name; use it as the header
        @Nullable
        @Override
        public String getHeaderText(final int bucketId) {
            // toChars turns a code point outside the Basic Multilingual Plane into a surrogate
            // pair, so the header still shows one character.
            return new String(Character.toChars(bucketId));
        }
    }
}
