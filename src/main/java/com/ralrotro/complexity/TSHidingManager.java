/*
 * Hides nodes and edges of a drawing graph by moving them into a linked, non-viewable hide graph,
 * and moves them back on request. Hiding and unhiding follow the same pipeline: check the graph,
 * collect candidates while marking each with its visited or traversed flag so duplicates are taken
 * once, move them between the two graphs while clearing those flags, fire the per-object
 * callbacks, and publish what moved in resultNodeList and resultEdgeList. The query methods search
 * a graph and its hide graph together and keep what isHidden accepts. getManager returns the
 * registered manager for a graph manager, or creates one, through a static list shared by every
 * instance.
 */
package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSFindChildParent;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.zd;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * graphManager, resultNodeList and resultEdgeList come from TSComplexityManager. Most public
 * methods here clear and refill the two result lists, so a caller must read them before making the
 * next call.
 */
public class TSHidingManager extends TSComplexityManager {
   /**
    * Every constructor call appends to this registry. It only shrinks through discardManager or
    * clearManagerList.
    */
   private static List managers = new Vector();

   /**
    * Protected so that instances normally come from getManager, which checks the registry first.
    * The constructor itself does no duplicate check, so calling it directly registers another
    * manager for the same graph manager.
    */
   protected TSHidingManager(TSDGraphManager manager) {
      // Java requires super to run first, so the superclass constructor receives the manager
      // before the null check below can throw.
      super(manager);
      if (manager == null) {
         throw new NullPointerException("Cannot create hiding manager, graph manager is null");
      } else {
         // A manager is registered only after the null check passes.
         managers.add(this);
      }
   }

   /**
    * Moves the given nodes and edges of graph into its hide graph. Nothing happens if graph
    * belongs to another manager, is itself a hide graph or an intergraph, or if both lists are
    * null or empty. resultNodeList and resultEdgeList are replaced only when the call does real work.
    */
   public void hide(TSDGraph graph, List nodes, List edges) {
      zd.bm(zd.yo);
      TSDGraphManager ownerManager = (TSDGraphManager)graph.getOwnerGraphManager();
      // The hide is skipped unless the graph belongs to this manager and at least one list has an
      // entry. For example, a null node list with a one-edge list passes, while two empty lists do
      // nothing.
      if (ownerManager == this.graphManager && ownerManager != null && !graph.isHideGraph() && !((TSGraph)graph).isIntergraph() && (nodes != null && nodes.size() != 0 || edges != null && edges.size() != 0)) {
         TSDList hiddenNodes = new TSDList();
         TSDList hiddenEdges = new TSDList();
         // hiddenNodes and hiddenEdges are fresh lists. A caller can therefore pass resultNodeList
         // itself as nodes, as hideChildren does, and the result lists can still be cleared safely
         // afterwards.
         collectListsToBeHidden(graph, nodes, edges, hiddenNodes, hiddenEdges);
         // Collection can return nothing, for instance when no listed object is owned by graph. In
         // that case nothing moves, but the result lists below are still replaced with the empty
         // lists.
         if (hiddenNodes.size() > 0 || hiddenEdges.size() > 0) {
            this.performHide(graph, hiddenNodes, hiddenEdges);
         }

         // Callbacks run only after every object has moved, edges before nodes, so each callback
         // sees the final state of both graphs.
         for (Iterator edgeIter = hiddenEdges.iterator(); edgeIter.hasNext(); this.onEdgeHidden((TSDEdge)edgeIter.next())) {
         }

         Iterator nodeIter = hiddenNodes.iterator();

         while (nodeIter.hasNext()) {
            TSDNode node = (TSDNode)nodeIter.next();
            this.onNodeHidden(node);
         }

         this.resultNodeList.clear();
         this.resultNodeList.addAll(hiddenNodes);
         this.resultEdgeList.clear();
         this.resultEdgeList.addAll(hiddenEdges);
      }
   }

