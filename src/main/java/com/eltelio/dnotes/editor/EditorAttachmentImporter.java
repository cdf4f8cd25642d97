/*
 * Declares a Kotlin suspend function in its JVM form, with a trailing Continuation. It turns URIs
 * into Attachment lists and reports two outcomes through callbacks.
 */
package com.eltelio.dnotes.editor;

import android.net.Uri;

import com.eltelio.dnotes.model.Attachment;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public interface EditorAttachmentImporter {
    Object importAttachments(List<? extends Uri> uris, Function1<? super List<Attachment>, Unit> onImportedAttachments, Function1<? super List<? extends Uri>, Unit> onNotCompressed, Continuation<? super Unit> $completion);
}
