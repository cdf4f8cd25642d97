/*
 * Spinner adapter over string labels in which position 0 is a hint that never appears in the
 * drop-down. The closed spinner shows selectedText at position 0 and, after its first getView
 * call, at every position listed in hiddenPositions. selectionCount tracks those getView calls.
 * setSelectedText replaces the shown text and refreshes the views.
 */
package com.eltelio.dnotes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.ViewUtils;
import com.eltelio.dnotes.util.AppLog;

public class HintSpinnerAdapter extends ArrayAdapter<String> {

    private static final String TAG = HintSpinnerAdapter.class.getSimpleName();
    private final boolean darkTheme;
    private final String logPrefix;
    private final int[] hiddenPositions;
    private String selectedText;
    /**
     * Counts the getView calls that did not return early for a hidden position; while it is 0,
     * hidden positions keep their own labels.
     */
    private int selectionCount = 0;

    public HintSpinnerAdapter(Context context, final int[] hiddenPositions, String[] items, String logPrefix) {
        super(context, android.R.layout.simple_spinner_dropdown_item, items);
        this.hiddenPositions = hiddenPositions;
        this.logPrefix = logPrefix;
        darkTheme = ViewUtils.DrawableLoader.isLightTheme(context);
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;

        // The first entry is the hint and is not shown in the drop-down list
        if (position == 0) {
            // A new zero-height, gone TextView is made for the hint row on each call, so that row
            // takes no space in the list.
            TextView textView = new TextView(getContext());
            view = textView;
            textView.setHeight(0);
            textView.setVisibility(View.GONE);
        } else {
            // Passing null instead of convertView makes super build a fresh view, so the collapsed
            // hint view is never recycled into a real row.
            view = super.getDropDownView(position, null, parent);
        }

        parent.setVerticalScrollBarEnabled(false);
        return view;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // After the first call, hidden positions show the selected text instead of their own label
        if (selectionCount > 0) {
            // For example, with hiddenPositions {2}, after the first call position 2 shows
            // selectedText and returns early without raising the counter, while position 1 logs
            // and keeps its own label.
            for (int option : hiddenPositions) {
                if (option == position) {
                    TextView textView = view.findViewById(android.R.id.text1);

                    if (darkTheme) {
                        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black_70));
                    }

                    textView.setText(selectedText);
                    return view;
                }
            }

            AppLog.logDebug(TAG, logPrefix + "No match found at position: " + position);
        }

        // The hint position always shows selectedText, whatever the counter.
        if (position == 0) {
            TextView textView = view.findViewById(android.R.id.text1);

            if (darkTheme) {
                textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black_70));
            }

            textView.setText(selectedText);
        }

        // Raised only on calls that did not match a hidden position.
        selectionCount++;
        return view;
    }
}
