/*
 * Holds display text as a literal, a string resource or a plural resource, and resolves it against
 * a context when needed.
 */
package com.eltelio.dnotes.dialog.model

import android.content.Context

data class UiResourceString(
        val text: String? = null,
        val textRes: Int? = null,
        val textPluralRes: Int? = null,
        val textPluralQuantity: Int? = null,
        val textPluralArgs: List<Any> = emptyList()) {

    constructor(text: String?) : this(text, null)

    fun resolve(context: Context): String? {
        return when {
            // A string resource wins over a plural one. A plural needs both its resource and its
            // quantity, and otherwise the literal text, possibly null, is returned.
            textRes != null -> context.getString(textRes)
            textPluralRes != null && textPluralQuantity != null -> context.resources.getQuantityString(textPluralRes, textPluralQuantity, *textPluralArgs.toTypedArray())
            else -> text
        }
    }

}
