package com.intellij.dsm.ui;

import java.awt.Graphics2D;

/** A part painted on top of the row header, such as a row hint. */
interface Microcomponent {
  void paint(Graphics2D g);
}
