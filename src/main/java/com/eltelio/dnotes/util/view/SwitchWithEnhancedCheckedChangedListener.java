package com.eltelio.dnotes.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch whose checked state can also be set by code without telling its listener, so only the
 * user's own toggles reach it.
 */
public class SwitchWithEnhancedCheckedChangedListener extends SwitchCompat {

    private CompoundButton.OnCheckedChangeListener listener;

    public SwitchWithEnhancedCheckedChangedListener(Context context) {
        super(context);
    }

    public SwitchWithEnhancedCheckedChangedListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchWithEnhancedCheckedChangedListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state; the listener hears of it only when notifyListener is true. */
    public void setCheckedSilently(boolean checked, boolean notifyListener) {
        if (notifyListener) {
            setChecked(checked);
            return;
        }
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
