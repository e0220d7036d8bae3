package com.intellij.dsm.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * The tree of modules shown beside the matrix rows, and which elements use which. The root is not
 * shown: its children are the top level.
 */
public class DsmTreeStructure<N> {
  private final TreeNode<N> myRoot;
  private final Map<N, ? extends Collection<N>> myUses;

  public DsmTreeStructure(TreeNode<N> root, Map<N, ? extends Collection<N>> uses) {
    myRoot = root;
    myUses = uses;
  }

  public TreeNode<N> getRoot() {
    return myRoot;
  }

  /** Whether some element in from's subtree uses some element in to's. */
  public boolean dependsOn(TreeNode<N> from, TreeNode<N> to) {
    final Set<N> targets = collect(to, new HashSet<N>());
    for (N element : collect(from, new HashSet<N>())) {
      final Collection<N> used = myUses.get(element);
      if (used != null && !Collections.disjoint(used, targets)) return true;
    }
    return false;
  }

  private static <N> Set<N> collect(TreeNode<N> node, Set<N> elements) {
    elements.add(node.getElement());
    for (TreeNode<N> child : node.getChildren()) {
      collect(child, elements);
    }
    return elements;
  }

  public static class TreeNode<N> {
    private final N myElement;
    private final String myShortName;
    private final Icon myIcon;
    private final List<TreeNode<N>> myChildren = new ArrayList<TreeNode<N>>();
    private TreeNode<N> myParent;

    public TreeNode(N element, String shortName, Icon icon) {
      myElement = element;
      myShortName = shortName;
      myIcon = icon;
    }

    public TreeNode<N> add(TreeNode<N> child) {
      child.myParent = this;
      myChildren.add(child);
      return child;
    }

    public N getElement() {
      return myElement;
    }

    public String getShortName() {
      return myShortName;
    }

    /** The short names from the top level down, joined by '.'. */
    public String getFullName() {
      return myParent == null || myParent.myParent == null ? myShortName : myParent.getFullName() + "." + myShortName;
    }

    public Icon getIcon() {
      return myIcon;
    }

    public TreeNode<N> getParent() {
      return myParent;
    }

    public List<TreeNode<N>> getChildren() {
      return myChildren;
    }
  }
}
