package com.eltelio.dnotes.features.main.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.e_2;

import java.util.HashMap;
import java.util.Map;

public final class SelectionFadeAnimator extends e_2 {
    private final m.z.c.a<Boolean> selectionModeCheck;
    // Item alpha remembered per item id before an animation starts
    private final Map<Long, Float> savedAlphas = new HashMap();

    public SelectionFadeAnimator(m.z.c.a<Boolean> isSelectionModeOn) {
        this.selectionModeCheck = isSelectionModeOn;
    }

    @Override
    public void k() {
        super.k();
        this.savedAlphas.clear();
    }

    @Override
    public void J(RecyclerView.d0 item) {
        super.J(item);
        // While selecting, put back the alpha the item had before the animation
        if (this.selectionModeCheck.invoke().booleanValue()) {
            Float it = this.savedAlphas.get(item.n());
            if (it != null) {
                float value = it.floatValue();
                View itemView = item.e_4;
                itemView.setAlpha(value);
            }
        }
    }

    @Override
    public boolean x(RecyclerView.d0 holder) {
        Map<Long, Float> map = this.savedAlphas;
        Long nValueOf = Long.valueOf(holder.n());
        View itemView = holder.e_4;
        map.put(nValueOf, Float.valueOf(itemView.getAlpha()));
        return super.x(holder);
    }
}