   /**
    * Keeps only the nodes and edges owned directly by graph. Each object it keeps is left with its
    * visited or traversed flag set, and performHide clears those flags. The flags must therefore
    * be clear on entry, otherwise an object is silently skipped.
    */
   static void collectListsToBeHidden(TSDGraph graph, List nodes, List edges, List nodesToHide, List edgesToHide) {
      Iterator iter;
      if (nodes != null) {
         iter = nodes.iterator();

         while (iter.hasNext()) {
            TSNode node = (TSDNode)iter.next();
            // The visited flag removes duplicates. For example, the list [a, a, b], with b in
            // another graph, gives nodesToHide = [a].
            if (node.getOwnerGraph() == graph && !node.isVisited()) {
               nodesToHide.add(node);
               node.setVisited(true);
            }
         }
      }

      TSDEdge edge;
      if (edges != null) {
         iter = edges.iterator();

         while (iter.hasNext()) {
            edge = (TSDEdge)iter.next();
            // Meta edges are never taken, not even when they are listed explicitly.
            if (((TSEdge)edge).getOwnerGraph() == graph && !((TSEdge)edge).isTraversed() && !edge.isMetaEdge()) {
               edgesToHide.add(edge);
               ((TSEdge)edge).setTraversed(true);
            }
         }
      }

      // edges incident to a node being hidden are hidden with it
      if (nodesToHide.size() > 0) {
         // This scan relies on the only visited nodes being the ones just collected. Any edge with
         // such an endpoint joins the list unless an earlier loop already took it.
         iter = ((TSGraph)graph).edges().iterator();

         while (iter.hasNext()) {
            edge = (TSDEdge)iter.next();
            if ((((TSEdge)edge).getSourceNode().isVisited() || ((TSEdge)edge).getTargetNode().isVisited()) && !((TSEdge)edge).isTraversed() && !edge.isMetaEdge()) {
               edgesToHide.add(edge);
               ((TSEdge)edge).setTraversed(true);
            }
         }

         // Disconnected edges are scanned as well, so incident edges stored in either collection
         // of graph are hidden.
         iter = ((TSGraph)graph).disconnectedEdges().iterator();

         while (iter.hasNext()) {
            edge = (TSDEdge)iter.next();
            if ((((TSEdge)edge).getSourceNode().isVisited() || ((TSEdge)edge).getTargetNode().isVisited()) && !((TSEdge)edge).isTraversed() && !edge.isMetaEdge()) {
               edgesToHide.add(edge);
               ((TSEdge)edge).setTraversed(true);
            }
         }
      }

   }

   /**
    * Moves the collected objects into the hide graph and clears the flags that
    * collectListsToBeHidden set. Edges move first, so when a node is removed, none of its
    * collected incident edges is still in graph.
    */
   void performHide(TSDGraph graph, List nodes, List edges) {
      TSDGraph hiddenGraph = graph.newHideGraph();

      TSEdge edge;
      // For each edge, the loop reads it, clears its traversed flag and removes it from graph in
      // the body, then inserts it into the hide graph in the update clause.
      for(Iterator edgeIter = edges.iterator(); edgeIter.hasNext(); hiddenGraph.insert(edge)) {
         edge = (TSDEdge)edgeIter.next();
         edge.setTraversed(false);
         graph.remove(edge);
      }

      Iterator nodeIter = nodes.iterator();

      while (nodeIter.hasNext()) {
         TSNode node = (TSDNode)nodeIter.next();
         node.setVisited(false);
         graph.remove(node);
         hiddenGraph.insert(node);
      }

   }

   /**
    * Returns null for a graph that is already a hide graph, so hide graphs never nest. Otherwise
    * it reuses the partner stored in hideOrHideFromGraph, or creates one. That field works in both
    * directions: on an ordinary graph it points to its hide graph, and on a hide graph it points
    * back to the graph it hides from.
    */
   static TSDGraph newHideGraph(TSDGraph graph) {
      Object none = null;
      TSDGraph hiddenGraph;
      if (!graph.isHideGraph()) {
         if (graph.hideOrHideFromGraph == null) {
            // The new graph is created through the owner manager and removed from it at once. It
            // is then made non-viewable and owned by graph before being linked.
            hiddenGraph = (TSDGraph)graph.getOwnerGraphManager().addGraph();
            graph.getOwnerGraphManager().remove(hiddenGraph);
            hiddenGraph.setViewability(false);
            ((TSGraphObject)hiddenGraph).setOwner(graph);
            ((TSGraphObject)hiddenGraph).setOwned(true);
            setHideLink(graph, hiddenGraph);
            setHideLink(graph, hiddenGraph);
         } else {
            hiddenGraph = graph.hideOrHideFromGraph;
         }
      } else {
         hiddenGraph = null;
      }

      return hiddenGraph;
   }

   /**
    * Does nothing when hideFromGraph is itself a hide graph. Otherwise it flags hiddenGraph and
    * sets the back-pointers on both graphs.
    */
   static void setHideLink(TSDGraph hideFromGraph, TSDGraph hiddenGraph) {
      if (!hideFromGraph.isHideGraph()) {
         hiddenGraph.setHideGraph(true);
         hideFromGraph.hideOrHideFromGraph = hiddenGraph;
         hiddenGraph.hideOrHideFromGraph = hideFromGraph;
      }

   }

   public static boolean isHideGraph(TSDGraph graph) {
      return graph.isHideGraph();
   }

