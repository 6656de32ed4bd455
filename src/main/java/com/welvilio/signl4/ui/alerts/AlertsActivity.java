/*
 * Screen that lists alerts and routes work between the list, an AlertsPresenter and the detail
 * screen. onCreate picks the filter, builds the presenter, adapter and action handler, then wires
 * the refresh layout and recycler view. onResume hands the filter to the presenter and starts it,
 * and onPause stops it. The presenter drives the adapter back through the AlertsListView methods,
 * and showAlerts and setRefreshing post their changes to the UI thread. Broadcasts and
 * detail-screen results are forwarded to the presenter rather than handled here.
 */
package com.welvilio.signl4.ui.alerts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert;
import com.welvilio.signl4.domain.usecases.alerts.ClearOldAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase;
import com.welvilio.signl4.domain.usecases.alerts.ConfirmAllAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.ResolveAllAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.managers.UserContext;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.ui.account.categories.details.CategoryDetailsActivity;
import com.welvilio.signl4.ui.alerts.details.AlertDetailsActivity;
import com.welvilio.signl4.ui.controls.TopOffsetSnapHelper;
import com.welvilio.signl4.utils.Haptics;
import com.welvilio.signl4.utils.HelpCardsPrefs;
import com.welvilio.signl4.utils.LogConfig;
import com.welvilio.signl4.utils.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AlertsActivity extends BaseActivity implements AlertsListView
{
	private AlertsAdapter adapter;
	/**
	 * Action handler for alert cards, handed to the adapter as its action listener.
	 */
	private AlertActionHandler helpItem;
	private SwipeRefreshLayout refreshLayout;
	private LinearLayoutManager layoutManager;

	private RecyclerView recyclerView;
    private Bundle reenterExtras;
	/**
	 * Last first-visible position that produced a haptic tick.
	 */
	private int lastAlertPosition = 0;
    private AlertsViewContract presenter;
	private AlertsFilter filter;

	@Inject ImageLoader imageLoader;
	@Inject AlertManager alertRepository;
	@Inject UserManager sessionManager;
	@Inject ContactManager settingsManager;

	@Inject CloseAlertUseCase categoryService;
	@Inject AcknowledgeAlert alertService;
	@Inject UndoAlertAction undoAlertAction;
	@Inject ConfirmAllAlertsUseCase confirmAllAction;
	@Inject ResolveAllAlertsUseCase resolveAllAction;
	@Inject GetUserUseCase ackService;
	@Inject ClearOldAlertsUseCase alertCache;
	private TextView filterTitleView;
	private TextView filterCountView;
	private TextView filterAdditionalTitleView;

	private void setupRecyclerView()
    {
		recyclerView = findViewById(R.id.alerts_recycler_view);
		// Every step below is skipped if the layout lacks the recycler view.
		if (recyclerView != null)
		{
			recyclerView.setHasFixedSize(true);

			layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);

			DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
			recyclerView.setItemAnimator(itemAnimator);

			RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
			{
				private boolean isScrolling;
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int first)
				{
					// SETTLING is not handled, so a fling that starts from a drag keeps the flag
					// set and keeps ticking until the list goes idle.
					if (first == RecyclerView.SCROLL_STATE_DRAGGING)
						isScrolling = true;
					else if (first == RecyclerView.SCROLL_STATE_IDLE)
						isScrolling = false;

					super.onScrollStateChanged(recyclerView, first);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					super.onScrolled(recyclerView, dx, dy);
					int currentlyVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // Reports scroll direction (dy > 0 is down), visible child count, first
                    // visible position and total item count to the presenter on every scroll
                    // event.
                    presenter.updateHeader(dy > 0,layoutManager.getChildCount(), currentlyVisiblePosition,layoutManager.getItemCount());
					// tick once per newly reached position while the user drags
					if (isScrolling && lastAlertPosition != currentlyVisiblePosition)
                    {
						lastAlertPosition = currentlyVisiblePosition;
						Haptics.INSTANCE.vibrateTick();
					}
				}
			};
			recyclerView.addOnScrollListener(scrollListener);

			int margin = getResources().getDimensionPixelSize(R.dimen.alert_card_margin_vertical_site);
			// Built with the vertical card margin in pixels.
			TopOffsetSnapHelper snapHelper = new TopOffsetSnapHelper(margin);
			snapHelper.attachToRecyclerView(recyclerView);

			adapter.setActionListener(helpItem);
			adapter.setItemClickListener((holder, position) -> onAlertClicked(holder, position));
			adapter.setHelpCloseListener((item) -> dismissHelpItem(item));
			recyclerView.setAdapter(adapter);
		}
	}

	private void setupRefreshLayout()
    {
		refreshLayout = findViewById(R.id.alerts_refresh_layout);
		if (refreshLayout != null)
			refreshLayout.setOnRefreshListener(() -> refreshAlerts());
	}

	private void onAlertClicked(final AlertsAdapter.AlertViewHolder holder, int position)
    {
	    LogConfig.logger.debugFormat("Clicked on alert at position %d", position);
	    Intent i = new Intent(getApplicationContext(), AlertDetailsActivity.class);
	    // The detail screen gets the alert id and its list position; request code 1 is the one
	    // onActivityResult checks.
	    i.putExtra("EXTRA_STRING_ALERT_ID", holder.item.id);
	    i.putExtra("EXTRA_STARTING_POSITION", position);

       startActivityForResult(i, 1);
	}

	private void dismissHelpItem(final AlertHelpItem selected)
    {
		// Records the card as read through its span size before removing it from the list.
		HelpCardsPrefs.addHelpCardsRead(this, selected.getSpanSize());
		adapter.remove(selected);
	}

	private void refreshAlerts()
    {
        // Pull to refresh only notifies the presenter; the spinner stops when the presenter calls
        // hideLoading.
        presenter.setLoading(false);
    }

	private void showAlertsList(final List<Item> models, boolean clear)
    {
		adapter.addAll(models);
		// Scrolls back to the top only when the presenter asked for a reset.
		if(clear)
			recyclerView.smoothScrollToPosition(0);
	}

	private void toggleLoadedAlerts(boolean loading)
    {
        // The presenter's getAlertList result is added when loading starts and removed when it
        // ends.
        if (loading)
        	adapter.addOrUpdate(presenter.getAlertList());
        else
        {
        	adapter.remove(presenter.getAlertList());
        }
    }

    private void openCategoryDetails()
    {
        String categoryId = presenter.getSelection().categoryId;
        // Does nothing without a selected category or a valid user context.
        if (!TextUtils.isEmpty(categoryId))
        {
            UserContext context = UserContext.INSTANCE;
            if (context.isValid())
            {
                Intent i = new Intent(this, CategoryDetailsActivity.class);
                i.putExtra("EXTRA_STRING_CATEGORY_ID", categoryId);
                i.putExtra("EXTRA_STRING_TEAM_ID", context.getTeamId());
                startActivity(i);
            }
        }
    }

    @Override
    public void showAckMessage(final int count, final String text, final String category)
    {
        filterCountView.setText(String.valueOf(count));
        filterTitleView.setText(text);
        filterAdditionalTitleView.setText(category);
    }

    @Override
    public void showAlertDetails(AlertItem item)
    {
        // Removes the item, then asks the adapter whether to show the help card.
        adapter.remove(item);
        adapter.showHelpAlertIfNeeded();
    }

    @Override
    public void showCategories(ArrayList<String> itemIds)
    {
        if (itemIds == null)
            return;

        // Removes each id in turn and checks for the help card once, after the loop.
        for(String id : itemIds)
        {
            int index = adapter.indexOfAlertId(id);
            adapter.removeAt(index);
        }
        adapter.showHelpAlertIfNeeded();
    }

    @Override
    public void showAlertActions(AlertItem mItem)
    {
        adapter.update(mItem);
        adapter.showHelpAlertIfNeeded();
    }

    @Override
    public void showEmptyState()
    {
        adapter.clear();
    }

    @Override
    public void hideLoading()
    {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public int getListPosition()
    {
        // Counts every adapter row, including any rows that are not alerts.
        return adapter.getItemCount();
    }

    @Override
    public String getQuery()
    {
        // If the last row is an alert, its id is returned; otherwise the id of the row before it
        // is used. For example, [alert A, alert B, loading] gives B's id.
        Item mItem = adapter.getItemAt(adapter.getItemCount() - 1);
        if(mItem instanceof AlertItem)
            return mItem.id;

        Item previousItem = adapter.getItemAt(adapter.getItemCount() - 2);
        if(previousItem != null)
            return previousItem.id;

        return null;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data)
    {
        super.onActivityReenter(resultCode, data);
        // Copies the extras returned by the detail screen and scrolls only if the position it
        // reports differs from the position it was started with.
        reenterExtras = new Bundle( data.getExtras());
        int startingPosition = reenterExtras.getInt( "EXTRA_STARTING_POSITION");
        int currentPosition = reenterExtras.getInt( "EXTRA_CURRENT_POSITION");
        if ( startingPosition != currentPosition)
            recyclerView.scrollToPosition( currentPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results from the detail screen (request code 1) that came back OK with data reach
        // the presenter.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK && data != null)
        {
            String defAlertNoteId = data.getStringExtra("RESULT_ALERT_ID");
            presenter.applyFilterText(defAlertNoteId);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection runs first because the injected managers and use cases are passed to the
        // presenter and action handler below.
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_alerts);

        filterCountView = (TextView) findViewById(R.id.alert_overview_filter_count);
        filterTitleView = (TextView) findViewById(R.id.alert_overview_filter_title);
        filterAdditionalTitleView = (TextView) findViewById(R.id.alert_overview_filter_additional_title);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setButtonVisible(true);

        // Intent extras win over saved state. If the intent has no EXTRA_FILTER, the saved filter
        // is consulted, then the default.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            filter = extras.getParcelable("EXTRA_FILTER");
        }
        if (filter == null && savedInstanceState != null)
        {
            filter = savedInstanceState.getParcelable("EXTRA_FILTER");
        }
        if (filter == null)
        {
            // Default filter: source 0, no start or end date because 0 is not positive, status 0,
            // sort 0 and no category.
            filter = new AlertsFilter(0, 0,0, 0, 0, null);
        }

        presenter = new AlertsPresenter(this, alertRepository, sessionManager, settingsManager, ackService, alertCache, this);
        adapter = new AlertsAdapter(this, imageLoader);

        helpItem = new AlertActionHandler(getApplicationContext(), alertService, categoryService, undoAlertAction, sessionManager);

        // Order matters: setupRecyclerView attaches the adapter and helpItem created just above.
        setupRefreshLayout();
        setupRecyclerView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Status 2 hides Confirm all and status 1 hides Resolve all; status 0 shows both. Item ids
        // 1 to 3 match the cases in onOptionsItemSelected.
        if(filter.status != 2)
            menu.add(Menu.NONE, 1, 1, R.string.menu_alert_overview_confirm_all).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);

        if(filter.status != 1)
            menu.add(Menu.NONE, 2, 2, R.string.menu_alert_overview_resolve_all).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);

        // Edit categories appears only when the presenter's selection has a category.
        if(!TextUtils.isEmpty(presenter.getSelection().categoryId))
            menu.add(Menu.NONE, 3, 3, R.string.menu_alert_overview_edit_categories).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            default:
                return super.onOptionsItemSelected(item);
            case 1://Confirm all
                // Confirm all and Resolve all each hand their use case to the presenter.
                presenter.setFilter(confirmAllAction);
                return true;
            case 2://Resolve all
                presenter.setSummary(resolveAllAction);
                return true;
            case 3://Edit assigned Categories
                openCategoryDetails();
                return true;
        }
    }

    @Override
    protected void onPause()
    {
        presenter.stop();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The filter from onCreate is set as the presenter's selection before start on every
        // resume.
        presenter.setSelection(filter);
        presenter.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Saves the presenter's current selection rather than the filter field, so onCreate can
        // restore it after recreation when the intent carries no EXTRA_FILTER.
        savedInstanceState.putParcelable("EXTRA_FILTER", presenter.getSelection());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void refreshList()
    {
        adapter.clear();
    }

    @Override
    protected void registerReceivers()
    {
        // Each broadcast action is forwarded with its context and intent to one presenter method;
        // no receiver touches the views itself.
        registerReceiver("FILTER_ALERTS_LOADED_COMPLETE", new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                presenter.onIntentDone(context, intent);
            }
        });
	    registerReceiver("FILTER_ALERT_CHANGED", new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                presenter.handleAlertUpdate(context, intent);
            }
        });
        registerReceiver("FILTER_ALERT_DELETION_COMPLETE", new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                presenter.sendAction(context, intent);
            }
        });

        registerReceiver("FILTER_ALERT_RECEIVED", new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                presenter.startAction(context, intent);
            }
        });
        registerReceiver("FILTER_USER_PUNCH_UPDATE", new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                presenter.onAlertReceived(context, intent);
            }
        });
        registerReceiver("FILTER_ALERT_COUNTS_UPDATED", new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                presenter.launchIntent(context, intent);
            }
        });
    }

    @Override
    public void showAlerts(List<Item> models, boolean reset)
    {
        // May be called off the main thread; runOnUiThread posts the adapter change to the UI
        // thread, or runs it at once when already there.
        runOnUiThread(() -> showAlertsList(models, reset));
    }

    @Override
    public void setRefreshing(boolean loading)
    {
        // Same threading rule as showAlerts.
        runOnUiThread(() -> toggleLoadedAlerts(loading));
    }
}
