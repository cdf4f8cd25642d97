/*
 * Holds a copy of the note being edited and rebuilds two LiveData values from it. One is the item
 * list: title, content or checklist, attachment images, and category and reminder chips. The other
 * is the header config of colors, texts and settings. Most activity calls pass in the current
 * items first, and onItemsChanged copies their title and text into the note before the change is
 * applied, so typing is not lost when the list is rebuilt. One-off requests go out as
 * Event-wrapped ViewActions, and pendingDialog with dialogAttachment tells onMenuItemClicked which
 * menu a click came from.
 */
package com.eltelio.dnotes.editor

import android.app.Application
import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.eltelio.dailynotes.R
import com.eltelio.dnotes.analytics.AnalyticsManager
import com.eltelio.dnotes.checklist.transform.transform
import com.eltelio.dnotes.clean.presentation.util.Event
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarModel
import com.eltelio.dnotes.db.CategoryTableHelper
import com.eltelio.dnotes.dialog.model.DialogItem
import com.eltelio.dnotes.dialog.model.DialogModel
import com.eltelio.dnotes.dialog.model.DimensionSize
import com.eltelio.dnotes.dialog.model.Note
import com.eltelio.dnotes.dialog.model.ResourceColor
import com.eltelio.dnotes.dialog.model.ResourceIcon
import com.eltelio.dnotes.dialog.model.UiResourceString
import com.eltelio.dnotes.model.Attachment
import com.eltelio.dnotes.speech.SpeechAppender
import com.eltelio.dnotes.ui.editor.item.ChecklistItemContainer
import com.eltelio.dnotes.ui.editor.item.ChipItemContainer
import com.eltelio.dnotes.ui.editor.item.ContentItem
import com.eltelio.dnotes.ui.editor.item.EditorItem
import com.eltelio.dnotes.ui.editor.item.EditorItemConfig
import com.eltelio.dnotes.ui.editor.item.EditorTitleItem
import com.eltelio.dnotes.ui.editor.item.FocusRequest
import com.eltelio.dnotes.ui.editor.item.ImageItemContainer
import com.eltelio.dnotes.ui.editor.item.ImageItemContainer.ImageItem
import com.eltelio.dnotes.util.TypefaceProvider
import com.eltelio.materialchecklist.ui.checklist.behavior.CheckedBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * State of the note editor: keeps the edited note, turns it into the items shown by the checklist
 * view and into the header config, and sends one-off [ViewAction]s to the activity.
 */
