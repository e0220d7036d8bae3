/*
 * Swing component for the DSM row headers. Each paint refreshes the table's cache, paints the
 * headers through PaintRowHeaderVisitor, and then draws overlay microcomponents such as the row
 * hint on top. Mouse presses move focus to the table, and all mouse and motion events go on to a
 * RowHeaderMouseHandler. Tooltips use the header under the pointer, and data lookups go to the
 * table.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.util.ui.UIUtil;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

class RowHeaderView<N> extends JComponent implements DataProvider {
  private final Set<Microcomponent> myMicrocomponents = new HashSet<Microcomponent>();
  private final DsmTableImpl<N> myDsmTable;
  private final RowHeaderMouseHandler<N> myMouseHandler;

  public RowHeaderView(DsmTableImpl<N> dsmTable) {
    myDsmTable = dsmTable;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    myMouseHandler = new RowHeaderMouseHandler<N>(dsmTable, this);
    // A non-null tooltip text registers the component with Swing's tooltip manager, so
    // getToolTipText(MouseEvent) is consulted.
    setToolTipText("");
  }

  public Dimension getPreferredSize() {
    // The width is the widest cached header plus one pixel for the border stroke.
    myDsmTable.updateCache();
    return new Dimension(myDsmTable.myCache.maxRowHeaderWidth + 1, myDsmTable.myCache.boxHeight);
  }

  protected void paintComponent(Graphics graphics) {
    Graphics2D g = (Graphics2D)graphics;

    myDsmTable.updateCache();

    myDsmTable.acceptNodes(new PaintRowHeaderVisitor<N>(myDsmTable, g));

    for (Microcomponent microcomponent : myMicrocomponents) {
      microcomponent.paint(g);
    }
  }

  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      myDsmTable.requestFocus();
    }

    myMouseHandler.processMouseEvent(e);
  }

  protected void processMouseMotionEvent(MouseEvent e) {
    super.processMouseMotionEvent(e);
    myMouseHandler.processMouseMotionEvent(e);
  }

  /**
   * Any previous hint is dropped. Only an expanded node gets a new one; for any other node the
   * overlay just ends up empty.
   */
  void showRowHint(TreeNode<N> node) {
    myMicrocomponents.clear();
    if (myDsmTable.isExpanded(node)) {
      myMicrocomponents.add(new RowHint(node));
    }
  }

  private class RowHint implements Microcomponent {
    private final TreeNode<N> myNode;

    public RowHint(TreeNode<N> node) {
      myNode = node;
    }

    public void paint(Graphics2D g) {
      myDsmTable.updateCache();

      // The hint is drawn only for rows whose rotated name overflows their header box.
      if (!myDsmTable.myCache.overflowRows.contains(myNode)) return;

      Rectangle r = new Rectangle(myDsmTable.myCache.rowHeaderBounds.get(myNode));

      final Point textStart = myDsmTable.myCache.rowTextStart.get(myNode);

      final Rectangle2D stringBounds = g.getFontMetrics().getStringBounds(myNode.getShortName(), g);

      // Stretches the box so its bottom lies 2 pixels past the end of the rotated text. For
      // example, textStart.y 100, text width 60, r.width 20 and r.y 80 give a height of 102.
      r.height = (int)(textStart.y + stringBounds.getWidth() + 2 + r.width) - r.y;

      g.setPaint(myDsmTable.getHeaderBg(myNode));
      // The fill starts at the text start, leaving the part above it as the normal header drew it.
      g.fillRect(r.x, textStart.y, r.width, r.height - textStart.y + r.y);

      g.setPaint(myDsmTable.getForeground());
      g.drawRect(r.x, r.y, r.width, r.height);

      final AffineTransform oldTransform = g.getTransform();
      g.translate(textStart.x, textStart.y);
      g.rotate(Math.PI / 2);

      PaintRowHeaderVisitor.paintRowIcon(myNode, 0, -r.width + 3, r.width, myDsmTable, g);

      UIUtil.applyRenderingHints(g);
      g.setPaint(myDsmTable.getHeaderFg(myNode));
      g.drawString(myNode.getShortName(), r.width, -getFontMetrics(myDsmTable.getFont()).getDescent());

      g.setTransform(oldTransform);
    }
  }

  @Nullable
  TreeNode<N> locateRow(Point point) {
    TreeNode<N> node = null;

    int y = point.y;

    if (y < 0) return null;

    // The row comes from the point's y divided by the box size, so y 45 with a box of 20 gives row
    // 2. The loop then walks up through the parents until one's header bounds contain the point,
    // because an expanded ancestor's header covers this row at a different x. If none matches, the
    // walk ends at null.
    int rowNumber = y / myDsmTable.myBoxSize;

    if (rowNumber < myDsmTable.myCache.myRows.size()) {
      node = myDsmTable.myCache.myRows.get(rowNumber);
      while (node != null) {
        Rectangle r = myDsmTable.myCache.rowHeaderBounds.get(node);
        if (r != null && r.contains(point)) return node;
        node = node.getParent();
      }
      return node;
    }
    return node;
  }

  public String getToolTipText(MouseEvent event) {
    // The cache is refreshed because tooltips are requested outside painting, and locateRow reads
    // cached rows and bounds.
    myDsmTable.updateCache();

    TreeNode<N> node = locateRow(event.getPoint());
    if (node == null) return null;

    return node.getFullName();
  }

  @Nullable
  public Object getData(@NonNls String dataId) {
    return myDsmTable.getData(dataId);
  }
}
