/*
 * Colours for the three kinds of row annotation: forward, backward and both ways.
 */
package com.intellij.dsm.ui;

import java.awt.Color;

class DsmTableConstants {
  static final Color COLOR_FWD_DEP = new Color(0x7FC97F);
  static final Color COLOR_BCK_DEP = new Color(0xFDC086);
  static final Color COLOR_CYCLE = new Color(0xF0027F);
}
