package com.eltelio.materialchecklist.checklist.base.theme;

/**
 * A look of one kind of row. Implementations are values: adapters compare them with equals to
 * know when to apply a new one.
 */
public interface ThemeConfig {
}
