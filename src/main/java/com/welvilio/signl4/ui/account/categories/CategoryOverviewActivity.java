/*
 * Shows the current team's alert categories in a pull-to-refresh list. From the list the user can
 * open a category's details, switch one category's state, set one notification level for all
 * categories, delete a category by swiping with undo, or start adding a new one. onCreate injects
 * the collaborators, computes the two permission flags, builds the list, requests a category fetch
 * and starts loader 1, whose CategoryLoader supplies the rows. Broadcasts and results from the
 * details screen then either restart that loader or patch single rows through the adapter. The
 * flags are read when the loader and rows are built, so loadFlags must run before either.
 */
package com.welvilio.signl4.ui.account.categories;

import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.database.AlertCategory;
import com.welvilio.signl4.model.PermissionType;
import com.welvilio.signl4.domain.usecases.SuccessResult;
import com.welvilio.signl4.domain.usecases.UseCase;
import com.welvilio.signl4.usecases.categories.ChangeAllCategorySettings;
import com.welvilio.signl4.usecases.categories.ChangeCategorySettings;
import com.welvilio.signl4.usecases.categories.DeleteCategory;
import com.welvilio.signl4.usecases.permissions.HasPermission;
import com.welvilio.signl4.usecases.teams.CanUserOptOutUseCase;
import com.welvilio.signl4.managers.UserContext;
import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.ui.account.categories.details.CategoryDetailsActivity;
import com.welvilio.signl4.utils.Analytics;
import com.welvilio.signl4.utils.AutoCancelAsyncTask;
import com.welvilio.signl4.utils.Haptics;
import com.welvilio.signl4.utils.HelpCardsPrefs;
import com.welvilio.signl4.utils.images.ImageLoader;
import com.welvilio.signl4.utils.Logger;
import com.welvilio.signl4.utils.LogConfig;

import java.util.ArrayList;
import java.util.List;

public class CategoryOverviewActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<Item>> {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CategoryAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True only when the HasPermission use case allows CATEGORY_EDIT. It decides whether an add
     * row is appended and is also passed into CategoryLoader and CategoryItem.fromData.
     */
    private boolean showAddButton = false;
    /**
     * Holds the getCanOptOut result for the current team. When it is false an opt-out info row is
     * appended and the bulk notification menu is not inflated. It stays true until loadFlags runs.
     */
    private boolean categoriesEnabled = true;

    /**
     * These package-visible collaborators are filled by the app component call in onCreate and are
     * null before it runs.
     */
    UserManager accountManager;
    ContactManager signalManager;
    ImageLoader imageLoader;
    ChangeCategorySettings changeCategorySettings;
    ChangeAllCategorySettings changeAllCategorySettings;
    DeleteCategory deleteCategory;
    HasPermission hasPermission;
    CanUserOptOutUseCase canUserOptOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadFlags and setupRecyclerView, because both read the injected
        // hasPermission, canUserOptOut and imageLoader.
        getAppComponent().injectCategoryOverviewActivity(this);
        setContentView(R.layout.activity_category_overview);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setButtonVisible(true);

        // Both use cases run synchronously here, on the thread that runs onCreate, so the flags
        // are set before the adapter, the loader and the menu read them.
        loadFlags();
        setupRecyclerView();
        setupRefreshLayout();

        UserContext options = UserContext.INSTANCE;
        // The fetch is requested only when the user context is valid, while refresh() below is
        // called in every case.
        if (options.isValid()) {
            signalManager.fetchCategories(options.getTeamId());
        }

        signalManager.refresh();

