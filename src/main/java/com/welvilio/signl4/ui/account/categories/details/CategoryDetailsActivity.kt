/*
 * Reads the team id and either a parcelled category or a category id from the intent, checks the
 * edit permission, builds the keyword, parameter and symbol helpers, then fills them from the
 * category, loading it on the IO dispatcher when only an id was given. Save, delete and the state
 * button each call one use case. The category field is what save and delete act on, so a save
 * before an id-based load finishes is sent as a new category. The refused flag is set by the
 * category-changed receiver and read by save's success callback, so only a refusal broadcast that
 * arrives before that callback keeps the screen open.
 */
package com.welvilio.signl4.ui.account.categories.details

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseActivity
import com.welvilio.signl4.domain.usecases.SuccessResult
import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.managers.auth.ContactManager
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.model.PermissionType
import com.welvilio.signl4.ui.account.categories.CategoryAdapter
import com.welvilio.signl4.ui.account.categories.CategoryItem
import com.welvilio.signl4.ui.controls.CircleView
import com.welvilio.signl4.usecases.categories.ChangeCategorySettings
import com.welvilio.signl4.usecases.categories.DeleteCategory
import com.welvilio.signl4.usecases.categories.SaveCategory
import com.welvilio.signl4.usecases.permissions.HasPermission
import com.welvilio.signl4.usecases.teams.CanUserOptOutUseCase
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Creates or edits one alert category of a team: name, symbol, keywords, parameters (title, text,
 * location). The symbols are the category images of the server. Saving sends the category
 * (CreateCategoryJob) and returns RESULT_OK; a save the server refuses keeps the screen open with
 * category_create_error. Deleting returns result code 10 with RESULT_EXTRA_CATEGORY_ID. Without
 * Categories.Edit the category is only shown; an existing category's notification setting is
 * stepped as the overview's row steps it, and returns RESULT_OK once changed.
 */
class CategoryDetailsActivity : BaseActivity(), LocationPickerFragment.OnLocationPickedListener {

    @Inject lateinit var canUserOptOutUseCase: CanUserOptOutUseCase
    @Inject lateinit var contactManager: ContactManager
    @Inject lateinit var changeCategorySettings: ChangeCategorySettings
    @Inject lateinit var deleteCategory: DeleteCategory
    @Inject lateinit var hasPermission: HasPermission
    @Inject lateinit var saveCategory: SaveCategory
    @Inject lateinit var userManager: UserManager

    /**
     * Empty when the intent has no team id extra.
     */
    private lateinit var teamId: String
    /**
     * Null means a new category; it is also null until an id-based load finishes, or for good when
     * that load finds nothing.
     */
    private var category: CategoryItem? = null
    private lateinit var keywords: KeywordInputController
    private lateinit var augmentations: AugmentationListView
    private lateinit var symbols: SymbolPicker
    /**
     * Set by the category-changed receiver and cleared at the start of every save.
     */
    private var refused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any injected field is used, such as hasPermission two lines below.
        appComponent.injectCategoryDetailsActivity(this)
        setContentView(R.layout.activity_category_details)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setButtonVisible(true)

        teamId = intent.getStringExtra("EXTRA_STRING_TEAM_ID") ?: ""
        category = intent.getParcelableExtra("EXTRA_PARCELABLE_CATEGORY")
        // The id extra is read only when no parcelled category was given, so the parcel wins if
        // both are present.
        val categoryId = if (category == null) intent.getStringExtra("EXTRA_STRING_CATEGORY_ID") else null
        // Checked once, synchronously; the result drives the name field, touch blocking and the
        // save and delete buttons below.
        val editable = hasPermission.executeSync(HasPermission.Params(PermissionType.CATEGORY_EDIT)).allowed

