package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;

/**
 * Represents the nesting tree nodes used by the
 * {@link com.ralrotro.complexity.TSNestingTree}
 * data structure.
 * <p>Each nesting tree node represents a graph in the nesting tree.</p>
 */
public class TSNestingTreeNode extends TSNode {
  private TSDGraph graph;

  /**
   * Constructs a new instance of <code>TSNestingTreeNode</code>.
   *
   * @param g the graph for which a node is to be created in the nesting tree
   */
  public TSNestingTreeNode(TSDGraph g) {
    // init clears the graph, then the constructor binds the given one, which may be null.
    init();

    graph = g;
  }

  public void init() {
    graph = null;
  }

  protected void finalize() {
    // Clears the graph's reference only if it still points here, since the graph may have been
    // given another node.
    if (graph != null && graph.getNestingTreeNode() == this) {
      graph.setNestingTreeNode(null);
    }
  }

  /**
   * Gets the graph corresponding to this node.
   *
   * @return the graph corresponding to this node
   */
  public TSDGraph getGraph() {
    return graph;
  }

  /**
   * Sets the graph corresponding to this node to the given graph.
   *
   * @param g the graph corresponding to this node
   */
  public void setGraph(TSDGraph g) {
    graph = g;
  }

  public void onDiscard(TSGraphObject master) {
    // As in finalize, the graph's reference is cleared only if it still points here.
    if (graph != null && graph.getNestingTreeNode() == this) {
      graph.setNestingTreeNode(null);
    }

    super.onDiscard(master);
  }
}
