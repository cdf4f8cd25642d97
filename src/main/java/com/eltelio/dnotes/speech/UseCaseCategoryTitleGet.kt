/*
 * Looks up a category's title by id through CategoryTableHelper, running the blocking query on the
 * IO dispatcher for suspending callers.
 */
package com.eltelio.dnotes.speech

import com.eltelio.dnotes.db.CategoryTableHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UseCaseCategoryTitleGet(private val categoryId: String) {

  suspend fun execute(): String {
    return withContext(Dispatchers.IO) {
      CategoryTableHelper.getCategoryTitle(categoryId)
    }
  }
}
