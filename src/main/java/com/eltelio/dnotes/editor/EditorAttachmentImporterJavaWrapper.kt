package com.eltelio.dnotes.editor

import android.net.Uri
import com.eltelio.dnotes.model.Attachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A wrapper class for managing the execution of attachment importation tasks.
 *
 * This class encapsulates a coroutine scope and an implementation of
 * [EditorAttachmentImporter] to perform asynchronous importation of attachments
 * based on given URIs. It provides a simple interface for executing the import
 * process and handling results or errors via callbacks.
 *
 * @property scope The coroutine scope used to launch the importation tasks.
 * @property editorAttachmentImporter The component responsible for the actual
 *   logic of importing attachments.
 *
 * Example usage:
 * ```
 * val wrapper = EditorAttachmentImporterJavaWrapper(myCoroutineScope,
 * myEditorAttachmentImporter)
 *
 * wrapper.execute(
 *     uris = listOf(fileUri1, fileUri2),
 *     onSuccess = { attachments ->
 *         // Handle successful import
 *     },
 *     onError = { failedUris ->
 *         // Handle errors during import
 *     }
 * )
 * ```
 */
class EditorAttachmentImporterJavaWrapper(
    private val scope: CoroutineScope,
    private val editorAttachmentImporter: EditorAttachmentImporter
) {
    fun execute(
        uris: List<Uri>,
        onSuccess: (List<Attachment>) -> Unit,
        onError: (List<Uri>) -> Unit
    ) {
        scope.launch {
            editorAttachmentImporter.importAttachments(uris, onSuccess, onError)
        }
    }
}
