package com.intellij.openapi.actionSystem;

/** Stand-in for the host IDE's interface: a component that gives data to the host's actions. */
public interface DataProvider {
  Object getData(String dataId);
}
