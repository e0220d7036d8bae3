/*
 * Lays out a dependency matrix over a DsmTreeStructure and keeps the state that the row header,
 * mouse handler and speed search share: expanded nodes, the selection model, row annotations and a
 * Cache of row positions. acceptNodes walks the shown nodes in preorder and reports each one to a
 * NodeVisitor with its pixel position, and updateCache fills the Cache through such a visitor. A
 * new font or box size leaves the cache stale until updateCache runs, so readers such as the mouse
 * handler call it first. Expanding or collapsing drops and rebuilds the cache, then clears the
 * selection.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;
import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.util.containers.ContainerUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The dependency matrix table; its row header shows the tree of nodes, one row a leaf or collapsed
 * node, and an expanded node as a strip beside its rows.
 */
public class DsmTableImpl<N> extends JComponent implements DataProvider {
  /**
   * Pixel size of one cell and one row, and also the indent per tree level and the width of an
   * expanded strip. Changing it only takes effect at the next updateCache.
   */
  int myBoxSize = 20;
  Cache myCache;
  /**
   * Rebuilt from scratch on every selection change; a row that has no dependency with any selected
   * node has no entry.
   */
  final Map<TreeNode, RowAnnotation> myRowAnnotations = new HashMap<TreeNode, RowAnnotation>();
  final IconCache myIconCache = new IconCache();
  final RowHeaderView<N> myRowHeaderView;
  private final DsmTreeStructure<N> myStructure;
  /**
   * An expanded node takes no row of its own; its children's rows are shown instead.
   */
  private final Set<TreeNode<N>> myExpanded = new HashSet<TreeNode<N>>();
  private final DsmSelectionModel<N> mySelectionModel = new DsmSelectionModel<N>(this);

  public DsmTableImpl(DsmTreeStructure<N> structure) {
    myStructure = structure;
    setFont(UIManager.getFont("Table.font"));
    setBackground(UIManager.getColor("Table.background"));
    setForeground(UIManager.getColor("Table.foreground"));
    setFocusable(true);
    myRowHeaderView = new RowHeaderView<N>(this);
    // The object is not stored; the test drives it only through this table's key listeners.
    new DsmTableSpeedSearch<N>(this);
    // Built here so that myCache is non-null before the first paint or mouse event.
    updateCache();
  }

  public void addNotify() {
    super.addNotify();
    final JScrollPane scrollPane = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
    if (scrollPane != null) scrollPane.setRowHeaderView(myRowHeaderView);
  }

  public Dimension getPreferredSize() {
    updateCache();
    // Square, one cell per row each way: for example, 4 rows at 20 pixels give 80 by 80.
    return new Dimension(myCache.boxHeight, myCache.boxHeight);
  }

  DsmSelectionModel<N> getSelectionModel() {
    return mySelectionModel;
  }

  /**
   * For each selected node and each row, dependsOn is asked both ways; both gives CYCLE_DEP,
   * otherwise FWD_DEP or BCK_DEP. A later selection overwrites an earlier one's entry for the same
   * row.
   */
  void selectionChanged() {
    myRowAnnotations.clear();
    for (DsmSelection<N> selection : mySelectionModel.getSelection()) {
      for (TreeNode<N> row : myCache.myRows) {
        // Identity check, so the selected row is never annotated against itself, even if its
        // subtree uses itself.
        if (row == selection.myNode) continue;
        final boolean fwd = myStructure.dependsOn(selection.myNode, row);
        final boolean bck = myStructure.dependsOn(row, selection.myNode);
        if (fwd || bck) {
          myRowAnnotations.put(row, fwd && bck ? RowAnnotation.CYCLE_DEP : fwd ? RowAnnotation.FWD_DEP : RowAnnotation.BCK_DEP);
        }
      }
    }
    repaint();
    // The header is repainted too, since the annotations are shown beside the row names.
    myRowHeaderView.repaint();
  }

  private boolean isSelected(TreeNode<N> node) {
    for (DsmSelection<N> selection : mySelectionModel.getSelection()) {
      if (selection.myNode == node) return true;
    }
    return false;
  }

  Color getHeaderBg(TreeNode<N> node) {
    return isSelected(node) ? UIManager.getColor("Table.selectionBackground") : getBackground();
  }

