package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;

/** A selected row: start1 is its index, myNode its node. */
class DsmSelection<N> {
  final int start1;
  final TreeNode<N> myNode;

  private DsmSelection(TreeNode<N> node, int row) {
    myNode = node;
    start1 = row;
  }

  static <N> DsmSelection<N> createRowSelection(TreeNode<N> node, int row) {
    return new DsmSelection<N>(node, row);
  }
}
