/*
 * Callbacks for DsmTableImpl's preorder walk of the shown nodes, where x is the indent and y the
 * top of the row in pixels.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;

/** Visits the shown nodes top to bottom, see DsmTableImpl.acceptNodes. */
interface NodeVisitor<N> {
  void visitLeaf(TreeNode<N> node, int x, int y, int height, boolean isFirst, boolean isLast);

  void visitCollapsed(TreeNode<N> node, int x, int y, int height, boolean isFirst, boolean last);

  /**
   * Called before the node's children with the height of all of its rows; visitAfterExpanded gets
   * the same values after them.
   */
  void visitBeforeExpanded(TreeNode<N> node, int x, int y, int height, boolean isLast);

  void visitAfterExpanded(TreeNode<N> node, int x, int y, int height, boolean isLast);
}