   /**
    * Checks graph first. It then checks the nested graphs collected by TSNestingManager, stopping
    * at the first one that has a hide graph.
    */
   public boolean containsHideGraphs(TSDGraph graph) {
      boolean found = graph.hideGraph() != null;
      if (!found) {
         List nestedGraphs = new TSDList();
         TSNestingManager.buildAllNestedGraphList(graph, nestedGraphs, false);
         Iterator iter = nestedGraphs.iterator();

         while (iter.hasNext() && !found) {
            TSDGraph nestedGraph = (TSDGraph)iter.next();
            found = nestedGraph.hideGraph() != null;
         }

      }

      return found;
   }

   public void unhide(TSDGraph graph, List nodes, List edges, boolean includeIncidentEdges) {
      zd.bm(zd.yo);
      TSDGraphManager ownerManager = (TSDGraphManager)graph.getOwnerGraphManager();
      // Same checks as hide, plus graph must already have a hide graph. Without one, the call
      // returns before any result list is touched.
      if (ownerManager == this.graphManager && ownerManager != null && graph.hideGraph() != null && !graph.isHideGraph() && !((TSGraph)graph).isIntergraph() && (nodes != null && nodes.size() != 0 || edges != null && edges.size() != 0)) {
         TSDList unhiddenNodes = new TSDList();
         TSDList unhiddenEdges = new TSDList();
         // includeIncidentEdges decides whether hidden edges next to the nodes being unhidden are
         // also brought back.
         this.collectListsToBeUnhidden(graph, nodes, edges, unhiddenNodes, unhiddenEdges, includeIncidentEdges);
         if (unhiddenNodes.size() > 0 || unhiddenEdges.size() > 0) {
            this.performUnhide(graph, unhiddenNodes, unhiddenEdges);
         }

         // As in hide, callbacks fire only after all moves, edges first.
         for (Iterator edgeIter = unhiddenEdges.iterator(); edgeIter.hasNext(); this.onEdgeUnhidden((TSDEdge)edgeIter.next())) {
         }

         Iterator nodeIter = unhiddenNodes.iterator();

         while (nodeIter.hasNext()) {
            TSDNode node = (TSDNode)nodeIter.next();
            this.onNodeUnhidden(node);
         }

         this.resultNodeList.clear();
         this.resultNodeList.addAll(unhiddenNodes);
         this.resultEdgeList.clear();
         this.resultEdgeList.addAll(unhiddenEdges);
      }
   }

   /**
    * Selects only objects owned directly by the hide graph, marking each with its flag for
    * performUnhide to clear. Unlike collectListsToBeHidden, meta edges are not filtered out here.
    */
   void collectListsToBeUnhidden(TSDGraph graph, List nodes, List edges, List nodesToUnhide, List edgesToUnhide, boolean includeIncidentEdges) {
      TSGraph hiddenGraph = graph.hideGraph();
      Iterator iter;
      if (nodes != null) {
         iter = nodes.iterator();

         while (iter.hasNext()) {
            TSNode node = (TSDNode)iter.next();
            if (node.getOwnerGraph() == hiddenGraph && !node.isVisited()) {
               nodesToUnhide.add(node);
               node.setVisited(true);
            }
         }
      }

      TSEdge edge;
      if (edges != null) {
         iter = edges.iterator();

         while (iter.hasNext()) {
            edge = (TSDEdge)iter.next();
            if (edge.getOwnerGraph() == hiddenGraph && !edge.isTraversed()) {
               edgesToUnhide.add(edge);
               edge.setTraversed(true);
            }
         }
      }

      // Example: a hidden edge u to v, with u being unhidden and v already in graph. u is visited,
      // v is unvisited but not hidden, and the edge is untraversed, so it is added. If v were
      // still in the hide graph and not being unhidden, the second clause would skip it.
      if (includeIncidentEdges) {
         TSDNode sourceNode;
         TSDNode targetNode;
         iter = hiddenGraph.edges().iterator();

         while (iter.hasNext()) {
            edge = (TSDEdge)iter.next();
            sourceNode = (TSDNode)edge.getSourceNode();
            targetNode = (TSDNode)edge.getTargetNode();
            // skip edges that would still touch a hidden node or touch no node being unhidden
            if (!((TSNode)sourceNode).isVisited() && isHidden(sourceNode) || !((TSNode)targetNode).isVisited() && isHidden(targetNode) || !((TSNode)sourceNode).isVisited() && !((TSNode)targetNode).isVisited() || edge.isTraversed()) {
               continue;
            }

            edgesToUnhide.add(edge);
            edge.setTraversed(true);
         }

         // The same rule is then applied to the disconnected edges of the hide graph.
         iter = ((TSGraph)graph.hideGraph()).disconnectedEdges().iterator();

         while (iter.hasNext()) {
            edge = (TSDEdge)iter.next();
            sourceNode = (TSDNode)edge.getSourceNode();
            targetNode = (TSDNode)edge.getTargetNode();
            if (!((TSNode)sourceNode).isVisited() && isHidden(sourceNode) || !((TSNode)targetNode).isVisited() && isHidden(targetNode) || !((TSNode)sourceNode).isVisited() && !((TSNode)targetNode).isVisited() || edge.isTraversed()) {
               continue;
            }

            edgesToUnhide.add(edge);
            edge.setTraversed(true);
         }
      }

   }

