package com.intellij.util.containers;

import java.util.Collection;

/** Stand-in for the host IDE's collection helpers. */
public class ContainerUtil {
  public static <T> T getFirstItem(Collection<T> items) {
    return items.isEmpty() ? null : items.iterator().next();
  }
}
