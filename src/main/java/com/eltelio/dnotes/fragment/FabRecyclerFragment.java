/*
 * Drives the floating action button: it opens a sheet for creating notes and switches role when
 * selection mode changes. initFab sets up the button only for the main list and category list
 * fragments; a tap opens the create sheet, a long press creates a blank note, and scrolling hides
 * and reshows it. SelectionModeEvent, posted by the selection code in the parent class, reaches
 * updateFabConfiguration through the event bus and swaps the click handler, icon and long-click
 * state. Create choices build a Note, may set mNewIntentAction, then call the abstract
 * onClickNewNote that subclasses implement.
 */
package com.eltelio.dnotes.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.dialogs.sheet.SelectionListener;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilderImpl;
import com.eltelio.dnotes.event.SelectionModeEvent;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.intent.AppNavigator;

import androidx.appcompat.content.res.AppCompatResources;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.JPmsUtl;

@SuppressWarnings({"FieldCanBeLocal"})
public abstract class FabRecyclerFragment extends ContextMenuRecyclerFragment {

    // One handler for every delayed show, so showFab always posts through the same queue.
    private final Handler mFabShowHandler = new Handler();

    // Set by the create sheet for reminder, photo and voice choices before onClickNewNote runs.
    protected String mNewIntentAction;


    public void hideFab() {
        if (mFab != null)
            mFab.hide();
    }

    protected void initFab() {
        String tag = getFragmentTag();
        // For any other tag mFab stays null, so hideFab and showFab skip it.
        if (tag.equals("intent_fragment_main_list")
                || tag.equals("intent_fragment_category_list")) {
            mFab = mView.findViewById(R.id.fab_fragment_list);
            mFab.show();

            //normal click
            mFab.setOnClickListener(view -> showNoteCreateMenuSheet());

            //long click create new blank note
            mFab.setOnLongClickListener(view -> {
                onClickNewNote(new Note());
                return true;
            });

            if (mRecyclerViewNotes != null) {
                mRecyclerViewNotes.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                        super.onScrollStateChanged(recyclerView, scrollState);

                        // The button hides when a drag starts and returns 100 ms after scrolling
                        // becomes idle.
                        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) mFab.hide();
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            (new Handler()).postDelayed(() -> mFab.show(), 100);
                        }
                    }
                });
            }
        }
    }

    protected abstract void onClickNewNote(Note note);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiNoteSelectionEvent(SelectionModeEvent event) {
        updateFabConfiguration(event);
    }

    public void showFab(int delay) {
        // delay is in milliseconds; updateFabConfiguration passes 0.
        if (mFab != null) mFabShowHandler.postDelayed(() -> mFab.show(), delay);
    }

    protected void showNoteCreateMenuSheet() {
        SelectionListener selectionListener = menuEntry -> {
            Note newNote = new Note();

            switch (menuEntry.getItemId()) {
                case R.id.menu_bottom_sheet_create_note_text:
                    break;
                case R.id.menu_bottom_sheet_create_note_checklist:
                    // A value of 1 marks the new note as a checklist.
                    newNote.setChecklist(1);
                    break;
                case R.id.menu_bottom_sheet_create_note_category:
                    // Opens add-category with -1 and returns, so no note is created.
                    AppNavigator.openAddCategory(mMainActivity, -1);
                    return;
                case R.id.menu_bottom_sheet_create_note_reminder:
                    mNewIntentAction = "action_create_reminder";
                    break;
                case R.id.menu_bottom_sheet_create_note_photo:
                    // if no camera permission, abort.
                    if (!JPmsUtl.checkCamSd(mMainActivity))
                        return;
                    mNewIntentAction = "action_create_photo";
                    break;
                case R.id.menu_bottom_sheet_create_note_voice_recording:
                    // if no audio permission, abort.
                    if (!JPmsUtl.checkAudSd(mMainActivity))
                        return;
                    mNewIntentAction = "action_create_voice_rec";
                    break;
                default:
                    return;
            }

            onClickNewNote(newNote);
        };

        // The create menu is laid out as a grid, wrapped in a titled adaptive sheet and shown
        // under the tag sheet_create_new_note.
        SheetBuilderImpl builder = new SheetBuilderImpl(mMainActivity, SheetBuilder.LayoutMode.GRID_MODE, selectionListener);
        builder.inflateMenu(R.menu.menu_bottom_sheet_create_note);

        //open menu sheet dialog
        SheetBuilder2 adaptiveSheetBuilder = new SheetBuilder2(mMainActivity);
        adaptiveSheetBuilder.withTitle(getString(R.string.add_new_note));
        adaptiveSheetBuilder.withCustomContent(builder);

        adaptiveSheetBuilder.build()
                .show("sheet_create_new_note");
    }

    protected void updateFabConfiguration(SelectionModeEvent selectionModeEvent) {
        // In selection mode a tap opens the multi-note sheet; otherwise it opens the create sheet.
        mFab.setOnClickListener(selectionModeEvent.isEnabled() ? view -> showMultiSelectContextMenuSheet() :
                view -> showNoteCreateMenuSheet());

        Drawable drawable;

        drawable = AppCompatResources.getDrawable(mMainActivity,
                selectionModeEvent.isEnabled() ? R.drawable.ic_apps_white : R.drawable.ic_add_white);

        // mutate() lets the white tint apply to this drawable instance without changing state
        // shared with other uses of the same resource.
        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable.mutate(), Color.WHITE);
        mFab.setImageDrawable(drawable);

        // Long press, which creates a blank note, is turned off during selection.
        mFab.setLongClickable(!selectionModeEvent.isEnabled());

        // Hiding and then showing with zero delay redisplays the button with its new icon.
        hideFab();
        showFab(0);
    }
}
