package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.TSTreeGraph;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Represents the nesting tree used to manage hidden graphs and expanded nodes.
 * <p>Nesting tree nodes
 * represent graphs. Each nesting tree node maintains a reference to the graph
 * it represents. Nesting tree edges normally connect two nesting tree nodes
 * and represent the hierarchical association between the two graphs.
 * </p>
 */
public class TSNestingTree extends TSTreeGraph {
  public TSNestingTree() {
    init();
  }

  /**
   * Hook for subclasses, called from the constructor. An override therefore runs before the
   * subclass's own field initializers.
   */
  protected void init() {

  }

  /**
   * Collapses every expanded node and empties the tree when the object is finalized.
   */
  protected void finalize() {
    emptyTopology();
  }

  public void copy(Object source) {
    // Copying a tree onto itself is rejected by assertion.
    TSSystem.tsAssert(this != source);

    super.copy(source);
  }

  public TSDGraphManager getGraphManager() {
    return (TSDGraphManager) getOwner();
  }

  /**
   * All factories ignore count and create unbound objects. Nodes get their graph later through
   * setGraph, and edges get their expanded node through setNode.
   */
  protected TSNode newNode(int count) {
    return new TSNestingTreeNode(null);
  }

  protected TSNode newNode() {
    return new TSNestingTreeNode(null);
  }

  protected TSEdge newEdge(int count) {
    return new TSNestingTreeEdge(null);
  }

  protected TSEdge newEdge() {
    return new TSNestingTreeEdge(null);
  }

  /**
   * Removes the topology of the nesting tree,
   * including all nesting tree nodes and edges.
   * <p>All expanded nodes are collapsed first.</p>
   */
  public void emptyTopology() {
    // Collapse first so each expanded node gets its contents exchanged back and its edge
    // discarded, before the topology is removed wholesale.
    actOnCollapseAll();
    super.emptyTopology();
  }

  /**
   * Performs contractual processing when a node is inserted into a graph.
   *
   * @param node the node that was added to the graph
   */
  public void actOnInsertNode(TSDNode node) {
    TSGraphObject owner = getOwner();

    if (node != null) {
      // Only a node that carries a nesting tree edge, meaning an expanded node, affects the tree.
      TSNestingTreeEdge nestingTreeEdge = node.getNestingTreeEdge();

      if (nestingTreeEdge != null) {
        TSNestingTreeNode nestingTreeNode = ((TSDGraph) node.getOwner()).getNestingTreeNode();
        TSNestingTreeNode nestingTreeTarget = (TSNestingTreeNode) nestingTreeEdge.getTargetNode();
        TSDGraph targetGraph = nestingTreeTarget.getGraph();

        // The owning graph may have no tree node yet. Create one and link it both ways.
        if (nestingTreeNode == null) {
          nestingTreeNode = (TSNestingTreeNode) addNode();
          nestingTreeNode.setGraph((TSDGraph) node.getOwner());
          ((TSDGraph) node.getOwner()).setNestingTreeNode(nestingTreeNode);
        }

        // setSourceNode discards the previous source node if this change leaves it with no edges.
        nestingTreeEdge.setSourceNode(nestingTreeNode);
        nestingTreeEdge.setTargetNode(nestingTreeTarget);

        insert(nestingTreeEdge);
        TSSystem.tsAssert(nestingTreeEdge.getOwner() == this);

        TSDGraphManager targetManager = (TSDGraphManager) targetGraph.getOwnerGraphManager();

        // A traversed edge whose nested graph still belongs to another graph manager pulls that
        // graph into this tree's graph manager.
        if (targetManager != null && targetManager != owner && nestingTreeEdge.isTraversed()) {
          getOwnerGraphManager().insert(targetManager.remove(targetGraph));
        }
      }
    }
  }

  /**
   * Performs contractual processing when a node is removed from a graph.
   *
   * @param node          the node that was removed from the graph
   * @param isMainRemoval <code>true</code> if the traversed flag of the
   *        nesting tree edge is to be reset to its connected state
   */
  public void actOnRemoveNode(TSDNode node, boolean isMainRemoval) {
    TSGraphObject owner = getOwner();
    TSNestingTreeEdge nestingTreeEdge;

    if (node != null) {
      if ((nestingTreeEdge = node.getNestingTreeEdge()) != null) {
        // First clear the flag, then set it to the connected state. This makes traversed equal
        // connected after a main removal.
        if (isMainRemoval) {
          nestingTreeEdge.setTraversed(false);
          nestingTreeEdge.setTraversed(nestingTreeEdge.isConnected());
        }

        // The edge is only detached, not discarded. The node keeps its reference, so
        // actOnInsertNode can reattach it.
        remove(nestingTreeEdge);
        TSSystem.tsAssert(!nestingTreeEdge.isOwned());
      }
    }
  }

