/*
 * Shows a bottom sheet of actions for the single note the list currently has focused, runs the
 * chosen action and reports it as an analytics event. showContextMenuSheet loads the note from
 * mCurrentFocusedNoteId and hands SingleNoteMenu a listener that maps fixed entry codes to work.
 * Most entries wrap the note in a one-element list so the multi-note SelectedNotesActions can act
 * on it. Attachment and reminder entries hide the FAB and open the editor for the note instead.
 * Selection and shortcut entries need mMainActivity.isPro(); otherwise they post an ActionEvent on
 * the event bus.
 */
package com.eltelio.dnotes.fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.analytics.AnalyticsManager;
import com.eltelio.dnotes.analytics.EventAction;
import com.eltelio.dnotes.analytics.EventScreen;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.dialog.SelectedNotesActions;
import com.eltelio.dnotes.dialog.SingleNoteMenu;
import com.eltelio.dnotes.event.ActionEvent;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.shortcut.PinnedNoteShortcuts;
import com.eltelio.dnotes.util.AppLog;

import java.util.Collections;

@SuppressWarnings({"FieldCanBeLocal"})
public abstract class ContextMenuRecyclerFragment extends ContextMenuSelectionRecyclerFragment {

    // Serves both as the log tag and as the screen name passed with every analytics event from the
    // sheet.
    private static final String LOG = ContextMenuRecyclerFragment.class.getSimpleName();

    // Stays null unless a subclass assigns it, which is why each use in this class checks for null
    // first.
    protected FloatingActionButton mFab;

    private void hideFabIfExists() {
        if (mFab != null)
            mFab.hide();
    }

    // The note id and the action string both go into the intent built by
    // AppNavigator.createEditNoteIntent, and the activity is started for a result with request
    // code 1.
    private void openEditorActivityForExistingNote(Note note, String action) {
        mMainActivity.startActivityForResult(AppNavigator.createEditNoteIntent(mMainActivity, note.getId(), action), 1);
    }

    protected void showContextMenuSheet() {
        // An expanded search view is collapsed before the sheet opens.
        if (mSearchItem.isActionViewExpanded()) mSearchItem.collapseActionView();

        // The note is read from the database each time the sheet opens, and the listener below
        // captures this instance for every entry.
        Note note = NoteTableHelper.getNoteById(mMainActivity, mCurrentFocusedNoteId);

        // The three locals are filled by whichever case handles the entry, then read by the single
        // logEvent call after the switch; any case that returns early skips logging entirely.
        SingleNoteMenu singleNoteMenu = new SingleNoteMenu(note, mIsProPurchased, menuEntry -> {
            AnalyticsManager mFirebaseManager;
            String screenName;
            String itemName;
            // menu entries of the single note sheet are identified by fixed codes
            switch (menuEntry.getItemId()) {
                case 10:
                    // Wrapping the note with Collections.singletonList lets the same
                    // SelectedNotesActions methods used for multi-selection act on one note.
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).toggleFavorite();
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_un_favorite";
                    break;
                case 30:
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).toggleArchive();
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_un_archive";
                    break;
                case 40:
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).showEditDialog(mTypefaceHelper, null);
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_categorize_as";
                    break;
                case 50:
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).togglePin();
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_pin_as_notification";
                    break;
                case 60:
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).makeCopy();
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_make_a_copy";
                    break;
                case 70:
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).shareNote();
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_share";
                    break;
                case 80:
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).exportNoteToFile(mMainActivity);
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_export_to_file";
                    break;
                case 90:
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).copyContent(mMainActivity.findViewById(R.id.layout_coordinator_fragment_list));
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_copy_content";
                    break;
                case 100:
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).changeTextSize(null);
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_text_size";
                    break;
                // Code 111 restores from trash and 110 moves to trash; case order has no effect
                // because every case ends in break or return.
                case 111:
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).restoreNote();
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_restore_from_trash";
                    break;
                case 110:
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).moveToTrash();
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_delete_to_trash";
                    break;
                case 112:
                    // The confirmation callback is empty, so the event below is logged as soon as
                    // the entry is chosen, before the user answers the dialog.
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).confirmDelete(mIsProPurchased, bool -> {
                    });
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_delete_forever";
                    break;
                case 20:
                    new SelectedNotesActions(mMainActivity, Collections.singletonList(note)).lockNote();
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_un_lock";
                    break;
                case 120:
                    // The FAB is hidden before leaving for the editor; each attachment case
                    // differs from the others only in the action string and event name.
                    hideFabIfExists();
                    openEditorActivityForExistingNote(note, "action_create_photo");
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_attachment_photo";
                    break;
                case 130:
                    hideFabIfExists();
                    openEditorActivityForExistingNote(note, "action_create_voice_rec");
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_attachment_voice";
                    break;
                case 140:
                    hideFabIfExists();
                    openEditorActivityForExistingNote(note, "action_create_video");
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_attachment_video";
                    break;
                case 150:
                    hideFabIfExists();
                    openEditorActivityForExistingNote(note, "action_create_file");
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_attachment_files";
                    break;
                case 160:
                    hideFabIfExists();
                    openEditorActivityForExistingNote(note, "action_create_reminder");
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_reminder";
                    break;
                case 170:
                    // In the pro case the focused note starts or extends multi-selection through
                    // addToSelection.
                    if (mMainActivity.isPro()) {
                        addToSelection(mCurrentFocusedNoteId);
                    } else {
                        // Without pro the selection is not started; the posted event names the
                        // note-list screen and the select action.
                        mEventBus.post(new ActionEvent(EventScreen.NOTE_LIST, EventAction.NOTE_SELECT));
                    }
                    mFirebaseManager = this.mFirebaseManager;
                    screenName = LOG;
                    itemName = "CMA_select_note";
                    break;
                case 180:
                    if (mMainActivity.isPro()) {
                        PinnedNoteShortcuts pinnedNoteShortcuts = new PinnedNoteShortcuts(requireContext());
                        try {
                            // pinNote can throw IllegalStateException; it is caught so the user
                            // sees an error snackbar and the event is still logged afterwards.
                            pinnedNoteShortcuts.pinNote(note);
                        } catch (IllegalStateException e) {
                            SnackbarHelper.SnackbarHelperInstance.showMessage(requireContext(), getString(R.string.error));
                            AppLog.error(LOG, "Could not add pin shortcut note", e);
                        }

                        mFirebaseManager = this.mFirebaseManager;
                        screenName = LOG;
                        itemName = "CMA_pin_shortcut";
                    } else {
                        mEventBus.post(new ActionEvent(EventScreen.NOTE_LIST, EventAction.NOTE_PIN_SHORTCUT));
                        // Returning here skips the logEvent call, so the non-pro shortcut tap is
                        // not reported as a menu action.
                        return;
                    }
                    break;
                default:
                    // Unknown codes do nothing and log nothing.
                    return;
            }
            // One call reports every handled entry, for example code 70 logs screen LOG, action
            // context_menu_note_action and item CMA_share.
            mFirebaseManager.logEvent(screenName, "context_menu_note_action", itemName);
        });

        // The menu is shown on the main activity, which also supplies the context for every action
        // above.
        singleNoteMenu.showMenu(mMainActivity);
    }
}
