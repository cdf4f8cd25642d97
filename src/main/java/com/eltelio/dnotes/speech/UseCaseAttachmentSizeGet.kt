/*
 * Computes an attachment's formatted size string with FileUtils.formatAttachmentSize on the IO
 * dispatcher, suspending the caller until it finishes.
 */
package com.eltelio.dnotes.speech

import com.eltelio.dnotes.model.Attachment
import com.eltelio.dnotes.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UseCaseAttachmentSizeGet(private val attachment: Attachment) {
  suspend fun execute(): String {
    return withContext(Dispatchers.IO) {
      FileUtils.formatAttachmentSize(attachment)
    }
  }
}