        keywords = KeywordInputController(this, contactManager, findViewById<RecyclerView>(R.id.category_details_keyword_list),
            findViewById<TextInputEditText>(R.id.category_details_keyword_input), findViewById<CircleView>(R.id.category_details_keyword_add), editable)
        keywords.setupViews()
        augmentations = AugmentationListView(this, findViewById(R.id.category_details_augmentation_list))
        augmentations.setupList()
        symbols = SymbolPicker(this, imageManager, findViewById(R.id.category_details_symbol_list))
        symbols.setup()

        // Starts empty; showCategory later replaces it with the stored parameters, and a new
        // category keeps the empty list.
        augmentations.setAugmentations(emptyList())
        augmentations.setListener(object : AugmentationAdapter.Listener {
            override fun onAugmentationClicked(item: CategoryAugmentationModel) {
                // Only the location parameter has a picker
                if (item.type == 3) showLocationPicker(item)
            }
        })

        // Both buttons are wired even without edit rights; they are hidden just below in that
        // case.
        findViewById<Button>(R.id.category_details_save).setOnClickListener { save() }
        findViewById<Button>(R.id.category_details_delete).setOnClickListener { delete() }
        findViewById<TextInputEditText>(R.id.category_details_name).isEnabled = editable
        if (!editable) {
            // the lists still show and scroll by code, but no touch reaches their rows
            val readOnly = object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = true
            }
            findViewById<RecyclerView>(R.id.category_details_symbol_list).addOnItemTouchListener(readOnly)
            findViewById<RecyclerView>(R.id.category_details_augmentation_list).addOnItemTouchListener(readOnly)
            findViewById<View>(R.id.category_details_save).visibility = View.GONE
            findViewById<View>(R.id.category_details_delete).visibility = View.GONE
        }
        // Computed once and passed on, so both the parcel path and the id path use the same value.
        val canOptOut = canUserOptOutUseCase.executeSync(CanUserOptOutUseCase.Params(teamId)).canOptOut
        category?.let { showCategory(it, canOptOut) }
        // a category given only by id is read off the main thread, as the manager requires
        categoryId?.let { id -> scope.launch(Dispatchers.IO) {
            // When fromData returns null nothing is shown and category stays null, so save then
            // creates a new category and delete only closes the screen.
            val item = CategoryItem.fromData(contactManager.getCategory(teamId, id), contactManager, false, false) ?: return@launch
            // The field is assigned on the main thread before showing, so a later save or delete
            // acts on the loaded item.
            withContext(Dispatchers.Main) { category = item; showCategory(item, canOptOut) }
        } }
    }

    private fun showCategory(item: CategoryItem, canOptOut: Boolean) {
        findViewById<TextInputEditText>(R.id.category_details_name).setText(item.name)
        item.keywords?.let { keywords.setKeywords(it) }
        item.imageKey?.let { symbols.selectId(it, true) }
        // the stored parameters are read off the main thread, as the manager requires
        scope.launch(Dispatchers.IO) {
            val stored = contactManager.getAugmentations(item.id)
            // This arrives later and replaces whatever the parameter list holds at that moment.
            withContext(Dispatchers.Main) { augmentations.setAugmentations(stored) }
        }
        findViewById<CircleView>(R.id.category_details_state).apply {
            visibility = if (item.isHidden()) View.GONE else View.VISIBLE
            setImageRessource(CategoryAdapter.CategoryViewHolder.iconForState(item.state))
            setOnClickListener { changeState(item, canOptOut) }
        }
    }

    // states: 0 = notify, 1 = silent, 2 = hidden, offered only where the team allows opting out
    private fun changeState(item: CategoryItem, canOptOut: Boolean) {
        // With canOptOut the state cycles 0 to 1 to 2 to 0; without it, 0 to 1 to 0, because state
        // 1 falls to the else branch; any other value, such as 2 with canOptOut false, becomes 0.
        item.state = if (item.state == 0 || (item.state == 1 && canOptOut)) item.state + 1 else 0
        findViewById<CircleView>(R.id.category_details_state).setImageRessource(CategoryAdapter.CategoryViewHolder.iconForState(item.state))
        setResult(RESULT_OK) // the overview reloads its rows on return
        // The new state is applied locally and the result is set before the server answers.
        changeCategorySettings.executeAsync(ChangeCategorySettings.Params(userManager.getUserId(), teamId, item.id,
            item.state, item.imageUri?.toString()), object : UseCase.Callback<SuccessResult> {
            override fun onSuccess(result: SuccessResult) {}

            // On failure, item.state and the icon keep the new value here; only fetchCategory is
            // called.
            override fun onError() = contactManager.fetchCategory(teamId, item.id)
        })
    }

    override fun onResume() {
        super.onResume()
        // the symbols: the server's category images, broadcast to the receivers that are live now
        contactManager.refresh()
    }

    private fun showLocationPicker(item: CategoryAugmentationModel) {
        // The picker gets the current value and the default; the back stack entry lets back return
        // to the details.
        supportFragmentManager.beginTransaction()
            .replace(R.id.category_details_location_container, LocationPickerFragment.newInstance(item.value, item.defaultValue))
            .addToBackStack(null)
            .commit()
    }

    override fun onLocationPicked(location: String) {
        // the picker goes back itself
        augmentations.updateLocation(location)
    }

    private fun save() {
        val item = category
        // For a new category the color falls back to a fixed default, state to 0, locked to false
        // and variant to 0, and item == null marks it as new; keywords and parameters are copied
        // into mutable lists.
        val params = SaveCategory.CategoryParams(userManager.getUserId(), teamId, item?.id,
            findViewById<TextInputEditText>(R.id.category_details_name).text.toString(), item?.color ?: Color.parseColor("#30AFE5"),
            symbols.getSelectedId(), augmentations.getItems().toMutableList(), keywords.getKeywordNames().toMutableList(),
            item?.state ?: 0, item?.imageUri?.toString(), item?.locked ?: false, item?.variant ?: 0, item == null, true)
        // Cleared so that a refusal seen for an earlier save does not block this one.
        refused = false
        setLoading(true)
        saveCategory.executeAsync(params, object : UseCase.Callback<SaveCategory.SaveResult> {
            // The callbacks are moved onto the UI thread before touching views or finishing.
            override fun onSuccess(result: SaveCategory.SaveResult) = runOnUiThread {
                setLoading(false)
                // A refusal broadcast that arrives after this point only shows its toast, because
                // the screen has already finished with RESULT_OK.
                if (!refused) {
                    setResult(RESULT_OK)
                    finish()
                }
            }

            // A failed save only ends the loading state; the screen stays open with the user's
            // input.
            override fun onError() = runOnUiThread { setLoading(false) }
        })
    }

    private fun delete() {
        // A category that was never saved has no id, so delete just closes the screen without
        // setting a result.
        val categoryId = category?.id ?: return finish()
        setLoading(true)
        deleteCategory.executeAsync(DeleteCategory.Params(teamId, categoryId), object : UseCase.Callback<DeleteCategory.Result> {
            override fun onSuccess(result: DeleteCategory.Result) = runOnUiThread {
                setLoading(false)
                // The returned id comes from the use case result, not from the local categoryId.
                setResult(10, Intent().putExtra("RESULT_EXTRA_CATEGORY_ID", result.categoryId))
                finish()
            }

            override fun onError() = runOnUiThread { setLoading(false) }
        })
    }

    override fun registerReceivers() {
        registerReceiver("FILTER_CATEGORY_IMAGES_LOADED", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast without the id array is ignored; otherwise the symbol choices are
                // replaced by the ids it carries.
                intent.getStringArrayExtra("EXTRA_ARRAY_STRING_CATEGORY_IMAGES_IDS")?.let { symbols.setImageIds(it.toList()) }
            }
        })
        registerReceiver("FILTER_CATEGORY_CHANGED", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing success extra defaults to false and counts as a refusal.
                if (!intent.getBooleanExtra("EXTRA_BOOL_CATEGORY_SUCCESS", false)) {
                    refused = true
                    Toast.makeText(this@CategoryDetailsActivity, R.string.category_create_error, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