   /**
    * Nodes are restored before edges, so both endpoints of an edge are back in place when it is
    * reinserted. Edges go back through the owning graph manager's insert, with their endpoints,
    * rather than through graph.insert.
    */
   void performUnhide(TSDGraph graph, List nodes, List edges) {
      TSDGraph hiddenGraph = graph.hideGraph();
      Iterator iter = nodes.iterator();

      while (iter.hasNext()) {
         TSNode node = (TSDNode)iter.next();
         node.setVisited(false);
         hiddenGraph.remove(node);
         graph.insert(node);
      }

      iter = edges.iterator();

      while (iter.hasNext()) {
         TSDEdge edge = (TSDEdge)iter.next();
         ((TSEdge)edge).setTraversed(false);
         hiddenGraph.remove(edge);
         TSDNode sourceNode = (TSDNode)((TSEdge)edge).getSourceNode();
         TSDNode targetNode = (TSDNode)((TSEdge)edge).getTargetNode();
         ((TSDGraphManager)graph.getOwnerGraphManager()).insert(edge, sourceNode, targetNode);
         if (((TSEdge)edge).isIntergraphEdge() && !edge.isViewable()) {
            new Vector().add(edge);
         }
      }

      // an emptied hide graph is unlinked and discarded
      if (hiddenGraph.numberOfNodes() == 0 && hiddenGraph.numberOfEdges() == 0 && hiddenGraph.numberOfDisconnectedEdges() == 0) {
         // The flag and both back-pointers are cleared before the graph is discarded. A later hide
         // on graph therefore starts without a partner.
         hiddenGraph.setHideGraph(false);
         hiddenGraph.hideOrHideFromGraph = null;
         graph.hideOrHideFromGraph = null;
         graph.getOwnerGraphManager().discard(hiddenGraph);
      }

   }

   /**
    * Passes the hide graph's nodes and disconnected edges, with incident edges turned on. Every
    * hidden node becomes visited, so connected edges held in the hide graph's edges() come back
    * through the incident scan. The live lists are only iterated during collection, which finishes
    * before anything moves.
    */
   public void unhideAll(TSDGraph graph) {
      if (!graph.isHideGraph() && graph.hideGraph() != null) {
         this.unhide(graph, (TSDList)((TSGraph)graph.hideGraph()).nodes(), (TSDList)((TSGraph)graph.hideGraph()).disconnectedEdges(), true);
      }

   }

   /**
    * Walks outward through the nesting: from the owner graph, to the owner of that graph's parent
    * node, and so on, answering true as soon as any graph on the way is a hide graph. For example,
    * a node inside a child graph whose parent node sits in a hide graph counts as hidden. A null
    * owner, or a chain that ends at a graph without a parent, gives false.
    */
   public static boolean isHidden(TSDNode node) {
      boolean hidden = false;
      TSDGraph ownerGraph = (TSDGraph)((TSNode)node).getOwnerGraph();

      while(!hidden && ownerGraph != null) {
         if (ownerGraph.isHideGraph()) {
            hidden = true;
         } else if (ownerGraph.getParent() != null) {
            ownerGraph = (TSDGraph)((TSGraphObject)ownerGraph.getParent()).getOwner();
         } else {
            ownerGraph = null;
         }
      }

      return hidden;
   }

   /**
    * Uses the same outward walk as isHidden(TSDNode), starting from the edge's owner graph.
    */
   public static boolean isHidden(TSDEdge edge) {
      boolean hidden = false;
      TSDGraph ownerGraph = (TSDGraph)((TSEdge)edge).getOwnerGraph();

      while(!hidden && ownerGraph != null) {
         if (ownerGraph.isHideGraph()) {
            hidden = true;
         } else if (ownerGraph.getParent() != null) {
            ownerGraph = (TSDGraph)((TSGraphObject)ownerGraph.getParent()).getOwner();
         } else {
            ownerGraph = null;
         }
      }

      return hidden;
   }

   public TSDGraph hideGraph(TSDGraph graph) {
      return graph.hideGraph();
   }

