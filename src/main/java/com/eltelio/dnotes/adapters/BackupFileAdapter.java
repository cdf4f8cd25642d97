/*
 * Lists backup files for import in a RecyclerView and lets the user pick at most one of them.
 * setItems supplies the list, and onBindViewHolder fills each row with the file's name, path,
 * modified date and size label, plus three icons. select and clearSelection store the picked row
 * in selectedIndex and flag that item with setHidden(true). Binding reads that flag back to shade
 * the chosen row's background. getSelected returns the picked item, or null when nothing is
 * picked.
 */
package com.eltelio.dnotes.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.clean.presentation.util.ViewUtils;
import com.eltelio.dnotes.model.FileItem;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.DateTimeUtils;
import com.eltelio.dnotes.util.StringUtils;
import com.eltelio.dnotes.util.tutorial.BackupStrings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BackupFileAdapter extends RecyclerView.Adapter<BackupFileAdapter.BackupViewHolder> {

    private static final String TAG = "d";
    /**
     * Taken from the application rather than the parent view, so the theme checks and colour
     * lookups in binding resolve against the application context.
     */
    private final Context context = DNApplication.Companion.getAppContext();
    /**
     * Built once per adapter from the pattern DateTimeUtils returns and the device's default
     * locale, then reused for every row's lastModified timestamp.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(DateTimeUtils.getDateFormatPattern(), Locale.getDefault());
    private List<FileItem> backupFiles;
    /**
     * Index into backupFiles of the single picked row; -1 means nothing is picked, and every
     * method that reads it checks for -1 first.
     */
    private int selectedIndex = -1;

    /**
     * True only when the name equals one of the three fixed file names; any other name, including
     * a different case, gives false.
     */
    private boolean isBackupFile(String name) {
        return StringUtils.equalsAny(name, "manual_backup.txt", "auto_backup.txt", "DNotes.db");
    }

    /**
     * Returns null while selectedIndex is -1.
     */
    public FileItem getSelected() {
        return selectedIndex != -1 ? backupFiles.get(selectedIndex) : null;
    }

    @Override
    public void onBindViewHolder(BackupViewHolder holder, int position) {
        // Leaves the row unbound when the list is empty or the position is past its end, so a bind
        // that runs after a shorter list was set does not throw.
        if (!backupFiles.isEmpty() && backupFiles.size() >= position + 1) {

            FileItem backupFile = backupFiles.get(position);
            holder.nameView.setText(backupFile.getName());

            // The supported icon needs both conditions: the path contains
            // BackupStrings.backupTitle, and the name is one of the names in isBackupFile.
            final boolean isSupportedFile = backupFile.getFilePath().contains(BackupStrings.backupTitle)
                    && isBackupFile(backupFile.getName());

            holder.supportedIcon.setVisibility(isSupportedFile ? View.VISIBLE : View.GONE);
            holder.pathView.setText(backupFile.getFilePath());
            holder.dateView.setText(dateFormat.format(new Date(backupFile.getLastModified())));
            holder.sizeView.setText(backupFile.getLabel());
            // The checked and selected flags of the item each control one icon, with no link to
            // the adapter's own selection.
            holder.settingsIcon.setVisibility(backupFile.isChecked() ? View.VISIBLE : View.GONE);
            holder.attachmentsIcon.setVisibility(backupFile.isSelected() ? View.VISIBLE : View.GONE);

            // The hidden flag marks the picked row. Its shade follows the theme: grey_200 for a
            // light theme, grey_700 for a dark theme, grey_800 when neither check holds. Rows that
            // are not picked are reset to transparent, so a recycled view does not keep an old
            // shade.
            if (backupFile.isHidden()) {
                if (ViewUtils.DrawableLoader.isLightTheme(context)) {
                    holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_200));
                } else {
                    if (ViewUtils.DrawableLoader.isDarkTheme(context)) {
                        holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_700));
                    } else {
                        holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_800));
                    }
                }
            } else {
                holder.layout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public BackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackupViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_import_backup_file, parent, false));
    }

    /**
     * Unflags the picked item, redraws that row, then sets selectedIndex back to -1.
     */
    public void clearSelection() {
        if (selectedIndex != -1) {
            backupFiles.get(selectedIndex).setHidden(false);
        }
        this.notifyItemChanged(selectedIndex);
        selectedIndex = -1;
    }

    public void setItems(List<FileItem> backupFiles) {
        // Keeps the caller's list itself and redraws every row.
        this.backupFiles = backupFiles;
        this.notifyDataSetChanged();
    }

    /**
     * Unflags the previous pick before flagging the new one, so at most one item is hidden at a
     * time. For example, select(0) and then select(2) leave item 0 unhidden, item 2 hidden and
     * selectedIndex at 2. A position outside the list is logged and selectedIndex stays unchanged.
     */
    public void select(int position) {
        try {
            if (selectedIndex != -1) {
                backupFiles.get(selectedIndex).setHidden(false);
            }

            // Restrict backup files to a single selection
            backupFiles.get(position).setHidden(true);
            selectedIndex = position;
            this.notifyDataSetChanged();

        } catch (IndexOutOfBoundsException e) {
            AppLog.logException(TAG, "Exception while changing selected item index", e);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setItems has been called.
        return backupFiles == null ? 0 : backupFiles.size();
    }

    static class BackupViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout layout;
        final TextView nameView;
        final TextView pathView;
        final TextView dateView;
        final TextView sizeView;
        final ImageView settingsIcon;
        final ImageView attachmentsIcon;
        final ImageView supportedIcon;

        BackupViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout_item_background);
            nameView = view.findViewById(R.id.text_item_filename);
            supportedIcon = view.findViewById(R.id.image_item_supported);
            pathView = view.findViewById(R.id.text_item_path);
            dateView = view.findViewById(R.id.text_item_date);
            sizeView = view.findViewById(R.id.text_item_size);
            settingsIcon = view.findViewById(R.id.image_item_settings);
            attachmentsIcon = view.findViewById(R.id.image_item_attachments);
        }
    }
}
