package com.intellij.dsm.ui;

/** How a row depends on the selected row: the selected one uses it, it uses the selected one, or both. */
enum RowAnnotation {
  FWD_DEP, BCK_DEP, CYCLE_DEP
}
