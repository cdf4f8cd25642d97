package com.eltelio.dnotes.editor

import com.eltelio.dnotes.clean.presentation.util.Event
import com.eltelio.dnotes.model.Attachment
import kotlinx.coroutines.CoroutineScope

/** Builds the dialog model for a single attachment and posts an Event wrapping ViewAction.ShowDialog for it. */
class LoadAndPostCoroutine(
    private val attachment: Attachment,
    private val viewModel: EditorViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.events.postValue(
            Event(ViewAction.ShowDialog(viewModel.generateAttachmentDialogModel(attachment)))
        )
    }
}
