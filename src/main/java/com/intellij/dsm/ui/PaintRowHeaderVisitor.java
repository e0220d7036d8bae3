/*
 * Paints the DSM table's row headers as a node visitor. Leaves and collapsed nodes get a
 * horizontal header box with an expand icon or dotted tree lines, a name and a node icon. Expanded
 * nodes get a tall box whose name is drawn rotated a quarter turn. Bounds, text anchors and the
 * small and super-small flags are all read from the table's cache, so the cache must be current
 * before the traversal starts. A box outside the current clip is skipped.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import com.intellij.icons.AllIcons;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.Icon;

class PaintRowHeaderVisitor<N> implements NodeVisitor<N> {
  private final Graphics2D g;

  private final DsmTableImpl<N> myDsmTable;

  public PaintRowHeaderVisitor(DsmTableImpl<N> dsmTable, Graphics2D g) {
    myDsmTable = dsmTable;
    this.g = g;
  }

  /**
   * Leaves ignore the passed height and use the box size. They pass no icon, so they get dotted
   * connector lines instead.
   */
  public void visitLeaf(TreeNode<N> node, int x, int y, int height, boolean isFirst, boolean isLast) {
    visitRow(node, x, y, myDsmTable.myBoxSize, isFirst, isLast, null);
  }

  /**
   * Nothing is drawn for super-small tables, and small tables get only the filled and outlined
   * box. The early return for small still goes through the finally block, which restores the clip.
   */
  public void visitAfterExpanded(TreeNode<N> node, int x, int y, int height, boolean isLast) {
    final boolean superSmall = myDsmTable.myCache.isSuperSmall;
    if (superSmall) return;

    final boolean small = myDsmTable.myCache.isSmall;

    final Rectangle oldClipBounds = g.getClipBounds();

    final Color bg = myDsmTable.getHeaderBg(node);
    final Color fg = myDsmTable.getForeground();

    Rectangle r = myDsmTable.myCache.rowHeaderBounds.get(node);
    if (!oldClipBounds.intersects(r)) return;

    // The clip is widened by one pixel so the right and bottom stroke of draw(r) survives. It is
    // intersected with the old clip so nothing outside the original area is painted.
    g.setClip(new Rectangle(r.x, r.y, r.width + 1, r.height + 1).intersection(oldClipBounds));
    try {
      g.setPaint(bg);
      g.fill(r);

      g.setPaint(fg);
      g.draw(r);

      if (small) return;

      AffineTransform tr = g.getTransform();

      // Centres the collapse icon in a box-size square at (x, y), one pixel lower. For example, a
      // box of 20 and an icon of 12 give offsets of 4 horizontally and 5 vertically.
      final int iconX = x + (myDsmTable.myBoxSize - AllIcons.Nodes.CollapseNode.getIconWidth()) / 2;
      final int iconY = y + (myDsmTable.myBoxSize - AllIcons.Nodes.CollapseNode.getIconHeight()) / 2 + 1;
      final int iconXc = iconX + AllIcons.Nodes.CollapseNode.getIconWidth() / 2;
      final int iconYc = iconY + AllIcons.Nodes.CollapseNode.getIconHeight() / 2;

      final int iconX2 = iconX + AllIcons.Nodes.CollapseNode.getIconWidth();

      AllIcons.Nodes.CollapseNode.paintIcon(myDsmTable, g, iconX, iconY);

      final Point textStart = myDsmTable.myCache.rowTextStart.get(node);

      final Rectangle2D stringBounds = g.getFontMetrics().getStringBounds(node.getShortName(), g);

      // After the translation and the quarter turn, the x axis runs down the header. The node icon
      // sits at the start, as a square of side r.width, and the text begins r.width further along.
      g.translate(textStart.x, textStart.y);
      g.rotate(Math.PI / 2);

      paintRowIcon(node, 0, -r.width + 3, r.width, myDsmTable, g);

      UIUtil.applyRenderingHints(g);
      g.setPaint(myDsmTable.getHeaderFg(node));
      g.drawString(node.getShortName(), r.width, -myDsmTable.getFontMetrics(myDsmTable.getFont()).getDescent());

      // The transform is restored first, so the dotted lines that follow use unrotated screen
      // coordinates.
      g.setTransform(tr);

      UIUtil.drawDottedLine(g, iconX2, iconYc, iconX + myDsmTable.myBoxSize - 1, iconYc, bg, fg);

      // Screen y where the rotated text ends: the text start, plus the string's length, plus the
      // r.width taken by the icon.
      final int textY2 = (int)(textStart.y + stringBounds.getWidth() + r.width);

      // Unless isLast is set, a vertical connector runs from 5 pixels below the text to the bottom
      // of the passed height.
      if (!isLast) {
        UIUtil.drawDottedLine(g, iconXc, textY2 + 5, iconXc, iconY + height, bg, fg);
      }
    }
    finally {
      g.setClip(oldClipBounds);
    }
  }

  public void visitBeforeExpanded(TreeNode<N> node, int x, int y, int height, boolean isLast) {
  }

  /**
   * Collapsed nodes keep the passed height and show the expand icon in place of connector lines.
   */
  public void visitCollapsed(TreeNode<N> node, int x, int y, int height, boolean isFirst, boolean last) {
    visitRow(node, x, y, height, isFirst, last, AllIcons.Nodes.ExpandNode);
  }

  private void visitRow(TreeNode<N> node, final int x, int y, final int height, final boolean isFirst, boolean isLast, Icon icon) {
    final Rectangle r = myDsmTable.myCache.rowHeaderBounds.get(node);
    // Every visited node must have cached header bounds.
    assert r != null : "Null bounds for: " + node;

    final Rectangle clipBounds = g.getClipBounds();

    if (!clipBounds.intersects(r)) return;

    final Color bg = myDsmTable.getHeaderBg(node);
    final Color fg = myDsmTable.getForeground();

    g.setPaint(bg);
    g.fill(r);

    final boolean small = myDsmTable.myCache.isSmall;
    final boolean superSmall = myDsmTable.myCache.isSuperSmall;

    final Map<TreeNode, RowAnnotation> rowAnnotations = myDsmTable.myRowAnnotations;

    // An annotated row gets a 10-pixel strip along the full height of the header's right edge,
    // coloured by its annotation kind. The strip's outline is omitted when the table is
    // super-small.
    if (rowAnnotations.containsKey(node)) {
      final RowAnnotation rowAnnotation = rowAnnotations.get(node);

      Color c;
      switch (rowAnnotation) {
        case FWD_DEP:
          c = DsmTableConstants.COLOR_BCK_DEP;
          break;
        case BCK_DEP:
          c = DsmTableConstants.COLOR_FWD_DEP;
          break;
        case CYCLE_DEP:
          c = DsmTableConstants.COLOR_CYCLE;
          break;
        default:
          assert false;
          c = DsmTableConstants.COLOR_FWD_DEP;
      }

      g.setPaint(c);

      final int s = 10;
      g.fillRect(r.x + r.width - s, r.y, s, r.height);

      g.setPaint(fg);
      if (!superSmall) g.drawRect(r.x + r.width - s, r.y, s, r.height);
    }

    g.setPaint(fg);
    if (!superSmall) g.draw(r);

    // Centres the expand icon horizontally in the box size and vertically in the passed height.
    final int iconX = x + (myDsmTable.myBoxSize - AllIcons.Nodes.ExpandNode.getIconWidth()) / 2;
    final int iconY = y + (height - AllIcons.Nodes.ExpandNode.getIconHeight()) / 2 + 1;
    final int iconXc = iconX + AllIcons.Nodes.ExpandNode.getIconWidth() / 2;
    final int iconYc = iconY + AllIcons.Nodes.ExpandNode.getIconHeight() / 2;

    final int iconX2 = iconX + AllIcons.Nodes.ExpandNode.getIconWidth();
    final int iconY2 = iconY + AllIcons.Nodes.ExpandNode.getIconHeight();

    if (!small) {
      if (icon != null) {
        icon.paintIcon(myDsmTable, g, iconX, iconY);
      }
      else {
        // With no icon (leaves), a vertical dotted line runs through the icon centre. The first
        // row starts it just below the centre, and the last row stops it at the centre. A stub
        // then goes right, and the first row gets a second stub to the left.
        UIUtil.drawDottedLine(g, iconXc, isFirst ? iconYc + 1 : iconY, iconXc, isLast ? iconYc : iconY2, bg, fg);
        UIUtil.drawDottedLine(g, iconXc + 2, iconYc, iconX2, iconYc, bg, fg);
        if (isFirst) UIUtil.drawDottedLine(g, iconX, iconYc, iconXc - 1, iconYc, bg, fg);
      }
      final String s = node.getShortName();
      final Point textStart = myDsmTable.myCache.rowTextStart.get(node);

      if (!small) {
        g.setPaint(myDsmTable.getHeaderFg(node));
        UIUtil.applyRenderingHints(g);
        g.drawString(s, textStart.x, textStart.y);
      }

      // The node icon is drawn as a square of side height, placed 2 pixels left of the text start.
      paintRowIcon(node, textStart.x - height - 2, y + 2, height, myDsmTable, g);

      if (!isLast) {
        // Continues the connector down to the bottom of this box for rows not marked isLast.
        UIUtil.drawDottedLine(g, iconXc, iconY2 + 1, iconXc, iconY + myDsmTable.myBoxSize, bg, fg);
      }
    }
  }

  /**
   * Scales the node's icon to the given height through the table's icon cache; a node with no icon
   * draws nothing. RowHeaderView's hint also uses this method.
   */
  static <N> void paintRowIcon(TreeNode<N> node, int x, int y, int height, DsmTableImpl<N> dsmTable, Graphics2D g) {
    final Icon nodeIcon = node.getIcon();
    if (nodeIcon != null) {
      UIUtil.drawImage(g, dsmTable.myIconCache.getIcon(nodeIcon, height), x, y, null);
    }
  }
}
