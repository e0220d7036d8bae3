package com.intellij.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** Stand-in for the host IDE's icon set: plain 9x9 boxes with a minus or a plus. */
public class AllIcons {
  public static class Nodes {
    public static final Icon CollapseNode = new BoxIcon(false);
    public static final Icon ExpandNode = new BoxIcon(true);
  }

  private static class BoxIcon implements Icon {
    private final boolean myPlus;

    BoxIcon(boolean plus) {
      myPlus = plus;
    }

    /**
     * Ignores c and paints a fixed gray box, whereas the IDE's icons are loaded images.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(Color.GRAY);
      g.drawRect(x, y, 8, 8);
      g.drawLine(x + 2, y + 4, x + 6, y + 4);
      if (myPlus) g.drawLine(x + 4, y + 2, x + 4, y + 6);
    }

    public int getIconWidth() {
      return 9;
    }

    public int getIconHeight() {
      return 9;
    }
  }
}
