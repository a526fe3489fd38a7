/*
 * Loads store elements for lists by handing each element's reference to the title or category
 * detail controller and turning their callbacks into list-listener calls. loadDataContainer
 * fetches just the container, a Title or Category, and delivers it through onContainerLoaded.
 * loadData fetches the container with its children and delivers them through onItemLoaded as a
 * Pair of the container and a List. The element's getType picks the route; STORE_MODEL goes to
 * loadStoreModel and loadStoreModelData, overridable methods whose bodies here make no listener
 * call. Both detail controllers come from the application's controller factory in the constructor.
 */
package com.ralvavan.storekit.controller.implement;

import android.content.Context;
import android.util.Pair;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitListControllerInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitTitleGenericDetailControllerInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementInterface;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;
import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;
import com.ralvavan.storekit.service.interfaces.StoreModelCoordinatorInterface;

import java.util.List;

public class DefaultStoreElementListController implements StoreKitListControllerInterface<StoreElementInterface, Object, Pair<Object, List>>
{
    protected Context _context;

    protected StoreModelCoordinatorInterface _storeModelCoordinator;
    protected StoreKitCategoryGenericDetailControllerInterface _categoryController;
    protected StoreKitTitleGenericDetailControllerInterface _titleController;

    /**
     * Pulls its collaborators from StoreKitApplication, so the controller factory must be
     * registered there before this runs, as the splash-screen setup does.
     */
    public DefaultStoreElementListController(Context context)
    {
        _context = context;
        _categoryController = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitCategoryGenericDetailController();
        _titleController = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitTitleGenericDetailController();
        _storeModelCoordinator = StoreKitApplication.getInstance().getStoreModelCoordinator();
    }

    @Override
    public void loadDataContainer(StoreElementInterface seListInterface, StoreKitSEListContainerControllerListener<StoreElementInterface, Object> storeKitSEListContainerControllerListener)
    {
        // Types other than the three listed fall through the switch, so the listener is never
        // called for them.
        switch (seListInterface.getType())
        {
            case TITLE:
                loadTitle(seListInterface, storeKitSEListContainerControllerListener);
                break;
            case CATEGORY:
                loadCategory(seListInterface, storeKitSEListContainerControllerListener);
                break;
            case STORE_MODEL:
                loadStoreModel(seListInterface, storeKitSEListContainerControllerListener);
                break;
        }
    }

    @Override
    public void loadData(StoreElementInterface seListInterface, StoreKitSEListControllerListener<StoreElementInterface, Pair<Object, List>> listener)
    {
        // Passes -1 as maxItems; its meaning is left to the title and category controllers that
        // receive it.
        loadData(seListInterface, -1, listener);
    }

    @Override
    public void loadData(StoreElementInterface seListInterface, int maxItems, StoreKitSEListControllerListener<StoreElementInterface, Pair<Object, List>> listener)
    {
        switch (seListInterface.getType())
        {
            case TITLE:
                loadTitleData(seListInterface, maxItems, listener);
                break;
            case CATEGORY:
                loadCategoryData(seListInterface, maxItems, listener);
                break;
            case STORE_MODEL:
                // maxItems is not forwarded for store models.
                loadStoreModelData(seListInterface, listener);
                break;
        }
    }

    @Override
    public void stopLoading(StoreElementInterface seListInterface)
    {
        if (seListInterface != null)
        {
            // Only the category controller is asked to stop, by the element's reference, whatever
            // the element's type; a null element is ignored.
            _categoryController.stopLoading(seListInterface.getReference());
        }
    }

    protected void loadTitleData(final StoreElementInterface seListInterface, int maxItems, final StoreKitSEListControllerListener<StoreElementInterface, Pair<Object, List>> listener)
    {
        _titleController.loadTitleAndIssuesWithLimit(seListInterface.getReference(), maxItems, false, new StoreKitTitleGenericDetailControllerListener()
        {
            // Only the issues callback produces a result for loadData; this title-only callback is
            // ignored here.
            @Override
            public void titleLoaded(Title title, ConnectionError error)
            {
            }

            @Override
            public void issuesTitleLoaded(List<IssueKiosk> issues, final Title titleRoot, ConnectionError error)
            {
                if (listener != null)
                {
                    // Unlike the category callbacks, this one does not filter a null titleRoot, so
                    // the listener may receive a Pair with a null first value along with the
                    // error.
                    listener.onItemLoaded(seListInterface, new Pair<Object, List>(titleRoot, issues), error);
                }
            }
        });
    }

