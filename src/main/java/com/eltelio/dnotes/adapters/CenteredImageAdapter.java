/*
 * Image list for a material dialog, where each row shows one ImageSelect with an optional caption.
 * When the item carries a small drawable, it goes into a centred ImageView. Otherwise Glide loads
 * the item's uri into a second ImageView, and a progress bar shows until the load finishes or
 * fails. Rows bind only after setDialog has supplied the dialog. A click passes that dialog, the
 * position and the item to the optional callback.
 */
package com.eltelio.dnotes.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.GlideHelper;
import com.eltelio.dnotes.model.ImageSelect;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.tutorial.DialogResultCallback;

import java.util.List;

public class CenteredImageAdapter extends RecyclerView.Adapter<CenteredImageAdapter.ImageViewHolder> implements MDAdapter {

    private static final String TAG = "c";
    private final Context context;
    private final List<ImageSelect> items;

    @Nullable
    private final DialogResultCallback<ImageSelect> clickListener;

    @Nullable
    private MaterialDialog dialog;

    /**
     * Keeps the caller's list and context; clickListener may be null, which turns row clicks into
     * no-ops.
     */
    public CenteredImageAdapter(Context context, List<ImageSelect> items, @Nullable DialogResultCallback<ImageSelect> clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    private ImageSelect getItemAt(int position) {
        return items.get(position);
    }

    private void bindImage(ImageViewHolder holder, ImageSelect image) {
        // Each branch sets the visibility of all three views, so a recycled holder never shows
        // views left over from the other branch.
        if (image.getDrawableSmall() != null) {

            holder.centeredImageView.setImageDrawable(image.getDrawableSmall());
            holder.centeredImageView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);

        } else {

            holder.centeredImageView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);

            // The signature is the current time, which gives each request a new cache key, so
            // Glide does not reuse a cached result and loads the uri again on every bind. A
            // transparent placeholder keeps the slot empty until the image arrives, and centerCrop
            // fills the view.
            GlideHelper.getGlideRequests(context)
                    .load(image.getUri())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            AppLog.logVerbose(TAG, "Failed loading image with uri: " + image.getUri().toString());
                            holder.progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide go on with its normal failure handling;
                            // the listener only hides the progress bar and logs the uri.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .placeholder(new ColorDrawable(Color.TRANSPARENT))
                    .centerCrop()
                    .into(holder.imageView);
        }
    }

    private void bindText(ImageViewHolder holder, ImageSelect image) {
        // An empty caption hides the text view, so an empty line does not take up space in the
        // row.
        if (image.getTextSmall().isEmpty()) {
            holder.textView.setVisibility(View.GONE);
        } else {
            holder.textView.setText(image.getTextSmall());
            holder.textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        // Until setDialog has run, bound rows stay as inflated, with no image or caption.
        if (dialog != null) {
            ImageSelect image = items.get(position);
            bindImage(holder, image);
            bindText(holder, image);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.md_list_item_drawer_image, parent, false);
        // The holder keeps this adapter so its click handler can reach the callback, the dialog
        // and the items.
        return new ImageViewHolder(view, this);
    }

    @Override
    public void setDialog(@NonNull MaterialDialog dialog) {
        // Called through MDAdapter by the dialog; after this, binds fill rows and clicks carry the
        // dialog.
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final CenteredImageAdapter adapter;
        final ImageView imageView;
        final TextView textView;
        final ImageView centeredImageView;
        final ProgressBar progressBar;

        ImageViewHolder(View view, CenteredImageAdapter adapter) {

            super(view);
            this.adapter = adapter;
            this.imageView = view.findViewById(R.id.image_loader_view);
            this.textView = view.findViewById(R.id.text_centered_image_list_item);
            this.centeredImageView = view.findViewById(R.id.image_centered_image_list_item);
            this.progressBar = view.findViewById(R.id.progress_bar_loader_view);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time and used both for the result and to look up the
            // item.
            if (adapter.clickListener != null)
                adapter.clickListener.onDialogResult(adapter.dialog, this.getAdapterPosition(),
                        adapter.getItemAt(this.getAdapterPosition()));
        }
    }
}
