/*
 * Holds one checklist row: a text line and two image slots, each slot showing either a color
 * drawable or an image loaded from a URI. Style comes from an ImageRecyclerHolderConfig applied
 * once in the constructor and again only when setConfig receives an unequal one. Content comes
 * from bind, which the adapter calls after setConfig. Clicks and long clicks are forwarded with
 * the holder's adapter position to callbacks that the Factory passes to every holder it inflates.
 */
package com.eltelio.materialchecklist.checklist.viewholder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.materialchecklist.Ids;
import com.eltelio.materialchecklist.Layouts;
import com.eltelio.materialchecklist.checklist.config2.ChecklistItem;
import com.eltelio.materialchecklist.checklist.config2.ImageRecyclerHolderConfig;
import com.eltelio.materialchecklist.extensions.ViewExtensions;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ItemImageViewHolder extends RecyclerView.ViewHolder {
    private ImageRecyclerHolderConfig config;
    private final Function1<? super Integer, Unit> onItemClicked;
    private final Function1<? super Integer, Boolean> onItemLongClicked;
    private final ImageView primaryImage;
    private final ImageView secondaryImage;
    private final TextView textView;

    private ItemImageViewHolder(View itemView, ImageRecyclerHolderConfig config,
            Function1<? super Integer, Unit> onItemClicked,
            Function1<? super Integer, Boolean> onItemLongClicked) {
        super(itemView);
        this.config = config;
        this.onItemClicked = onItemClicked;
        this.onItemLongClicked = onItemLongClicked;
        // Looked up once here so binding a recycled row does no view searches.
        primaryImage = (ImageView) itemView.findViewById(Ids.item_image_primary_image);
        secondaryImage = (ImageView) itemView.findViewById(Ids.item_image_secondary_image);
        textView = (TextView) itemView.findViewById(Ids.item_image_text);

        // Clipping to the background outline keeps the images inside the rounded corners set in
        // applyBackground; on older platforms there is neither clipping nor a radius.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            itemView.setClipToOutline(true);
        }

        applyConfig();
        setClickListeners(itemView);
    }

    /**
     * A color takes priority over an image when both flags are set; with neither, the view becomes
     * INVISIBLE so it keeps its space, and its previous drawable stays set but hidden.
     */
    private void bindImage(ImageView imageView, boolean showColor, Drawable color, boolean showImage, Uri imageUri) {
        if (showColor) {
            imageView.setImageDrawable(color);
        } else if (showImage) {
            // 6 marks the last two parameters as defaulted
            ViewExtensions.loadImage(imageView, imageUri, null, null, 6, null);
        }

        ViewExtensions.setVisible(imageView, showColor || showImage, View.INVISIBLE);
    }

    private void bindPrimaryImage(ChecklistItem item) {
        bindImage(
                primaryImage,
                item.isPrimaryColorShown(),
                item.getPrimaryColor(),
                item.isPrimaryImageShown(),
                item.getPrimaryImageUri());
    }

    private void bindSecondaryImage(ChecklistItem item) {
        bindImage(
                secondaryImage,
                item.isSecondaryColorShown(),
                item.getSecondaryColor(),
                item.isSecondaryImageShown(),
                item.getSecondaryImageUri());
    }

    private void bindText(ChecklistItem item) {
        textView.setText(item.getText());
        // 2 marks the last parameter as defaulted
        ViewExtensions.setVisibleWithDefaults(textView, item.isTextShown(), 0, 2, null);
    }

    private void setClickListeners(View itemView) {
        // The position is read at click time, so it follows moves; RecyclerView reports
        // NO_POSITION when the item has been removed but layout has not yet run.
        itemView.setOnClickListener(view -> onItemClicked.invoke(getAdapterPosition()));

        itemView.setOnLongClickListener(view -> {
            // Returning true consumes the long click, so no plain click follows it.
            Boolean value = onItemLongClicked.invoke(getAdapterPosition());
            return value;
        });
    }

    private void applyBackground() {
        // Built fresh on every config change; with no fill color set, only the stroke and the
        // corner radius show.
        GradientDrawable background = new GradientDrawable();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            background.setCornerRadius(config.getCornerRadius());
        }

        background.setStroke(config.getStrokeWidth(), config.getStrokeColor());

        itemView.setBackground(background);
    }

    private void applyTextStyle() {
        textView.setTextColor(config.getTextColor());
        textView.setMaxLines(config.getMaxTextLines());
        // The config's text size is taken as raw pixels, not scaled sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getTextSize());
        textView.setTypeface(config.getTypeFace());
    }

    private void applyConfig() {
        applyBackground();
        applyTextStyle();
    }

    public final void bind(ChecklistItem item) {
        bindText(item);
        bindPrimaryImage(item);
        bindSecondaryImage(item);
    }

    public final void setConfig(ImageRecyclerHolderConfig config) {
        // Skipping an equal config avoids rebuilding the background and text style on every bind.
        if (!Objects.equals(this.config, config)) {
            this.config = config;
            applyConfig();
        }
    }

    public static final class Factory {
        private final Function1<? super Integer, Unit> onItemClicked;
        private final Function1<? super Integer, Boolean> onItemLongClicked;

        public Factory(Function1<? super Integer, Unit> onItemClicked,
                Function1<? super Integer, Boolean> onItemLongClicked) {
            this.onItemClicked = onItemClicked;
            this.onItemLongClicked = onItemLongClicked;
        }

        public final ItemImageViewHolder create(ViewGroup parent, ImageRecyclerHolderConfig config) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.item_image, parent, false);
            return new ItemImageViewHolder(view, config, onItemClicked, onItemLongClicked);
        }
    }
}
