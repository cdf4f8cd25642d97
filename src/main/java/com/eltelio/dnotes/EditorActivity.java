/*
 * Edits a single note, in one of three ways: from a parcel or share intent, from a note content
 * URI, or from scratch. The working `note` is handed to an `EditorViewModel`, whose LiveData fills
 * the checklist editor view and sends one-shot view actions back to `handleViewState`. Text edits
 * stay in the editor items until `pullEditorState` copies them into `note`. Saving compares `note`
 * with the `originalNote` snapshot, writes the note row and attachment diff, then refreshes
 * notifications, alarms and shortcuts. Bottom sheets dispatch by numeric item ids, and other
 * screens report back through `onActivityResult` request codes 1, 2, 3, 4 and 6. The note is saved
 * silently in `onStop` unless `saveOnStop` was cleared, and `onSaveInstanceState` keeps the id,
 * restricted-mode flag, camera URI and result intent.
 */
package com.eltelio.dnotes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.analytics.EventAction;
import com.eltelio.dnotes.analytics.EventScreen;
import com.eltelio.dnotes.async.BackgroundRunner;
import com.eltelio.dnotes.clean.presentation.util.AudioPlayer;
import com.eltelio.dnotes.clean.presentation.util.AudioPlayerImpl;
import com.eltelio.dnotes.clean.presentation.util.Event;
import com.eltelio.dnotes.clean.presentation.util.ViewUtils;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarDuration;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarManager;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarModel;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier.ThemeVisitor;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.dialog.AudioRecorderSheet;
import com.eltelio.dnotes.dialog.ChecklistRemoveSheet;
import com.eltelio.dnotes.dialog.ModelBottomSheet;
import com.eltelio.dnotes.dialog.NoteActionSheet;
import com.eltelio.dnotes.dialog.NoteOptionsSheet;
import com.eltelio.dnotes.dialog.SelectedNotesActions;
import com.eltelio.dnotes.dialogs.sheet.SelectionListener;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.data.DrawerImageStore;
import com.eltelio.dnotes.dialog.model.DialogModel;
import com.eltelio.dnotes.dialog.model.Note;
import com.eltelio.dnotes.dialog.model.ResourceColor;
import com.eltelio.dnotes.dialog.model.UiResourceString;
import com.eltelio.dnotes.features.main.model.mapper.NoteEntityMappersKt;
import com.eltelio.dnotes.editor.EditorAttachmentImporterImpl;
import com.eltelio.dnotes.editor.EditorAttachmentImporterJavaWrapper;
import com.eltelio.dnotes.editor.EditorViewModel;
import com.eltelio.dnotes.editor.ViewAction;
import com.eltelio.dnotes.editor.ViewModelFactory;
import com.eltelio.dnotes.checklist.editor.ChecklistEditor;
import com.eltelio.dnotes.checklist.editor.MaterialChecklistEditor;
import com.eltelio.dnotes.ui.editor.item.EditorItem;
import com.eltelio.dnotes.itemclick.ItemClickSupport;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.SeekBarItem;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.intent.IntentUtils;
import com.eltelio.dnotes.service.NoteAlarmReceiver;
import com.eltelio.dnotes.shortcut.PinnedNoteShortcuts;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.DateTimeUtils;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.NoteTextUtil;
import com.eltelio.dnotes.util.ObjectLogger;
import com.eltelio.dnotes.util.Speaker;
import com.eltelio.dnotes.util.StringUtils;
import com.eltelio.dnotes.util.TextToSpeechSpeaker;
import com.eltelio.dnotes.util.TypefaceProvider;
import com.eltelio.dnotes.util.UriPathResolver;
import com.eltelio.dnotes.util.dialog.CategoryDialog;
import com.eltelio.dnotes.util.dialog.ExportDialog;
import com.eltelio.dnotes.util.dialog.ReminderDialog;
import com.eltelio.dnotes.util.dialog.TextSizeDialog;
import com.eltelio.dnotes.util.notification.NoteNotificationDisplayImpl;
import com.eltelio.dnotes.util.notification.NotificationDisplayer;
import com.eltelio.materialchecklist.MaterialChecklist;

import androidx.core.view.ViewKt;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import unnamed.JPmsUtl;

/**
 * Besides being the editor screen, the activity is the callback target for the color, folder,
 * category, reminder and text-size dialogs, and its global layout listener is used only to track
 * the soft keyboard.
 */
