/*
 * Hosts the note lists in a single fragment container and keeps the navigation drawer's selection
 * in step with whichever of the main, category or trash recycler fragment is visible. Most paths
 * first re-read the fragment references from the fragment manager by tag, then test which list is
 * visible and act on it (restart its loader, show or hide its button, export or undo a note). They
 * finish by reporting a screen id to the drawer through addDrawerItems. Results from the editor,
 * settings, backup and category screens arrive in onActivityResult, keyed first by request code
 * and then by result code. Back presses, event-bus events, folder choices and permission requests
 * go through the same inherited fragment fields and drawer state.
 */
package com.eltelio.dnotes;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.cody.supads.activity.StartActivity;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier.ThemeVisitor;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.dialog.RateAppDialog;
import com.eltelio.dnotes.dialog.SingleNoteMenu;
import com.eltelio.dnotes.event.ActionEvent;
import com.eltelio.dnotes.event.BackButtonEvent;
import com.eltelio.dnotes.event.ChangeEvent;
import com.eltelio.dnotes.fragment.CategoryRecyclerFragment;
import com.eltelio.dnotes.fragment.ContextMenuRecyclerFragment;
import com.eltelio.dnotes.fragment.MainRecyclerFragment;
import com.eltelio.dnotes.fragment.TrashRecyclerFragment;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.model.TimestampedFlag;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.dialog.ExportDialog;
import com.eltelio.dnotes.util.tutorial.ToggleCallback;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

public final class MainActivity extends BaseDrawerActivity implements com.afollestad.materialdialogs.folderselector.FolderChooserDialog.FolderCallback {
	/**
	 * Written in this class only through the static setter below, which the listener and runnable
	 * classes of this package use to reset it.
	 */
	private Boolean isDialogShowing = false;

	/**
	 * Static so that package-level helpers holding an activity reference can change the private
	 * flag; a null activity throws NullPointerException.
	 */
	public static final void setDialogShowing(MainActivity activity, Boolean dialogShowing) {
		activity.isDialogShowing = dialogShowing;
	}

	private final long getVisibleScreenId() {
	    // Screen id of the visible recycler view fragment, or -1 if none is visible
        long drawerScreenId;

        if (mMainRecyclerFragment != null && mMainRecyclerFragment.isVisible()) {
            drawerScreenId = mMainRecyclerFragment.getCurrentScreenId();
        } else if (mTrashRecyclerFragment != null && mTrashRecyclerFragment.isVisible()) {
            // The trash list is reported with the fixed id 606 rather than a value read from the
            // fragment. Main is tested first, then trash, then category, so the first visible one
            // in that order decides the id.
            drawerScreenId = 606;
        } else if (mCategoryRecyclerFragment != null && mCategoryRecyclerFragment.isVisible()) {
            drawerScreenId = mCategoryRecyclerFragment.getCurrentScreenId();
        } else {
            drawerScreenId = -1;
        }

        return drawerScreenId;
    }