  /**
   * Performs contractual processing when a node is about to be discarded.
   *
   * @param node the node that is being discarded
   */
  public void actOnDiscardNode(TSDNode node) {
    TSNestingTreeEdge nestingTreeEdge = node.getNestingTreeEdge();

    // An expanded node is collapsed through the nesting manager. Any other node only has its edge
    // discarded.
    if (node.isExpanded()) {
      TSNestingManager.collapse(node);
    } else if (nestingTreeEdge != null) {
      discard(nestingTreeEdge);
    }
  }

  /**
   * Performs contractual processing when a graph is inserted into
   * a graph manager.
   *
   * @param graph the graph that was inserted
   */
  public void actOnInsertGraph(TSDGraph graph) {
    if (graph != null) {
      TSNode nestingTreeNode = graph.getNestingTreeNode();

      if (nestingTreeNode != null) {
        insert(nestingTreeNode);

        // Process the node of this graph too, if necessary.
        List disconnectedEdges = new LinkedList();
        // Copy the list, because actOnInsertNode reinserts edges and changes the disconnected list
        // while it is walked.
        disconnectedEdges.addAll(nestingTreeNode.disconnectedEdges());

        for (Iterator edgeIter = disconnectedEdges.iterator(); edgeIter.hasNext();) {
          TSDNode node;
          TSNestingTreeEdge nestingTreeEdge = (TSNestingTreeEdge) edgeIter.next();

          // Only edges whose expanded node lives in this graph are reattached. The others wait for
          // their own graph's insertion.
          if ((node = nestingTreeEdge.getNode()).getOwner() == graph) {
            actOnInsertNode(node);
          }
        }

        TSHidingManager hm = TSHidingManager.getManager((TSDGraphManager) graph.getOwnerGraphManager());
        TSDGraph subgraph;

        // If the hiding manager reports a graph for this one, that graph is processed the same
        // way, recursively.
        if ((subgraph = hm.hideGraph(graph)) != null) {
          actOnInsertGraph(subgraph);
        }
      }
    }
  }

  /**
   * Performs contractual processing when a graph is about to be removed from
   * its graph manager.
   *
   * @param graph the graph that is about to be removed
   */
  public void actOnRemoveGraph(TSDGraph graph) {
    if (graph != null) {
      TSNode nestingTreeNode = graph.getNestingTreeNode();

      if (nestingTreeNode != null) {
        // These marks are set while the edges are still incident. The removal follows them.
        nestingTreeNode.markIncidentEdgesTraversed(false, 2, 1);
        nestingTreeNode.markIncidentEdgesTraversed(true, 2, 1);
        nestingTreeNode.markIncidentEdgesTraversed(false, 2, 2);

        remove(nestingTreeNode);

        // Process the node of this graph too, if necessary.
        List disconnectedEdges = new Vector();
        // Copy the list, because actOnRemoveNode removes edges and changes the disconnected list
        // while it is walked.
        disconnectedEdges.addAll(nestingTreeNode.disconnectedEdges());

        for (Iterator edgeIter = disconnectedEdges.iterator(); edgeIter.hasNext();) {
          TSDNode node;
          TSNestingTreeEdge nestingTreeEdge = (TSNestingTreeEdge) edgeIter.next();

          if ((node = nestingTreeEdge.getNode()).getOwner() == graph) {
            // false keeps the traversed flags just marked instead of resetting them to the
            // connected state.
            actOnRemoveNode(node, false);
          }
        }

        TSHidingManager hm = TSHidingManager.getManager((TSDGraphManager) graph.getOwnerGraphManager());
        TSDGraph subgraph;

        if ((subgraph = hm.hideGraph(graph)) != null) {
          actOnRemoveGraph(subgraph);
        }
      }
    }
  }

