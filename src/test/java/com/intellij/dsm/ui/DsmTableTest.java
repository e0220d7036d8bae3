/*
 * Each test builds a fresh table with p collapsed, so rows 0 to 3 are p, x, y and z, 20 pixels
 * each at the default box size. The tests dispatch mouse events straight to the row header view,
 * paint it into a 200 by 100 image to check pixel colours, and read the table's package-private
 * cache and annotations.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;
import com.intellij.dsm.model.DsmTreeStructure.TreeNode;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.UIManager;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** Rows p (a package of a and b), x, y, z; p uses x and itself, y uses p, p and z use each other. */
public class DsmTableTest {
  private TreeNode<String> myP;
  private DsmTreeStructure<String> myStructure;
  private DsmTableImpl<String> myTable;
  private RowHeaderView<String> myView;

  @Before
  public void setUp() {
    final TreeNode<String> root = new TreeNode<String>(null, "", null);
    // p is the only node with children and the only one with an icon.
    myP = root.add(new TreeNode<String>("p", "p", UIManager.getIcon("FileView.directoryIcon")));
    myP.add(new TreeNode<String>("p.a", "a", null));
    myP.add(new TreeNode<String>("p.b", "b", null));
    for (String name : new String[]{"x", "y", "z"}) {
      root.add(new TreeNode<String>(name, name, null));
    }
    final Map<String, List<String>> uses = new HashMap<String, List<String>>();
    // p.a uses x, so p depends on x; y uses p.b, so y depends on p; p.b and z use each other
    // across p, which makes a cycle. p.b also uses p.a inside p, but the selected row itself is
    // never annotated.
    uses.put("p.a", Arrays.asList("x"));
    uses.put("y", Arrays.asList("p.b"));
    uses.put("p.b", Arrays.asList("z", "p.a"));
    uses.put("z", Arrays.asList("p.a"));
    myStructure = new DsmTreeStructure<String>(root, uses);
    myTable = new DsmTableImpl<String>(myStructure);
    myView = myTable.myRowHeaderView;
  }

  private BufferedImage paint() {
    final BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g = image.createGraphics();
    g.setClip(0, 0, 200, 100);
    myView.paintComponent(g);
    return image;
  }

  private void mouse(int id, int x, int y) {
    // A one-click event at (x, y) in the view's coordinates.
    myView.dispatchEvent(new MouseEvent(myView, id, 0, 0, x, y, 1, false));
  }

