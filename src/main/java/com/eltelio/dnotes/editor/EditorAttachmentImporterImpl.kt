/*
 * Turns a list of content URIs into attachments by resolving each URI concurrently on the IO
 * dispatcher, then reports the results on the main thread. Successes go into a map and failures
 * into a list, and both are shared across calls and cleared at the start of each run. The suspend
 * call only launches work in the lifecycle scope and returns before the import finishes.
 */
package com.eltelio.dnotes.editor

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.eltelio.dnotes.DNApplication
import com.eltelio.dnotes.model.Attachment
import com.eltelio.dnotes.util.FileHelper
import com.eltelio.dnotes.util.FileUtils
import com.eltelio.dnotes.util.ObjectLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Default implementation of EditorAttachmentImporter that processes attachment imports
 *
 * @property lifecycleOwner LifecycleOwner to launch coroutines
 */
class EditorAttachmentImporterImpl(private val lifecycleOwner: LifecycleOwner) : EditorAttachmentImporter {

  /**
   * Keyed by URI, so a URI repeated in the input yields one attachment.
   */
  private val importedAttachments = hashMapOf<Uri, Attachment>()
  private val failedUris = arrayListOf<Uri>()
  private val importMutex = Mutex()

  /**
   * Imports attachments from the given URIs and reports success or errors.
   */
  override suspend fun importAttachments(
    uris: List<Uri>,
    onSuccess: (List<Attachment>) -> Unit,
    onError: (List<Uri>) -> Unit
  ) {
    lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
      // Serialises overlapping calls, so one run's clearing cannot wipe another run's results.
      importMutex.withLock {
      importedAttachments.clear()
      failedUris.clear()

      val jobs = uris.map { uri ->
        async {
          val attachment: Attachment? = FileUtils.getAttachment(uri)
          attachment?.let {
            synchronized(importedAttachments) { importedAttachments[uri] = it }
            // The map holds this same object, so the name filled in here appears in what onSuccess
            // receives.
            if (it.name.isEmpty()) {
              it.name = FileHelper.getNameFromUri(DNApplication.getAppContext(), uri)
            }
            ObjectLogger.logAttachment(
              it,
              "EditorAttachmentImporterImpl",
              true
            )
          } ?: synchronized(failedUris) { failedUris.add(uri) }
        }
      }

      jobs.awaitAll()

      // With an empty URI list, neither callback runs.
      if (importedAttachments.isNotEmpty() || failedUris.isNotEmpty()) {
        withContext(Dispatchers.Main) {
          if (importedAttachments.isNotEmpty()) {
            onSuccess(importedAttachments.values.toList())
          }

          if (failedUris.isNotEmpty()) {
            onError(failedUris.toList())
          }
        }
      }
      }
    }
  }
}