   public TSDGraph hideFromGraph(TSDGraph graph) {
      return graph.hideFromGraph();
   }

   public void setHideGraph(TSDGraph graph, boolean hideGraph) {
      graph.setHideGraph(hideGraph);
   }

   /**
    * Applies only when edge touches node and node has an owner graph; otherwise it returns null.
    * It unhides the other endpoint and the edge, each only if it lies directly in the owner's hide
    * graph, without the incident-edge expansion. It returns edge only if isHidden still reports
    * the edge as hidden after that call.
    */
   public TSDEdge unhideIncidentEdge(TSDNode node, TSDEdge edge) {
      TSDEdge result = null;
      if (edge != null && ((TSNode)node).getOwnerGraph() != null && (((TSEdge)edge).getSourceNode() == node || ((TSEdge)edge).getTargetNode() == node)) {
         TSDGraph owner = (TSDGraph)((TSGraphObject)node).getOwner();
         TSDGraph hiddenGraph = owner.hideGraph();
         Object none = null;
         TSNode otherNode;
         if (((TSEdge)edge).getSourceNode() == node) {
            otherNode = (TSDNode)((TSEdge)edge).getTargetNode();
         } else {
            otherNode = (TSDNode)((TSEdge)edge).getSourceNode();
         }

         TSDList nodes = new TSDList();
         TSDList edges = new TSDList();
         if (otherNode != null && otherNode.getOwnerGraph() == hiddenGraph) {
            nodes.add(otherNode);
         }

         if (((TSEdge)edge).getOwnerGraph() == hiddenGraph) {
            edges.add(edge);
         }

         // If the owner has no hide graph, or both lists stay empty, unhide returns early and the
         // result lists keep their earlier contents.
         this.unhide(owner, nodes, edges, false);
         if (isHidden(edge)) {
            result = edge;
         }
      }

      return result;
   }

   /**
    * Clears resultEdgeList even when no hide graph exists. Only the hide graph's disconnected
    * edges are examined, and resultNodeList is left untouched.
    */
   public void findHiddenIncidentEdgeList(TSDNode node) {
      this.resultEdgeList.clear();
      TSGraph hiddenGraph = this.hideGraph((TSDGraph)((TSNode)node).getOwnerGraph());
      if (hiddenGraph != null) {
         Iterator iter = hiddenGraph.disconnectedEdges().iterator();

         while(iter.hasNext()) {
            TSDEdge edge = (TSDEdge)iter.next();
            if ((((TSEdge)edge).getSourceNode() == node || ((TSEdge)edge).getTargetNode() == node) && isHidden(edge)) {
               this.resultEdgeList.add(edge);
            }
         }

      }
   }

   /**
    * Same scan as findHiddenIncidentEdgeList, but it keeps only edges whose target is node.
    */
   public void findHiddenIncidentIncomingEdgeList(TSDNode node) {
      this.resultEdgeList.clear();
      TSGraph hiddenGraph = this.hideGraph((TSDGraph)((TSNode)node).getOwnerGraph());
      if (hiddenGraph != null) {
         Iterator iter = hiddenGraph.disconnectedEdges().iterator();

         while(iter.hasNext()) {
            TSDEdge edge = (TSDEdge)iter.next();
            if (((TSEdge)edge).getTargetNode() == node && isHidden(edge)) {
               this.resultEdgeList.add(edge);
            }
         }

      }
   }

   /**
    * Same scan, but it keeps only edges whose source is node. A self-loop matches both this method
    * and the incoming variant.
    */
   public void findHiddenIncidentOutgoingEdgeList(TSDNode node) {
      this.resultEdgeList.clear();
      TSGraph hiddenGraph = this.hideGraph((TSDGraph)((TSNode)node).getOwnerGraph());
      if (hiddenGraph != null) {
         Iterator iter = hiddenGraph.disconnectedEdges().iterator();

         while(iter.hasNext()) {
            TSDEdge edge = (TSDEdge)iter.next();
            if (((TSEdge)edge).getSourceNode() == node && isHidden(edge)) {
               this.resultEdgeList.add(edge);
            }
         }

      }
   }

