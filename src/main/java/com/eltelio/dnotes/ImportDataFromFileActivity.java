/*
 * Lists backup-candidate files found under the document directory and returns the chosen file's
 * absolute path to the caller. On each resume, a background task walks the directory for .txt and
 * .db files and drops some by path. It passes the result to the adapter and hides the progress
 * bar. Tapping a row only marks it selected in the adapter. The import button reads that
 * selection, sets RESULT_OK with the "key_backup_full_file_path" extra, and finishes. The
 * selection is cleared on pause.
 */
package com.eltelio.dnotes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.adapters.BackupFileAdapter;
import com.eltelio.dnotes.async.BackgroundRunner;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier.ThemeVisitor;
import com.eltelio.dnotes.itemclick.ItemClickSupport;
import com.eltelio.dnotes.model.FileItem;
import com.eltelio.dnotes.util.ButtonContrastKt;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.BackupConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.JFileUtl;

public class ImportDataFromFileActivity extends BaseActivity {

  private BackupFileAdapter adapter;

  @Override protected int getLayoutResId() {
    return R.layout.activity_import_data_from_file;
  }

  @Override public void accept(ThemeVisitor visitor) {
    visitor.visitImport(this);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupViews();
  }

  private void setupViews() {

    findViewById(R.id.toolbar_back_button).setOnClickListener(view -> ImportDataFromFileActivity.super.onBackPressed());

    RecyclerView mImportFilesRecyclerView = (RecyclerView) findViewById(R.id.import_recycler_view);
    mImportFilesRecyclerView.setAdapter(adapter = new BackupFileAdapter());
    mImportFilesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    // A tap only records the position in the adapter; nothing is returned until the import button
    // is pressed.
    ItemClickSupport
        .attachTo(mImportFilesRecyclerView)
        .setOnItemClickListener((recyclerView, position, v) -> adapter.select(position));

    mImportFilesRecyclerView.addItemDecoration(new DividerItemDecoration(mImportFilesRecyclerView.getContext(), DividerItemDecoration.VERTICAL));

    MaterialButton importButton = (MaterialButton) findViewById(R.id.import_button);
    ButtonContrastKt.applyContrastingTextColor(importButton);
    importButton.setOnClickListener(view -> {

      FileItem selectedFile = adapter.getSelected();

      // With nothing selected, the button does nothing and the activity stays open.
      if (selectedFile != null) {
        setResult(RESULT_OK, new Intent()
            .putExtra("key_backup_full_file_path",
                selectedFile.getFile().getAbsolutePath()));
        finish();
      }
    });
  }

  @Override protected void onPause() {
    super.onPause();
    adapter.clearSelection();
  }

  @Override protected void onResume() {
    super.onResume();
    // The recursive directory walk runs through BackgroundRunner, and handle then hides the
    // progress bar and hands the items to the adapter.
    BackgroundRunner.runInBackground(this, new BackgroundRunner.BackgroundTask<List<FileItem>>() {
      @Override public List<FileItem> run() {
        return loadBackups(JFileUtl.getDocFile());
      }

      @Override public void handle(List<FileItem> fileItems) {
        findViewById(R.id.import_progress_bar).setVisibility(View.GONE);
        adapter.setItems(fileItems);
      }
    });
  }

  /**
   * Returns the importable file list in given dir, backup folders first.
   *
   * @param dir source directory.
   * @return file list.
   */
  private List<FileItem> loadBackups(File dir) {
    // A null directory yields an empty list, so handle still hides the progress bar and shows an
    // empty list.
    if (dir == null) {
      return new ArrayList<>();
    }
    // Commons IO lists files ending in txt or db, recursing into every subdirectory.
    List<File> files = (List<File>) org.apache.commons.io.FileUtils.listFiles(dir, new String[]{"txt", "db"}, true);
    List<FileItem> fileItems = new ArrayList<>();
    for (File file : files) {
      // A file is skipped if its path contains "/files/" and "D Notes", or "/cache/" and "D
      // Notes", or ".db" but not "DNotes.db". For example, ".../old.db" is skipped and
      // ".../DNotes.db" passes unless a "D Notes" rule matches.
      boolean isFileInsideBackup = file.getAbsolutePath().contains("/files/")
          && file.getAbsolutePath().contains("D Notes");

      if (!isFileInsideBackup
          && file.getAbsolutePath().contains(".db")
          && !file.getAbsolutePath().contains("DNotes.db")) {
        isFileInsideBackup = true;
      }

      if (!isFileInsideBackup
          && file.getAbsolutePath().contains("/cache/")
          && file.getAbsolutePath().contains("D Notes")) {
        isFileInsideBackup = true;
      }

      if (!isFileInsideBackup) {
        // The display path is the parent path with the document directory's path removed;
        // replaceAll treats that path as a regular expression.
        FileItem fileItem =
            new FileItem(file, file.getParentFile().getPath().replaceAll(JFileUtl.getDocFile().getAbsolutePath(), ""));
        fileItems.add(fileItem);

        // For manual or auto backup text files in the backup folder, checked means a database file
        // sits beside the text file and selected means a "files" folder does. When the folder
        // exists, the label shows the size of the whole parent directory; otherwise it shows the
        // text file's own size.
        if (fileItem.getFilePath().contains(BackupConstants.BACKUP_FOLDER) && (fileItem.getName().matches("manual_backup.txt")
            || fileItem.getName().matches("auto_backup.txt"))) {
          // database file present
          fileItem.setChecked(new File(file.getParentFile(),
              FileUtils.getDatabaseFileName()).exists());
          // files folder present
          fileItem.setSelected(new File(file.getParentFile(),
              "files").exists());

          fileItem.setLabel(org.apache.commons.io.FileUtils.byteCountToDisplaySize(
              fileItem.isSelected() ? FileUtils.getDirectorySize(file.getParentFile())
                  : file.length()));
        }

        // Every other kept file is labelled with its own size.
        if (TextUtils.isEmpty(fileItem.getLabel())) {
          fileItem.setLabel(org.apache.commons.io.FileUtils.byteCountToDisplaySize(file.length()));
        }
      }
    }

    // Items in the backup folder come first, newest first among them. Any two other items compare
    // equal, and Collections.sort is stable, so they keep their listing order.
    Collections.sort(fileItems, (t1, t2) -> {
      if (t1.getFilePath().contains(BackupConstants.BACKUP_FOLDER) && t2.getFilePath().contains(BackupConstants.BACKUP_FOLDER)) {
        return Long.compare(t2.getLastModified(), t1.getLastModified());
      } else if (t1.getFilePath().contains(BackupConstants.BACKUP_FOLDER) && !t2.getFilePath().contains(BackupConstants.BACKUP_FOLDER)) {
        return -1;
      } else if (!t1.getFilePath().contains(BackupConstants.BACKUP_FOLDER) && t2.getFilePath().contains(BackupConstants.BACKUP_FOLDER)) {
        return 1;
      } else {
        return 0;
      }
    });
    return fileItems;
  }
}
