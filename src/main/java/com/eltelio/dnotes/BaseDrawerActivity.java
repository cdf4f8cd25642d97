/*
 * Adds a navigation drawer to the notes screens and turns drawer selections into list changes or
 * new screens. onCreate builds the drawer once, after the superclass setup, and a DrawerLoader
 * fills its items asynchronously. A click only records the chosen id. Once the drawer has closed,
 * handleDrawerItemClick compares that id with the previous one and then does one of these: filters
 * the main list, shows the trash or a category list, or opens another screen; it then stores the
 * id as the new previous one. Subclasses supply the fragment switching and the hooks run around a
 * selection. While the screen is started, bus events for purchases remove the upgrade item and
 * events for multi-select lock the drawer.
 */
package com.eltelio.dnotes;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.analytics.EventAction;
import com.eltelio.dnotes.analytics.EventScreen;
import com.eltelio.dnotes.async.DrawerLoader;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.event.BackButtonEvent;
import com.eltelio.dnotes.event.PurchasesUpdatedEvent;
import com.eltelio.dnotes.event.SelectionModeEvent;
import com.eltelio.dnotes.fragment.CategoryRecyclerFragment;
import com.eltelio.dnotes.fragment.MainRecyclerFragment;
import com.eltelio.dnotes.fragment.MenuRecyclerFragment;
import com.eltelio.dnotes.fragment.TrashRecyclerFragment;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.TimestampedFlag;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ObjectLogger;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseDrawerActivity extends PermissionActivity
{
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Created on the first addDrawerItems call and bound to the drawer that existed then; later
     * calls reuse it.
     */
    protected DrawerLoader navigationHelper;
    /**
     * Built once in setupDrawer. Several methods below use it without a null check, so they need
     * onCreate to have run.
     */
    protected Drawer drawer = null;
    /**
     * selectedDrawerId and previousDrawerId are compared in the drawer's onDrawerClosed() callback.
     * handleDrawerItemClick runs only when they differ or drawerNeedsRefresh is set.
     */
    protected long selectedDrawerId = 0L;
    protected long previousDrawerId = 0L;
    protected MainRecyclerFragment mMainRecyclerFragment;
    protected CategoryRecyclerFragment mCategoryRecyclerFragment;
    protected TrashRecyclerFragment mTrashRecyclerFragment;
    /**
     * Set by every item click and by the header-image button, so onDrawerClosed runs
     * handleDrawerItemClick even when the same item is picked again; that method clears it at the
     * end.
     */
    protected boolean drawerNeedsRefresh = false;
    /**
     * Id of the category last shown, used to skip reloading when the same category is picked while
     * its list is visible.
     */
    protected int lastCategoryId = 0;
    /**
     * Mirrors the last SelectionModeEvent and is true while notes are being multi-selected.
     */
    protected boolean multiSelectActive = false;

    /**
     * Retrieve the path of the current drawer header image
     */
    private String getHeaderImagePath() {
        // Empty or null when no header image is chosen; addDrawerHeader and
        // updateDrawerHeaderImage both treat that as no image.
        return settingsRetriever.getDrawerImageUri();
    }

    private void setupDrawer(Bundle savedInstanceState)
    {
        // The drawer is only built once
        if (drawer == null)
        {
            DrawerBuilder drawerBuilder = new DrawerBuilder();
            drawerBuilder.withActivity(this);
            drawerBuilder.withTranslucentStatusBar(true);
            // getToolbar() is null when the layout has no R.id.toolbar, and requireNonNull then
            // throws.
            drawerBuilder.withToolbar((Toolbar) Objects.requireNonNull(getToolbar()));
            drawerBuilder.withHasStableIds(true);
            // Only records the selection. The actual switch happens later in onDrawerClosed(), through
            // handleDrawerItemClick.
            drawerBuilder.withOnDrawerItemClickListener((view, position, drawerItem) -> {
                // A navigation drawer item was clicked
                selectedDrawerId = drawerItem.getIdentifier();
                drawerNeedsRefresh = true;

                // Return 'false' if drawer should be closed
                return false;
            });
            drawerBuilder.withOnDrawerItemLongClickListener((view, position, drawerItem) -> {
                // Only ids from 1 to 599 are treated as existing categories here. Any other id
                // falls through to return false.
                int categoryId = (int) drawerItem.getIdentifier();

                if (categoryId > 0 && categoryId < 600) {
                    try {
                        AppNavigator.openAddCategory(this, categoryId);

                        // Make the drawer close deliberately
                        new Handler().postDelayed(() -> drawer.closeDrawer(), 700);
                    } catch (Exception e) {
                        AppLog.logException(TAG, "Could not create add category activity", e);
                    }

                    return true;
                }

                return false;
            });
            drawerBuilder.withOnDrawerListener(new Drawer.OnDrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) { }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Closes the search view of whichever list fragment is showing, checked in the
                    // order main, category, trash, so at most one is closed.
                    MenuRecyclerFragment menuRecyclerFragment = null;

                    if (mMainRecyclerFragment != null && mMainRecyclerFragment.isVisible())
                        menuRecyclerFragment = mMainRecyclerFragment;

                    else if (mCategoryRecyclerFragment != null && mCategoryRecyclerFragment.isVisible())
                        menuRecyclerFragment = mCategoryRecyclerFragment;

                    else if (mTrashRecyclerFragment != null && mTrashRecyclerFragment.isVisible())
                        menuRecyclerFragment = mTrashRecyclerFragment;

                    if (menuRecyclerFragment != null)
                        menuRecyclerFragment.closeSearchView();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Re-tapping the selected main item (600) still sets drawerNeedsRefresh, so
                    // handleDrawerItemClick runs, but its 600 case sees the same id and changes
                    // nothing. Tapping Settings (611) twice opens settings twice.
                    if (selectedDrawerId != previousDrawerId || drawerNeedsRefresh)
                        handleDrawerItemClick();
                }
            });
            drawerBuilder.withOnDrawerNavigationListener(view -> {
                // Toolbar navigation that reaches this listener becomes a BackButtonEvent on the
                // shared bus, and the listener returns true to report it as handled.
                getEventBus().post(new BackButtonEvent());
                return true;
            });
            // Restores the drawer's saved selection; pairs with drawer.saveInstanceState in
            // onSaveInstanceState.
            drawerBuilder.withSavedInstance(savedInstanceState);

            // Must run before build(), since it only sets options on the builder.
            addDrawerHeader(drawerBuilder);

            drawer = drawerBuilder.build();

            // Hide the vertical scroll bar(right side scroll bar)
            drawer.getRecyclerView().setVerticalScrollBarEnabled(false);
        }

        // This runs on every setupDrawer call, even when the drawer already exists. 600L is the
        // main-notes id used in handleDrawerItemClick.
        addDrawerItems(1, new TimestampedFlag(false, 600L));
    }

    private void loadHeaderImage(Context context, String imagePath, ImageView imageView) {
        // The placeholder shows while the image is loading.
        GlideHelper.getGlideRequests(context)
                .load(imagePath)
                .placeholder(R.drawable.bg_pencils_camera)
                .signature(new com.bumptech.glide.signature.ObjectKey(System.currentTimeMillis()))
                .into(imageView);
    }

    private void addDrawerHeader(DrawerBuilder drawerBuilder) {
        final String imagePath = getHeaderImagePath();
        // No header is added when no image is set, and updateDrawerHeaderImage cannot add one
        // later, so a header only exists on a drawer built while a path was set.
        if (!TextUtils.isEmpty(imagePath)) {
            FrameLayout headerLayout = (FrameLayout) getLayoutInflater()
                    .inflate(R.layout.drawer_header, null, false);

            View addPictureImage = headerLayout.findViewById(R.id.image_select_new_image_header);
            // The pick button uses the normal close path: setting 614 makes handleDrawerItemClick
            // open settings with the header-image action once the drawer has closed.
            addPictureImage.setOnClickListener(view -> {
                drawer.closeDrawer();
                // 614 is the header-image id. It is handled like a drawer item, through onDrawerClosed() and
                // handleDrawerItemClick.
                selectedDrawerId = 614L;
                drawerNeedsRefresh = true;
            });

            // Divide by the display density to get the dimensions in dp
            drawerBuilder.withDrawerWidthDp((int) (getResources().getDimension(R.dimen.nav_drawer_width) /
                    getResources().getDisplayMetrics().density));
            drawerBuilder.withHeader(headerLayout);
            // Same pixel-to-dp conversion as the width above. For example, a 540 px height at
            // density 3.0 becomes 180 dp, and the cast drops any fraction.
            drawerBuilder.withHeaderHeight(com.mikepenz.materialdrawer.holder.DimenHolder.fromDp((int) (getResources()
                    .getDimension(R.dimen.nav_drawer_height) /
                    getResources().getDisplayMetrics().density)));

            ImageView headerImageView =
                    headerLayout.findViewById(R.id.image_drawer_header);

            // Loads into the view that updateDrawerHeaderImage later finds by the same id.
            loadHeaderImage(headerLayout.getContext(), imagePath, headerImageView);
        }
    }

    private void lockDrawer() {
        // Swaps the drawer icon for the up arrow while selection mode is on; unlockDrawer undoes
        // both steps.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void unlockDrawer() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
    }

    private void showMainFragment()
    {
        // Switches only when the main list is not already showing, so an existing list keeps its
        // state and just receives the new filter.
        if (mMainRecyclerFragment != null && mMainRecyclerFragment.isVisible()) {
            AppLog.logDebug(TAG, "Main Recycler Fragment is visible and not null");
        } else {
            AppLog.logDebug(TAG, "Main Recycler Fragment is either not visible and/or null");
            showFragment("intent_fragment_main_list");
        }
    }

    protected void addDrawerItems(int itemType, TimestampedFlag timestampedFlag)
    {
        // Takes the drawer as it is at the first call, so the first call must come after the
        // drawer is built, which setupDrawer ensures.
        if (navigationHelper == null)
            navigationHelper = new DrawerLoader(getApplicationContext(), drawer);

        // Pro status is read again on each call and passed along with the item type and flag.
        navigationHelper.executeAsyncTask(itemType, timestampedFlag, isPro());
    }

    abstract protected void onBeforeDrawerSelection();

    protected void handleDrawerItemClick()
    {
        AppLog.logWarning(TAG, "handleDrawerItemClick()");

        // Runs before every selection, including a re-selection of the same id.
        onBeforeDrawerSelection();

        // The id is cast to int. The fixed ids in the 600–614 range are drawer entries, and any
        // other id is taken as a category id.
        switch ((int) selectedDrawerId) {
            case 600:
                AppLog.logWarning(TAG, "DRAWER_MAIN_NOTE_ID");
                if (selectedDrawerId != previousDrawerId) {
                    showMainFragment();
                    onFragmentChanged();
                    // mMainRecyclerFragment is used without a null check, so showFragment must
                    // have set it by now. The main list gets a null bundle, unlike the filter
                    // cases below.
                    mMainRecyclerFragment.drawerSelectionFilter(600, null);
                } else {
                    break;
                }
                break;

            case 601:
                AppLog.logWarning(TAG, "DRAWER_FAV_NOTE_ID");
                if (selectedDrawerId != previousDrawerId) {
                    showMainFragment();
                    onFragmentChanged();

                    Bundle bundle = new Bundle();
                    // The filter id goes both into the call and into the bundle under
                    // key_note_search_filter.
                    bundle.putInt("key_note_search_filter", 601);
                    mMainRecyclerFragment.drawerSelectionFilter(601, bundle);
                } else {
                    break;
                }
                break;

            case 602:
                AppLog.logWarning(TAG, "DRAWER_ATTACHMENT_NOTE_ID");
                if (selectedDrawerId != previousDrawerId) {
                    showMainFragment();
                    onFragmentChanged();

                    Bundle bundle = new Bundle();
                    bundle.putInt("key_note_search_filter", 602);
                    mMainRecyclerFragment.drawerSelectionFilter(602, bundle);
                } else {
                    break;
                }
                break;

            case 603:
                AppLog.logWarning(TAG, "DRAWER_REMINDER_NOTE_ID");
                if (selectedDrawerId != previousDrawerId) {
                    showMainFragment();
                    onFragmentChanged();

                    Bundle bundle = new Bundle();
                    bundle.putInt("key_note_search_filter", 603);
                    mMainRecyclerFragment.drawerSelectionFilter(603, bundle);
                } else {
                    break;
                }
                break;

            case 604:
                AppLog.logWarning(TAG, "DRAWER_LOCK_NOTE_ID");
                if (selectedDrawerId != previousDrawerId) {
                    showMainFragment();
                    onFragmentChanged();

                    Bundle bundle = new Bundle();
                    bundle.putInt("key_note_search_filter", 604);
                    mMainRecyclerFragment.drawerSelectionFilter(604, bundle);
                } else {
                    break;
                }
                break;

            case 605:
                AppLog.logWarning(TAG, "DRAWER_ARCHIVE_NOTE_ID");
                if (selectedDrawerId != previousDrawerId) {
                    showMainFragment();
                    onFragmentChanged();

                    Bundle bundle = new Bundle();
                    bundle.putInt("key_note_search_filter", 605);
                    mMainRecyclerFragment.drawerSelectionFilter(605, bundle);
                } else {
                    break;
                }
                break;

            case 606:
                AppLog.logWarning(TAG, "DRAWER_TRASH_NOTE_ID");
                if (selectedDrawerId != previousDrawerId) {
                    // Trash takes no filter. It is shown only if it is not already visible, and
                    // onDrawerFallback runs before the switch instead of onFragmentChanged after
                    // it.
                    if (mTrashRecyclerFragment != null && mTrashRecyclerFragment.isVisible()) {
                        AppLog.logDebug(TAG, "Trash Recycler Fragment is visible and not null");
                    } else {
                        AppLog.logDebug(TAG, "Trash Recycler Fragment is either not visible and/or null");

                        onDrawerFallback();
                        showFragment("intent_fragment_trash_list");
                    }
                } else {
                    break;
                }
                break;

            case 608:
                AppLog.logWarning(TAG, "DRAWER_ADD_NEW_CATEGORY_ID");
                // Passes -1 where the long-click path passes the clicked category's id.
                AppNavigator.openAddCategory(this, -1);
                // These entries open another screen and leave the visible list alone.
                // previousDrawerId still becomes this id, so picking main (600), then backup
                // (609), then main again shows and filters the main list anew.
                onDrawerFallback();
                break;

            case 609:
                AppLog.logWarning(TAG, "DRAWER_BACKUP_AND_RESTORE_ID");
                AppNavigator.openBackup(this);
                onDrawerFallback();
                break;

            case 610:
                AppLog.logWarning(TAG, "DRAWER_FEEDBACK_ID");
                AppNavigator.openFeedback(this);
                onDrawerFallback();
                break;

            case 611:
                AppLog.logWarning(TAG, "DRAWER_SETTINGS_ID");
                AppNavigator.openSettings(this);
                onDrawerFallback();
                break;

            case 612:
                AppLog.logWarning(TAG, "DRAWER_ABOUT_ID");
                AppNavigator.openAbout(this);
                onDrawerFallback();
                break;

            case 613:
                AppLog.logWarning(TAG, "DRAWER_UPGRADE_TO_PRO");
                // Offers the upgrade. Unlike the other action items, it does not call
                // onDrawerFallback.
                showUpgradeToPro(EventScreen.NOTE_LIST, EventAction.NAVIGATION_DRAWER_ITEM);
                break;

            case 614:
                AppLog.logWarning(TAG, "DRAWER_SELECT_DRAWER_HEADER_IMAGE_ID");
                AppNavigator.openSettingsWithAction(this, "action_select_navigation_drawer_image");
                onDrawerFallback();
                break;

            default:
                // Existing category
                AppLog.logWarning(TAG, "default (Existing Category):");
                // The result is used without a null check, so the id must exist in the category
                // table.
                Category category = CategoryTableHelper.getCategory(this, (int) selectedDrawerId);

                AppLog.logDebug(TAG, "Last clicked category ID: " + lastCategoryId + " AND new clicked category ID: " + category.getCategoryId());
                ObjectLogger.logCategory(category, TAG, true);

                if (mCategoryRecyclerFragment != null && mCategoryRecyclerFragment.isVisible()) {

                    // If the same category is already shown, nothing is reloaded.
                    if (lastCategoryId != category.getCategoryId()) {

                        AppLog.logDebug(TAG, "Updating existing category instance with a new DCategory object");
                        mCategoryRecyclerFragment.setUpdatedCategory(category);

                        lastCategoryId = category.getCategoryId();
                        onFragmentChanged();

                    } else {
                        AppLog.logDebug(TAG, "Category instance with the same ID already exists");
                    }

                } else {

                    AppLog.logDebug(TAG, "Category Recycler Fragment is not visible and/or is null");
                    AppLog.logDebug(TAG, "Creating a new instance of Category Fragment Recycler");
                    // Recorded before the transaction, so picking this category again while its
                    // list is visible is skipped.
                    lastCategoryId = category.getCategoryId();

                    Bundle categoryBundle = new Bundle();

                    // Passing the category object to CategoryRecyclerFragment
                    categoryBundle.putParcelable("key_dcategory_parcel", category);

                    mCategoryRecyclerFragment = new CategoryRecyclerFragment();
                    mCategoryRecyclerFragment.setArguments(categoryBundle);

                    try {
                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE. With a null name it
                        // pops the whole back stack before the category list replaces the
                        // container.
                        getSupportFragmentManager().popBackStack(null, 1);

                        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.layout_fragment_container_recycler,
                                mCategoryRecyclerFragment, "intent_fragment_category_list");
                        // The transaction is not added to the back stack, so Back does not undo
                        // this replacement.
                        transaction.commit();

                    } catch (Exception e) {
                        AppLog.logException(TAG, "Exception managing fragment stack", e);
                    }
                }
                break;
        }

        // Runs after every branch, including the same-id breaks, so the next onDrawerClosed
        // compares against this selection.
        previousDrawerId = selectedDrawerId;
        drawer.closeDrawer();
        drawerNeedsRefresh = false;
    }

    abstract protected void onDrawerFallback();

    protected void updateDrawerHeaderImage()
    {
        // Works only on a drawer built with a header, which addDrawerHeader adds only if a path
        // was set at that time; otherwise it just logs.
        if (drawer != null && drawer.getHeader() != null) {

            View headerView = drawer.getHeader();
            ImageView drawerHeaderImageView =
                    headerView.findViewById(R.id.image_drawer_header);

            if (drawerHeaderImageView != null) {

                final String imagePath = getHeaderImagePath();
                // Clearing the path removes the picture but keeps the header in place.
                if (TextUtils.isEmpty(imagePath))
                    drawerHeaderImageView.setImageDrawable(null);

                else
                    loadHeaderImage(headerView.getContext(), imagePath, drawerHeaderImageView);
            } else {
                AppLog.logVerbose(TAG, "Could not update navigation drawer header image");
            }
        } else {
            AppLog.logVerbose(TAG, "Could not update navigation drawer header image");
        }
    }

    protected abstract void showFragment(String fragmentType);

    abstract protected void onFragmentChanged();

    /** Hide the 'DRAWER_UPGRADE_TO_PRO' drawer item once the upgrade is complete */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProPurchasedEvent(PurchasesUpdatedEvent purchasesUpdatedEvent)
    {
        AppLog.logWarning(TAG, "handleProPurchasedEvent()");

        // A false flag means no purchase was found, and nothing changes.
        if (purchasesUpdatedEvent.getFlag()) {
            // First case: the upgrade item (613) is present, and it is the only item removed.
            if (drawer.getDrawerItem(613L) != null) {
                AppLog.logDebug(TAG, "Only removing 'DRAWER_UPGRADE_TO_PRO' drawer item");
                drawer.removeItem(613L);

            } else if (drawer.getDrawerItems().isEmpty()) {

                // Second case: the item list is empty, so the loader refills it and addDrawerItems
                // passes the current isPro() value.
                AppLog.logDebug(TAG, "Drawer item list is empty so, re-adding all drawer items to remove 'DRAWER_UPGRADE_TO_PRO' drawer item");

                long resectPosition;
                long drawerCurrentItemId = drawer.getCurrentSelection();

                // Fall back to the main notes item when nothing is selected
                if (drawerCurrentItemId == -1) {
                    // getCurrentSelection() returns -1 when nothing is selected, and the reload
                    // then gets 600, the main-notes id.
                    resectPosition = 600L;
                } else {
                    resectPosition = drawerCurrentItemId;
                }

                addDrawerItems(1, new TimestampedFlag(true, resectPosition));

            } else {
                AppLog.logDebug(TAG, "'DRAWER_UPGRADE_TO_PRO' drawer item is already removed from the list");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the toolbar from the superclass setup, so it must follow super.onCreate.
        setupDrawer(savedInstanceState);
    }

    /** Hide the drawer from the menu buttons when in selection mode */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiNoteSelectionEvent(SelectionModeEvent selectionModeEvent)
    {
        AppLog.logWarning(TAG, "onMultiNoteSelectionEvent()");

        multiSelectActive = selectionModeEvent.isEnabled();
        if (multiSelectActive) {
            lockDrawer();
        } else {
            unlockDrawer();
        }

        // Used to prevent navigation drawer swipes during multi-note selection
        drawer.getDrawerLayout().setDrawerLockMode(multiSelectActive ? 1 : 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so purchase or selection events posted while
        // the screen is stopped are not delivered here.
        getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the drawer's selection into the bundle that withSavedInstance reads back in
        // setupDrawer.
        drawer.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
