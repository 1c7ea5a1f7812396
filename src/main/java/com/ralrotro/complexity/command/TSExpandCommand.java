package com.ralrotro.complexity.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.command.TSCommand;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This command expands collapsed nodes.
 *
 * @see com.ralrotro.complexity.command.TSCollapseCommand
 */
public class TSExpandCommand extends TSCommand
   {
   ////////////////////////
   // INSTANCE VARIABLES //
   ////////////////////////

   /**
    * List of nodes to expand.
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
    * Constructs an uninitialized expand command with an empty list of nodes.
    */
   public TSExpandCommand()
      {
      // start with an empty node list:
      this.nodes = new Vector();

      } /* noninitializing constructor */

   /**
    * Constructs a command for expanding all or some subset of nodes in a given graph.
    * The constructed command will be logged and undoable.
    * If no nodes have been found in the graph, then the constructed
    * command will NOT be logged and undoable.
    * @param graph The graph in which to expand all nodes.
    * @param recursive True if a <i>recursive</i> expand is desired.   In other words, all
    * nodes in all nested graphs within <i>graph</i> will get expanded.
    */
   public TSExpandCommand(TSDGraph graph, boolean recursive)
      {
      // by default, will be logged and undoable:
      this.nodes = new Vector();

      // build a list of all child graphs in the given graph:
      List graphList = new TSDList();

      // Non-recursive takes only direct child graphs; recursive takes child graphs at every depth.
      if (!recursive)
         {
         ((TSGraph) graph).buildChildGraphList(graphList);
         } /* if */
      else
         {
         ((TSGraph) graph).buildAllChildGraphList(graphList);
         } /* else */

      Iterator i = graphList.iterator();

      while (i.hasNext())
         {
         TSDGraph g = (TSDGraph) i.next();
         TSGraphMember parent = g.getParent();

         // Only node-owned graphs whose node is currently collapsed are added, so expanded nodes
         // are never queued.
         if (parent instanceof TSDNode && (!parent.isExpanded()))
            {
            nodes.add(parent);
            } /* if */
         } /* while */

      // With nothing to expand the command is kept off the undo stack; the actions read
      // nodes.get(0) and need a non-empty list.
      if (nodes.size() == 0)
         {
         setAddToUndoStack(false);
         } /* if */

      // The metaedge setting is captured now so do and undo run under the same setting later.
      compressMetaEdges = ((TSDGraphManager)((TSGraphObject) graph).getOwner()).isCompressMetaEdges();

      } /* constructor */

   /**
    * Creates an expand command with a list of the nodes to expand.
    *
    * @param nodes The list of all nodes to expand.
    */
   public TSExpandCommand(List nodes)
      {
      // by default, will be logged and undoable:
      if (nodes != null)
         {
         // The caller's list is kept, not copied.
         this.nodes = nodes;
         } /* if */
      else
         {
         this.nodes = new Vector();
         } /* else */

      if (this.nodes.size() == 0)
         {
         setAddToUndoStack(false);
         // With no nodes there is no manager to ask, so any value serves.
         compressMetaEdges = true; // arbitrary
         } /* if */
      else
         {
         compressMetaEdges =
            ((TSDGraphManager)((TSDNode) this.nodes.get(0)).getOwner().getOwner()).isCompressMetaEdges();
         } /* else */

      } /* constructor */

   /**
    * Constructor for expanding a single node.  This command will be logged and
    * undoable.
    *
    * @param node The node to expand.
    */
   public TSExpandCommand(TSDNode node)
      {
      // Starts empty, which turns logging off, then adds the node and turns logging back on.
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

      TSDGraphManager graphManager =
         ((TSDGraphManager) ((TSDNode) nodes.get(0)).getOwner().getOwner());

      boolean oldEdges = graphManager.isCompressMetaEdges();
      graphManager.setCompressMetaEdges(compressMetaEdges);

      // A copy is reversed so the stored order stays intact; undo collapses in the stored order,
      // the reverse of this.
      Vector tempNodes = new Vector();
      tempNodes.addAll(nodes);

      // process the nodes in reverse order:
      Collections.reverse(tempNodes);

      for (Iterator i = tempNodes.iterator(); i.hasNext(); )
         {
         TSDNode n = (TSDNode) i.next();

         // Already expanded nodes or nodes without a child graph are skipped, so duplicates are
         // harmless.
         if ((n.getChildGraph() != null) && (!n.isExpanded())) // sanity check -- should be true
            {
            TSNestingManager.expand(n);
            } /* if */
         } /* while */

      graphManager.setCompressMetaEdges(oldEdges);

      } /* doAction */

   /**
    * Reverse the action.
    */
   protected void undoAction() throws Throwable
      {
      TSDGraphManager graphManager =
         ((TSDGraphManager) ((TSDNode) nodes.get(0)).getOwner().getOwner());

      boolean oldEdges = graphManager.isCompressMetaEdges();
      graphManager.setCompressMetaEdges(compressMetaEdges);

      for (Iterator i = nodes.iterator(); i.hasNext(); )
         {
         TSDNode n = (TSDNode) i.next();

         if ((n.getChildGraph() != null) && (n.isExpanded())) // sanity check -- should be true
            {
            TSNestingManager.collapse(n);  // do NOT be recursive!
            } /* if */
         } /* while */

      graphManager.setCompressMetaEdges(oldEdges);
      // Margins are restored after collapsing so graphs return close to their earlier layout.
      restoreMargins();

      } /* undoAction */

   /**
    * Determines whether or not this command is a coalesced command.
    * In this case always returns true, since we leave the list of nodes to be expanded
    * to someone else.
    */
   public boolean isCoalesced()
      {
      return true;

      } /* isCoalesced */

   /**
    * Gets the list of nodes to expand.
    *
    * @return The stored list of nodes to expand.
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
      TSDGraphManager manager = ((TSDGraphManager) ((TSDNode) nodes.get(0)).getOwner().getOwner());

      if (manager != null)
         {
         graphs = new Vector();
         savedMargins = new Vector();

         // Entries of graphs and savedMargins are added pairwise; restoreMargins pairs them by
         // position.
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
    * allows the graphs to return to a layout that approximates whatever
    * layout used to exist.
    */
   protected void restoreMargins()
      {
      if (graphs != null)
         {
         Iterator iterator = graphs.iterator();
         Iterator iterator2 = savedMargins.iterator();

         while (iterator.hasNext())
            {
            TSDGraph graph = (TSDGraph) iterator.next();
            TSGraphTailor tailor = graph.getTailor();
            double[] array = (double[]) iterator2.next();

            // Originals are read first and written back after setting the current margins, so they
            // stay unchanged.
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

            graph.updateBounds();
            } /* while */
         } /* if */

      } /* restoreMargins() */

   } /* TSExpandCommand */
