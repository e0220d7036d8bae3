/*
 * Holds the rows selected in one DsmTableImpl and calls the table back after every change, so the
 * table can recompute its row annotations and repaint.
 */
package com.intellij.dsm.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The table's selection; each change updates the row annotations and repaints. */
class DsmSelectionModel<N> {
  private final List<DsmSelection<N>> mySelection = new ArrayList<DsmSelection<N>>();
  private final DsmTableImpl<N> myDsmTable;

  DsmSelectionModel(DsmTableImpl<N> dsmTable) {
    myDsmTable = dsmTable;
  }

  /**
   * Returns the live list, which selectionChanged and isSelected iterate directly.
   */
  Collection<DsmSelection<N>> getSelection() {
    return mySelection;
  }

  void clear() {
    mySelection.clear();
    myDsmTable.selectionChanged();
  }

  /**
   * Duplicates are not filtered; to select one row alone, call clear first.
   */
  void addSelection(DsmSelection<N> selection) {
    mySelection.add(selection);
    myDsmTable.selectionChanged();
  }
}
