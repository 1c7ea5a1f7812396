package com.ralrotro.complexity.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.command.TSCommand;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class represents an undoable and redoable collapse command.
 * @see com.ralrotro.complexity.command.TSExpandCommand
 */
public class TSCollapseCommand extends TSCommand
   {
   ////////////////////////
   // INSTANCE VARIABLES //
   ////////////////////////

   /**
    * Stores the list of nodes to collapse.
    */
   List nodes;

   /**
    * boolean whether to compress metaedges.
    */
   protected boolean compressMetaEdges;

   /**
    * Used to store the old margin in a TSDGraph.
    */
   List graphs;

   /**
    * Holds one double[4] per entry of graphs, in the same order: left, right, bottom, top constant
    * margin.
    */
   List savedMargins;

   /////////////////////
   // PUBLIC METHODS  //
   /////////////////////

   /**
    * Constructs an uninitialized collapse command with an empty list of nodes.
    */
   public TSCollapseCommand()
      {
      // start with an empty node list:
      this.nodes = new Vector();

      } /* constructor */

   /**
    * Constructs a command for collapsing all or some subset of nodes in a given graph.
    * The constructed command will be logged and undoable.
    * If no nodes have been found in the graph, then the constructed
    * command will NOT be logged and undoable.
    * @param graph The graph in which to collapse all nodes.
    * @param recursive True if a <i>recursive</i> collapse is desired.  In other words, all
    * nodes in all nested graphs within <i>graph</i> will get collapsed.
    */
   public TSCollapseCommand(TSDGraph graph, boolean recursive)
      {
      // by default, will be logged and undoable:
      this.nodes = new Vector();

      // build a list of all nested graphs in the given graph:
      List graphList = new TSDList();

      // Non-recursive collects only the directly nested graphs; recursive walks every nesting
      // level below the given graph.
      if (!recursive)
         {
         TSNestingManager.buildNestedGraphList(graph, graphList, false);
         } /* if */
      else
         {
         TSNestingManager.buildAllNestedGraphList(graph, graphList, false);
         } /* else */

      Iterator i = graphList.iterator();

      while (i.hasNext())
         {
         TSDGraph g = (TSDGraph) i.next();

         // Only graphs owned by a node are collapsible; a graph whose parent is not a TSDNode adds
         // nothing.
         if (g.getParent() instanceof TSDNode)
            {
            TSDNode n = (TSDNode) g.getParent();
            nodes.add(n);
            } /* if */
         } /* while */

      // With nothing to collapse the command is kept off the undo stack, so doAction and
      // undoAction, which read nodes.get(0), should not be reached with this list empty.
      if (nodes.size() == 0)
         {
         setAddToUndoStack(false);
         } /* if */

      // The metaedge setting is captured now so do and undo later run under the same setting even
      // if the manager's setting changes meanwhile.
      compressMetaEdges = ((TSDGraphManager)((TSGraphObject) graph).getOwner()).isCompressMetaEdges();

      } /* constructor */

   public TSCollapseCommand(List nodes)
      {
      // by default, will be logged and undoable:
      if (nodes != null)
         {
         // The caller's list is kept, not copied, so later changes to it change what this command
         // collapses.
         this.nodes = nodes;
         } /* if */
      else
         {
         this.nodes = new Vector();
         } /* else */

      if (this.nodes.size() == 0)
         {
         setAddToUndoStack(false);
         // With no nodes there is no graph manager to ask, so any value serves; the actions need
         // at least one node anyway.
         compressMetaEdges = true; // arbitrary
         } /* if */
      else
         {
         // The first node's owner is its graph and that graph's owner is the manager; all nodes
         // are assumed to share this manager.
         compressMetaEdges =
            ((TSDGraphManager)((TSDNode) this.nodes.get(0)).getOwner().getOwner()).isCompressMetaEdges();
         } /* else */

      } /* constructor */

   /**
    * Constructs a collapse command for a single node.
    * The constructed command is added to the undo stack.
    * @param node A node to collapse.
    */
   public TSCollapseCommand(TSDNode node)
      {
      // Reuses the list constructor to get an empty list, which also turns off undo logging; the
      // next lines add the node and turn logging back on.
      this((List) null);
      nodes.add(node);
      setAddToUndoStack(true);
      compressMetaEdges = ((TSDGraphManager)((TSGraphObject) node).getOwner().getOwner()).isCompressMetaEdges();

      } /* constructor */

   /////////////////////////
   // COMMAND ACTIONS     //
   /////////////////////////

   /**
    * Do the action.
    */
   protected void doAction() throws Throwable
      {
      // store the margins of the graphs, then do the action:
      storeOldMargins();

      // The manager comes from the first node only, so an empty list fails here with an index
      // exception.
      TSDGraphManager graphManager =
         ((TSDGraphManager) ((TSDNode) nodes.get(0)).getOwner().getOwner());

      // The manager's own setting is saved and put back after the loop so this command does not
      // leave its setting behind.
      boolean oldEdges = graphManager.isCompressMetaEdges();
      graphManager.setCompressMetaEdges(compressMetaEdges);

      for (Iterator i = nodes.iterator(); i.hasNext(); )
         {
         TSDNode n = (TSDNode) i.next();

         // Nodes already collapsed or without a child graph are skipped, so duplicates or stale
         // entries are harmless.
         if ((n.getChildGraph() != null) && (n.isExpanded())) // sanity check -- should be true
            {
            // Each node is collapsed alone; nested nodes are collapsed only if they are themselves
            // in the list.
            TSNestingManager.collapse(n); // do NOT be recursive!
            } /* if */
         } /* while */

      graphManager.setCompressMetaEdges(oldEdges);

      } /* doAction() */

   /**
    * Reverse the action.
    */
   protected void undoAction() throws Throwable
      {
      TSDGraphManager graphManager =
         ((TSDGraphManager) ((TSDNode) nodes.get(0)).getOwner().getOwner());

      boolean oldEdges = graphManager.isCompressMetaEdges();

      graphManager.setCompressMetaEdges(compressMetaEdges);

      // A copy is reversed so the stored order stays intact for a later redo.
      Vector tempNodes = new Vector();
      tempNodes.addAll(nodes);

      // reverse tempNodes so we expand them in the reverse order of collapsing:
      Collections.reverse(tempNodes);

      for (Iterator i = tempNodes.iterator(); i.hasNext(); )
         {
         TSDNode n = (TSDNode) i.next();

         if ((n.getChildGraph() != null) && (!n.isExpanded())) // sanity check -- should be true
            {
            TSNestingManager.expand(n);
            } /* if */
         } /* while */

      graphManager.setCompressMetaEdges(oldEdges);
      // Margins are restored after expanding, since expanding can change the graph bounds.
      restoreMargins();

      } /* undoAction */

   /**
    * Determines whether or not this command is a coalesced command.
    * In this case always returns true, since we leave the list of nodes to be collapsed
    * to someone else.
    * @return True if this command is coalesced, false otherwise.
    */
   public boolean isCoalesced()
      {
      // Always true for this command.
      return true;

      } /* isCoalesced */

   /**
    * Gets the list of nodes to collapse.
    * @return The stored list of nodes to collapse.
    */
   protected List getNodeList()
      {
      return nodes;

      } /* getNodeList() */

   /**
    * Tells whether metaedges should be compressed.
    *
    * @return Returns true if metaedges are to be compressed.
    */
   protected boolean isCompressMetaEdges()
      {
      return compressMetaEdges;

      } /* isCompressMetaEdges() */

   /**
    * Stores the old margins of all graphs in the graph manager.  This
    * method is called during the doAction() method, so undo will
    * restore the same margins.
    */
   protected void storeOldMargins()
      {
      // Margins are taken for every nested graph under the main display graph, not only the graphs
      // touched by the nodes.
      TSDGraphManager manager = ((TSDGraphManager) ((TSDNode) nodes.get(0)).getOwner().getOwner());

      if (manager != null)
         {
         graphs = new Vector();
         savedMargins = new Vector();

         // Entries of graphs and savedMargins are added pairwise, which restoreMargins relies on
         // to match each graph with its array.
         TSNestingManager.buildAllNestedGraphList(manager.getMainDisplayGraph(), graphs, false);

         if (graphs != null)
            {
            Iterator iterator = graphs.iterator();

            while (iterator.hasNext())
               {
               TSDGraph graph = (TSDGraph) iterator.next();
               TSGraphTailor tailor = graph.getTailor();

               double array[] = new double[4];
               array[0] = tailor.getLeftConstantMargin();
               array[1] = tailor.getRightConstantMargin();
               array[2] = tailor.getBottomConstantMargin();
               array[3] = tailor.getTopConstantMargin();

               savedMargins.add(array);
               } /* while */
            } /* if */
         } /* if */

      } /* storeOldMargins() */

   /**
    * Restores the old margins of all graphs in the graph manager.  This
    * allows undo to place graphs back into a previous layout.  This method
    * is called during the undoAction() method.
    */
   protected void restoreMargins()
      {
      // Null only when storeOldMargins never ran, for example undo before any do.
      if (graphs != null)
         {
         Iterator iterator = graphs.iterator();
         Iterator iterator2 = savedMargins.iterator();

         while (iterator.hasNext())
            {
            TSDGraph graph = (TSDGraph) iterator.next();
            TSGraphTailor tailor = graph.getTailor();
            double[] array = (double[]) iterator2.next();

            // The original margins are read first and written back after the setters below, so
            // restoring the current margins leaves the originals as they were.
            double oldLeftMargin = tailor.getOriginalLeftConstantMargin();
            double oldRightMargin = tailor.getOriginalRightConstantMargin();
            double oldBottomMargin = tailor.getOriginalBottomConstantMargin();
            double oldTopMargin = tailor.getOriginalTopConstantMargin();

            tailor.setLeftConstantMargin(array[0]);
            tailor.setRightConstantMargin(array[1]);
            tailor.setBottomConstantMargin(array[2]);
            tailor.setTopConstantMargin(array[3]);

            tailor.setOriginalLeftConstantMargin(oldLeftMargin);
            tailor.setOriginalRightConstantMargin(oldRightMargin);
            tailor.setOriginalBottomConstantMargin(oldBottomMargin);
            tailor.setOriginalTopConstantMargin(oldTopMargin);

            // Bounds are recomputed so the graph reflects the restored margins.
            graph.updateBounds();
            } /* while */
         } /* if */

      } /* restoreMargins() */

   } /* TSCollapseCommand */