   /**
    * Same test as findHiddenIncidentEdgeList, but it stops at the first match and leaves both
    * result lists alone.
    */
   public boolean hasHiddenIncidentEdges(TSDNode node) {
      TSGraph hiddenGraph = this.hideGraph((TSDGraph)((TSNode)node).getOwnerGraph());
      if (hiddenGraph != null) {
         Iterator iter = hiddenGraph.disconnectedEdges().iterator();

         while(iter.hasNext()) {
            TSDEdge edge = (TSDEdge)iter.next();
            if ((((TSEdge)edge).getSourceNode() == node || ((TSEdge)edge).getTargetNode() == node) && isHidden(edge)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Source-side version of hasHiddenIncidentEdges. It stops at the first match.
    */
   public boolean hasHiddenIncidentOutgoingEdges(TSDNode node) {
      TSGraph hiddenGraph = this.hideGraph((TSDGraph)((TSNode)node).getOwnerGraph());
      if (hiddenGraph != null) {
         Iterator iter = hiddenGraph.disconnectedEdges().iterator();

         while(iter.hasNext()) {
            TSDEdge edge = (TSDEdge)iter.next();
            if (((TSEdge)edge).getSourceNode() == node && isHidden(edge)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Target-side version of hasHiddenIncidentEdges. It stops at the first match.
    */
   public boolean hasHiddenIncidentIncomingEdges(TSDNode node) {
      TSGraph hiddenGraph = this.hideGraph((TSDGraph)((TSNode)node).getOwnerGraph());
      if (hiddenGraph != null) {
         Iterator iter = hiddenGraph.disconnectedEdges().iterator();

         while(iter.hasNext()) {
            TSDEdge edge = (TSDEdge)iter.next();
            if (((TSEdge)edge).getTargetNode() == node && isHidden(edge)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Fills resultNodeList with children up to depth and hides those nodes. Their incident edges are
    * picked up by hide itself.
    */
   public void hideChildren(TSDNode node, int depth) {
      this.resultNodeList.clear();
      this.resultEdgeList.clear();
      ((TSNode)node).findChildren(this.resultNodeList, this.resultEdgeList, depth);
      this.hide((TSDGraph)((TSGraphObject)node).getOwner(), this.resultNodeList, (List)null);
   }

   public void unhideChildren(TSDNode node, int depth) {
      // The int depth is widened to long. If the owner has no hide graph, findHiddenChildren
      // leaves resultNodeList as it was, but unhide then returns at once because it also needs a
      // hide graph.
      this.findHiddenChildren(node, (long)depth);
      this.unhide((TSDGraph)((TSGraphObject)node).getOwner(), this.resultNodeList, (List)null, true);
   }

   public void hideParents(TSDNode node, int depth) {
      this.resultNodeList.clear();
      this.resultEdgeList.clear();
      ((TSNode)node).findParents(this.resultNodeList, this.resultEdgeList, depth);
      this.hide((TSDGraph)((TSGraphObject)node).getOwner(), this.resultNodeList, (List)null);
   }

   public void unhideParents(TSDNode node, int depth) {
      // Parent-side counterpart of unhideChildren, with the same fallback when there is no hide
      // graph.
      this.findHiddenParents(node, (long)depth);
      this.unhide((TSDGraph)((TSGraphObject)node).getOwner(), this.resultNodeList, (List)null, true);
   }

   public static boolean hasHiddenNodes(TSDGraph graph) {
      return graph.hideGraph() != null && graph.hideGraph().numberOfNodes() > 0;
   }

   public static boolean hasHiddenEdges(TSDGraph graph) {
      TSDGraph hiddenGraph = graph.hideGraph();
      // Counts both connected and disconnected edges held in the hide graph.
      return hiddenGraph != null && hiddenGraph.numberOfEdges() + hiddenGraph.numberOfDisconnectedEdges() > 0;
   }

   /**
    * Always clears both result lists, then copies every node, edge and disconnected edge of the
    * hide graph into them, if there is one.
    */
   public void getHiddenObjects(TSDGraph graph) {
      TSDGraph hiddenGraph = graph.hideGraph();
      this.resultNodeList.clear();
      this.resultEdgeList.clear();
      if (hiddenGraph == null) {
         return;
      } else {
         this.resultNodeList.addAll(hiddenGraph.nodes());
         this.resultEdgeList.addAll(hiddenGraph.edges());
         this.resultEdgeList.addAll(hiddenGraph.disconnectedEdges());
      }
   }

   /**
    * Empty hook for subclasses. hide calls it once for each moved node, after all moves are done.
    */
   public void onNodeHidden(TSDNode node) {
   }

   /**
    * Empty hook. hide calls it once for each moved edge, before the node callbacks.
    */
   public void onEdgeHidden(TSDEdge edge) {
   }

   /**
    * Empty hook. unhide calls it once for each restored node, after the edge callbacks.
    */
   public void onNodeUnhidden(TSDNode node) {
   }

   /**
    * Empty hook. unhide calls it once for each restored edge, after all moves.
    */
   public void onEdgeUnhidden(TSDEdge edge) {
   }

   /**
    * Returns true at the first graph of the manager that has a hide graph, and false once the
    * iterator runs out.
    */
   public boolean hasHiddenObjects() {
      Iterator iter = ((TSGraphManager)this.graphManager).graphs(false).iterator();
      Object none = null;

      do {
         if (!iter.hasNext()) {
            return false;
         }
      } while(((TSDGraph)iter.next()).hideGraph() == null);

      return true;
   }

   /**
    * Same loop as hasHiddenObjects, but a graph counts only if it is also viewable.
    */
   public boolean hasHiddenViewableObjects() {
      Iterator iter = ((TSGraphManager)this.graphManager).graphs(false).iterator();
      Object none = null;

      TSDGraph graph;
      do {
         if (!iter.hasNext()) {
            return false;
         }

         graph = (TSDGraph)iter.next();
      } while(graph.hideGraph() == null || !graph.isViewable());

      return true;
   }

   public boolean hasHiddenChildren(TSDNode node) {
      boolean found = false;
      // Both lists are cleared first because findHiddenChildren leaves them untouched when there
      // is no hide graph. Otherwise stale entries could make this return true.
      this.resultNodeList.clear();
      this.resultEdgeList.clear();
      // A depth of -2 is passed to findHiddenChildren here, and the same value is used by the
      // other hasHidden queries below. resultNodeList is emptied again when something was found.
      this.findHiddenChildren(node, -2L);
      if (this.resultNodeList.size() != 0) {
         found = true;
         this.resultNodeList.clear();
      }

      return found;
   }

   public boolean hasHiddenParents(TSDNode node) {
      boolean found = false;
      this.resultNodeList.clear();
      this.resultEdgeList.clear();
      // Same clearing and test as hasHiddenChildren, using findHiddenParents.
      this.findHiddenParents(node, -2L);
      if (this.resultNodeList.size() != 0) {
         found = true;
         this.resultNodeList.clear();
      }

      return found;
   }

   public boolean hasHiddenNeighbors(TSDNode node) {
      return this.hasHiddenNeighbors(node, -2L);
   }

   public boolean hasHiddenNeighbors(TSDNode node, long depth) {
      boolean found = false;
      this.resultNodeList.clear();
      this.resultEdgeList.clear();
      // resultEdgeList may still hold the hidden edges found afterwards. resultNodeList always
      // ends up empty.
      this.findHiddenNeighbors(node, depth);
      if (this.resultNodeList.size() != 0) {
         found = true;
         this.resultNodeList.clear();
      }

      this.resultNodeList.clear();
      return found;
   }

   /**
    * Unlike findHiddenChildren, this applies no isHidden filter. Results from both graphs go
    * straight into the freshly cleared result lists.
    */
   public void findHiddenAndUnhiddenChildren(TSDNode node, long depth) {
      if (((TSNode)node).getOwnerGraph() != null) {
         this.clearResultLists();
         this.findChildrenAndOrParentsInBothGraphs(node, ((TSNode)node).findType(1), this.resultNodeList, this.resultEdgeList, depth);
      }

   }

   /**
    * Parent-side version of findHiddenAndUnhiddenChildren, also unfiltered.
    */
   public void findHiddenAndUnhiddenParents(TSDNode node, long depth) {
      if (((TSNode)node).getOwnerGraph() != null) {
         this.clearResultLists();
         this.findChildrenAndOrParentsInBothGraphs(node, ((TSNode)node).findType(2), this.resultNodeList, this.resultEdgeList, depth);
      }

   }

   /**
    * Searches both the owner graph and its hide graph, then keeps only the results that are
    * hidden. resultNodeList and resultEdgeList are left untouched when the node has no owner graph or no
    * hide graph.
    */
   public void findHiddenChildren(TSDNode node, long depth) {
      if (((TSNode)node).getOwnerGraph() != null && ((TSDGraph)((TSGraphObject)node).getOwner()).hideGraph() != null) {
         ((TSDGraph)((TSGraphObject)node).getOwner()).hideGraph();
         // The search writes into temporary lists, so the result lists are replaced only after it
         // finishes.
         List foundNodes = new TSDList();
         List foundEdges = new TSDList();
         this.findChildrenAndOrParentsInBothGraphs(node, ((TSNode)node).findType(1), foundNodes, foundEdges, depth);
         this.resultNodeList.clear();
         Iterator iter = foundNodes.iterator();

         while(iter.hasNext()) {
            TSDNode foundNode = (TSDNode)iter.next();
            // This filter keeps anything that isHidden accepts, including objects nested below a
            // hidden node.
            if (isHidden(foundNode)) {
               this.resultNodeList.add(foundNode);
            }
         }

         this.resultEdgeList.clear();
         iter = foundEdges.iterator();

         while(iter.hasNext()) {
            TSDEdge foundEdge = (TSDEdge)iter.next();
            if (isHidden(foundEdge)) {
               this.resultEdgeList.add(foundEdge);
            }
         }

      }
   }

   /**
    * Same steps as findHiddenChildren, but with the find type used for parents.
    */
   public void findHiddenParents(TSDNode node, long depth) {
      if (((TSNode)node).getOwnerGraph() != null && ((TSDGraph)((TSGraphObject)node).getOwner()).hideGraph() != null) {
         ((TSDGraph)((TSGraphObject)node).getOwner()).hideGraph();
         List foundNodes = new TSDList();
         List foundEdges = new TSDList();
         this.findChildrenAndOrParentsInBothGraphs(node, ((TSNode)node).findType(2), foundNodes, foundEdges, depth);
         this.resultNodeList.clear();
         Iterator iter = foundNodes.iterator();

         while(iter.hasNext()) {
            TSDNode foundNode = (TSDNode)iter.next();
            if (isHidden(foundNode)) {
               this.resultNodeList.add(foundNode);
            }
         }

         this.resultEdgeList.clear();
         iter = foundEdges.iterator();

         while(iter.hasNext()) {
            TSDEdge foundEdge = (TSDEdge)iter.next();
            if (isHidden(foundEdge)) {
               this.resultEdgeList.add(foundEdge);
            }
         }

      }
   }

   /**
    * Same steps as findHiddenChildren, with find type 3 and a caller-supplied depth.
    */
   public void findHiddenNeighbors(TSDNode node, long depth) {
      if (((TSNode)node).getOwnerGraph() != null && ((TSDGraph)((TSGraphObject)node).getOwner()).hideGraph() != null) {
         ((TSDGraph)((TSGraphObject)node).getOwner()).hideGraph();
         List foundNodes = new TSDList();
         List foundEdges = new TSDList();
         this.findChildrenAndOrParentsInBothGraphs(node, ((TSNode)node).findType(3), foundNodes, foundEdges, depth);
         this.resultNodeList.clear();
         Iterator iter = foundNodes.iterator();

         while(iter.hasNext()) {
            TSDNode foundNode = (TSDNode)iter.next();
            if (isHidden(foundNode)) {
               this.resultNodeList.add(foundNode);
            }
         }

         this.resultEdgeList.clear();
         iter = foundEdges.iterator();

         while(iter.hasNext()) {
            TSDEdge foundEdge = (TSDEdge)iter.next();
            if (isHidden(foundEdge)) {
               this.resultEdgeList.add(foundEdge);
            }
         }

      }
   }

   /**
    * Picks the partner graph in either direction, so the search works whether node sits in an
    * ordinary graph or inside its hide graph. It does nothing when node has no owner or when both
    * output lists are null. The search runs on the calling thread through run().
    */
   void findChildrenAndOrParentsInBothGraphs(TSDNode node, int findType, List nodes, List edges, long depth) {
      TSDGraph owner = (TSDGraph)((TSGraphObject)node).getOwner();
      if (owner != null) {
         TSDGraph otherGraph;
         if (owner.isHideGraph()) {
            otherGraph = owner.hideFromGraph();
         } else {
            otherGraph = owner.hideGraph();
         }

         if (nodes != null || edges != null) {
            (new TSFindChildParent(owner, node, nodes, edges, depth, otherGraph, findType)).run();
         }

      }
   }

   /**
    * Looks up the registered manager first, and constructs one only if none matches. The
    * constructor registers the new manager itself.
    */
   public static TSHidingManager getManager(TSDGraphManager graphManager) {
      TSHidingManager manager = hasManager(graphManager);
      if (manager == null) {
         manager = new TSHidingManager(graphManager);
      }

      return manager;
   }

   /**
    * Linear identity search that returns the first manager whose graph manager is the same object,
    * or null.
    */
   protected static TSHidingManager hasManager(TSDGraphManager graphManager) {
      Iterator iter = managers.iterator();
      TSHidingManager found = null;

      while(iter.hasNext() && found == null) {
         TSHidingManager manager = (TSHidingManager)iter.next();
         if (manager.getGraphManager() == graphManager) {
            found = manager;
         }
      }

      return found;
   }

   /**
    * Only removes the manager from the registry. Anyone still holding it can keep using it, but a
    * later getManager call creates a new one.
    */
   public static void discardManager(TSDGraphManager graphManager) {
      TSHidingManager manager = hasManager(graphManager);
      if (manager != null) {
         managers.remove(manager);
      }

   }

   public static void clearManagerList() {
      // Replaces the list instead of clearing it. Existing managers stay usable but can no longer
      // be found, so getManager creates fresh ones.
      managers = new Vector();
   }
}
