package com.eltelio.dnotes.speech

import com.eltelio.dnotes.db.AttachmentTableHelper
import com.eltelio.dnotes.model.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UseCaseAttachmentsGet(private val noteUuid: String) {

  // Wraps the note UUID in single quotes for the SQL selection, escaping inner quotes
  private fun quoteUuid(): String {
    // Surrounding quotes are stripped first so a quoted UUID isn't quoted twice, e.g. 'a'b'
    // becomes 'a''b'.
    val inner = noteUuid.removePrefix("'").removeSuffix("'")
    return "'" + inner.replace("'", "''") + "'"
  }

  suspend fun execute(): List<Attachment> {
    return withContext(Dispatchers.IO) {
      AttachmentTableHelper.getListOfAttachments("note_uuid = " + quoteUuid(), false)
    }
  }

}
