package com.intellij.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

/**
 * Stand-in for the host IDE's speed search: characters typed on the component build a pattern, and
 * the first element from the selected one on whose text contains it, ignoring case, is selected.
 */
public abstract class SpeedSearchBase<Comp extends JComponent> {
  private final Comp myComponent;
  private String myPattern = "";

  public SpeedSearchBase(Comp component) {
    myComponent = component;
    component.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE) myPattern = "";
        if (Character.isISOControl(e.getKeyChar())) return;
        myPattern += e.getKeyChar();
        final Object[] elements = getAllElements();
        final int start = Math.max(getSelectedIndex(), 0);
        for (int i = 0; i < elements.length; i++) {
          final Object element = elements[(start + i) % elements.length];
          final String text = getElementText(element);
          if (text != null && text.toLowerCase().contains(myPattern.toLowerCase())) {
            selectElement(element, text);
            return;
          }
        }
      }
    });
  }

  public Comp getComponent() {
    return myComponent;
  }

  protected abstract int getSelectedIndex();

  protected abstract Object[] getAllElements();

  protected abstract String getElementText(Object element);

  protected abstract void selectElement(Object element, String selectedText);
}
