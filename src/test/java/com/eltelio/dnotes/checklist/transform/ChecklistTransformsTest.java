/*
 * Checks the mapping functions between the editor's item types and the checklist library's types.
 * Most checks map a value to the library form and back, then compare it with the original using
 * equals, so any field lost on the way fails. Attachments are mapped one way only, into image
 * items, and the test checks how image and non-image files differ.
 */
package com.eltelio.dnotes.checklist.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dnotes.dialog.model.ResourceColor;
import com.eltelio.dnotes.dialog.model.ResourceIcon;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.ui.editor.item.ChecklistItemContainer;
import com.eltelio.dnotes.ui.editor.item.ChipItemContainer;
import com.eltelio.dnotes.ui.editor.item.ContentItem;
import com.eltelio.dnotes.ui.editor.item.EditorTitleItem;
import com.eltelio.dnotes.ui.editor.item.FocusRequest;
import com.eltelio.dnotes.ui.editor.item.ImageItemContainer;
import com.eltelio.materialchecklist.checklist.position.action.ChecklistAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** The rules that turn the editor's items into the checklist's items and back. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTransformsTest {

    @Test
    public void focusRequestsMapBothWays() {
        // NoFocus and Idle map to each other as the same singletons. Focus and Perform carry both
        // of their values across unchanged.
        assertSame(FocusRequest.NoFocus.INSTANCE, OptionTransformsKt.toCachedOption(ChecklistAction.Idle.INSTANCE));
        assertEquals(new FocusRequest.Focus(3, true), OptionTransformsKt.toCachedOption(new ChecklistAction.Perform(3, true)));
        assertSame(ChecklistAction.Idle.INSTANCE, OptionTransformsKt.toSourceOption(FocusRequest.NoFocus.INSTANCE));
        assertEquals(new ChecklistAction.Perform(7, false), OptionTransformsKt.toSourceOption(new FocusRequest.Focus(7, false)));
    }

    @Test
    public void titleContentAndChecklistKeepIdTextAndFocus() {
        FocusRequest focus = new FocusRequest.Focus(2, true);
        EditorTitleItem title = new EditorTitleItem(1, "Title", focus);
        // A title and a content item must keep id, text and focus through the round trip.
        assertEquals(title, FolderTransformsKt.toCachedFolder(FolderTransformsKt.toSourceFolder(title)));
        ContentItem content = new ContentItem(2, "Text", focus);
        assertEquals(content, GroupTransformsKt.toCachedGroup(GroupTransformsKt.toSourceGroup(content)));

        ChecklistItemContainer.ChecklistItem focused = new ChecklistItemContainer.ChecklistItem(9L, "b", true);
        // The library form does not carry the last two container values, so toCachedChecklist
        // takes them as arguments. The input had 0 and null there, and the result must hold 1 and
        // the focused item instead.
        ChecklistItemContainer checklist = ItemTransformsKt.toCachedChecklist(
                ItemTransformsKt.toSourceChecklist(new ChecklistItemContainer(3, "[ ] a\n[x] b", focus, 0, null)), 1, focused);
        assertEquals(new ChecklistItemContainer(3, "[ ] a\n[x] b", focus, 1, focused), checklist);
        assertEquals(focused, ItemTransformsKt.toCachedItem(ItemTransformsKt.toSourceItem(focused)));
    }

    @Test
    public void chipsAndImagesKeepTheirItems() {
        ChipItemContainer chips = new ChipItemContainer(4, Arrays.asList(
                new ChipItemContainer.ChipItem(1, "Work", 5), new ChipItemContainer.ChipItem(2, "Today", null)));
        // A chip whose third value is null must survive as null.
        assertEquals(chips, ChecklistTransformsKt.toCachedSection(ChecklistTransformsKt.toSourceSection(chips)));

        ImageItemContainer images = new ImageItemContainer(5, Collections.singletonList(new ImageItemContainer.ImageItem(
                0, "photo", null, Uri.parse("content://images/1"), null, Uri.EMPTY)));
        // transform is overloaded for both directions, so the inner call maps to the library form
        // and the outer call maps back.
        assertEquals(images, ChecklistTransformsKt2Kt.transform(ChecklistTransformsKt2Kt.transform(images)));
    }

    @Test
    public void attachmentsShowImagesThemselvesAndOtherFilesAsIconAndName() {
        Context context = RuntimeEnvironment.getApplication();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        ResourceColor tint = new ResourceColor(0xff000000);
        Uri photoUri = Uri.parse("content://images/photo.jpg");

        // For an image/jpeg attachment, the attachment's own URI becomes the primary image, with
        // no secondary image and empty text.
        ImageItemContainer.ImageItem photo = ChecklistTransformsKt2Kt.transform(new Attachment(1, photoUri, "image/jpeg",
                "u1", 0L, "n", "photo.jpg", 10L, 0L), 0, context, new ResourceIcon(), tint, format);
        assertEquals(photoUri, photo.getPrimaryImageUri());
        assertNull(photo.getSecondaryImage());
        assertEquals("", photo.getText());

        // For a file that is not an image, the primary URI is Uri.EMPTY, a secondary image is set,
        // and the text is the file's name.
        ImageItemContainer.ImageItem pdf = ChecklistTransformsKt2Kt.transform(new Attachment(2, Uri.parse("content://files/doc"),
                "application/pdf", "u2", 0L, "n", "doc.pdf", 10L, 0L), 1, context, new ResourceIcon(), tint, format);
        assertEquals(Uri.EMPTY, pdf.getPrimaryImageUri());
        assertNotNull(pdf.getSecondaryImage());
        assertEquals("doc.pdf", pdf.getText());
    }
}
