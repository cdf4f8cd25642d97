/*
 * Robolectric test that launches AddCategoryActivity twice against the category table. The first
 * launch has no extras and inserts a category. The second passes that stored category as a
 * parcelable extra and renames it. The table is read back after each launch to check the saved
 * title.
 */
package com.eltelio.dnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A category is created and renamed from AddCategoryActivity. */
@RunWith(RobolectricTestRunner.class)
public class AddCategoryActivityTest {

    @Test
    public void createsThenRenamesACategory() {
        AddCategoryActivity create = Robolectric.buildActivity(AddCategoryActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edit_title_category)).setText("Work");
        create.findViewById(R.id.button_category_ok).performClick();

        assertTrue(create.isFinishing());
        // The create path must finish with result code 1004, and the rename path below with 1005.
        assertEquals(1004, shadowOf(create).getResultCode());
        List<Category> categories = CategoryTableHelper.getAllCategories(false);
        assertEquals(1, categories.size());
        assertEquals("Work", categories.get(0).getTitle());

        // The category is reloaded by its stored id and passed under key_dcategory_parcel, so the
        // second launch edits that category rather than creating one.
        Intent edit = new Intent().putExtra("key_dcategory_parcel",
                CategoryTableHelper.getCategory(create, categories.get(0).getCategoryId()));
        AddCategoryActivity rename = Robolectric.buildActivity(AddCategoryActivity.class, edit).setup().get();
        EditText title = rename.findViewById(R.id.edit_title_category);
        title.setText("Office");
        rename.findViewById(R.id.button_category_ok).performClick();

        // The rename must report its own code and leave the new title in the table.
        assertEquals(1005, shadowOf(rename).getResultCode());
        assertEquals("Office", CategoryTableHelper.getAllCategories(false).get(0).getTitle());
    }
}
