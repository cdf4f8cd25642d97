package com.eltelio.dnotes.editor

/** Filter predicate treating blank actions as "create new". */
object CreateActionFilter : (String?) -> Boolean {
    fun isBlankOrCreateAction(s: String?): Boolean =
        s.isNullOrBlank() || s == "action_create_checklist" || s == "action_create_text"

    override fun invoke(action: String?): Boolean = isBlankOrCreateAction(action)
}
