package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.TSTreeEdge;

/**
 * Represents a nesting tree edge.
 * <p>
 * Each nesting tree edge maintains a reference to the expanded node from
 * hierarchy which it connects the source and target nesting tree nodes.
 * </p>
 */
public class TSNestingTreeEdge extends TSTreeEdge {
  private TSExpandedNodeExtension expandedNodeExtension;

  /**
   * With a null node the extension stays null, and getNode returns null until setNode is called.
   */
  public TSNestingTreeEdge(TSDNode node) {
    init();

    if (node != null) {
      setNode(node);
    }
  }

  public void init() {
    expandedNodeExtension = null;
  }

  /**
   * Clears the expanded node's back-reference, then detaches both ends. Ends left unused are
   * discarded.
   */
  protected void finalize() {
    if (getNode() != null) {
      getNode().setNestingTreeEdge(null);
    }

    expandedNodeExtension = null;
    nullEndNodes();

    super.finalize();
  }

  public void copy(Object source) {
    super.copy(source);

    TSNestingTreeEdge nte = (TSNestingTreeEdge) source;

    // The extension is copied only if this edge already has one.
    if (expandedNodeExtension != null) {
      expandedNodeExtension.copy(nte.expandedNodeExtension);
    }
  }

  public TSNestingManager getNestingManager(TSDGraphManager gm) {
    return TSNestingManager.getManager(gm);
  }

  /**
   * Returns the <code>TSExpandedNodeExtension</code> attached to
   * this nesting edge.
   *
   * @return the <code>TSExpandedNodeExtension</code> attached to this
   *         nesting edge
   */
  public TSExpandedNodeExtension getExpandedNodeExtension() {
    return expandedNodeExtension;
  }

  /**
   * Gets the expanded node associated with this edge.
   *
   * @return the expanded node associated with this edge
   */
  public TSDNode getNode() {
    TSDNode node = null;

    if (expandedNodeExtension != null) {
      node = expandedNodeExtension.getExpandedNode();
    }

    return node;
  }

  /**
   * Sets the expanded node that this nesting edge is associated with.
   *
   * @param node the expanded node that this edge is associated with
   */
  public void setNode(TSDNode node) {
    TSDGraphManager gm = null;

    // gm stays null when the node has no owning graph, and it is passed on as is.
    if (node != null && node.getOwner() != null) {
      gm = (TSDGraphManager) node.getOwner().getOwner();
    }

    // Replaces any previous extension.
    expandedNodeExtension = getNestingManager(gm).newExpandedNodeExtension(node);
  }

  /**
   * Sets the source node to the given node.
   *
   * @param newNode the node to use as the new source node
   */
  public void setSourceNode(TSNode newNode) {
    // The previous end is read first so it can be discarded if the change leaves it unused.
    TSNestingTreeNode prevSourceNode = (TSNestingTreeNode) getSourceNode();

    super.setSourceNode(newNode);

    discardIfUnused(prevSourceNode);
  }

  /**
   * Sets the target node to the given node.
   *
   * @param newNode the node to use as the new target node
   */
  public void setTargetNode(TSNode newNode) {
    TSNestingTreeNode prevTargetNode = (TSNestingTreeNode) getTargetNode();

    super.setTargetNode(newNode);

    discardIfUnused(prevTargetNode);
  }

  /**
   * @see com.ralrotro.graph.TSEdge#nullEndNodes()
   */
  protected void nullEndNodes() {
    TSNestingTreeNode tempTarget = (TSNestingTreeNode) getTargetNode();
    TSNestingTreeNode temp = (TSNestingTreeNode) getSourceNode();

    super.setSourceNode(null);
    super.setTargetNode(null);

    // When source and target are the same node, it is discarded at most once.
    discardIfUnused(temp);

    if (temp != tempTarget) {
      discardIfUnused(tempTarget);
    }
  }

  private void discardIfUnused(TSNestingTreeNode node) {
    // Disconnected edges count as use, so a node whose edges are only detached survives. Unowned
    // nodes are left alone.
    if ((node != null) && (node.degree() + node.disconnectedEdges().size() == 0) && (node.getOwner() != null)) {
      node.getOwnerGraph().discard(node);
    }
  }

  protected void connect() {
    TSNestingTreeNode sourceTreeNode = (TSNestingTreeNode) getSourceNode();
    TSNestingTreeNode targetTreeNode = (TSNestingTreeNode) getTargetNode();

    if (!isConnected() && canConnect(sourceTreeNode) && canConnect(targetTreeNode)) {
      TSDNode node = getNode();
      TSDGraph sourceGraph = sourceTreeNode.getGraph();
      TSDGraph targetGraph = targetTreeNode.getGraph();
      boolean abort_ = false;

      // A target that already has a parent, or that is a hide graph, is refused.
      if (!targetTreeNode.isRoot()) {
        abort_ = true;
      }

      if (targetGraph.isHideGraph()) {
        abort_ = true;
      }

      if (!abort_) {
        // Walk up from the source through hideFromGraph and parent links to the top graph.
        // Example: if the source graph is nested inside the target graph, the walk reaches the
        // target and the connect is refused.
        TSDGraph g = sourceGraph;

        do {
          if (g.isHideGraph()) {
            g = g.hideFromGraph();
          } else if (g.getNestingTreeNode() != null && !g.getNestingTreeNode().isRoot()) {
            g = ((TSNestingTreeNode) g.getNestingTreeNode().inEdge().getSourceNode()).getGraph();
          }
        } while (g.isHideGraph() || (g.getNestingTreeNode() != null && !g.getNestingTreeNode().isRoot()));

        // This checks for directed cycles, to prevent nesting to an ancestor graph.
        if (g == targetGraph) {
          abort_ = true;
        }
      }

      TSNestingTree tree = (TSNestingTree) getOwner();

      if (!abort_) {
        super.connect();
      }

      if (isConnected() && sourceGraph != null && sourceGraph.isViewable()) {
      }
    }
  }

  public void onDiscard(TSGraphObject master) {
    // If the edge has an expanded node, its back-reference is cleared before the
    // base discard.
    if (getNode() != null) {
      getNode().setNestingTreeEdge(null);
    }
    expandedNodeExtension = null;

    super.onDiscard(master);
  }
}
