/*
 * Fades newly added list items in while remembering each item's alpha from before the fade, so
 * that in selection mode the item goes back to that alpha instead of full opacity. animateAdd
 * records the alpha keyed by item id before delegating, onAddFinished restores it when the
 * selection check returns true, and endAnimations drops every saved value.
 */
package com.eltelio.dnotes.features.main.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.HashMap;
import java.util.Map;

public final class SelectionFadeAnimator extends DefaultItemAnimator {
    /**
     * Called afresh on each finished add, so a change of mode takes effect without rebuilding the
     * animator.
     */
    private final kotlin.jvm.functions.Function0<Boolean> selectionModeCheck;
    // Item alpha remembered per item id before an animation starts
    private final Map<Long, Float> savedAlphas = new HashMap();

    public SelectionFadeAnimator(kotlin.jvm.functions.Function0<Boolean> isSelectionModeOn) {
        this.selectionModeCheck = isSelectionModeOn;
    }

    @Override
    public void endAnimations() {
        super.endAnimations();
        // Cleared only after super, because super.endAnimations dispatches the pending finish
        // callbacks, which still need their saved alphas.
        this.savedAlphas.clear();
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        // Restoring after super makes the saved value the one the view ends with, overriding the
        // full opacity the add animation finishes at.
        super.onAddFinished(item);
        // While selecting, put back the alpha the item had before the animation
        if (this.selectionModeCheck.invoke().booleanValue()) {
            Float it = this.savedAlphas.get(item.getItemId());
            if (it != null) {
                float value = it.floatValue();
                View itemView = item.itemView;
                itemView.setAlpha(value);
            }
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        Map<Long, Float> map = this.savedAlphas;
        Long nValueOf = Long.valueOf(holder.getItemId());
        View itemView = holder.itemView;
        // Must be read before super.animateAdd, which sets the view's alpha to 0 to start the
        // fade; an item at 0.5 is saved as 0.5, not 0.
        map.put(nValueOf, Float.valueOf(itemView.getAlpha()));
        return super.animateAdd(holder);
    }
}
