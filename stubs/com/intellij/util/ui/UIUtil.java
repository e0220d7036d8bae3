package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;

/** Stand-in for the host IDE's painting helpers. */
public class UIUtil {
  /**
   * Always turns text antialiasing on, whereas the IDE's version applies the desktop's own hints.
   */
  public static void applyRenderingHints(Graphics g) {
    ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  /** A horizontal or vertical line of alternating foreground and background pixels. */
  public static void drawDottedLine(Graphics2D g, int x1, int y1, int x2, int y2, Color bgColor, Color fgColor) {
    for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
      for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
        g.setColor((x + y) % 2 == 0 ? fgColor : bgColor);
        g.fillRect(x, y, 1, 1);
      }
    }
  }

  public static void drawImage(Graphics g, Image image, int x, int y, ImageObserver observer) {
    g.drawImage(image, x, y, observer);
  }
}