public class EditorActivity extends PermissionActivity
    implements
      com.afollestad.materialdialogs.color.ColorChooserDialog.ColorCallback,
      com.afollestad.materialdialogs.folderselector.FolderChooserDialog.FolderCallback,
      CategoryDialog.CategoryListener,
      ReminderDialog.ReminderCallback,
      TextSizeDialog.TextSizeListener,
      ViewTreeObserver.OnGlobalLayoutListener {
  static final String TAG = EditorActivity.class.getSimpleName();
  /**
   * Created last in `initViews`, so every callback that can fire earlier (importer, audio player,
   * checklist listeners) checks it for null first.
   */
  EditorViewModel viewModel;
  private View rootView;
  private ImageView colorCircle;

  private EditorAttachmentImporterJavaWrapper attachmentImporter;
  private LinearLayout bottomPanel;
  private MaterialChecklist checklist;
  private TextView editedDateText;

  private SheetView bottomSheet;

  private AudioRecorderSheet audioRecorder;
  /**
   * True means the restricted state entered by `setReadMode(false, ...)`: sheets refuse to open,
   * `startActivity` drops all launches, and back press leaves this state instead of finishing.
   */
  private boolean editModeEnabled = false;
  /**
   * Cleared after `finishEditing` or `discardChanges` so the following `onStop` does not save a
   * second time; `onRestart` sets it again.
   */
  private boolean saveOnStop = true;

  private ChecklistEditor checklistController;
  private AudioPlayer audioPlayer;
  private Speaker textToSpeech;
  /**
   * Recomputed by `onGlobalLayout`; while true, taps on the bottom panel open no sheet.
   */
  private boolean keyboardVisible = false;
  /**
   * Set for 100 ms after a bottom panel tap opens a sheet, so later touch events of the same
   * gesture cannot open another.
   */
  private boolean clickDebounce = false;

  /**
   * One-shot flag: `saveNote` shows the "note saved" snackbar once and clears it; callers clear it
   * beforehand when a save must stay silent.
   */
  private boolean showSavedMessage = true;

  private final PinnedNoteShortcuts shortcutManager =
      new PinnedNoteShortcuts(DNApplication.Companion.getAppContext());

  private TypefaceProvider fontProvider;

  /**
   * Working copy of the note. Edits typed into the checklist editor reach it only through
   * `pullEditorState`, while color, category, alarm and flags are set on it directly.
   */
  Note note;

  /**
   * Snapshot of the last saved state. `hasChanges` decides whether a save is needed, and the
   * attachment diff in `saveAttachmentChanges` and `discardChanges` is taken against it;
   * `saveNote` refreshes it after each successful write.
   */
  private Note originalNote;
  private MediaRecorder mediaRecorder = null;
  private boolean isRecording = false;

  /**
   * Output URI handed to the camera app. It is kept in the instance state so that request codes 1
   * and 2 can still read it after the activity is recreated.
   */
  private Uri attachmentUri;

  /**
   * Collects extras (note id, reload flags) that `finishWithResult` returns to the caller together
   * with `resultCode`.
   */
  Intent resultIntent;
  String recordingPath;

  /**
   * Wall-clock start of the current voice recording; `stopVoiceRecording` subtracts it to get
   * `recordDuration` in milliseconds.
   */
  private long recordStartMillis;
  long recordDuration;

  /**
   * Stays RESULT_CANCELED until a save upgrades it to RESULT_OK. Archive (1003), trash (1002) and
   * copy (1011) set their own codes, and `saveNote` keeps those.
   */
  int resultCode = RESULT_CANCELED;

  private void hideSnackbar() {
    SnackbarManager.INSTANCE.dismiss();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_editor;
  }

  private void pickFile() {
    // Request code 3 is handled in `onActivityResult`, which accepts either a ClipData list or a
    // single data URI; the picker is opened for any MIME type.
    requestPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        granted -> {
          if (granted) {
            startActivityForResult(AppNavigator.createContentPickerIntent("*/*", true), 3);
          }
        });
  }

  private void finishWithResult(int result) {
    // The caller receives `resultCode` together with the extras gathered in `resultIntent`.
    setResult(result, resultIntent);
    // When this screen is the only one in its task, the main screen is launched first so the task
    // still has a screen after `finish`. `super.startActivity` bypasses this class's override,
    // which would drop the launch in the restricted state.
    if (isTaskRoot()) {
      super.startActivity(AppNavigator.createMainIntent(this));
    }
    finish();
  }

  private void finishEditing(boolean shouldFinishActivity) {
    finishEditingWithCallback(shouldFinishActivity, null);
  }

  /**
   * The order matters: item validation and `pullEditorState` must run before `hasChanges`,
   * otherwise unsynced text would look unchanged and be lost. Only a changed note is written. The
   * callback runs even when the save failed, but the activity finishes only after a successful
   * save, so a rejected note (for example "text too long") stays open for the user.
   */
  private void finishEditingWithCallback(boolean shouldFinishActivity, Runnable callback) {
    AppLog.logVerbose(TAG, "finishEditing()");

    if (viewModel != null) {
      viewModel.validateItemsOnly(getAllItems());
    }

    pullEditorState();
    hideKeyboard(true);

    boolean isNoteSaved = true;
    if (note.hasChanges(originalNote)) {
      isNoteSaved = saveNote();
    }
    // Cleared even after a failed save, so `onStop` does not retry it.
    saveOnStop = false;

    if (callback != null) {
      callback.run();
    }

    if (isNoteSaved && shouldFinishActivity) {
      finishWithResult(resultCode);
    }
  }

  /**
   * Keeps both checkboxes and checked items. It returns an empty list until
   * `initChecklistCallbacks` has created the controller.
   */
  final List<EditorItem> getAllItems() {
    return getItems(true, true);
  }

  private void showColorPicker() {
    com.afollestad.materialdialogs.color.ColorChooserDialog.Builder materialDialog =
        new com.afollestad.materialdialogs.color.ColorChooserDialog.Builder(
            this,
            R.string.colors);

    materialDialog.titleSub(R.string.colors);

    materialDialog.accentMode(false);
    // The palette comes from `ColorUtils`; the null second argument means no sub-colors are
    // passed.
    materialDialog.customColors(ColorUtils.getCustomColors(this), null);
    materialDialog.doneButton(R.string.md_done);
    materialDialog.customButton(R.string.md_custom);
    materialDialog.cancelButton(R.string.md_cancel);
    materialDialog.backButton(R.string.md_back);
    materialDialog.presetsButton(R.string.md_presets);
    // Opens the dialog on the note's current color; the choice arrives in `onColorSelection`.
    materialDialog.preselect(note.getColor());
    materialDialog.dynamicButtonColor(true);
    materialDialog.show(this);
  }

  private List<EditorItem> getItems(boolean keepCheckboxes, boolean keepCheckedItems) {
    return checklistController != null
        ? checklistController.getItems(keepCheckboxes, keepCheckedItems)
        : Collections.emptyList();
  }

  /**
   * Leaves without writing the note. Attachments added during this session are deleted (both rows
   * and files, judging by the `true` flag), and the pinned notification is put back to its
   * original state. For example, if the original was unpinned but the note was pinned here, the
   * notification is cancelled; if the original was pinned and it was unpinned here, it is shown
   * again.
   */
  private void discardChanges() {
    // The cheap list equality check lets the per-attachment loop be skipped when nothing was added
    // or removed.
    if (!note.getAttachments().equals(originalNote.getAttachments())) {
      for (Attachment a : note.getAttachments()) {
        if (!originalNote.getAttachments().contains(a)) {
          AttachmentTableHelper.deleteAttachment(a, true, false);
        }
      }
    }

    if (originalNote.isPinned() != note.isPinned()) {
      if (!originalNote.isPinned()) {
        new NotificationDisplayer(this).cancel(note.getId());
      } else {
        new NoteNotificationDisplayImpl(this).showPinnedNote(NoteEntityMappersKt.toNoteEntity(note));
      }
    }

    saveOnStop = false;
    hideKeyboard(true);

    // Finishes with RESULT_CANCELED regardless of any codes set earlier in `resultCode`.
    finishWithResult(RESULT_CANCELED);
  }

  /**
   * Takes only the first string of the recognizer results and hands it to the view model together
   * with the focused checklist item (or null), so the text can be placed there.
   */
  private void handleSpeechResult(Intent intent) {
    if (intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) == null) {
      AppLog.logWarning(TAG, "Speech input results are null");
    } else {
      List<String> voiceResults =
          intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

      if (voiceResults != null && !voiceResults.isEmpty()) {
        String query = voiceResults.get(0);

        AppLog.logDebug(TAG, "Result of speech input: " + query);

        if (viewModel != null) {
          viewModel.onDialogResultApplied(
              query,
              checklistController != null ? checklistController.getFocusedItem() : null,
              getAllItems());
        }
      }
    }
  }

  /**
   * Storage permission is needed first. The editor state is pulled before the folder dialog opens,
   * and `onFolderSelection` pulls it again before exporting.
   */
  private void exportToFile() {
    requestPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        granted -> {
          if (granted) {
            pullEditorState();
            com.afollestad.materialdialogs.folderselector.FolderChooserDialog.Builder folderChooser = new com.afollestad.materialdialogs.folderselector.FolderChooserDialog.Builder(EditorActivity.this);
            folderChooser.chooseButton(R.string.md_choose);
            folderChooser.allowNewFolder(true, R.string.md_new_folder);
            folderChooser.show(EditorActivity.this);
          }
        });
  }

  private void hideKeyboard(boolean clearFocus) {
    AppLog.logVerbose(TAG, "hideKeyboard()");
    ViewUtils.Activities.hideKeyboard(this, clearFocus);
  }

  /**
   * Locking needs a pincode: without one, a long snackbar explains this and `locked` is left as it
   * is. Otherwise the flag is flipped and the new state is reported. The flag is persisted only by
   * the next save.
   */
  private void toggleLock() {
    SnackbarModel snackbarModel;

    if (TextUtils.isEmpty(UserConfigTableHelper.getPincode(this))) {
      snackbarModel =
          new SnackbarModel(
              new UiResourceString(
                  getString(R.string.md_must_create_pincode_in_settings_menu_before_locking_note)),
              new UiResourceString(getString(R.string.close)),
              new ResourceColor(note.resolveColor(this)),
              SnackbarDuration.LONG);
    } else {
      note.setLocked(!note.isLocked());

      snackbarModel =
          new SnackbarModel(
              new UiResourceString(
                  getString(note.isLocked() ? R.string.note_locked : R.string.note_unlocked)),
              new UiResourceString(getString(R.string.close)),
              new ResourceColor(note.resolveColor(this)));
    }

    showSnackbar(snackbarModel, true);
  }

  /**
   * Runs when the asynchronous import finishes. The new attachments are appended to `note`, so the
   * next save sees them as a diff against `originalNote` and inserts their rows.
   */
  private final Function1<List<Attachment>, Unit> onAttachmentsImported =
      attachments -> {
        AppLog.logDebug(TAG, attachments.size() + " attachments imported");

        note.getAttachments().addAll(attachments);

        if (viewModel != null) {
          viewModel.updateAttachments(getAllItems(), attachments);
        }

        for (Attachment attachment : attachments) {
          ObjectLogger.logAttachment(attachment, TAG, true);
        }
        return Unit.INSTANCE;
      };
  /**
   * Lists each failed URI on its own line in the warning, then shows a single generic error
   * message.
   */
  private final Function1<List<? extends Uri>, Unit> onAttachmentsImportFailed =
      errorUris -> {
        StringBuilder uriBuilder = new StringBuilder();

        for (Uri uri : errorUris) {
          uriBuilder.append("\n").append(uri.toString());
        }

        AppLog.logWarning(
            TAG,
            "Could not import "
                + errorUris.size()
                + " attachments with the following uris: "
                + uriBuilder.toString());

        SnackbarHelper.Companion.showMessage(this, getString(R.string.error_importing_attachments));
        return Unit.INSTANCE;
      };

  /**
   * Null URIs are dropped; an empty result only logs. When called from `handleIncomingIntent`
   * during `onCreate`, the root view is not laid out yet, so the "importing N attachments"
   * snackbar is deferred with `doOnLayout` while the import itself starts right away.
   */
  private void importAttachments(List<Uri> importUris) {
    List<Uri> uris = new ArrayList<>();

    for (Uri u : importUris) {
      if (u != null) {
        uris.add(u);
      }
    }

    if (!uris.isEmpty()) {
      AppLog.logDebug(TAG, "Importing " + uris.size() + " attachments");

      ViewKt.doOnLayout(
          rootView,
          view -> {
            showSnackbar(
                new SnackbarModel(
                    new UiResourceString(
                        getString(R.string.importing_0_attachments, uris.size()))),
                true);
            return Unit.INSTANCE;
          });

      attachmentImporter.execute(uris, onAttachmentsImported, onAttachmentsImportFailed);
    } else {
      AppLog.logVerbose(TAG, "No attachments to import");
    }
  }

  /**
   * A new note first gets both dates set to now, so the copy has valid timestamps. `makeCopy`
   * returns the copy's id, or -1 on failure.
   */
  private void makeNoteCopy() {
    pullEditorState();

    if (note.isNew()) {
      note.setLastModifiedDate(DateTimeUtils.getCurrentTimestamp());
      note.setCreatedDate(note.getLastModifiedDate());
    }

    int result =
        new SelectedNotesActions(this, Collections.singletonList(NoteEntityMappersKt.toNoteEntity(note))).makeCopy();

    // On success, result code 1011 and the copy's id are returned, and `finishEditing(true)` saves
    // this note if it changed and closes the screen. On failure the screen stays open.
    if (result != -1) {
      resultCode = 1011;
      resultIntent.putExtra("key_note_id", result);

      finishEditing(true);
    } else {
      AppLog.logWarning(
          TAG, "Error make a copy of the current note. Note id parameter received: " + result);
    }
  }

  /**
   * The order is required. The presenters create the font provider and checklist controller.
   * Intent handling may then set `note` from a parcel or share. `initNote` loads or creates the
   * note and takes the snapshot. Launcher actions rely on both objects existing. The toolbar reads
   * the note's dates and colors. The view model is initialized with the final note, and
   * `checkReadMode` needs the view model.
   */
  private void initViews() {
    rootView = findViewById(R.id.layout_editor_root);
    checklist = findViewById(R.id.editor_content);
    bottomPanel = findViewById(R.id.layout_editor_bottom_panel);

    initPresenters();

    handleIncomingIntent();
    initNote();
    handleIntentAction();
    initToolbar();
    initViewModel();
    checkReadMode();
  }

  /**
   * Only saved notes can be pinned. The flag is flipped and the notification is shown or cancelled
   * immediately; the flag itself is persisted by the next save, and `updatePinnedNotification`
   * refreshes the content then.
   */
  private void pinAsNotification() {
    if (!note.isNew()) {
      if (!note.isPinned()) {
        pullEditorState();
        note.setPinned(true);
        new NoteNotificationDisplayImpl(this).showPinnedNote(NoteEntityMappersKt.toNoteEntity(note));
      } else {
        note.setPinned(false);
        new NotificationDisplayer(this).cancel(note.getId());
      }
    }
  }

  private void initAudioPlayer() {
    // The player is bound to the activity lifecycle. Its callbacks refresh the playback state and
    // drawer icons of the items, and start errors are only logged.
    audioPlayer =
        new AudioPlayerImpl(
            getLifecycle(),
            () -> {
              if (viewModel != null) viewModel.updatePlaybackState(getAllItems());
              return Unit.INSTANCE;
            },
            () -> {
              if (viewModel != null) viewModel.updateDrawerIconState(getAllItems());
              return Unit.INSTANCE;
            },
            e -> {
              AppLog.logException(TAG, "Could not start media player", e);
              return Unit.INSTANCE;
            });
  }

  /**
   * Acts as a toggle: while speaking it stops, otherwise it reads the title followed directly by
   * the content, with no separator. Checkbox markers are stripped from checklist notes first.
   */
  private void readContent() {
    pullEditorState();

    if (textToSpeech == null) {
      textToSpeech = new TextToSpeechSpeaker(this);
    }

    String content = note.isChecklist() ? NoteTextUtil.stripCheckboxes(note.getContent()) :
        note.getContent();

    String toRead = note.getTitle() + content;

    if (textToSpeech.isSpeaking()) {
      textToSpeech.stop();
    } else {
      textToSpeech.speak(toRead);
    }
  }

  /**
   * A tap on the bottom panel opens a sheet chosen by the touch's x position against half the
   * display width, not the panel width. On a 1080-pixel-wide display, x = 400 opens the
   * new-attachment sheet and x = 700 opens the options sheet. No sheet opens while one is still
   * attached.
   */
  @SuppressLint("ClickableViewAccessibility")
  private void initBottomSheet() {
    final DisplayMetrics displayMetrics = new DisplayMetrics();

    // Display the bottom sheet when the bottom panel is tapped
    bottomPanel.setOnTouchListener(
        (view, motionEvent) -> {
          // The listener receives every motion event of a gesture and consumes them all by
          // returning true. The 100 ms debounce stops later events of the same touch from opening
          // a second sheet.
          if (!keyboardVisible && !clickDebounce) {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int width = displayMetrics.widthPixels;

            if (bottomSheet == null || !bottomSheet.isAttached()) {
              if (motionEvent.getX() < width / 2f) {
                showNewBottomSheet();
              } else {
                showOptionsSheet();
              }

              view.performClick();

              clickDebounce = true;

              final Handler handler = new Handler();
              handler.postDelayed(() -> clickDebounce = false, 100);
            }
          } else if (keyboardVisible && !clickDebounce) {
            // While the keyboard is considered visible, a tap only recomputes `keyboardVisible`,
            // so a later tap can open a sheet once the keyboard is gone.
            onGlobalLayout();

          }

          return true;
        });

    findViewById(R.id.image_editor_new_bottom_sheet).setOnClickListener(v -> {
      if (bottomSheet == null || !bottomSheet.isAttached()) {
        showNewBottomSheet();
      }
    });

    findViewById(R.id.image_editor_options_bottom_sheet).setOnClickListener(v -> {
      if (bottomSheet == null || !bottomSheet.isAttached()) {
        showOptionsSheet();
      }
    });


    final Typeface typeface = fontProvider.getTypeface();

    editedDateText = findViewById(R.id.text_edited_date_bottom_sheet);
    editedDateText.setTypeface(typeface, Typeface.NORMAL);

    // Both branches format with the date pattern from preferences. A new note shows the current
    // time, and an existing note shows its stored last-modified timestamp reformatted.
    String dateFormatFromPreferenceStore = DateTimeUtils.getDateFormatPattern();

    if (note.isNew()) {
      SimpleDateFormat sdf =
          new SimpleDateFormat(dateFormatFromPreferenceStore, Locale.getDefault());
      String formattedDate = sdf.format(Calendar.getInstance().getTime());
      editedDateText.append("  " + formattedDate);
    } else {
      try {
        String lastModifiedTimestamp = note.getLastModifiedDate();
        String reformattedDate =
            DateTimeUtils.reformatDate(lastModifiedTimestamp, dateFormatFromPreferenceStore);

        editedDateText.append("  " + reformattedDate);
      } catch (ParseException e) {
        AppLog.logException(TAG, "Could not parse last modified date", e);
        // INVISIBLE rather than GONE keeps the label's space in the panel when the stored date
        // cannot be parsed.
        editedDateText.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * `getContentIfNotHandled` yields each action once and null afterwards. A LiveData redelivery
   * after recreation therefore matches no branch and repeats nothing.
   */
  private void handleViewState(Event<ViewAction> viewAction) {
    ViewAction action = viewAction.getContentIfNotHandled();

    if (action instanceof ViewAction.GetLatestItems) {
      ViewAction.GetLatestItems event = (ViewAction.GetLatestItems) action;

      if (viewModel != null) {
        // The view model chooses which items it wants through the two flags carried by the event.
        viewModel.onItemsChanged(getItems(event.isKeepCheckboxes(), event.isKeepCheckedItems()));
      }
    } else if (action instanceof ViewAction.NavigateBack) {
      ViewUtils.Activities.navigateBack(this);
    } else if (action instanceof ViewAction.HideKeyboard) {
      ViewAction.HideKeyboard a = (ViewAction.HideKeyboard) action;
      hideKeyboard(a.getClearFocus());
    } else if (action instanceof ViewAction.UpdateChecklistItem) {
      ViewAction.UpdateChecklistItem event = (ViewAction.UpdateChecklistItem) action;

      if (checklistController != null) {
        checklistController.insertItem(event.getItem());
      }
    } else if (action instanceof ViewAction.Refresh) {
      if (checklistController != null) {
        checklistController.clearItems();
      }
    } else if (action instanceof ViewAction.Dismiss) {
      if (viewModel != null && checklistController != null) {
        // Sends the ids of every item currently in the editor to the view model as removed.
        viewModel.onItemsRemoved(checklistController.getItemIds());
      }
    } else if (action instanceof ViewAction.RestoreChecklistItems) {
      ViewAction.RestoreChecklistItems removalEvent = (ViewAction.RestoreChecklistItems) action;
      if (checklistController != null) {
        // Removes the listed ids from the editor view.
        checklistController.removeItems(removalEvent.getItemIds());
      }
    } else if (action instanceof ViewAction.ShowDialog) {
      ViewAction.ShowDialog event = (ViewAction.ShowDialog) action;
      showPickerDialog(event.getModel());
    } else if (action instanceof ViewAction.ShowUpgradeToProSheet) {
      ViewAction.ShowUpgradeToProSheet event = (ViewAction.ShowUpgradeToProSheet) action;

      // The boolean returned by `checkProAccess` is ignored here; the call only gates access and
      // shows its own prompt.
      checkProAccess(event.getContext(), event.getAction());
    } else if (action instanceof ViewAction.Close) {
      // These three actions are mapped by the code to the checklist sheet, the reminder dialog and
      // the category dialog respectively.
      showReminderOptions();
    } else if (action instanceof ViewAction.Reload) {
      showReminderDialog();
    } else if (action instanceof ViewAction.Cancel) {
      showCategories();
    } else if (action instanceof ViewAction.ShowSnackbar) {
      ViewAction.ShowSnackbar event = (ViewAction.ShowSnackbar) action;
      showSnackbar(event.getModel(), event.isAnchored());
    } else if (action instanceof ViewAction.OpenUrl) {
      openExternalFeature(((ViewAction.OpenUrl) action).getUrl());
    } else if (action instanceof ViewAction.PlayAudio) {
      ViewAction.PlayAudio event = (ViewAction.PlayAudio) action;

      if (audioPlayer != null) {
        audioPlayer.play(this, event.getUri());
      }
    } else if (action instanceof ViewAction.StopAudio) {
      if (audioPlayer != null) {
        audioPlayer.stop();
      }
    } else if (action instanceof ViewAction.ShareAttachment) {
      ViewAction.ShareAttachment event = (ViewAction.ShareAttachment) action;
      AppNavigator.shareAttachment(this, event.getAttachment());
    } else if (action instanceof ViewAction.ViewAttachment) {
      AppNavigator.viewAttachment(this, ((ViewAction.ViewAttachment) action).getAttachment(), ((ViewAction.ViewAttachment) action).isChooser());
    } else if (action instanceof ViewAction.SetNavigationDrawerImage) {
      // Hands the image URI to `exportFile`, which saves it as the navigation drawer image once
      // storage permission is granted.
      exportFile(((ViewAction.SetNavigationDrawerImage) action).getUri());
    }
  }

  private void initPresenters() {
    // The font provider is created first because the bottom sheets, dialogs and view model factory
    // later receive it.
    fontProvider = new TypefaceProvider(this, preferenceStore);
    applyTheme();
    final EditorAttachmentImporterImpl importer = new EditorAttachmentImporterImpl(this);
    this.attachmentImporter = new EditorAttachmentImporterJavaWrapper(this, importer);

    initChecklistCallbacks();
    initAudioPlayer();
  }

  private void openExternalFeature(String url) {
    // The snackbar appears only when `tryStartActivity` reports that no activity could be started
    // for the URL.
    if (ViewUtils.Activities.tryStartActivity(this, AppNavigator.createViewUrlIntent(url))) return;

    SnackbarHelper.Companion.showMessage(this, getString(R.string.feature_not_available_on_this_device));
  }

  private void setupButtons() {
    colorCircle = findViewById(R.id.image_editor_color_circle);

    // Besides the pulse animation and the color picker, the click hides the keyboard and logs an
    // analytics event.
    colorCircle.setOnClickListener(
        v -> {
          Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.pulse);

          v.startAnimation(myAnim);
          showColorPicker();
          hideKeyboard(true);
          analytics().logEvent(TAG, "editor_note_action", "EA_note_color_picker");
        });

    // The back arrow goes through `onBackPressed`, so it behaves exactly like system back: it
    // leaves the restricted state, or it saves and finishes.
    findViewById(R.id.image_editor_back_arrow).setOnClickListener(v -> onBackPressed());
  }

  /**
   * Each listener forwards to the view model, with a null guard because the controller exists
   * before `initViewModel` runs.
   */
  private void initChecklistCallbacks() {
    checklistController = new MaterialChecklistEditor(checklist);
    checklistController.setItemDeletedListener(
        id -> {
          if (viewModel != null) viewModel.onItemRemoved(id);
          return Unit.INSTANCE;
        });
    checklistController.setTitleActionIconClickListener(
        () -> {
          if (viewModel != null) {
            int checked =
                checklistController != null ? checklistController.getCheckedCount() : 0;
            viewModel.showChecklistMenu(checked);
          }
          return Unit.INSTANCE;
        });
    checklistController.setImageItemClickListener(
        item -> {
          if (viewModel != null) viewModel.onImageItemClicked(item);
          return Unit.INSTANCE;
        });
    checklistController.setImageItemLongClickListener(
        item -> {
          if (viewModel != null) return viewModel.onImageItemLongClicked(item);
          // Without a view model the long click is reported as not consumed.
          return Boolean.FALSE;
        });
    checklistController.setChipItemClickListener(
        item -> {
          if (viewModel != null) viewModel.onChipClicked(item);
          return Unit.INSTANCE;
        });
  }

  /**
   * Handles launcher actions that create a specific kind of note. `onCreate` clears the action on
   * recreation, so camera or picker launches are not repeated after the activity is restored.
   */
  private void handleIntentAction() {
    AppLog.logVerbose(TAG, "postHandleIntents()");

    Intent intent = getIntent();

    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
      return;
    }

    final String action = intent.getAction();
    switch (action) {
      case "action_create_checklist":
        // The checklist flag is set on both the note and the snapshot, so the type change alone
        // does not count as an unsaved edit.
        note.setChecklist(true);
        originalNote.setChecklist(true);

        break;

      case "action_create_photo":
        takePhoto();

        break;

      case "action_create_file":
        pickFile();

        break;

      case "action_create_video":
        recordVideo();

        break;

      case "action_create_voice_rec":
        startVoiceInput();

        break;

      case "action_create_reminder":
        showReminderDialog();
    }
  }

  /**
   * An item URI extra (also set by `onCreate` from the saved note id) loads the note by the
   * numeric last path segment, with its attachments selected by the quoted UUID. Without the
   * extra, a fresh note is created unless `handleIncomingIntent` already built one.
   */
  private void initNote() {
    Uri uri =
        getIntent() != null ? getIntent().getParcelableExtra("vnd.android.cursor.item/note") : null;

    if (uri == null) {
      if (note == null) {
        note = Note.NoteFactory.createNew(settings);
      }
    } else {
      if (note == null) {
        // If there is a URI to load the notes from and the notes objects has not been instantiated yet
        final String id = uri.getLastPathSegment();
        note = NoteEntityMappersKt.toNoteModel(NoteTableHelper.getNoteById(this, Integer.parseInt(id)));
        note.setAttachments(
            AttachmentTableHelper.getListOfAttachments(
                "note_uuid = " + note.getQuotedUuid(), false));
      }
    }

    // The snapshot is taken only when `handleIncomingIntent` did not set one. An empty `Note` set
    // there makes shared or prefilled content differ from the snapshot, so that content is saved
    // even without edits.
    if (originalNote == null) originalNote = Note.NoteFactory.duplicate(note);

    // A result intent restored from the instance state is kept, so extras gathered before
    // recreation survive.
    if (resultIntent == null) resultIntent = new Intent();

    ObjectLogger.logNote(NoteEntityMappersKt.toNoteEntity(note), TAG);
  }

  private void handleIncomingIntent() {
    AppLog.logVerbose(TAG, "preHandleIntents()");

    Intent intent = getIntent();

    AppLog.logDebug(TAG, "Intent action: " + intent.getAction());

    // Runs only while `note` is still unset, meaning at the start of a fresh instance.
    if (note == null) {
      // If there is no URI to load the note and it has not been instantiated yet (i.e. new note creation)
      if (intent.hasExtra("key_dnote_parcel")) {
        AppLog.logDebug(TAG, "Getting DNote parcelable extra");

        Bundle extras = intent.getExtras();
        note = extras.getParcelable("key_dnote_parcel");

        if (note != null) {
          // White counts as "no color chosen": the default note color is used instead, and when
          // that is also white a random custom color is picked.
          if (note.getColor() == Color.WHITE) {
            int defaultColor = settings.getDefaultNoteColor();

            if (defaultColor == Color.WHITE) {
              note.setColor(ColorUtils.getRandomCustomColor());
            } else {
              note.setColor(defaultColor);
            }
          }

          // -1 means "no text size given" and is replaced with the size from settings.
          if (note.getTextSize() == -1) {
            note.setTextSize(settings.getNoteTextSize());
          }

          if (TextUtils.isEmpty(note.getUuid())) {
            note.setUuid(UUID.randomUUID().toString());
          }

          // A note that already has content or a title is compared against an empty one
          if (!TextUtils.isEmpty(note.getContent()) ||
              !TextUtils.isEmpty(note.getTitle())) {

            // Create a new note object to keep track of any changes that are accomplished on this note
            originalNote = new Note();
          }
        }

      // The parcel extra is removed so later intent processing does not rebuild the note from it.
      getIntent().removeExtra("key_dnote_parcel");
      }

      // Share intents need a non-null MIME type. They replace any note built from a parcel with a
      // new one whose title comes from EXTRA_SUBJECT and whose content comes from EXTRA_TEXT.
      if (IntentUtils.hasAnyAction(
              intent,
              Intent.ACTION_SEND,
      Intent.ACTION_SEND_MULTIPLE,
              "com.google.android.gms.actions.CREATE_NOTE",
      "com.google.android.gm.action.AUTO_SEND")
          && intent.getType() != null) {

        // If there is a share intent
        note = Note.NoteFactory.createNew(settings);
        originalNote = new Note();
        // Add the title to the note
        if (intent.getStringExtra(Intent.EXTRA_SUBJECT) != null) {
          note.setTitle(intent.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        // Add the text to the note
        if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
          note.setContent(intent.getStringExtra(Intent.EXTRA_TEXT));
        }

        // Get the attachment from the intent
        Uri shareData = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A single stream URI is imported unless the action is the CREATE_NOTE one. A list of
        // stream URIs is filtered for nulls and imported as well.
        if (shareData != null && !"com.google.android.gms.actions.CREATE_NOTE".equals(intent.getAction())) {
          AppLog.logDebug(TAG, "Single attachment received");

          importAttachments(Collections.singletonList(shareData));
        }

        List<Uri> shareDataList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if (shareDataList != null) {
          List<Uri> validImportUris = new ArrayList<>();

          for (Uri u : shareDataList) {
            if (u != null) {
              validImportUris.add(u);
            }
          }

          AppLog.logDebug(TAG, "Multiple attachments received");

          importAttachments(validImportUris);
        }
      }

    }
  }

  /**
   * A trashed note always enters the restricted state with the trash snackbar. Otherwise the
   * restricted state is restored only when it was saved in the instance state, and then shows the
   * read-mode snackbar.
   */
  private void checkReadMode() {
    if (note.isTrash()) {
      setReadMode(false, false);
    } else if (editModeEnabled) {
      setReadMode(false, true);
    }
  }

  private void showReadModeSnackbar() {
    SnackbarManager instance = SnackbarManager.INSTANCE;

    // The snackbar is indefinite and cannot be swiped away; its cancel action is the on-screen way
    // out of the restricted state besides back press.
    instance.make(rootView, R.string.menu_read_mode, SnackbarDuration.INDEFINITE);
    instance.setAction(
        R.string.md_cancel,
        v -> {
          setReadMode(true, false);
          return Unit.INSTANCE;
        });
    instance.setActionTextColor(note.resolveColor(this));
    instance.setIsSwipeable(false);
    instance.showDelayed(0L);
  }

  private void initViewModel() {
    // `ViewModelProvider` returns the same instance across configuration changes, but `initialize`
    // is still called on every creation with the current note. The action is "" when there is no
    // intent or after a restore.
    viewModel =
        new androidx.lifecycle.ViewModelProvider(
                this,
                new ViewModelFactory(
                    getApplication(),
                    new EditorViewModel.AttachmentIcons(this),
                    settings,
                    fontProvider,
                    firebaseManager,
                    this::isProPurchased))
            .get(EditorViewModel.class);
    viewModel.initialize(note, getIntent() != null ? getIntent().getAction() : "");

    // Three observers connect the view model to the screen: item lists replace the editor content,
    // header state is applied as editor config, and events are dispatched once through
    // `handleViewState`.
    viewModel
        .getItemsLiveData()
        .observe(
            this,
            items -> {
              if (items == null || checklistController == null) return;
              checklistController.setItems(items);
            });
    viewModel
        .getHeaderLiveData()
        .observe(
            this,
            headerState -> {
              if (headerState != null && checklistController != null) {
                checklistController.applyConfig(headerState);
              }
            });

    viewModel.getEventsLiveData().observe(this, event -> {
      if (event != null) {
        handleViewState(event);
      }
    });
  }

  /**
   * Compares the attachment lists by membership. For example, with original [A, B] and current [B,
   * C], C gets the note UUID and is inserted, and A is deleted. The delete call also passes the
   * pro-purchase flag. Any change asks the main screen to reload.
   */
  private void saveAttachmentChanges() {
    AppLog.logVerbose(TAG, "saveNewAttachments()");

    if (!note.getAttachments().equals(originalNote.getAttachments())) {
      AppLog.logDebug(TAG, "Changes to attachments found");
      AppLog.logDebug(TAG, "Current note attachments: " + note.getAttachments());
      AppLog.logDebug(TAG, "Original note attachments: " + originalNote.getAttachments());

      // Any attachment change flags the caller to reload its list and update its selection.
      resultIntent.putExtra("key_restart_main_loader_and_update_selection", true);

      // Add new entries to the attachments table
      for (Attachment attachment : note.getAttachments()) {
        if (!originalNote.getAttachments().contains(attachment)) {
          attachment.setNoteUuid(note.getUuid());
          AttachmentTableHelper.insertAttachment(attachment);
        }
      }

      // Remove old entry from the attachments table
      for (Attachment attachment : originalNote.getAttachments()) {
        if (!note.getAttachments().contains(attachment)) {
          AttachmentTableHelper.deleteAttachment(attachment, true, isProPurchased());
        }
      }
    } else {
      AppLog.logDebug(TAG, "No new attachments");
    }
  }

  private void initToolbar() {
    setupButtons();
    initBottomSheet();

    updateColors();
  }

  /**
   * Writes the note and its side effects, and returns false only when the row insert or update
   * fails. In that case `originalNote` is left unchanged, so a later save retries.
   */
  private boolean saveNote() {
    AppLog.logVerbose(TAG, "saveNote()");
    AppLog.logDebug(
      TAG,
      "Activity result code(Trashed = 1002; Archived = 1003; MadeACopy = 1012): "
          + resultCode);

    // The modified timestamp is set before writing, and a new note reuses it as its created date,
    // so both match on the first save.
    note.setLastModifiedDate(DateTimeUtils.getCurrentTimestamp());

    AppNavigator.updateWidgets(this);

    if (note.isNew()) {
      note.setCreatedDate(note.getLastModifiedDate());

      note.setId(
          NoteTableHelper.insertNote(NoteEntityMappersKt.toNoteEntity(note)));

      // An id of -1 from the insert is reported to the user as text being too long.
      if (note.getId() == -1) {
        SnackbarHelper.Companion.showMessage(this, getString(R.string.text_is_too_long));
        return false;
      }
    } else {
      boolean updateStatementSuccessful =
          NoteTableHelper.updateNote(
              NoteEntityMappersKt.toNoteEntity(note), "_id = " + note.getId());

      if (!updateStatementSuccessful) {
        SnackbarHelper.Companion.showMessage(this, getString(R.string.text_is_too_long));

        return false;
      }
    }

    // These steps run only after the row write succeeded: the pinned notification, attachment
    // rows, a pending alarm scheduled under the note id, and the pinned shortcut title.
    updatePinnedNotification();
    saveAttachmentChanges();

    if (note.isAlarmPending()) {
      NoteAlarmReceiver.scheduleAlarm(this, note.getAlarm(), note.getId());
    }

    updatePinnedShortcutTitle();

    // Taking the new snapshot here makes `hasChanges` false until the next edit, so repeated
    // `finishEditing` calls do not write again.
    originalNote = Note.NoteFactory.duplicate(note);

    if (showSavedMessage) {
      int color;

      // The note color is used as the snackbar background only when it is fully opaque and
      // contrasts enough with the white text; otherwise a darkened variant is used.
      if (Color.alpha(note.getColor()) == 255 && ColorUtils.hasSufficientContrast(Color.WHITE, note.getColor())) {
        color = note.getColor();
      } else {
        color = ColorUtils.darkenColor(note.getColor());
      }

      SnackbarHelper.Companion.showColored(
          this, getString(R.string.note_saved), color, Color.WHITE, 0);

      showSavedMessage = false;
    }

    // Only the default code is upgraded; 1002, 1003 and 1011 set by trash, archive and copy are
    // kept.
    if (resultCode == RESULT_CANCELED) {
      this.resultCode = RESULT_OK;
    }

    return true;
  }

  private void updatePinnedNotification() {
    // For a pinned note, the notification is re-posted on a background task so it shows the
    // freshly saved content; the result handler has nothing to do.
    if (note.isPinned()) {
      BackgroundRunner.runInBackground(
          this,
          new BackgroundRunner.BackgroundTask<Void>() {
            @Override
            public Void run() {
              new NoteNotificationDisplayImpl(EditorActivity.this)
                  .showPinnedNote(NoteEntityMappersKt.toNoteEntity(note));

              return null;
            }

            @Override
            public void handle(Void result) {
              // Nothing to do ...
            }
          });
    }
  }

  /**
   * Pushes the editor items into the view model and copies the resulting title, content, checklist
   * flags and attachments into `note`. The attachments are copied into a new list rather than
   * shared. It does nothing before the view model exists.
   */
  private void pullEditorState() {
    if (viewModel == null) return;

    // Update contents of EditorItem objects
    viewModel.onItemsChanged(getAllItems());

    Note newState = viewModel.getNote();

    // Update note content
    note.setTitle(newState.getTitle());
    note.setContent(newState.getContent());
    note.setChecklist(newState.isChecklist());
    note.setDeleteChecklistItemOnChecked(newState.isDeleteChecklistItemOnChecked());

    List<Attachment> updatedAttachments = com.annimon.stream.Stream.of(newState.getAttachments()).toList();
    note.setAttachments(updatedAttachments);
  }

  /**
   * Updates the pinned shortcut title only for pro users, saved notes and API 26 or later. An
   * IllegalStateException from the shortcut manager is logged, not rethrown.
   */
  private void updatePinnedShortcutTitle() {
    AppLog.logVerbose(TAG, "updateTitleOfPinnedNoteShortcut()");

    // Proceed only for pro users and notes that already exist
    if (isProPurchased() && !note.isNew()) {

      // Shortcuts are available and can be updated only from API 26 onward
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
          AppLog.logDebug(
              TAG,
              "Result of updating pinned note shortcut (if required): "
                  + shortcutManager.updatePinnedNote(NoteEntityMappersKt.toNoteEntity(note)));
        } catch (IllegalStateException e) {
          AppLog.logException(TAG, "Could not update title of pinned note shortcut", e);
        }
      }
    }
  }

  /**
   * When the resolved content color differs from the raw note color, the raw color is tinted for
   * the status bar and color circle. The date text always uses the resolved color.
   */
  private void updateColors() {
    final int contentColor = note.resolveColor(this);
    final int tintedColor;

    tintedColor = note.getColor() == contentColor ? contentColor : ColorUtils.getTintedColor(note.getColor());

    editedDateText.setTextColor(contentColor);
    // `mutate()` gives this view its own drawable state, so the MULTIPLY filter does not change
    // other users of the same drawable resource.
    colorCircle.getDrawable().mutate().setColorFilter(tintedColor, PorterDuff.Mode.MULTIPLY);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(tintedColor);
    }
  }

  @Override
  public void accept(ThemeVisitor visitor) {
    visitor.visitEditor(this);
  }

  /**
   * Flags the caller to refresh its drawer and list, then opens category creation; request code 6
   * reopens the category dialog when it returns.
   */
  @Override
  public void onAddCategory() {
    resultCode = RESULT_OK;
    resultIntent.putExtra("key_add_drawer_items", true);
    resultIntent.putExtra("key_restart_main_loader_and_update_selection", true);
    startActivityForResult(new Intent(this, AddCategoryActivity.class), 6);
  }

  @Override
  public void onCategorySelected(Category category) {
    // Only the category UUID is stored on the note; it is written with the next save.
    note.setCategoryId(category.getUuid());

    if (viewModel != null) {
      viewModel.updateCategory(getAllItems(), category.getUuid());
    }
  }

  @Override
  public void onRemoveCategory() {
    // An empty string stands for "no category".
    note.setCategoryId("");

    if (viewModel != null) {
      viewModel.clearCategory(getAllItems());
    }
  }

  /**
   * The values are stored on the note only. The alarm is scheduled in `saveNote` once the note has
   * an id and the alarm is pending.
   */
  @Override
  public void saveAlarm(long timestamp, boolean status, int recurrenceRule) {
    note.setAlarm(timestamp);
    note.setReminderFired(status);
    note.setRecurrenceRule(recurrenceRule);
    if (viewModel != null) {
      viewModel.updateNoteSettings(getAllItems(), timestamp, status, recurrenceRule);
    }
  }

  private void exportFile(Uri navigationDrawerImageUri) {
    // Storage permission is required before the image is stored for the navigation drawer; the
    // outcome goes to `NavDrawerImageCallback`.
    requestPermission(
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      granted -> {
        if (granted) {
          new DrawerImageStore(EditorActivity.this, preferenceStore)
            .saveDrawerImage(
              navigationDrawerImageUri,
              new NavDrawerImageCallback(EditorActivity.this));
        }
      });
  }

  /**
   * Passing false enters the restricted state, with the read-mode snackbar and hidden toolbar when
   * `initListeners` is set, or the trash snackbar otherwise. Passing true leaves it and shows the
   * toolbar again. The bottom panel, global item clicks and the color circle follow the same flag.
   */
  private void setReadMode(boolean isReadMode, boolean initListeners) {
    if (!isReadMode) {
      editModeEnabled = true;

      if (initListeners) {
        showReadModeSnackbar();
        findViewById(R.id.toolbar_editor).setVisibility(View.GONE);
      } else {
        showTrashSnackbar();
      }

      hideKeyboard(true);
    } else {
      editModeEnabled = false;

      findViewById(R.id.toolbar_editor).setVisibility(View.VISIBLE);
    }

    // Prevent the view from being clicked
    bottomPanel.setClickable(isReadMode);

    // Prevent the view from being clicked
    ItemClickSupport.setClickEnabled(isReadMode);

    findViewById(R.id.image_editor_color_circle)
        .setVisibility(!isReadMode ? View.INVISIBLE : View.VISIBLE);

    if (viewModel != null) {
      viewModel.onReadModeChanged(initListeners, note.isTrash(), getAllItems());
    }
  }

  /**
   * Menu clicks and the pending callback are forwarded with the current items; the last two
   * callbacks do nothing.
   */
  private void showPickerDialog(DialogModel model) {
    new ModelBottomSheet(
            this,
            model,
            entry -> {
              if (viewModel != null) viewModel.onMenuItemClicked(entry, getAllItems());
              return Unit.INSTANCE;
            },
            () -> {
              if (viewModel != null) viewModel.onItemsPending(getAllItems());
              return Unit.INSTANCE;
            },
            () -> Unit.INSTANCE,
            () -> Unit.INSTANCE)
        .show();
  }

  private void showCategories() {
    // The dialog receives the saved category id from the snapshot alongside the current note.
    new CategoryDialog(
        this,
        NoteEntityMappersKt.toNoteEntity(note),
        originalNote.getCategoryId(),
        EditorActivity.this)
        .show(fontProvider);
  }

  /**
   * Shows the checklist settings sheet in the note color. When it reports a change, the
   * keep-checked-items and keep-checkmarks settings are passed to the view model.
   */
  private void showReminderOptions() {
    new ChecklistRemoveSheet(
            preferenceStore,
            settings,
            note.resolveColor(this),
            () -> {
              if (viewModel != null) viewModel.onChecklistDefaultsChanged(settings.isKeepCheckedItems(), settings.isKeepCheckmarks());
            })
        .show(this);
  }

  /**
   * Item ids 0 to 6 map to photo, video, file, voice, reminder, category and pin-shortcut. Each
   * `return` inside the listener skips the analytics log at its end.
   */
  private void showNewBottomSheet() {
    if (editModeEnabled) {
      return;
    }

    hideKeyboard(false);

    SelectionListener listener =
        entry -> {
          String action;

          switch (entry.getItemId()) {
            case 0:
              // Cases 0 to 3 first call the `JPmsUtl` check that matches the action and stop when
              // it returns false. Cases 1 to 3 also stop speech and audio playback before
              // starting.
              if (!JPmsUtl.checkCamSd(this)) {
                return;
              }
              takePhoto();
              action = "EA_attachment_photo";
              break;

            case 1:
              if (!JPmsUtl.checkCamSd(this)) {
                return;
              }
              stopSpeech();
              recordVideo();
              action = "EA_attachment_video";
              break;

            case 2:
              if (!JPmsUtl.checkSd(this)) {
                return;
              }
              stopSpeech();
              pickFile();
              action = "EA_attachment_files";
              break;

            case 3:
              if (!JPmsUtl.checkAudSd(this)) {
                return;
              }
              stopSpeech();
              // A recording already running blocks opening the recorder again.
              if (isRecording) {
                return;
              }
              startVoiceInput();
              action = "EA_attachment_voice";
              break;

            case 4:
              showReminderDialog();
              action = "EA_note_reminder";
              break;

            case 5:
              showCategories();
              action = "EA_categorize_note";
              break;

            case 6:
              analytics().logEvent(TAG, "editor_note_action", "EA_pin_shortcut");

              // A true result from `checkProAccess` stops the pin action here.
              if (checkProAccess(EventScreen.NOTE_EDITOR, EventAction.NOTE_PIN_SHORTCUT)) {
                return;
              }

              // Shortcuts can be pinned only from API 26 onward
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The note is saved silently and without finishing, so the shortcut is pinned only
                // after the note has a stored id; the pin runs in the callback even if that save
                // failed.
                pullEditorState();
                showSavedMessage = false;

                finishEditingWithCallback(
                    false,
                    () -> {
                      try {
                        AppLog.logDebug(
                            TAG,
                            "Result of adding pinned note shortcut: "
                                + shortcutManager.pinNote(NoteEntityMappersKt.toNoteEntity(note)));
                      } catch (IllegalStateException e) {
                        SnackbarHelper.Companion.showMessage(this, getString(R.string.error));
                        AppLog.logException(TAG, "Could not add pin shortcut note", e);
                      }
                    });
              }
              return;

            default:
              return;
          }

          analytics().logEvent(TAG, "editor_note_action", action);
        };

    com.eltelio.dnotes.model.Note noteEntity = NoteEntityMappersKt.toNoteEntity(note);
    // The sheet is built from an entity snapshot of the note, and `canPinNote` decides the state
    // of the pin entry.
    bottomSheet =
        new NoteActionSheet(
                noteEntity, shortcutManager.canPinNote(noteEntity), fontProvider, listener)
            .buildActionSheet(this);
  }

  /**
   * Item ids 0 to 14 map to the note options; flags such as favourite and archived are changed on
   * `note` and written by the next save.
   */
  private void showOptionsSheet() {
    if (editModeEnabled) {
      return;
    }

    hideKeyboard(false);

    SelectionListener listener =
        entry -> {
          String action;

          switch (entry.getItemId()) {
            case 0:
              note.setFavourite(!note.isFavourite());
              action = "EA_favorite_note";
              break;

            case 1:
              toggleLock();
              action = "EA_lock_unlock_note";
              break;

            case 2:
              // Archiving returns code 1003 with the note id and modified date, then saves
              // silently and closes. Unarchiving only clears the flag.
              if (!note.isArchived()) {
                note.setArchived(true);
                resultCode = 1003;
                resultIntent.putExtra("key_note_id", note.getId());
                resultIntent.putExtra("key_note_last_modified_date", note.getLastModifiedDate());
                showSavedMessage = false;
                finishEditing(true);
              } else {
                note.setArchived(false);
              }
              action = "EA_archive_unarchive";
              break;

            case 3:
              pullEditorState();
              // Attachment rows are written before sharing, and the snapshot takes over the
              // current list so the next save does not insert them again.
              saveAttachmentChanges();
              originalNote.setAttachments(new ArrayList<>(note.getAttachments()));
              AppNavigator.shareNotes(this, Collections.singletonList(NoteEntityMappersKt.toNoteEntity(note)));
              action = "EA_share_note";
              break;

            case 4:
              makeNoteCopy();
              action = "EA_make_note_copy";
              break;

            case 5:
              exportToFile();
              action = "EA_export_to_file";
              break;

            case 6:
              setReadMode(false, true);
              action = "EA_read_mode";
              break;

            case 7:
              pinAsNotification();
              action = "EA_pin_as_notification";
              break;

            case 8:
              if (viewModel != null) {
                viewModel.changeNoteType(getAllItems());
              }
              action = "EA_change_note_type";
              break;

            case 9:
              {
                SeekBarItem textSizeItem =
                    new SeekBarItem(
                        SeekBarItem.SeekBarType.NOTE_TEXT_SIZE,
                        note.getTextSize(),
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_format_size_white),
                        getString(R.string.settings_text_size),
                        note.resolveColor(this));

                new TextSizeDialog(this, textSizeItem, this).show();
                action = "EA_note_text_size";
                break;
              }

            case 10:
              pullEditorState();
              new SelectedNotesActions(this, Collections.singletonList(NoteEntityMappersKt.toNoteEntity(note)))
                  .copyContent(rootView);
              action = "EA_copy_content";
              break;

            case 11:
              readContent();
              action = "EA_read_content";
              break;

            case 12:
              {
                analytics().logEvent(TAG, "editor_note_action", "EA_speech_input");

                Intent intent = AppNavigator.createSpeechIntent(this);

                // Without an app able to handle speech recognition, a "not available" message is
                // shown. Otherwise the pro check may stop the action, or request code 4 is
                // started.
                if (IntentUtils.canHandle(this, intent, new String[0])) {
                  if (checkProAccess(EventScreen.NOTE_EDITOR, EventAction.NOTE_SPEECH_INPUT)) {
                    return;
                  }

                  startActivityForResult(intent, 4);
                  return;
                }

                SnackbarHelper.Companion.showMessage(this, getString(R.string.feature_not_available_on_this_device));
                return;
              }

            case 13:
              // Trashing returns code 1002 with the id and modified date, then saves silently and
              // finishes.
              resultCode = 1002;
              resultIntent.putExtra("key_note_id", note.getId());
              resultIntent.putExtra("key_note_last_modified_date", note.getLastModifiedDate());
              note.setTrash(true);
              showSavedMessage = false;
              finishEditing(true);
              action = "EA_delete_to_trash";
              break;

            case 14:
              discardChanges();
              action = "EA_discard_changes";
              break;

            default:
              return;
          }

          analytics().logEvent(TAG, "editor_note_action", action);
        };

    bottomSheet = new NoteOptionsSheet(NoteEntityMappersKt.toNoteEntity(note), fontProvider, listener).createDialog(this);
  }

  private void showReminderDialog() {
    new ReminderDialog(this, NoteEntityMappersKt.toNoteEntity(note), this).show();
  }

  /**
   * Does nothing until `rootView` is set. Action clicks and dismissal are forwarded to the view
   * model, and anchored snackbars sit above the bottom panel.
   */
  private void showSnackbar(SnackbarModel model, boolean anchored) {
    View view = rootView;

    if (view == null) {
      return;
    }

    SnackbarManager instance = SnackbarManager.INSTANCE;

    instance.makeWithModel(
        view,
        model,
        v -> {
          if (viewModel != null) viewModel.onSnackbarActionClicked();
          return Unit.INSTANCE;
        });
    instance.setOnDismissed(
        event -> {
          if (viewModel != null) viewModel.onSnackbarDismissed();
          return Unit.INSTANCE;
        });

    if (anchored) {
      LinearLayout anchor = bottomPanel;

      if (anchor != null) {
        instance.setAnchorView(anchor);
      }
    }

    instance.show();
  }

  @Override
  public void removeAlarm() {
    // Remove the reminder
    note.clearAlarm();

    // The alarm is cleared on the note, and the view model receives the current items through
    // `resetChecklist`.
    if (viewModel != null) viewModel.resetChecklist(getAllItems());
  }

  @Override
  public void onBackPressed() {
    // Trashed notes skip this branch and always save and finish.
    if (editModeEnabled && !note.isTrash()) {
      setReadMode(true, false);
      hideSnackbar();
    } else {
      finishEditing(true);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Results with code 1004 are processed like RESULT_OK.
    if (resultCode == RESULT_OK || resultCode == 1004) {
      String attachmentUuid = "";

      // Camera results need the UUID embedded in the capture URI, matched as lowercase hex in
      // 8-4-4-4-12 groups. Without one, an error is shown and nothing is attached.
      if (requestCode == 1 || requestCode == 2) {
        attachmentUuid =
            StringUtils.firstMatch(attachmentUri.toString(), "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");

        if (TextUtils.isEmpty(attachmentUuid)
            || !attachmentUuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")) {
          AppLog.logWarning(
              TAG,
              "Couldn't get UUID from attachment uri: "
                  + attachmentUri.toString());
          SnackbarHelper.Companion.showMessage(this, getString(R.string.error));

          return;
        }
      }

      switch (requestCode) {
        case 6:
          AppLog.logDebug(TAG, "New category has been added. Re-opening category dialog");
          showCategories();

          break;

        case 3:
          AppLog.logDebug(TAG, "REQUEST_FILES");

          final List<Uri> fileUris = new ArrayList<>();

          // Several picked files arrive as ClipData and a single file as the data URI. A null data
          // URI is dropped later in `importAttachments`.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && intent.getClipData() != null) {
            // The user has picked multiple files
            for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
              fileUris.add(intent.getClipData().getItemAt(i).getUri());
            }
          } else {
            fileUris.add(intent.getData());
          }

          importAttachments(fileUris);

          break;

        case 1:
          AppLog.logDebug(TAG, "REQUEST_TAKE_PHOTO");

          Attachment photoAttachment =
              new Attachment(attachmentUri, "image/jpeg", attachmentUuid, System.currentTimeMillis());

          photoAttachment.setName(UriPathResolver.getDisplayName(this, attachmentUri));

          // Photo and video captures are added directly to the note, with the capture time as
          // their timestamp and a display name read from the URI. Their rows are inserted by the
          // next save.
          note.getAttachments().add(photoAttachment);
          if (viewModel != null) {
            viewModel.updateAttachments(getAllItems(), Collections.singletonList(photoAttachment));
          }

          ObjectLogger.logAttachment(photoAttachment, TAG, false);

          break;

        case 2:
          AppLog.logDebug(TAG, "REQUEST_TAKE_VIDEO");

          Attachment videoAttachment =
              new Attachment(attachmentUri, "video/mp4", attachmentUuid, System.currentTimeMillis());

          videoAttachment.setName(UriPathResolver.getDisplayName(this, attachmentUri));

          note.getAttachments().add(videoAttachment);
          if (viewModel != null) {
            viewModel.updateAttachments(getAllItems(), Collections.singletonList(videoAttachment));
          }

          ObjectLogger.logAttachment(videoAttachment, TAG, false);

          break;

        case 4:
          AppLog.logDebug(TAG, "REQUEST_SPEECH_INPUT");
          handleSpeechResult(intent);

          break;

        default:
          AppLog.logWarning(TAG, "Unknown request code: " + requestCode);
      }
    }
  }

  private void startVoiceInput() {
    // The recorder sheet is created once and reused. The note entity it receives is the one taken
    // at the first voice input.
    requestPermission(Manifest.permission.RECORD_AUDIO, granted -> {
      if (granted) {
        if (audioRecorder == null) {
          audioRecorder = new AudioRecorderSheet(NoteEntityMappersKt.toNoteEntity(note), fontProvider,
              new VoiceRecordListener(this));
        }
        audioRecorder.show(this);
      }
    });
  }

  /**
   * Each recording goes to a new temp file named from a random UUID. The recorder is configured on
   * first use with the microphone as source, an MPEG-4 container, and AAC at 96 kbps and 44.1 kHz.
   */
  final void startVoiceRecording() {
    isRecording = true;

    File tempFile = FileUtils.createTempFile(".amr", UUID.randomUUID().toString());

    if (tempFile == null) {
      SnackbarHelper.Companion.showMessage(this, getString(R.string.error));

      return;
    }

    if (mediaRecorder == null) {
      mediaRecorder = new MediaRecorder();

      mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      mediaRecorder.setAudioEncodingBitRate(96000);
      mediaRecorder.setAudioSamplingRate(44100);
    }

    recordingPath = tempFile.getAbsolutePath();
    mediaRecorder.setOutputFile(recordingPath);

    try {
      recordStartMillis = Calendar.getInstance().getTimeInMillis();
      mediaRecorder.prepare();
      mediaRecorder.start();
    } catch (Exception e) {
      AppLog.logException(TAG, "Could not finish preparing audio player", e);
      recordingPath = null;
      mediaRecorder.release();
      mediaRecorder = null;
      isRecording = false;
      SnackbarHelper.Companion.showMessage(this, getString(R.string.error));
    }
  }

  private void stopSpeech() {
    if (textToSpeech != null) {
      try {
        textToSpeech.stop();
      } catch (Exception e) {
        AppLog.logException(TAG, "Could not stop text-to-speech", e);
      }
    }

    if (audioPlayer != null && audioPlayer.isPlaying()) {
      audioPlayer.stop();
    }
  }

  /**
   * The duration is wall-clock time since `recordStartMillis`. If stopping throws, `recordingPath`
   * is cleared so no unusable file is kept, and the recorder is released in both cases.
   */
  final void stopVoiceRecording() {
    if (mediaRecorder != null) {
      try {
        mediaRecorder.stop();

        recordDuration = Calendar.getInstance().getTimeInMillis() - recordStartMillis;

        mediaRecorder.release();
        mediaRecorder = null;
      } catch (Exception e) {
        recordingPath = null;
        mediaRecorder.release();
        mediaRecorder = null;

        AppLog.logException(TAG, "Could not stop voice recorder", e);
      }
    }

    isRecording = false;
  }

  private void takePhoto() {
    // The returned capture URI is stored for `onActivityResult`, which handles request code 1 for
    // photos and 2 for videos.
    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        granted -> {
          if (granted) {
            attachmentUri =
                AppNavigator.openCameraCapture(this, MediaStore.ACTION_IMAGE_CAPTURE, ".jpeg", 1);
          }
        });
  }

  private void recordVideo() {
    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        granted -> {
          if (granted) {
            attachmentUri =
                AppNavigator.openCameraCapture(this, MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", 2);
          }
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A saved note id is turned back into the item URI extra, so `initNote` reloads the note from
    // the database. The action is cleared so launcher actions such as opening the camera do not
    // run again.
    if (savedInstanceState != null) {
      AppLog.logDebug(TAG, "Restoring saved instance state variables");

      if (savedInstanceState.containsKey("key_note_id")) {
        final Uri uri =
            Uri.parse(
                NotesContentProvider.NOTES_URI
                    + "/"
                    + savedInstanceState.getInt("key_note_id", 1));
        getIntent().putExtra("vnd.android.cursor.item/note", uri);
      }
      editModeEnabled = savedInstanceState.getBoolean("extra_edit_mode_enabled_boolean");
      attachmentUri = savedInstanceState.getParcelable("extra_attachment_uri");
      resultIntent = savedInstanceState.getParcelable("extra_activity_result_intent");

      getIntent().setAction("");
    }

    initViews();
  }

  /**
   * Shown 100 ms after entering the restricted state for a trashed note. Its restore action clears
   * the trash flag and leaves the restricted state; that change is written by the next save.
   */
  private void showTrashSnackbar() {
    SnackbarManager instance = SnackbarManager.INSTANCE;

    instance.make(rootView, R.string.cannot_edit_trash_notes, SnackbarDuration.INDEFINITE);
    instance.setAction(
        R.string.restore,
        v -> {
          note.setTrash(false);
          setReadMode(true, false);
          return Unit.INSTANCE;
        });
    instance.setActionTextColor(note.resolveColor(this));
    instance.setIsSwipeable(false);
    instance.showDelayed(100L);
  }

  @Override
  protected void onDestroy() {
    AppLog.logVerbose(
      TAG,
      "onDestroy()");

    stopSpeech();

    // Item click enabling is set through a class-level call, so a screen closed in the restricted
    // state switches it back on.
    if (editModeEnabled) {
      // Re-enable item clicks that were disabled by read mode
      ItemClickSupport.setClickEnabled(true);
    }

    super.onDestroy();
  }

  /**
   * The keyboard counts as visible when more than 15% of the root height is hidden below the
   * visible frame. With a height of 2000, r.bottom = 1200 hides 800 > 300, so it is visible;
   * r.bottom = 1900 hides 100, so it is not.
   */
  @Override
  public void onGlobalLayout() {
    AppLog.logVerbose(TAG, "onGlobalLayout()");

    if (rootView != null) {
      Rect r = new Rect();

      rootView.getWindowVisibleDisplayFrame(r);

      int screenHeight = rootView.getRootView().getHeight();

      // r.bottom is the position above soft keypad or device button.
      // If keypad is shown, the r.bottom is smaller than that before.
      int keypadHeight = screenHeight - r.bottom;

      keyboardVisible = keypadHeight > screenHeight * 0.15;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    if (rootView != null) {
      // The layout listener is registered only between `onResume` and `onPause`.
      rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();

    // Re-arms the save on stop after the screen comes back from being stopped.
    saveOnStop = true;
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (rootView != null) {
      rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    AppLog.logVerbose(TAG, "onSaveInstanceState()");

    // A running recording is stopped through the sheet before saving.
    if (isRecording) {
      if (audioRecorder != null) {
        audioRecorder.stopRecording();
      }
    }

    // Hide save message so that it is not shown in a wrong situation
    showSavedMessage = false;

    // Saves silently without finishing; this also clears `saveOnStop`, so the following `onStop`
    // does not save again.
    finishEditing(false);

    showSavedMessage = true;

    // Save state of relevant variables
    if (!note.isNew()) {
      outState.putInt("key_note_id", note.getId());
    }
    outState.putBoolean("extra_edit_mode_enabled_boolean", editModeEnabled);
    outState.putParcelable("extra_attachment_uri", attachmentUri);
    outState.putParcelable("extra_activity_result_intent", resultIntent);

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStop() {
    AppLog.logVerbose(TAG, "onStop()");

    // A silent save when the screen stops, unless finishing or discarding already handled it.
    if (saveOnStop) {
      // Hide save message so that it is not shown in a wrong situation
      showSavedMessage = false;
      finishEditing(false);
    }

    super.onStop();
  }

  @Override
  public void startActivity(Intent intent) {
    // In the restricted state every launch is dropped after hiding the keyboard. Otherwise,
    // ACTION_VIEW intents tagged with this app's package as the browser application id are treated
    // as link taps and handed to the view model. The explicit URL extra is preferred over the data
    // string.
    hideKeyboard(false);

    // Ignore activity launches while editModeEnabled is set
    if (!editModeEnabled) {
      // Modify URL clicks behavior to avoid opening a browser app outside of the app
      if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW) && TextUtils.equals(
          this.getApplicationContext().getPackageName(), intent.getStringExtra(Browser.EXTRA_APPLICATION_ID))) {
        final String url;

        if (intent.hasExtra("extra_url_clicked_string")) {
          url = intent.getStringExtra("extra_url_clicked_string");
        } else {
          url = intent.getDataString();
        }

        if (viewModel != null && url != null) {
          viewModel.openUrl(url);
        }
      } else {
        super.startActivity(intent);
      }
    }
  }

  @Override
  public void onColorSelection(com.afollestad.materialdialogs.color.ColorChooserDialog dialog, int selectedColor) {
    // The view model updates its chips before the color is stored on the note and the screen
    // colors are refreshed.
    if (viewModel != null) viewModel.updateChipsForColor(selectedColor);

    note.setColor(selectedColor);

    updateColors();
  }

  @Override
  public void onFolderChooserDismissed(com.afollestad.materialdialogs.folderselector.FolderChooserDialog dialog) {}

  @Override
  public void onFolderSelection(com.afollestad.materialdialogs.folderselector.FolderChooserDialog dialog, File folder) {
    // Pull the editor content before exporting
    pullEditorState();

    new ExportDialog(this, NoteEntityMappersKt.toNoteEntity(note),
        folder.getAbsolutePath()).show();
  }

  @Override
  public void onColorChooserDismissed(com.afollestad.materialdialogs.color.ColorChooserDialog colorChooserDialog) {

  }

  @Override
  public void onSizeSelected(int size) {
    // The size is stored on the note and passed to the view model's `setIndentLevel`.
    note.setTextSize(size);

    if (viewModel != null) viewModel.setIndentLevel(size);
  }

  @Override
  public long getAlarmId() {
    // Returns the alarm of the saved snapshot, so unsaved alarm edits are not reflected.
    return originalNote.getAlarm();
  }

}