        // loader id 1: all categories
        getSupportLoaderManager().initLoader(1, null, this).forceLoad();
    }

    private void loadFlags() {
        // The flag is the getAllowed() result for CATEGORY_EDIT, which the synchronous use case
        // returns.
        showAddButton = hasPermission.executeSync(
                new HasPermission.Params(PermissionType.CATEGORY_EDIT)).getAllowed();
        categoriesEnabled = canUserOptOut.executeSync(
                new CanUserOptOutUseCase.Params(UserContext.INSTANCE.getTeamId())).getCanOptOut();
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.categories_recycler_view);
        // If the layout has no list view, setup stops here, and the adapter, the layout manager
        // and the swipe handling are never created.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CategoryAdapter(this, imageLoader);

        SwipeToDeleteCallback callback = new SwipeToDeleteCallback();
        // A swipe reports its adapter position to onCategoryPositionSelected, which hands the row
        // to the adapter's undo-capable removal.
        callback.setup(this, this::onCategoryPositionSelected);
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        adapter.setCategoryListener(new CategoryAdapter.CategoryListener() {
            @Override
            public void onCategoryClicked(CategoryItem item, int position) {
                LogConfig.logger.debugFormat("Clicked on category at position %d", position);

                Intent detailsIntent = new Intent(getApplicationContext(),
                        CategoryDetailsActivity.class);
                // Request code 1 routes the details screen's result back to onActivityResult. The
                // category is passed as a parcelable extra along with the team id.
                detailsIntent.putExtra("EXTRA_STRING_TEAM_ID",
                        UserContext.INSTANCE.getTeamId());
                detailsIntent.putExtra("EXTRA_PARCELABLE_CATEGORY", item);
                startActivityForResult(detailsIntent, 1);
            }

            @Override
            public void onCategoryStateChanged(CategoryItem item, int position) {
                // When the context is invalid the listener returns early, so no haptic feedback is
                // given and no request is sent.
                String categoryId = item.id;

                UserContext options = UserContext.INSTANCE;
                if (!options.isValid()) {
                    return;
                }
                String teamId = options.getTeamId();

                Haptics.instance.vibrateLight();

                // The image URI is sent as a string, or as null when the item has none.
                ChangeCategorySettings.Params params = new ChangeCategorySettings.Params(
                        options.getUserId(),
                        teamId,
                        categoryId,
                        item.state,
                        item.imageUri != null ? item.imageUri.toString() : null);
                changeCategorySettings.executeAsync(params, new UseCase.Callback<SuccessResult>() {
                    @Override
                    public void onSuccess(SuccessResult result) {
                        // On success only this category is re-read from local data and patched
                        // into the list; the whole list is not reloaded.
                        loadCategoryModel(categoryId);
                    }

                    @Override
                    public void onError() {
                        // On failure the row is left as it is and the category is fetched again
                        // for this team.
                        signalManager.fetchCategory(teamId, categoryId);
                    }
                });
            }

            @Override
            public void onCategoryRemoved(CategoryItem item) {
                UserContext options = UserContext.INSTANCE;
                if (!options.isValid()) {
                    Toast.makeText(CategoryOverviewActivity.this,
                            R.string.category_action_delete_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The analytics event is logged before the delete request runs, with undone set to
                // false, so it is recorded even if the deletion later fails.
                Bundle bundle = new Bundle();
                bundle.putString("item_name", item.name);
                bundle.putInt("keywords_count", item.keywords.size());
                bundle.putBoolean("undone", false);
                Analytics.instance.logEventWithParams("category_deleted", bundle);

                deleteCategory.executeAsync(new DeleteCategory.Params(
                        options.getTeamId(),
                        item.id), new UseCase.Callback<DeleteCategory.Result>() {
                    @Override
                    public void onSuccess(DeleteCategory.Result result) {
                        // The row is removed from the adapter only after the delete succeeds, and
                        // the help card state is then rechecked.
                        adapter.remove(item);
                        adapter.refreshHelpItem();
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(CategoryOverviewActivity.this,
                                R.string.category_action_delete_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onAddRequested(String teamId) {
                LogConfig.logger.debug("Clicked on add category");

                // isEmpty covers both null and "", so either one shows the create-error toast and
                // opens nothing.
                if (TextUtils.isEmpty(teamId)) {
                    Toast.makeText(CategoryOverviewActivity.this,
                            R.string.category_create_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getApplicationContext(),
                        CategoryDetailsActivity.class);
                // Only the team id is passed, whereas the click path also passes the category
                // parcelable.
                intent.putExtra("EXTRA_STRING_TEAM_ID", teamId);
                startActivityForResult(intent, 1);
            }
        });
        adapter.setHelpListener(this::onHelpItemDismissed);

        recyclerView.setAdapter(adapter);
    }

    private void setupRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.categories_refresh_layout);
        if (refreshLayout == null) {
            return;
        }

        // The refresh spinner is cleared only in onCategoriesLoaded, which runs when the
        // categories-loaded broadcast arrives.
        refreshLayout.setOnRefreshListener(this::refreshCategories);
    }

    private void onCategoryPositionSelected(int position) {
        adapter.removeItemWithUndo(position);
    }

    private void onHelpItemDismissed(HelpItem item) {
        // The dismissal is recorded in HelpCardsPrefs with the value 64 before the card is dropped
        // from the adapter.
        HelpCardsPrefs.addHelpCardsRead(getApplicationContext(), 64);
        adapter.remove(item);
    }

    private void refreshCategories() {
        String teamId = UserContext.INSTANCE.getTeamId();
        // Passes true as the second argument, unlike the one-argument fetch in onCreate.
        signalManager.fetchCategories(teamId, true);
    }

    /**
     * Rebuilds one row off the main thread. The task reads the category through signalManager and
     * converts it with the current flags. It yields null when the context is invalid or the id is
     * empty; for example, a changed-broadcast without an id gives a null id, so the task returns
     * null and onResult leaves the list untouched.
     */
    private void loadCategoryModel(final String categoryId) {
        new AutoCancelAsyncTask<Void, Item>(this) {
            @Override
            protected Item doInBackgroundTask(Void... params) {
                LogConfig.logger.debug("time to query category model");
                UserContext options = UserContext.INSTANCE;
                if (options.isValid() && !TextUtils.isEmpty(categoryId)) {
                    AlertCategory category = signalManager.getCategory(options.getTeamId(), categoryId);
                    return CategoryItem.fromData(category, signalManager, showAddButton,
                            categoriesEnabled);
                }
                return null;
            }

            @Override
            protected void onResult(@Nullable Item result) {
                LogConfig.logger.debugFormat("category model returned: %s", result);
                if (result != null) {
                    adapter.update(result);
                    adapter.refreshHelpItem();
                }
            }
        }
                .execute();
    }

    private void onCategoriesLoaded(boolean success) {
        // A successful load restarts loader 1 so that the rows are read again. A failed load keeps
        // the current rows, and the spinner stops in both cases.
        if (success) {
            getSupportLoaderManager().restartLoader(1, null, this).forceLoad();
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without this menu, updateCategoryNotification cannot be reached from the options menu.
        if (categoriesEnabled) {
            getMenuInflater().inflate(R.menu.menu_category_actions, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // notification levels: 0 = notify, 1 = silent, 2 = hidden
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_category_action_notify:
                updateCategoryNotification(0);
                return true;
            case R.id.menu_category_action_silent:
                updateCategoryNotification(1);
                return true;
            case R.id.menu_category_action_hidden:
                updateCategoryNotification(2);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies one level to every category of the current team; choosing the silent action, for
     * example, sends level 1. On success the reload is posted with runOnUiThread because the
     * callback's thread is not fixed here. On error all categories are fetched again.
     */
    private void updateCategoryNotification(final int level) {
        UserContext options = UserContext.INSTANCE;
        if (!options.isValid()) {
            return;
        }
        final String teamId = options.getTeamId();
        changeAllCategorySettings.executeAsync(new ChangeAllCategorySettings.Params(options.getUserId(), teamId, level),
                new UseCase.Callback<SuccessResult>() {
            @Override
            public void onSuccess(SuccessResult result) {
                runOnUiThread(CategoryOverviewActivity.this::reloadCategories);
            }

            @Override
            public void onError() {
                signalManager.fetchCategories(teamId, true);
            }
        });
    }

    private void reloadCategories() {
        // restartLoader drops the previous CategoryLoader and creates a new one through
        // onCreateLoader, which picks up the current flag values.
        getSupportLoaderManager().restartLoader(1, null, CategoryOverviewActivity.this).forceLoad();
    }

    //
    // Loader Callbacks.
    //

    @NonNull
    @Override
    public Loader<List<Item>> onCreateLoader(int i, @Nullable Bundle bundle) {
        // The id and bundle are ignored; the flag values are copied into the loader at the moment
        // it is created.
        return new CategoryLoader(this, signalManager, showAddButton, categoriesEnabled);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Item>> loader, List<Item> categoryItems) {
        // The add and opt-out entries are appended to a copy of the returned list, after the loaded
        // categories.
        LogConfig.logger.debugFormat("category models returned (%s items): %s", categoryItems.size(), categoryItems);
        categoryItems = new ArrayList<>(categoryItems);
        // With edit permission and opt-out not allowed, the list ends with the add row followed by
        // the opt-out row. The add row's argument is the current team id.
        if (showAddButton) {
            categoryItems.add(new CategoryAddItem(UserContext.INSTANCE.getTeamId()));
        }
        if (!categoriesEnabled) {
            categoryItems.add(new OptOutItem(getString(R.string.categories_optout_info)));
        }
        adapter.replaceAll(categoryItems);

        // If the first row was fully visible before the replacement, the list is scrolled back to
        // the top so new rows above it are shown; otherwise the user's scroll position is kept.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Item>> loader) {
        // On reset only the add row is kept, and only when it is permitted; unlike onLoadFinished,
        // no opt-out row is added.
        List<Item> items = new ArrayList<>();
        if (showAddButton) {
            items.add(new CategoryAddItem(UserContext.INSTANCE.getTeamId()));
        }
        adapter.replaceAll(items);
    }
    //
    // BroadcastReceiver
    //

    @Override
    protected void registerReceivers() {
        registerReceiver("FILTER_CATEGORIES_LOADED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as false, so such a broadcast only stops the spinner and
                // does not reload the list.
                boolean success = intent.getBooleanExtra("EXTRA_BOOL_CATEGORIES_LOADED_SUCCESS", false);
                onCategoriesLoaded(success);
            }
        });
        registerReceiver("FILTER_CATEGORY_CHANGED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean success = intent.getBooleanExtra("EXTRA_BOOL_CATEGORY_SUCCESS", false);
                // Only a success triggers a row refresh; a null id then makes loadCategoryModel
                // return no item.
                if (success) {
                    String categoryId = intent.getStringExtra("EXTRA_STRING_CATEGORY_ID");
                    CategoryOverviewActivity.this.loadCategoryModel(categoryId);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // Does nothing beyond the superclass call.
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // request code 1: category details, result code 10: category deleted
        if (requestCode == 1 && resultCode == 10 && intent != null) {
            // A deleted category's row is removed by id, and an empty or null id is ignored.
            String categoryId = intent.getStringExtra("RESULT_EXTRA_CATEGORY_ID");
            if (!TextUtils.isEmpty(categoryId)) {
                adapter.removeById(categoryId);
            }
        }
        // Both checks run independently. Because RESULT_OK is -1, a deletion result (10) removes
        // the row without a full reload.
        if (requestCode == 1 && resultCode == RESULT_OK) reloadCategories(); // a saved category
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