	/**
	 * Uses add rather than replace because it runs only on a fresh start, when the container holds
	 * no fragment; the tag lets onBeforeDrawerSelection find this instance again.
	 */
	private final void showMainFragment() {
		mMainRecyclerFragment = new MainRecyclerFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.layout_fragment_container_recycler, mMainRecyclerFragment, "intent_fragment_main_list");
		transaction.commit();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_main;
	}

	/**
	 * Re-points the drawer after a child screen returns. It picks the visible list, decides which
	 * screen id to keep, restarts that list's loader where needed and stores the id in
	 * previousDrawerId. Every path then sends drawer event 1 with that id. categoryId is -1 when
	 * the caller has none. Example: settings returns 1008 while the main list is visible, so the
	 * filter is reset to 600, previousDrawerId becomes 600 and the drawer gets a flag for 600.
	 */
	private final void selectDrawerItemFromResult(int resultCode, int categoryId) {
		AppLog.logDebug("MainActivity", "Handling activity result by selecting drawer menu item for current notes displayed");
		// Trash counts only for result codes 1006 and 1005; with any other code a visible trash
		// list falls through to the last branch, which swaps in a new main list.
		if ((resultCode == 1006
				|| resultCode == 1005)
				&& mTrashRecyclerFragment != null && mTrashRecyclerFragment.isVisible()) {
			AppLog.logDebug("MainActivity", "Trash Recycler Fragment is visible");
			long screenId = 606;
			previousDrawerId = screenId;
			restartVisibleLoader(resultCode);
		} else if (mMainRecyclerFragment != null && mMainRecyclerFragment.isVisible()) {
			AppLog.logDebug("MainActivity", "Main Recycler Fragment is visible");
			// These three result codes reset the main list to screen 600 and rebuild its selection
			// strings before the reload, instead of keeping the current screen.
			if ((resultCode == 1010
					|| resultCode == 1012
					|| resultCode == 1008)) {
				mMainRecyclerFragment.initSelectionStrings();
				mMainRecyclerFragment.drawerSelectionFilter(600, null);
				previousDrawerId = 600;
				restartVisibleLoader(resultCode);
			} else {
				// Other codes keep the main list on its current screen; 1005 also rebuilds the
				// selection strings first.
				if (resultCode == 1005) {
					mMainRecyclerFragment.initSelectionStrings();
				}
				long screenId = mMainRecyclerFragment.getCurrentScreenId();
				previousDrawerId = screenId;
				restartVisibleLoader(resultCode);
			}
		} else {
			// A category result updates the visible category list in place and restarts no loader;
			// previousDrawerId and lastCategoryId both take the category id.
			if (categoryId != -1
					&& resultCode == 1005
					&& mCategoryRecyclerFragment != null
					&& mCategoryRecyclerFragment.isVisible()) {
				AppLog.logDebug("MainActivity", "Category Recycler Fragment is visible");
				mCategoryRecyclerFragment.setUpdatedCategory(CategoryTableHelper.getCategory(this, categoryId));
                long screenId = categoryId;
                previousDrawerId = screenId;
                lastCategoryId = (int) screenId;
			} else {
				AppLog.logDebug("MainActivity", "Main Recycler Fragment is NOT visible, replace"
						+ " current fragment with a Main Recycler Fragment instance");
				// No matching list is visible, so a new main list replaces whatever the container
				// holds and the drawer falls back to screen 600.
				mMainRecyclerFragment = new MainRecyclerFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.layout_fragment_container_recycler, mMainRecyclerFragment, "intent_fragment_main_list");
				super.onPostResume();
				// commit throws IllegalStateException once the activity has saved its state; the
				// fallback commits anyway, accepting that the change may be lost if the activity
				// is restored.
				try {
					transaction.commit();
				} catch (IllegalStateException e) {
					AppLog.logException("MainActivity", "Could not commit fragment transaction", e);
					transaction.commitAllowingStateLoss();
				}
				previousDrawerId = 600;
			}
		}
		// Reached from every branch, so the drawer hears about previousDrawerId even when only a
		// fragment was updated.
		dispatchDrawerEvent(1, new TimestampedFlag(true, previousDrawerId));
	}

	/**
	 * Reloads the first visible list, testing main, then category, then trash. Result code 1009
	 * also resets that list's swipe directions. If none is visible, only a verbose log is written.
	 */
	private final void restartVisibleLoader(int resultCode) {
		AppLog.logDebug("MainActivity", "Restarting loader of visible recycler view fragment");
		if (mMainRecyclerFragment != null && mMainRecyclerFragment.isVisible()) {
			AppLog.logDebug("MainActivity", "Restarting loader of " + MainRecyclerFragment.class.getSimpleName());
			mMainRecyclerFragment.restartLoader();
			if (resultCode == 1009) mMainRecyclerFragment.setSwipeDirections();
		} else if (mCategoryRecyclerFragment != null && mCategoryRecyclerFragment.isVisible()) {
			AppLog.logDebug("MainActivity", "Restarting loader of " + CategoryRecyclerFragment.class.getSimpleName());
			mCategoryRecyclerFragment.restartLoader();
			if (resultCode == 1009) mCategoryRecyclerFragment.setSwipeDirections();
		} else if (mTrashRecyclerFragment != null && mTrashRecyclerFragment.isVisible()) {
			AppLog.logDebug("MainActivity", "Restarting loader of " + TrashRecyclerFragment.class.getSimpleName());
			mTrashRecyclerFragment.restartLoader();
			if (resultCode == 1009) mTrashRecyclerFragment.setSwipeDirections();
		} else {
			AppLog.logVerbose("MainActivity", "Cannot restart loader of unknown fragment");
		}
	}

	/**
	 * Refreshes each fragment field from the fragment manager by its tag, so that after the
	 * activity is recreated the fields point at the instances the manager holds. A field that is
	 * still null is left alone, and a field can become null if the manager has no fragment with
	 * that tag. onActivityResult and onFolderSelection run this before testing visibility.
	 */
	@Override
	protected void onBeforeDrawerSelection() {
		AppLog.logDebug("MainActivity", "Finding recycler view fragment by their tags using manager");
		if (mMainRecyclerFragment != null) {
			mMainRecyclerFragment = (MainRecyclerFragment) getSupportFragmentManager().findFragmentByTag("intent_fragment_main_list");
			AppLog.logDebug("MainActivity", "Found " + MainRecyclerFragment.class.getSimpleName());
		}

		if (mCategoryRecyclerFragment != null) {
			mCategoryRecyclerFragment = (CategoryRecyclerFragment) getSupportFragmentManager().findFragmentByTag("intent_fragment_category_list");
			AppLog.logDebug("MainActivity", "Found " + CategoryRecyclerFragment.class.getSimpleName());
		}

		if (mTrashRecyclerFragment != null) {
			mTrashRecyclerFragment = (TrashRecyclerFragment) getSupportFragmentManager().findFragmentByTag("intent_fragment_trash_list");
			AppLog.logDebug("MainActivity", "Found " + TrashRecyclerFragment.class.getSimpleName());
		}
	}

	/**
	 * Hides the action button of the visible main or category list; a visible trash list is left
	 * unchanged.
	 */
	@Override
	protected void onDrawerFallback() {
		if (mMainRecyclerFragment != null && mMainRecyclerFragment.isVisible()) {
			mMainRecyclerFragment.hideFab();
		} else if (mCategoryRecyclerFragment != null && mCategoryRecyclerFragment.isVisible()) {
			mCategoryRecyclerFragment.hideFab();
		}
	}

	/**
	 * Builds a new list fragment for the tag and stores it in the matching field. It then clears
	 * the back stack and replaces the container with it under the same tag, which
	 * onBeforeDrawerSelection relies on to find it later.
	 */
	@Override
	protected void showFragment(String fragmentTag) {
		ContextMenuRecyclerFragment fragment;
		// Each hash case still confirms the tag with equals; a mismatch falls through the later
		// cases, which have no break, and ends at the default, so only the three exact tags get
		// past the switch.
		switch (fragmentTag.hashCode()) {
			case 1672428216: {
				if (fragmentTag.equals("intent_fragment_main_list")) {
					fragment = new MainRecyclerFragment();
                    MainRecyclerFragment mainFragment = (MainRecyclerFragment) fragment;
					mMainRecyclerFragment = mainFragment;
					break;
				}
			}
			case 1827306643: {
				if (fragmentTag.equals("intent_fragment_category_list")) {
					fragment = new CategoryRecyclerFragment();
                    CategoryRecyclerFragment categoryFragment = (CategoryRecyclerFragment) fragment;
					mCategoryRecyclerFragment = categoryFragment;
					break;
				}
			}
			case 1893791857: {
				if (fragmentTag.equals("intent_fragment_trash_list")) {
					fragment = new TrashRecyclerFragment();
                    TrashRecyclerFragment trashFragment = (TrashRecyclerFragment) fragment;
					mTrashRecyclerFragment = trashFragment;
                    break;
                }
			}
			// Any other tag, including one whose hash matches but whose text does not, throws
			// before the back stack is touched.
			default: {
				throw new IllegalArgumentException("Unknown recycler view fragment with tag '"
						+ fragmentTag + "'");
			}
		}

		try {
			AppLog.logDebug("MainActivity", "Popping back stack");
			// With a null name and flag 1 (POP_BACK_STACK_INCLUSIVE), every back-stack entry is
			// popped, so the new list becomes the only screen.
			getSupportFragmentManager().popBackStack(null, 1);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.layout_fragment_container_recycler, fragment, fragmentTag);
			transaction.commit();
		} catch (Exception e) {
			AppLog.logException("MainActivity", "Could not replace current fragment with new"
					+ " fragment with tag '" + fragmentTag + "'", e);
		}
	}

	/**
	 * Shows the action button of the visible main or category list after a delay read from an
	 * integer resource; onActivityResult calls this at its end for every result.
	 */
	@Override
	protected void onFragmentChanged() {
        final Resources resources;
        if (mMainRecyclerFragment != null && mMainRecyclerFragment.isVisible()) {
			mMainRecyclerFragment.showFab(getResources().getInteger(R.integer
							.fab_show_animation_delay_on_result));
		} else {

			if (mCategoryRecyclerFragment != null && mCategoryRecyclerFragment.isVisible()) {
                resources = getResources();
				mCategoryRecyclerFragment.showFab(resources.getInteger(R.integer
						.fab_show_animation_delay_on_result));
			}
		}
	}

	/**
	 * Thin wrapper over addDrawerItems; in this class it receives request code 1 with a flag
	 * holding a screen id, or 2 with no flag.
	 */
	public final void dispatchDrawerEvent(int requestCode, TimestampedFlag timestampedFlag) {
		addDrawerItems(requestCode, timestampedFlag);
	}

	/**
	 * The wrapper forwards only a granted result, and then as true, so the callback hears nothing
	 * when the permission is denied.
	 */
	public final void askPermission(String permission, ToggleCallback listener) {
		requestPermission(permission, new PermissionResultListener(listener));
	}

	/**
	 * Double dispatch for theming: the visitor receives the concrete main activity type through
	 * visitMain.
	 */
	@Override
	public void accept(ThemeVisitor visitor) {
		visitor.visitMain(this);
	}

	/**
	 * Shows a snackbar, then re-selects a drawer screen: 600 when the category list is visible,
	 * otherwise whatever getVisibleScreenId reports, which is -1 when no list is visible. Both
	 * branches store the id in selectedDrawerId, send drawer event 1 and then handle the click as
	 * if that item had been picked.
	 */
	public final void onCategoryDeleted() {
		AppLog.logWarning("MainActivity", "onCategoryDeletedResult()");
		String categoryDeleted = getString(R.string.category_deleted);
		SnackbarHelper.show$default(SnackbarHelper.INSTANCE, this, categoryDeleted, 0, 4, null);
		if (mCategoryRecyclerFragment != null && mCategoryRecyclerFragment.isVisible()) {
			long screenId = 600;
			selectedDrawerId = screenId;
            dispatchDrawerEvent(1, new TimestampedFlag(true, screenId));
			handleDrawerItemClick();
		} else {
			long screenId = getVisibleScreenId();
            selectedDrawerId = screenId;
            dispatchDrawerEvent(1, new TimestampedFlag(true, screenId));
			handleDrawerItemClick();
		}
	}

	/**
	 * Closing the chooser without a folder needs no action; only onFolderSelection starts an
	 * export.
	 */
	@Override
	public void onFolderChooserDismissed(com.afollestad.materialdialogs.folderselector.FolderChooserDialog folderPickerDialog) {
	}

	/** A pro feature asked for from the note list: offer the upgrade. */
	@Subscribe
	public final void handleProFeatureEvent(ActionEvent event) {
		showUpgradeToPro(event.getContext(), event.getAction());
	}

	/**
	 * Event-bus subscriber that forwards a change event's index and item straight to
	 * addDrawerItems, the same target as dispatchDrawerEvent.
	 */
	@Subscribe
	public final void handleDrawerAsyncTaskEvent(ChangeEvent event) {
		addDrawerItems(event.getIndex(), event.getItem());
	}

	/**
	 * Opens an export dialog for the current note of the visible main or category list, aimed at
	 * the chosen folder's absolute path. With neither visible, nothing is exported and only a
	 * verbose log is written.
	 */
	@Override
	public void onFolderSelection(com.afollestad.materialdialogs.folderselector.FolderChooserDialog folderPickerDialog, File folder) {
		ExportDialog exportDialog;
		AppLog.logDebug("MainActivity", "Handling folder selection with path: "
				+ folder.getAbsolutePath());

		// Re-reads the fragment fields first, so the visibility checks below test the instances
		// the fragment manager currently holds.
		onBeforeDrawerSelection();
		if (mMainRecyclerFragment != null && mMainRecyclerFragment.isVisible()) {
			AppLog.logDebug("MainActivity", "Showing file dialog for " + MainRecyclerFragment.class
					.getSimpleName());
            Note currentNoteObject = mMainRecyclerFragment.getCurrentNoteObject();
            String fileName = folder.getAbsolutePath();
            exportDialog = new ExportDialog(this, currentNoteObject, fileName);
			exportDialog.show();
		} else if (mCategoryRecyclerFragment != null && mCategoryRecyclerFragment.isVisible()) {
			AppLog.logDebug("MainActivity", "Showing file dialog for " + CategoryRecyclerFragment.class
					.getSimpleName());
            Note currentNoteObject = mCategoryRecyclerFragment.getCurrentNoteObject();
            String fileName = folder.getAbsolutePath();
            exportDialog = new ExportDialog(this, currentNoteObject, fileName);
			exportDialog.show();
		} else {
			AppLog.logVerbose("MainActivity", MainRecyclerFragment.class.getSimpleName() + " or "
					+ CategoryRecyclerFragment.class.getSimpleName() + " is required to be"
					+ " visible to handle folder selection result");
		}
	}

	/**
	 * Routes child results by request code, as the logs name them: 1 editor, 2 settings, 5 backup,
	 * 6 category screen, 7 the single-note menu's category flow. Other request codes match no
	 * case, and every path ends in onFragmentChanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int dispatchOrderChange;
		onBeforeDrawerSelection();
		switch (requestCode) {
			case 1: {
				AppLog.logDebug("MainActivity", "Handling activity result from "
						+ EditorActivity.class.getSimpleName());
				// Result 0 is Activity.RESULT_CANCELED, so a cancelled editor changes nothing here
				// apart from the button shown at the end.
				if (resultCode != 0) {
					if (data != null) {
						if (data.hasExtra("key_restart_main_loader_and_update_selection")
								&& mMainRecyclerFragment != null && mMainRecyclerFragment.isVisible()) {
							mMainRecyclerFragment.initSelectionStrings();
						}

						// dispatchOrderChange decides whether drawer event 2 is sent after the
						// reload. It is 0 only when the editor asked for drawer items, which are
						// sent now as event 1 with the visible screen id. Example: data with
						// key_add_drawer_items gives event 1 and no event 2; null data gives event
						// 2 only.
						if (data.hasExtra("key_add_drawer_items")) {
							dispatchOrderChange = 0;
							long screenId = getVisibleScreenId();
							dispatchDrawerEvent(1,
									new TimestampedFlag(true, screenId));
						} else {
							dispatchOrderChange = 1;
						}

						if (data.hasExtra("key_navigation_drawer_header_image_refresh")) {
							updateDrawerHeaderImage();
						}

						// -1 is the default for a missing note id, so the follow-up actions below
						// run only when the editor named a note.
						int noteId = data.getIntExtra("key_note_id", -1);
						if (noteId != -1) {
							String msg;
							AppLog.logDebug("MainActivity", "Note id passed as intent extra for open new"
									+ " activity based on user action");
							// 1011 reopens the editor for the same note under request code 1, so
							// its result comes back through this same branch.
							if (resultCode == 1011) {
								startActivityForResult(AppNavigator.createEditNoteIntent(this, noteId, null), 1);
							} else {
								// Only 1002 and 1003 lead to an undo offer; any other code with a
								// note id just logs.
								if (resultCode != 1002
										&& resultCode != 1003) {
									if (requestCode != -1) {
										msg = "Unhandled request code: " + requestCode;
										AppLog.logVerbose("MainActivity", msg);
									}
								} else {
									// The undo needs the note's last modified date from the
									// extras; the first visible of the main and category lists
									// shows it, and with neither visible nothing is shown.
									if (data.hasExtra("key_note_last_modified_date")) {
										if (mMainRecyclerFragment != null && mMainRecyclerFragment.isVisible()) {
											AppLog.logDebug("MainActivity", "Displaying undo note action of MainRecyclerFragment");
											mMainRecyclerFragment.displayUndoNoteAction(noteId, data
																	.getStringExtra("key_note_last_modified_date"),
															resultCode);
										} else if (mCategoryRecyclerFragment != null && mCategoryRecyclerFragment.isVisible()) {
											AppLog.logDebug("MainActivity", "Displaying undo note action of CategoryRecyclerFragment");
											mCategoryRecyclerFragment.displayUndoNoteAction(noteId, data
															.getStringExtra("key_note_last_modified_date"),
													resultCode);
										}
									} else {
										msg = "Note `last modified date` required as intent" +
												" extra for showing undo editor action";

										AppLog.logVerbose("MainActivity", msg);
									}
								}
							}
						}
					} else {
						dispatchOrderChange = 1;
					}

					// The visible list reloads for every non-cancelled editor result, with or
					// without extras, before the drawer is told about order changes.
					restartVisibleLoader(resultCode);
					if (dispatchOrderChange != 0) {
						dispatchDrawerEvent(2, null);
					}
				}
				break;
			}
			case 2: {
				AppLog.logDebug("MainActivity", "Handling activity result from "
						+ SettingsActivity.class.getSimpleName());
				switch (resultCode) {
					case 1008: {
						selectDrawerItemFromResult(resultCode, -1);
						break;
					}
					// 1013 refreshes the header image, then falls into the default, so the options
					// menu is rebuilt and the list reloaded as for any other code.
					case 1013: {
						AppLog.logDebug("MainActivity", "Refreshing navigation drawer header image");
                        updateDrawerHeaderImage();
                        /* falls through */
                    }
					// Every settings result other than 1008 ends here, including a cancelled one.
					default: {
						invalidateOptionsMenu();
						restartVisibleLoader(resultCode);
					}
				}
				break;
			}
			// Only these two backup result codes re-select the drawer; other codes are ignored.
			case 5: {
				if (resultCode == 1010 || resultCode == 1012) {
					AppLog.logDebug("MainActivity", "Handling activity result from "
							+ BackupActivity.class.getSimpleName());
					selectDrawerItemFromResult(resultCode, -1);
				}

				break;
			}
			case 6: {
				AppLog.logDebug("MainActivity", "Handling activity result from "
						+ AddCategoryActivity.class.getSimpleName());
				switch (resultCode) {
					case 1004: {
						int categoryId;
						// A created category is handled only when the extras carry an id other
						// than -1; without data or with id -1, nothing happens.
						if (data != null && (categoryId = data.getIntExtra("key_category_id", -1))
								!= -1) {
							Category category = CategoryTableHelper.getCategory(this, categoryId);

							// When the category list is already visible, it is updated in place
							// and the drawer is pointed at the new category's id.
							if (mCategoryRecyclerFragment != null && mCategoryRecyclerFragment.isVisible()) {
								AppLog.logDebug("MainActivity", "Category Recycler Fragment is not null "
										+ "and is visible");
								mCategoryRecyclerFragment.setUpdatedCategory(category);
                                long categoryScreenId = category.getCategoryId();
                                dispatchDrawerEvent(1, new TimestampedFlag(true, categoryScreenId));
							} else {
                                // On API 24 and above, a new category list is built with the
                                // category as a parcel argument and swapped in after clearing the
                                // back stack; below 24, the drawer is only re-pointed at the
                                // currently visible screen.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    AppLog.logDebug("MainActivity", "Creating a new instance of Category Fragment Recycler");
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("key_dcategory_parcel", category);

                                        mCategoryRecyclerFragment = new CategoryRecyclerFragment();
                                        mCategoryRecyclerFragment.setArguments(bundle);

                                        getSupportFragmentManager().popBackStack(null, 1);
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        transaction.replace(R.id.layout_fragment_container_recycler, mCategoryRecyclerFragment, "intent_fragment_category_list");
                                        transaction.commit();
                                        // lastCategoryId and the drawer both take the new
                                        // category's id once the commit has been queued.
                                        lastCategoryId = category.getCategoryId();
                                        long categoryScreenId = category.getCategoryId();
                                        dispatchDrawerEvent(1, new TimestampedFlag(true, categoryScreenId));
                                    } catch (IllegalStateException e) {
                                        AppLog.logException("MainActivity", "Could not create new instance of "
                                                + CategoryRecyclerFragment.class.getSimpleName(), e);
                                        long categoryScreenId = getVisibleScreenId();
                                        dispatchDrawerEvent(1, new TimestampedFlag(true, categoryScreenId));
                                    }

                                } else {
                                    long categoryScreenId = getVisibleScreenId();
                                    dispatchDrawerEvent(1, new TimestampedFlag(true, categoryScreenId));
                                }
                            }
						}

						break;
					}
					// Passes the category id from the extras, or -1 without data, so
					// selectDrawerItemFromResult can update a visible category list.
					case 1005: {
						if (data != null) {
							selectDrawerItemFromResult(resultCode,
									data.getIntExtra("key_category_id", -1));
						} else {
							selectDrawerItemFromResult(resultCode, -1);
						}
						break;
					}
					case 1006: {
						selectDrawerItemFromResult(resultCode, -1);
						break;
					}
				}
				break;
			}
			case 7: {
				if (resultCode == 1004) {
					AppLog.logDebug("MainActivity", "Handling activity result from "
							+ SingleNoteMenu.class.getSimpleName() + " and "
							+ AddCategoryActivity.class.getSimpleName());
                    long categoryId = getVisibleScreenId();
                    dispatchDrawerEvent(1, new TimestampedFlag(true, categoryId));
				}

				break;
			}
		}
        // Runs for every request code, handled or not, so the visible list's action button is
        // shown again after any child screen returns.
        onFragmentChanged();
	}

	/**
	 * Back handling in priority order. An active multi-select posts a BackButtonEvent on the event
	 * bus instead of leaving. An open drawer closes. A drawer on any screen other than 600 moves
	 * to 600 with a refresh. Only on screen 600 with the drawer closed does the exit helper run.
	 * Example: on trash (606) with the drawer closed, the first press moves to 600 and the second
	 * exits.
	 */
	@Override
	public void onBackPressed() {
		if (multiSelectActive) {
			getEventBus().post(new BackButtonEvent());
		} else if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else if (drawer.getCurrentSelection() != 600) {
            long drawerScreenId = 600;
            drawer.setSelection(drawerScreenId);
            selectedDrawerId = drawerScreenId;
            drawerNeedsRefresh = true;
            handleDrawerItemClick();
        } else {
            StartActivity.onEventExit(this);
        }
    }

	/**
	 * The rate-dialog launch call and the first main list happen only on a fresh start; on
	 * recreation the fragment manager restores the existing fragments, and adding another would
	 * put a second list in the container. The two launch helpers below and the banner setup run on
	 * every creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			RateAppDialog.onAppLaunched(this);
			showMainFragment();
		}

		com.cody.supads.activity.MainActivity.onMainLaunch(this);
		com.cody.supads.activity.MainActivity.setupForVipBanner(this, R.id.vip_banner_main_page);
	}
}