    protected void loadCategoryData(final StoreElementInterface seListInterface, int maxItems, final StoreKitSEListControllerListener<StoreElementInterface, Pair<Object, List>> listener)
    {
        _categoryController.loadCategoryAndItems(seListInterface.getReference(), maxItems, false, new StoreKitCategoryGenericDetailControllerListener()
        {
            @Override
            public void categoryLoaded(Category category, ConnectionError error)
            {

            }

            // Each of the three callbacks sends the same element and the category, paired with a
            // different list type: issues, titles or subcategories. The listener must inspect the
            // list to tell them apart. If the category controller fires several of them, one
            // onItemLoaded arrives per call, and a null category drops the callback, error
            // included.
            @Override
            public void categoryIssuesLoaded(List<IssueKiosk> issues, final Category category, ConnectionError error)
            {
                if (listener != null && category != null)
                {
                    listener.onItemLoaded(seListInterface, new Pair<Object, List>(category, issues), error);
                }
            }

            @Override
            public void categoryTitlesLoaded(List<Title> titles, final Category category, ConnectionError error)
            {
                if (listener != null && category != null)
                {
                    listener.onItemLoaded(seListInterface, new Pair<Object, List>(category, titles), error);
                }
            }

            @Override
            public void categorySubCategoriesLoaded(final List<Category> subCategories, final Category parentCategory, ConnectionError error)
            {
                if (listener != null && parentCategory != null)
                {
                    listener.onItemLoaded(seListInterface, new Pair<Object, List>(parentCategory, subCategories), error);
                }
            }
        });
    }

    /**
     * These methods handle STORE_MODEL elements, and a subclass can override them to deliver the
     * container and the data, since these bodies call no listener.
     */
    protected void loadStoreModel(StoreElementInterface seListInterface, StoreKitSEListContainerControllerListener<StoreElementInterface, Object> listener)
    {
    }

    public void loadStoreModelData(StoreElementInterface seListInterface, StoreKitSEListControllerListener<StoreElementInterface, Pair<Object, List>> listener)
    {
    }

    protected void loadTitle(final StoreElementInterface seListInterface, final StoreKitSEListContainerControllerListener<StoreElementInterface, Object> storeKitSEListControllerListener)
    {
        // Both title callbacks report the title as the container, so one request can reach
        // onContainerLoaded twice if the title controller fires both.
        _titleController.loadTitle(seListInterface.getReference(), new StoreKitTitleGenericDetailControllerListener()
        {
            @Override
            public void titleLoaded(Title title, ConnectionError error)
            {
                if (storeKitSEListControllerListener != null)
                {
                    storeKitSEListControllerListener.onContainerLoaded(seListInterface, title, error);
                }
            }

            @Override
            public void issuesTitleLoaded(List<IssueKiosk> issues, Title title, ConnectionError error)
            {
                if (storeKitSEListControllerListener != null)
                {
                    storeKitSEListControllerListener.onContainerLoaded(seListInterface, title, error);
                }
            }
        });
    }

    protected void loadCategory(final StoreElementInterface seListInterface, final StoreKitSEListContainerControllerListener<StoreElementInterface, Object> storeKitSEListControllerListener)
    {
        _categoryController.loadCategory(seListInterface.getReference(), new StoreKitCategoryGenericDetailControllerListener()
        {
            @Override
            public void categoryLoaded(Category category, ConnectionError error)
            {
                if (storeKitSEListControllerListener != null)
                {
                    storeKitSEListControllerListener.onContainerLoaded(seListInterface, category, error);
                }
            }

            // Each list callback also reports the parent as the container, so the listener can get
            // several onContainerLoaded calls for one request.
            @Override
            public void categoryIssuesLoaded(List<IssueKiosk> issues, Category parentCategory, ConnectionError error)
            {
                if (storeKitSEListControllerListener != null && parentCategory != null)
                {
                    storeKitSEListControllerListener.onContainerLoaded(seListInterface, parentCategory, error);
                }
            }

            @Override
            public void categoryTitlesLoaded(List<Title> titles, Category parentCategory, ConnectionError error)
            {
                if (storeKitSEListControllerListener != null && parentCategory != null)
                {
                    storeKitSEListControllerListener.onContainerLoaded(seListInterface, parentCategory, error);
                }
            }

            @Override
            public void categorySubCategoriesLoaded(List<Category> subCategories, Category parentCategory, ConnectionError error)
            {
                if (storeKitSEListControllerListener != null && parentCategory != null)
                {
                    storeKitSEListControllerListener.onContainerLoaded(seListInterface, parentCategory, error);
                }
            }
        });
    }
}