  /**
   * Performs contractual processing when a graph is about to be discarded.
   *
   * @param graph the graph that is about to be discarded
   */
  public void actOnDiscardGraph(TSDGraph graph) {
    if (graph != null) {
      TSNode nestingTreeNode = graph.getNestingTreeNode();

      // A tree node with one in-edge is nested inside an expanded node. Collapsing that node can
      // clear or replace the graph's tree node, so it is read again below.
      if (nestingTreeNode != null && nestingTreeNode.inDegree() == 1) {
        TSNestingManager.collapse(((TSNestingTreeEdge) nestingTreeNode.inEdge()).getNode());
      }

      nestingTreeNode = graph.getNestingTreeNode();

      if (nestingTreeNode != null) {
        List outEdges = new Vector();
        // Copy the list, because actOnDiscardNode discards or collapses edges while they are
        // walked.
        outEdges.addAll(nestingTreeNode.outEdges());

        for (Iterator edgeIter = outEdges.iterator(); edgeIter.hasNext();) {
          TSDNode node;
          TSNestingTreeEdge nestingTreeEdge = (TSNestingTreeEdge) edgeIter.next();

          // Discard any nodes
          // that are currently in the graph or are to be
          // hidden in the graph.
          if (((node = nestingTreeEdge.getNode()).getOwner() == graph) ||
              ((TSDGraph) node.getOwner()).hideFromGraph() == graph) {
            actOnDiscardNode(node);
          }
        }

        // The discards above may have cleared or replaced the graph's tree node. Continue only if
        // it is still the same node.
        if (graph.getNestingTreeNode() == nestingTreeNode) {
          List disconnectedEdges = nestingTreeNode.disconnectedEdges();
          List disconnectedEdgesCopy = new Vector();
          disconnectedEdgesCopy.addAll(nestingTreeNode.disconnectedEdges());

          // Stop as soon as the graph loses its tree node. Discarding its last edge discards the
          // node, and the node's onDiscard clears the graph's reference.
          for (Iterator edgeIter = disconnectedEdgesCopy.iterator(); (graph.getNestingTreeNode() != null) &&
              edgeIter.hasNext();) {
            TSEdge edge = (TSEdge) edgeIter.next();

            // Owned edges are discarded through their owner graph. Detached edges get onDiscard
            // directly with this tree as master.
            if (edge.isOwned()) {
              edge.getOwnerGraph().discard(edge);
            } else {
              edge.onDiscard(this);
            }
          }
        }
      }
    }
  }

  /**
   * Inserts a new nesting tree edge between the graph containing the given node
   * and the given graph and traverses to the
   * interior of node.
   *
   * @param expandedNode the node to be traversed
   * @param nestedGraph  the graph nested within the node to be traversed
   * @return <code>true</code> if the nesting tree edge is connected
   */
  public boolean actOnExpand(TSDNode expandedNode, TSDGraph nestedGraph) {
    TSDGraph nodeGraph = (TSDGraph) expandedNode.getOwner();

    TSNestingTreeNode sourceNode = nodeGraph.getNestingTreeNode();
    TSNestingTreeNode targetNode = nestedGraph.getNestingTreeNode();

    TSNestingTreeEdge nestingTreeEdge = expandedNode.getNestingTreeEdge();

    // Tree nodes for either graph are created on demand.
    if (sourceNode == null) {
      sourceNode = (TSNestingTreeNode) addNode();
      sourceNode.setGraph(nodeGraph);
      nodeGraph.setNestingTreeNode(sourceNode);
    }

    if (targetNode == null) {
      targetNode = (TSNestingTreeNode) addNode();
      targetNode.setGraph(nestedGraph);
      nestedGraph.setNestingTreeNode(targetNode);
    }

    // An existing edge is rebound and reconnected. Otherwise a new edge is bound to the node,
    // inserted, and the node's contents are exchanged.
    if (nestingTreeEdge != null) {
      nestingTreeEdge.setSourceNode(sourceNode);
      nestingTreeEdge.setTargetNode(targetNode);
      nestingTreeEdge.connect();
    } else {
      nestingTreeEdge = (TSNestingTreeEdge) newEdge();
      nestingTreeEdge.setNode(expandedNode);
      expandedNode.setNestingTreeEdge(nestingTreeEdge);
      nestingTreeEdge.setSourceNode(sourceNode);
      nestingTreeEdge.setTargetNode(targetNode);
      insert(nestingTreeEdge);

      // false here on expand, true in actOnCollapse on collapse.
      nestingTreeEdge.getExpandedNodeExtension().exchangeContents(false);
    }

    boolean connected = nestingTreeEdge.isConnected();

    // An edge that connect refused, for example one that would close a cycle, is discarded. The
    // caller receives false.
    if (!connected) {
      discard(nestingTreeEdge);
    }

    return connected;
  }