  Color getHeaderFg(TreeNode<N> node) {
    return isSelected(node) ? UIManager.getColor("Table.selectionForeground") : getForeground();
  }

  boolean isExpanded(TreeNode<N> node) {
    return myExpanded.contains(node);
  }

  /** Rows move, so the selection is cleared. */
  void toggleExpanded(TreeNode<N> node) {
    // remove returns false when the node was not expanded, and only then is the node added.
    if (!myExpanded.remove(node)) myExpanded.add(node);
    // Nulling the cache is needed because updateCache compares only font and box size, not
    // expansion.
    myCache = null;
    updateCache();
    // Row indices stored in selections (start1) would point at the wrong rows after the layout
    // changes.
    mySelectionModel.clear();
    revalidate();
    myRowHeaderView.revalidate();
  }

  void scrollRowToVisible(TreeNode<N> node) {
    // The node must have a row or strip in the current cache.
    scrollRectToVisible(new Rectangle(0, myCache.rowHeaderBounds.get(node).y, 1, myBoxSize));
  }

  void acceptNodes(NodeVisitor<N> visitor) {
    // The root is skipped, and the walk starts at x 0. The one-element array is a row counter
    // shared across the recursion.
    accept(myStructure.getRoot().getChildren(), 0, new int[1], visitor);
  }

  /**
   * Leaves and collapsed nodes take one row each and advance the counter. An expanded node is
   * reported before and after its children with the same y and the height of all its rows, and its
   * children are laid out one box further right. Example at box 20 with p expanded over a and b:
   * p's strip is at (0, 0) with height 40, a is at (20, 0), b is at (20, 20), and the next sibling
   * is at (0, 40).
   */
  private void accept(List<TreeNode<N>> nodes, int x, int[] row, NodeVisitor<N> visitor) {
    for (int i = 0; i < nodes.size(); i++) {
      final TreeNode<N> node = nodes.get(i);
      final boolean isLast = i == nodes.size() - 1;
      // Read before the counter moves, so y is the top of the node's first row.
      final int y = row[0] * myBoxSize;
      if (isExpanded(node)) {
        final int height = countRows(node) * myBoxSize;
        visitor.visitBeforeExpanded(node, x, y, height, isLast);
        accept(node.getChildren(), x + myBoxSize, row, visitor);
        visitor.visitAfterExpanded(node, x, y, height, isLast);
        continue;
      }
      row[0]++;
      if (node.getChildren().isEmpty()) {
        visitor.visitLeaf(node, x, y, myBoxSize, i == 0, isLast);
      }
      else {
        visitor.visitCollapsed(node, x, y, myBoxSize, i == 0, isLast);
      }
    }
  }

  private int countRows(TreeNode<N> node) {
    // Collapsed nodes and leaves count one row; an expanded node sums its children's counts
    // recursively.
    if (!isExpanded(node)) return 1;
    int rows = 0;
    for (TreeNode<N> child : node.getChildren()) {
      rows += countRows(child);
    }
    return rows;
  }