class EditorViewModel(
    application: Application,
    private val attachmentIcons: AttachmentIcons,
    private val settings: SettingsRetriever,
    private val typefaceProvider: TypefaceProvider,
    private val analytics: AnalyticsManager,
    private val dateFormat: SimpleDateFormat,
    private val isProPurchased: () -> Boolean
) : AndroidViewModel(application) {

    /** Icons of the attachment items: the play sign on videos and the tint of file-type icons. */
    class AttachmentIcons(context: Context) {
        val playIcon = ResourceIcon(AppCompatResources.getDrawable(context, android.R.drawable.ic_media_play), null, null)
        val iconTintColor = ResourceColor(ContextCompat.getColor(context, android.R.color.darker_gray))
    }

    /**
     * Which menu the next onMenuItemClicked answers; it is reset to NONE after every click.
     */
    private enum class PendingDialog { NONE, ATTACHMENT, CHECKLIST }

    /**
     * Runs on the main dispatcher with a SupervisorJob, so one failing child does not cancel the
     * others; onCleared cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Values are set with setValue in post, so every ViewAction must be posted from the main
     * thread.
     */
    val events = MutableLiveData<Event<ViewAction>>()
    private val items = MutableLiveData<List<EditorItem>>()
    private val header = MutableLiveData<EditorItemConfig>()

    val eventsLiveData: LiveData<Event<ViewAction>> get() = events
    val itemsLiveData: LiveData<List<EditorItem>> get() = items
    val headerLiveData: LiveData<EditorItemConfig> get() = header

    /** Image item id -> attachment uuid. */
    val attachmentIdMap = hashMapOf<Int, String>()

    /**
     * Set only by initialize; reading it before the first initialize throws, as with any lateinit
     * property.
     */
    lateinit var note: Note
        private set

    /**
     * False in read mode or for a note in the trash; postHeader passes it into the header config.
     */
    private var isEditable = true
    /**
     * One-shot flag: postItems turns it into a focus request once and clears it.
     */
    private var focusContent = false
    private var pendingDialog = PendingDialog.NONE
    private var dialogAttachment: Attachment? = null
    /**
     * The last removed attachment, kept so the snackbar's undo can put it back until the snackbar
     * is dismissed.
     */
    private var removedAttachment: Attachment? = null
    /**
     * Set by onChecklistDefaultsChanged and consumed by the next onItemsChanged, which then turns
     * the checklist into a text note.
     */
    private var convertToText = false

    private val context: Context get() = getApplication<Application>()

    fun initialize(note: Note, action: String?) {
        // A second call with the same note uuid keeps the copy already being edited instead of
        // replacing it.
        if (this::note.isInitialized && this.note.uuid == note.uuid) {
            return
        }
        this.note = Note.NoteFactory.duplicate(note)
        // The content asks for focus only on a new note whose action is blank or a create action.
        focusContent = note.isNew && CreateActionFilter.isBlankOrCreateAction(action)
        postHeader()
        postItems()
    }

    // --- Items <-> note ---

    private fun post(action: ViewAction) {
        // Each action is wrapped in a new Event so the activity handles it once.
        events.value = Event(action)
    }

    private fun postItems() {
        // The cursor goes to the end of the content: for content "abc" this is Focus(3, true).
        // Clearing the flag right after means only the first list built after initialize asks for
        // focus.
        val focus = if (focusContent) FocusRequest.Focus(note.content.length, true) else FocusRequest.NoFocus.INSTANCE
        focusContent = false

        val list = mutableListOf<EditorItem>()
        list.add(EditorTitleItem(ID_TITLE, note.title, FocusRequest.NoFocus.INSTANCE))
        if (note.isChecklist) {
            // The checklist container gets the raw content string, lines such as "[ ] item" and
            // "[x] item".
            list.add(ChecklistItemContainer(ID_CHECKLIST, note.content, focus, 0, null))
        } else {
            list.add(ContentItem(ID_CONTENT, note.content, focus))
        }

        // Rebuilt on every post. The key is the attachment's index, the same index passed to
        // transform, and findAttachment looks image items up by their id in this map.
        attachmentIdMap.clear()
        if (note.attachments.isNotEmpty()) {
            val imageItems = note.attachments.mapIndexed { index, attachment ->
                attachmentIdMap[index] = attachment.uuid
                attachment.transform(index, context, attachmentIcons.playIcon, attachmentIcons.iconTintColor, dateFormat)
            }
            list.add(ImageItemContainer(ID_IMAGES, imageItems))
        }

        val chips = mutableListOf<ChipItemContainer.ChipItem>()
        // The category chip appears only when the id is non-empty and a title is found for it.
        if (!note.categoryId.isNullOrEmpty()) {
            val title = CategoryTableHelper.getCategoryTitle(note.categoryId)
            if (!title.isNullOrEmpty()) {
                chips.add(ChipItemContainer.ChipItem(CHIP_CATEGORY, title, R.drawable.ic_label_outline_white))
            }
        }
        // An alarm of 0 or less shows no reminder chip.
        if (note.alarm > 0) {
            chips.add(ChipItemContainer.ChipItem(CHIP_REMINDER, dateFormat.format(note.alarm), R.drawable.ic_alarm_on_white))
        }
        if (chips.isNotEmpty()) {
            list.add(ChipItemContainer(ID_CHIPS, chips))
        }

        items.value = list
    }

    private fun postHeader() {
        // One color from the note drives all text colors; hints, drag handles and chips use it
        // with the alpha constants. If the checked-items setting does not name a CheckedBehavior
        // after uppercasing, valueOf throws.
        val textColor = note.resolveColor(context)
        header.value = EditorItemConfig(
            ResourceColor(textColor),
            isEditable,
            note.textSize,
            settings.isClickableLinks,
            typefaceProvider.typeface,
            ResourceColor(textColor),
            DimensionSize.Companion().fromDimenRes(R.dimen.editor_last_item_bottom_padding),
            UiResourceString(context.getString(R.string.title)),
            ResourceColor(textColor),
            ResourceColor(textColor, null, null, null, HINT_ALPHA),
            ResourceColor(textColor),
            note.isChecklist,
            UiResourceString(context.getString(R.string.content)),
            ResourceColor(textColor, null, null, null, HINT_ALPHA),
            ResourceColor(textColor),
            UiResourceString(context.getString(R.string.editor_checklist_new_item)),
            ResourceColor(textColor),
            ResourceColor(textColor, null, null, null, DRAG_ALPHA),
            ResourceColor(textColor),
            CheckedBehavior.valueOf(settings.checkedItemsBehavior.uppercase(Locale.ROOT)),
            ResourceColor(textColor, null, null, null, CHIP_ALPHA),
            ResourceColor(textColor),
            1f,
            ResourceColor(textColor),
            settings.attachmentColumns,
            0f,
            0f
        )
    }

    /** Takes title and text of the given items into the note. */
    fun onItemsChanged(items: List<EditorItem>) {
        // ContentItem and ChecklistItemContainer both write note.content, so the last such item in
        // the list wins.
        for (item in items) {
            when (item) {
                is EditorTitleItem -> note.title = item.text
                is ContentItem -> note.content = item.text
                is ChecklistItemContainer -> note.content = item.formattedText
            }
        }
        // This is the second step of checklist-to-text conversion: the items asked for in
        // onChecklistDefaultsChanged arrive here and the note is rebuilt as text.
        if (convertToText) {
            convertToText = false
            note.isChecklist = false
            postHeader()
            postItems()
        }
    }

    fun validateItemsOnly(items: List<EditorItem>) {
        onItemsChanged(items)
    }

    fun onItemsPending(items: List<EditorItem>) {
        onItemsChanged(items)
    }

    fun onItemRemoved(id: Long) {
        post(ViewAction.GetLatestItems(true, true))
    }

    fun onItemsRemoved(ids: List<Long>) {
        post(ViewAction.GetLatestItems(true, true))
    }

    // --- Note type ---

    fun changeNoteType(items: List<EditorItem>) {
        onItemsChanged(items)
        if (note.isChecklist) {
            // Asks which checked items and checkmarks to keep, see onChecklistDefaultsChanged
            post(ViewAction.Close.INSTANCE)
        } else {
            // Blank lines are dropped and each remaining line becomes an unchecked item:
            // "buy\n\nmilk" becomes "[ ] buy\n[ ] milk".
            note.content = note.content.lines()
                .filter { it.isNotBlank() }
                .joinToString("\n") { "[ ] $it" }
            note.isChecklist = true
            postHeader()
            postItems()
        }
    }

    fun onChecklistDefaultsChanged(keepCheckedItems: Boolean, keepCheckmarks: Boolean) {
        convertToText = true
        // The GetLatestItems arguments are in the order keepCheckmarks, keepCheckedItems.
        post(ViewAction.GetLatestItems(keepCheckmarks, keepCheckedItems))
    }

    fun showChecklistMenu(checkedCount: Int) {
        pendingDialog = PendingDialog.CHECKLIST
        // With at least one checked item the menu offers uncheck-all and delete-checked; with none
        // it offers conversion to a text note.
        val entries = if (checkedCount > 0) listOf(
            DialogItem.ChoiceItem(MENU_UNCHECK_ALL, UiResourceString(context.getString(R.string.editor_uncheck_all)), ResourceIcon(null, R.drawable.ic_check_box_white, null)),
            DialogItem.ChoiceItem(MENU_DELETE_CHECKED, UiResourceString(context.getString(R.string.editor_delete_checked)), ResourceIcon(null, R.drawable.ic_delete_white, null))
        ) else listOf(
            DialogItem.ChoiceItem(MENU_CHANGE_TYPE, UiResourceString(context.getString(R.string.menu_convert_to_text_note)), ResourceIcon(null, R.drawable.ic_notes_white, null))
        )
        post(ViewAction.ShowDialog(DialogModel(null, typefaceProvider.typeface, null, null, null, null, null, entries, true)))
    }

    // --- Dialog results ---

    fun onDialogResultApplied(text: String, focusedItem: EditorItem?, items: List<EditorItem>) {
        onItemsChanged(items)
        when {
            // The text is appended to the title when the title has focus. In a checklist it
            // becomes a new unchecked item whose id is the current time. Otherwise it is appended
            // to the content.
            focusedItem is EditorTitleItem ->
                note.title = note.title + SpeechAppender(text, note.title).buildText()
            note.isChecklist ->
                post(ViewAction.UpdateChecklistItem(ChecklistItemContainer.ChecklistItem(System.currentTimeMillis(), text, false)))
            else ->
                note.content = note.content + SpeechAppender(text, note.content).buildText()
        }
        // A checklist item added through UpdateChecklistItem needs no rebuilt list; every other
        // branch changed the note and does.
        if (!note.isChecklist || focusedItem is EditorTitleItem) {
            postItems()
        }
    }

    fun onMenuItemClicked(entry: DialogItem, items: List<EditorItem>) {
        onItemsChanged(items)
        // entry.position is matched against the MENU constants of whichever dialog pendingDialog
        // records.
        when (pendingDialog) {
            PendingDialog.ATTACHMENT -> dialogAttachment?.let { attachment ->
                when (entry.position) {
                    MENU_OPEN -> post(ViewAction.ViewAttachment(attachment, true))
                    MENU_SHARE -> post(ViewAction.ShareAttachment(attachment))
                    MENU_DELETE -> removeAttachment(attachment)
                    MENU_DRAWER_IMAGE -> post(ViewAction.SetNavigationDrawerImage(attachment.uri))
                }
            }
            PendingDialog.CHECKLIST -> when (entry.position) {
                MENU_UNCHECK_ALL -> {
                    // Every "[x]" in the content is replaced, for example "[x] a\n[ ] b" becomes
                    // "[ ] a\n[ ] b".
                    note.content = note.content.replace("[x]", "[ ]")
                    postItems()
                }
                MENU_DELETE_CHECKED -> {
                    // Drops only lines that start with "[x]"; lines with "[x]" elsewhere remain.
                    note.content = note.content.lines()
                        .filterNot { it.startsWith("[x]") }
                        .joinToString("\n")
                    postItems()
                }
                MENU_CHANGE_TYPE -> changeNoteType(items)
            }
            PendingDialog.NONE -> Unit
        }
        pendingDialog = PendingDialog.NONE
    }

    // --- Attachments ---

    private fun findAttachment(item: ImageItem): Attachment? {
        // Null when the item id is not in the map or the uuid is no longer among the note's
        // attachments.
        val uuid = attachmentIdMap[item.id] ?: return null
        return note.attachments.firstOrNull { it.uuid == uuid }
    }

    fun updateAttachments(items: List<EditorItem>, attachments: List<Attachment>) {
        onItemsChanged(items)
        // New attachments are appended, and postItems gives them the next indexes as item ids.
        note.attachments.addAll(attachments)
        postItems()
    }

    fun onImageItemClicked(item: ImageItem) {
        val attachment = findAttachment(item) ?: return
        // A null mimeType counts as "", so it opens as a normal attachment rather than playing as
        // audio.
        if ((attachment.mimeType ?: "").startsWith("audio")) {
            post(ViewAction.PlayAudio(attachment.uri))
        } else {
            post(ViewAction.ViewAttachment(attachment, false))
        }
    }

    fun onImageItemLongClicked(item: ImageItem): Boolean {
        val attachment = findAttachment(item) ?: return false
        pendingDialog = PendingDialog.ATTACHMENT
        dialogAttachment = attachment
        // The work runs in scope, so onCleared cancels it; true tells the caller the long click
        // was handled.
        scope.launch(block = LoadAndPostCoroutine(attachment, this))
        return true
    }

    fun generateAttachmentDialogModel(attachment: Attachment): DialogModel {
        val entries = mutableListOf(
            DialogItem.ChoiceItem(MENU_OPEN, UiResourceString(context.getString(R.string.md_open)), ResourceIcon(null, R.drawable.ic_chrome_reader_mode_white, null)),
            DialogItem.ChoiceItem(MENU_SHARE, UiResourceString(context.getString(R.string.nav_share)), ResourceIcon(null, R.drawable.ic_share_white, null)),
            DialogItem.ChoiceItem(MENU_DELETE, UiResourceString(context.getString(R.string.menu_delete)), ResourceIcon(null, R.drawable.ic_delete_white, null))
        )
        // The drawer-image entry is offered only for image mime types.
        if ((attachment.mimeType ?: "").startsWith("image")) {
            entries.add(DialogItem.ChoiceItem(MENU_DRAWER_IMAGE, UiResourceString(context.getString(R.string.settings_drawer_image)), ResourceIcon(null, R.drawable.ic_insert_photo_white, null)))
        }
        return DialogModel(UiResourceString(attachment.name), typefaceProvider.typeface, null, null, null, null, null, entries, true)
    }

    private fun removeAttachment(attachment: Attachment) {
        // Audio is stopped first, and the attachment is kept in removedAttachment for the undo
        // action.
        post(ViewAction.StopAudio.INSTANCE)
        note.attachments.remove(attachment)
        removedAttachment = attachment
        postItems()
        post(ViewAction.ShowSnackbar(
            SnackbarModel(
                UiResourceString(context.getString(R.string.editor_attachment_removed)),
                UiResourceString(context.getString(R.string.md_undo)),
                ResourceColor(note.resolveColor(context))
            ), true))
    }

    fun onSnackbarActionClicked() {
        // Undo works once: the attachment is re-added and the reference cleared, so a second click
        // does nothing.
        removedAttachment?.let {
            note.attachments.add(it)
            removedAttachment = null
            postItems()
        }
    }

    fun onSnackbarDismissed() {
        removedAttachment = null
    }

    fun updatePlaybackState(items: List<EditorItem>) {
        onItemsChanged(items)
        postItems()
    }

    fun updateDrawerIconState(items: List<EditorItem>) {
        onItemsChanged(items)
        postItems()
    }

    fun refreshDrawerHeader() {
        post(ViewAction.ShowSnackbar(
            SnackbarModel(UiResourceString(context.getString(R.string.editor_drawer_image_set))), true))
    }

    // --- Chips: category and reminder ---

    fun onChipClicked(chip: ChipItemContainer.ChipItem) {
        // The category chip posts Cancel and the reminder chip posts Reload; other ids post
        // nothing.
        when (chip.id) {
            CHIP_CATEGORY -> post(ViewAction.Cancel.INSTANCE)
            CHIP_REMINDER -> post(ViewAction.Reload.INSTANCE)
        }
    }

    fun updateCategory(items: List<EditorItem>, categoryId: String) {
        onItemsChanged(items)
        note.categoryId = categoryId
        postItems()
    }

    fun clearCategory(items: List<EditorItem>) {
        onItemsChanged(items)
        // The empty id makes postItems skip the category chip.
        note.categoryId = ""
        postItems()
    }

    fun updateNoteSettings(items: List<EditorItem>, timestamp: Long, reminderFired: Boolean, recurrenceRule: Int) {
        onItemsChanged(items)
        note.alarm = timestamp
        note.isReminderFired = reminderFired
        note.recurrenceRule = recurrenceRule
        postItems()
    }

    /** The reminder was removed. */
    fun resetChecklist(items: List<EditorItem>) {
        onItemsChanged(items)
        note.clearAlarm()
        postItems()
    }

    // --- Appearance ---

    fun onReadModeChanged(isReadMode: Boolean, isTrash: Boolean, items: List<EditorItem>) {
        onItemsChanged(items)
        // Editing is allowed only when the note is neither in read mode nor in the trash.
        isEditable = !isReadMode && !isTrash
        postHeader()
    }

    fun setIndentLevel(textSize: Int) {
        note.textSize = textSize
        postHeader()
    }

    fun updateChipsForColor(color: Int) {
        // The color feeds both the header text colors and the items, so both are rebuilt.
        note.color = color
        postHeader()
        postItems()
    }

    fun openUrl(url: String) {
        post(ViewAction.OpenUrl(url))
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    companion object {
        /**
         * Fixed ids for the five kinds of top-level item postItems can emit.
         */
        private const val ID_TITLE = 0
        private const val ID_CONTENT = 1
        private const val ID_CHECKLIST = 2
        private const val ID_IMAGES = 3
        private const val ID_CHIPS = 4

        private const val CHIP_CATEGORY = 0
        private const val CHIP_REMINDER = 1

        /**
         * Positions of dialog entries; attachment entries use 0–3 and checklist entries 10–12.
         */
        private const val MENU_OPEN = 0
        private const val MENU_SHARE = 1
        private const val MENU_DELETE = 2
        private const val MENU_DRAWER_IMAGE = 3
        private const val MENU_UNCHECK_ALL = 10
        private const val MENU_DELETE_CHECKED = 11
        private const val MENU_CHANGE_TYPE = 12

        /**
         * Alpha values passed as ResourceColor's fifth argument for hints, drag handles and chips.
         */
        private const val HINT_ALPHA = 128
        private const val DRAG_ALPHA = 40
        private const val CHIP_ALPHA = 30
    }
}