  /**
   * Precondition: the node has a nesting tree edge. Contents are exchanged back before the
   * discard, because onDiscard clears the extension. Always returns true.
   */
  boolean actOnCollapse(TSDNode expandedNode) {
    TSNestingTreeEdge expandedNodeEdge = expandedNode.getNestingTreeEdge();

    expandedNodeEdge.getExpandedNodeExtension().exchangeContents(true);
    discard(expandedNodeEdge);

    return true;
  }

  void actOnCollapseAll() {
    TSNestingTreeEdge nestingTreeEdge;

    // Walk a copy, because each collapse discards its edge from the tree.
    for (Iterator edgeIter = new Vector(edges()).iterator(); edgeIter.hasNext();) {
      nestingTreeEdge = (TSNestingTreeEdge) edgeIter.next();

      TSNestingManager.collapse(nestingTreeEdge.getNode());
    }
  }

  void actOnCollapse(TSDGraph collapsingGraph) {
    TSDNode expandedNode = TSNestingManager.nestedWithinNode(collapsingGraph);

    if (expandedNode != null) {
      actOnCollapseRec(expandedNode.getNestingTreeEdge());
    }
  }

  /**
   * Post-order: the edges below are collapsed before this edge's own node.
   */
  void actOnCollapseRec(TSNestingTreeEdge nestingTreeEdge) {
    TSEdge outEdge;

    TSNestingTreeNode nestingTreeNode = (TSNestingTreeNode) nestingTreeEdge.getTargetNode();
    // Walk a copy, because each collapse below discards its edge from this list.
    for (Iterator iter = new Vector(nestingTreeNode.outEdges()).iterator(); iter.hasNext();) {
      outEdge = (TSEdge) iter.next();

      actOnCollapseRec((TSNestingTreeEdge) outEdge);
    }

    TSNestingManager.collapse(nestingTreeEdge.getNode());
  }

  /**
   * Returns the least common ancestor of two nesting tree nodes.
   * <p>
   * The least common ancestor is the nesting tree node farther from the root of
   * the common path that contains both the nesting tree nodes.
   *
   * @param nestingTreeNodeA the first node for which common ancestor is found
   * @param nestingTreeNodeB the second node for which common ancestor is found
   * @return the least common ancestor of the given nesting tree nodes
   *         or <code>null</code>
   */
  public TSNestingTreeNode leastCommonAncestor(TSNestingTreeNode nestingTreeNodeA,
                                               TSNestingTreeNode nestingTreeNodeB) {
    // Mark the path from A to the root, walk from B to the first marked node, then clear the
    // marks. Example: A under X under R, B under X: A, X and R are marked, B is not, X is found.
    // The method returns null for different trees. It assumes no node on these paths is already
    // marked on entry.
    TSNestingTreeNode ancestorNode = null;

    if (nestingTreeNodeA == nestingTreeNodeB) {
      ancestorNode = nestingTreeNodeA;
    } else if (nestingTreeNodeA == null || nestingTreeNodeB == null) {
      // either of the nodes is null, no ancestor
      ancestorNode = null;
    } else {
      // establish visited flags for the path from nestingTreeNodeA to root
      TSNode tmpNode = nestingTreeNodeA;

      tmpNode.setVisited(true);

      while (!tmpNode.isRoot()) {
        tmpNode = ((TSNestingTreeNode) tmpNode.inEdge().getSourceNode());
        tmpNode.setVisited(true);
      }

      // determine the first visited node in the path from nestingTreeNodeB to root
      TSNestingTreeNode tmpNestingTreeNode = nestingTreeNodeB;

      if (tmpNestingTreeNode.isVisited()) {
        ancestorNode = tmpNestingTreeNode;
      }

      while (ancestorNode == null && !tmpNestingTreeNode.isRoot()) {
        tmpNestingTreeNode = (TSNestingTreeNode) tmpNestingTreeNode.inEdge().getSourceNode();

        if (tmpNestingTreeNode.isVisited()) {
          ancestorNode = tmpNestingTreeNode;
        }
      }

      // remove visited flags from the path from nestingTreeNodeA to root
      tmpNode = nestingTreeNodeA;

      tmpNode.setVisited(false);

      while (!tmpNode.isRoot()) {
        tmpNode = ((TSNestingTreeNode) tmpNode.inEdge().getSourceNode());
        tmpNode.setVisited(false);
      }
    }

    return ancestorNode;
  }
}