  private String tooltip(int x, int y) {
    return myView.getToolTipText(new MouseEvent(myView, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
  }

  private TreeNode<String> row(int index) {
    return myTable.myCache.myRows.get(index);
  }

  private int selectedRow() {
    // Index of the first selection; this throws if nothing is selected.
    return myTable.getSelectionModel().getSelection().iterator().next().start1;
  }

  @Test
  public void paintsAnnotationStripsAndExpandedStrip() {
    // Selects p at row 0 directly, without a mouse press.
    myTable.getSelectionModel().addSelection(DsmSelection.createRowSelection(myP, 0));
    final BufferedImage image = paint();
    // Five pixels inside the common right edge, which falls within the annotation strip.
    final int x = myTable.myCache.maxRowHeaderWidth - 5;
    // y 30, 50 and 70 fall in rows x, y and z.
    assertEquals(DsmTableConstants.COLOR_BCK_DEP.getRGB(), image.getRGB(x, 30));
    assertEquals(DsmTableConstants.COLOR_FWD_DEP.getRGB(), image.getRGB(x, 50));
    assertEquals(DsmTableConstants.COLOR_CYCLE.getRGB(), image.getRGB(x, 70));
    myTable.toggleExpanded(myP);
    // (0, 30) lies inside p's expanded strip, which spans x 0 to 19 and y 0 to 39.
    assertEquals(myTable.getForeground().getRGB(), paint().getRGB(0, 30));
    myTable.myBoxSize = 4;
    // With 4-pixel boxes, the test expects the pixel at (0, 6) to be left fully transparent.
    assertEquals(0, paint().getRGB(0, 6));
  }

  @Test
  public void pressOnIconBoxExpandsAndCollapses() {
    // (5, 5) is inside p's icon box, so p expands and a and b replace it: 5 rows in all.
    mouse(MouseEvent.MOUSE_PRESSED, 5, 5);
    assertEquals("a", row(0).getShortName());
    assertEquals(5, myTable.myCache.myRows.size());
    // The same point is now the top box of p's expanded strip, so p collapses back to 4 rows.
    mouse(MouseEvent.MOUSE_PRESSED, 5, 5);
    assertEquals(4, myTable.myCache.myRows.size());
  }

  @Test
  public void pressOnRowSelectsItAloneAndMarksDependencies() {
    mouse(MouseEvent.MOUSE_PRESSED, 50, 25);
    // The second press clears the first selection (x), so only p at row 0 remains selected.
    mouse(MouseEvent.MOUSE_PRESSED, 50, 5);
    assertEquals(1, myTable.getSelectionModel().getSelection().size());
    assertEquals(0, selectedRow());
    // x, y and z each relate to p.
    assertEquals(3, myTable.myRowAnnotations.size());
    assertEquals(RowAnnotation.FWD_DEP, myTable.myRowAnnotations.get(row(1)));
    assertEquals(RowAnnotation.BCK_DEP, myTable.myRowAnnotations.get(row(2)));
    assertEquals(RowAnnotation.CYCLE_DEP, myTable.myRowAnnotations.get(row(3)));
  }

  @Test
  public void tooltipIsFullNameUnderPointFallingBackToExpandedStrip() {
    myTable.toggleExpanded(myP);
    // (50, 25) is in row b, and its full name is the parent's "p" joined to "b". (5, 25) is in p's
    // strip and gives "p"; (50, 500) is below every row and gives null.
    assertEquals("p.b", tooltip(50, 25));
    assertEquals("p", tooltip(5, 25));
    assertNull(tooltip(50, 500));
  }

  @Test
  public void rowHintShowsNameOfExpandedNodePastItsStrip() {
    myTable.toggleExpanded(myP);
    // The strip ends at y = 40; the hint reaches below it.
    final int[] plain = paint().getRGB(0, 40, 20, 12, null, 0, 20);
    // Hovering over p's strip shows its hint, because "p" overflows the two-row strip.
    mouse(MouseEvent.MOUSE_MOVED, 5, 30);
    assertFalse(Arrays.equals(plain, paint().getRGB(0, 40, 20, 12, null, 0, 20)));
    mouse(MouseEvent.MOUSE_EXITED, 5, 30);
    assertArrayEquals(plain, paint().getRGB(0, 40, 20, 12, null, 0, 20));
  }

  @Test
  public void typingSelectsFirstMatchingRow() {
    myTable.toggleExpanded(myP);
    // "p" finds p.a first, "p.b" moves on, "p.bq" matches nothing and keeps it.
    for (int i = 0; i < 4; i++) {
      for (KeyListener listener : myTable.getKeyListeners()) {
        listener.keyTyped(new KeyEvent(myTable, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, "p.bq".charAt(i)));
      }
      // i / 2 expects row 0 after "p" and "p.", then row 1 after "p.b" and "p.bq".
      assertEquals(i / 2, selectedRow());
    }
  }

  @Test
  public void dataIsSelectedElement() {
    // Nothing is selected yet.
    assertNull(myView.getData("selectedItem"));
    // The press at (50, 25) selects row x.
    mouse(MouseEvent.MOUSE_PRESSED, 50, 25);
    assertEquals("x", myView.getData("selectedItem"));
  }

  @Test
  public void dependsOnLooksThroughSubtreesOnly() {
    // p's subtree holds p.b, which uses z at row 3; p.a uses only x.
    assertTrue(myStructure.dependsOn(myP, row(3)));
    assertFalse(myStructure.dependsOn(myP.getChildren().get(0), row(3)));
  }
}