  /** Rebuilds the cache when expansion, font or box size changed since it was built. */
  void updateCache() {
    // Fonts are compared by identity, so an equal but distinct Font object still causes a rebuild.
    if (myCache != null && myCache.myFont == getFont() && myCache.myBoxSize == myBoxSize) return;
    final Cache cache = new Cache();
    final FontMetrics fm = getFontMetrics(getFont());
    // Example: with a font 16 pixels high, box 20 sets neither flag, while box 6 sets both.
    cache.isSmall = myBoxSize < fm.getHeight();
    cache.isSuperSmall = myBoxSize < fm.getHeight() / 2;
    acceptNodes(new NodeVisitor<N>() {
      public void visitLeaf(TreeNode<N> node, int x, int y, int height, boolean isFirst, boolean isLast) {
        // The name follows the expand-icon box and the node icon.
        final Point textStart = new Point(x + 2 * myBoxSize + 2, y + (myBoxSize - fm.getHeight()) / 2 + fm.getAscent());
        // The index is the node's position in visit order, which is also its position in myRows.
        cache.rowIndices.put(node, cache.myRows.size());
        cache.myRows.add(node);
        // The width stays 0 until every row's text width is known.
        cache.rowHeaderBounds.put(node, new Rectangle(x, y, 0, myBoxSize));
        cache.rowTextStart.put(node, textStart);
        // Room for the 10-pixel annotation strip after the name.
        cache.maxRowHeaderWidth = Math.max(cache.maxRowHeaderWidth, textStart.x + fm.stringWidth(node.getShortName()) + 14);
      }

      public void visitCollapsed(TreeNode<N> node, int x, int y, int height, boolean isFirst, boolean last) {
        // Collapsed nodes are laid out exactly like leaves.
        visitLeaf(node, x, y, height, isFirst, last);
      }

      public void visitBeforeExpanded(TreeNode<N> node, int x, int y, int height, boolean isLast) {
      }

      public void visitAfterExpanded(TreeNode<N> node, int x, int y, int height, boolean isLast) {
        // An expanded node gets bounds and a text start but no row index, and it is not put in
        // myRows.
        cache.rowHeaderBounds.put(node, new Rectangle(x, y, myBoxSize, height));
        // The name is written downwards from below the collapse icon, centred in the strip.
        cache.rowTextStart.put(node, new Point(x + (myBoxSize - fm.getAscent() - fm.getDescent()) / 2, y + myBoxSize));
        // The name overflows when the collapse icon plus the text is longer than the rest of the
        // strip. For a two-row strip at box 20, only 20 pixels remain, so any non-empty name
        // overflows.
        if (myBoxSize + fm.stringWidth(node.getShortName()) > height - myBoxSize) cache.overflowRows.add(node);
      }
    });
    for (TreeNode<N> row : cache.myRows) {
      final Rectangle r = cache.rowHeaderBounds.get(row);
      // Every row's bounds reach the same right edge, so deeper rows end up narrower; expanded
      // strips keep their one-box width.
      r.width = cache.maxRowHeaderWidth - r.x;
    }
    cache.boxHeight = cache.myRows.size() * myBoxSize;
    // The cache is assigned only once it is complete.
    myCache = cache;
  }

  public Object getData(String dataId) {
    // With several selections, the first one added is used.
    final DsmSelection<N> selection = ContainerUtil.getFirstItem(mySelectionModel.getSelection());
    return "selectedItem".equals(dataId) && selection != null ? selection.myNode.getElement() : null;
  }

  /** The layout of the shown nodes, for the font and box size it was built with. */
  class Cache {
    /**
     * Only leaves and collapsed nodes appear here, top to bottom.
     */
    final List<TreeNode<N>> myRows = new ArrayList<TreeNode<N>>();
    final Map<TreeNode<N>, Integer> rowIndices = new HashMap<TreeNode<N>, Integer>();
    /**
     * Holds both rows and expanded strips.
     */
    final Map<TreeNode<N>, Rectangle> rowHeaderBounds = new HashMap<TreeNode<N>, Rectangle>();
    final Map<TreeNode<N>, Point> rowTextStart = new HashMap<TreeNode<N>, Point>();
    final Set<TreeNode<N>> overflowRows = new HashSet<TreeNode<N>>();
    /**
     * Captured when the cache is built, so that updateCache can tell later whether it is stale.
     */
    final Font myFont = getFont();
    final int myBoxSize = DsmTableImpl.this.myBoxSize;
    /**
     * The common right edge of all row header rows.
     */
    int maxRowHeaderWidth;
    int boxHeight;
    boolean isSmall;
    boolean isSuperSmall;
  }

  /** Node icons drawn at the row size, kept per icon and size. */
  class IconCache {
    /**
     * The key is the icon and size pair; lists compare element by element, so the same icon at the
     * same size reuses its image. Entries are never removed.
     */
    private final Map<List<Object>, Image> myImages = new HashMap<List<Object>, Image>();

    Image getIcon(Icon icon, int size) {
      final List<Object> key = Arrays.<Object>asList(icon, size);
      Image image = myImages.get(key);
      if (image == null) {
        final BufferedImage buffer = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = buffer.createGraphics();
        // Stretches the icon to fill size by size whatever its own dimensions; for example, a
        // 16-pixel icon at size 20 is scaled by 1.25.
        g.scale((double)size / icon.getIconWidth(), (double)size / icon.getIconHeight());
        icon.paintIcon(DsmTableImpl.this, g, 0, 0);
        g.dispose();
        myImages.put(key, image = buffer);
      }
      return image;
    }
  }
}
