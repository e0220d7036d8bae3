package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * A press on a node's icon box expands or collapses it, a press elsewhere on a row selects that
 * row; moving shows the row hint of the node under the mouse.
 */
class RowHeaderMouseHandler<N> {
  private final DsmTableImpl<N> myDsmTable;
  private final RowHeaderView<N> myView;

  RowHeaderMouseHandler(DsmTableImpl<N> dsmTable, RowHeaderView<N> view) {
    myDsmTable = dsmTable;
    myView = view;
  }

  void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_EXITED) {
      myView.showRowHint(null);
      myView.repaint();
    }
    if (e.getID() != MouseEvent.MOUSE_PRESSED) return;
    myDsmTable.updateCache();
    final TreeNode<N> node = myView.locateRow(e.getPoint());
    if (node == null) return;
    final Rectangle r = myDsmTable.myCache.rowHeaderBounds.get(node);
    final int size = myDsmTable.myBoxSize;
    if (!node.getChildren().isEmpty() && new Rectangle(r.x, r.y, size, size).contains(e.getPoint())) {
      myDsmTable.toggleExpanded(node);
    }
    else if (!myDsmTable.isExpanded(node)) {
      final DsmSelectionModel<N> selectionModel = myDsmTable.getSelectionModel();
      selectionModel.clear();
      selectionModel.addSelection(DsmSelection.createRowSelection(node, myDsmTable.myCache.rowIndices.get(node)));
    }
  }

  void processMouseMotionEvent(MouseEvent e) {
    myDsmTable.updateCache();
    myView.showRowHint(myView.locateRow(e.getPoint()));
    myView.repaint();
  }
}
