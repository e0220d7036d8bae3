/*
 * Builds a small sample tree of packages and classes whose elements are dotted full names, plus a
 * map of which element uses which, and shows both in a DsmTableImpl inside a frame. The root has a
 * null element and an empty short name and is never shown. Folders get the look-and-feel directory
 * icon and leaves get the file icon.
 */
import com.intellij.dsm.model.DsmTreeStructure;
import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import com.intellij.dsm.ui.DsmTableImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/** Does the host's part: shows the table for a small sample tree, whose elements are full names. */
public class DsmTableExample {
  public static void main(String[] args) {
    final Icon dir = UIManager.getIcon("FileView.directoryIcon");
    final Icon file = UIManager.getIcon("FileView.fileIcon");
    final TreeNode<String> root = new TreeNode<String>(null, "", null);
    // TreeNode.add returns the child it was given, so the chained add puts app.Main under app
    // rather than under the root.
    root.add(new TreeNode<String>("app", "app", dir)).add(new TreeNode<String>("app.Main", "Main", file));
    final TreeNode<String> model = root.add(new TreeNode<String>("model", "model", dir));
    model.add(new TreeNode<String>("model.Tree", "Tree", file));
    model.add(new TreeNode<String>("model.Node", "Node", file));
    final TreeNode<String> ui = root.add(new TreeNode<String>("ui", "ui", dir));
    final TreeNode<String> render = ui.add(new TreeNode<String>("ui.render", "render", dir));
    render.add(new TreeNode<String>("ui.render.Painter", "Painter", file));
    render.add(new TreeNode<String>("ui.render.Colors", "Colors", file));
    ui.add(new TreeNode<String>("ui.View", "View", file));
    // Keys and values must equal the tree's elements, because dependsOn looks up every element of
    // a subtree here; an element with no entry uses nothing. ui.View and ui.render.Painter use
    // each other, so selecting one marks the other both ways.
    final Map<String, List<String>> uses = new HashMap<String, List<String>>();
    uses.put("app.Main", Arrays.asList("model.Tree", "ui.View"));
    uses.put("model.Tree", Arrays.asList("model.Node"));
    uses.put("ui.View", Arrays.asList("model.Tree", "ui.render.Painter"));
    uses.put("ui.render.Painter", Arrays.asList("ui.render.Colors", "ui.View"));
    final JFrame frame = new JFrame("Dependency matrix");
    // The scroll pane is needed for the tree: the table's addNotify installs its row header view
    // only when it finds a JScrollPane ancestor.
    frame.add(new JScrollPane(new DsmTableImpl<String>(new DsmTreeStructure<String>(root, uses))));
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(400, 300);
    frame.setVisible(true);
  }
}
