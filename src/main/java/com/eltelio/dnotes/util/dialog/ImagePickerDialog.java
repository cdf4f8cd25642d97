package com.eltelio.dnotes.util.dialog;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.adapters.CenteredImageAdapter;
import com.eltelio.dnotes.model.ImageSelect;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

/**
 * Used to create a dialog which allows the user to select one image
 * from a given list of images.
 */
public class ImagePickerDialog {

    private final Context context;
    private final List<ImageSelect> items;
    private final ImageSelectionListener listener;

    /**
     * Constructor.
     *
     * @param context  Used to load resources, load images and create the dialog.
     * @param items    List of image options to display in the view.
     * @param listener Callback used to notify caller when the user selects an image.
     */
    public ImagePickerDialog(Context context, List<ImageSelect> items, ImageSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * @return Adapter used to display image options in the view.
     */
    private CenteredImageAdapter createAdapter() {
        return new CenteredImageAdapter(context, items,
                (dialog, which, item) -> {
                    if (listener != null) {
                        listener.onImageSelected(item);
                    }
                    dialog.dismiss();
                });
    }

    /**
     * Shows the dialog.
     */
    public void show() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.settings_drawer_image);
        builder.negativeText(R.string.md_cancel);
        builder.neutralText(R.string.none);
        builder.onNeutral((dialog, which) -> {
            if (listener != null)
                listener.onImageSelected(new ImageSelect(Uri.EMPTY));
        });
        builder.adapter(createAdapter(), new LinearLayoutManager(context));
        builder.build().show();
    }

    public interface ImageSelectionListener {
        void onImageSelected(ImageSelect item);
    }
}
