/*
 * Adapts the generic speed search to the DSM table. The searchable elements are the cached row
 * nodes, and each is matched by its full name. A match replaces the whole selection with a single
 * row selection for that node and scrolls the row into view.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;
import com.intellij.ui.SpeedSearchBase;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

public class DsmTableSpeedSearch<N> extends SpeedSearchBase<DsmTableImpl<N>> {
  public DsmTableSpeedSearch(DsmTableImpl<N> component) {
    super(component);
  }

  /**
   * Reports a start index only when exactly one selection exists; an empty or multi-part selection
   * gives -1, so the search has no current element to start from.
   */
  protected int getSelectedIndex() {
    final Collection<DsmSelection<N>> selection = getComponent().getSelectionModel().getSelection();
    final DsmSelection<N> firstItem = ContainerUtil.getFirstItem(selection);
    if (firstItem != null && selection.size() == 1) {
      return firstItem.start1;
    }
    else {
      return -1;
    }
  }

  protected Object[] getAllElements() {
    return getComponent().myCache.myRows.toArray();
  }

  @Nullable
  protected String getElementText(Object element) {
    return ((DsmTreeStructure.TreeNode)element).getFullName();
  }

  @SuppressWarnings("unchecked")
  protected void selectElement(Object element, String selectedText) {
    final DsmTreeStructure.TreeNode<N> selected = (DsmTreeStructure.TreeNode<N>)element;
    final DsmSelectionModel<N> selectionModel = getComponent().getSelectionModel();
    // A node with no entry in the row-index cache is ignored, and the current selection stays as
    // it was.
    final Integer row = getComponent().myCache.rowIndices.get(selected);
    if (row != null) {
      selectionModel.clear();
      selectionModel.addSelection(DsmSelection.createRowSelection(selected, row.intValue()));
      getComponent().scrollRowToVisible(selected);
    }
  }
}
