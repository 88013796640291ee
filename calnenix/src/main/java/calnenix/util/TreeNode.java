/*
 * Generic tree node holding a value, its child list and a parent link, all public and left unset
 * by default.
 */
package calnenix.util;

import java.util.ArrayList;

public class TreeNode<T> {
    public T thisNode;
    public ArrayList<TreeNode<T>> children;
    public TreeNode<T> parent;
}
