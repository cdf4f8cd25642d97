package com.eltelio.materialchecklist.ui.item;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ChecklistItemBase {
  public abstract int getItemId();

  /**
   * This constructor is private, so subclasses reach it only through the marker constructor, which
   * never reads its argument.
   */
  private ChecklistItemBase() {
  }

  // Called by the subclasses with a null marker.
  public ChecklistItemBase(DefaultConstructorMarker constructorMarker) {
    this();
  }
}
