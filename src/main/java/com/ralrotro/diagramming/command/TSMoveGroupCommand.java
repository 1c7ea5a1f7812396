package com.ralrotro.diagramming.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.diagramming.TSMoveControl;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
* This class implements moving selected drawing elements.
* 
* <p>
* After creating the command, the caller may initialize the command by 
* using the 
* {@link #setMarginLists(List,List) setMarginLists(List,List)} method.
* This records the margins of the nested graphs prior to a move, so that
* they can be restored when the move is undone.
* </p>
* 
*/
public class TSMoveGroupCommand extends TSCommand {

	/**
	* Internal reference to the list of moved nodes.
	*/
	TSDList nodes;


	/**
	* Internal reference to the list of moved path nodes. This list of indices indirectly
	* holds onto the path node objects, which are not immediately available. Those
	* indices are enough because the edge objects, which hold onto the path nodes, are not
	* destroyed or recreated when path nodes are moved.
	*/
	TSDList pathNodeEntries;

	/**
	* Internal reference to the list of moved edge labels.
	*/
	TSDList edgeLabels;

	/**
	* Internal reference to the list of moved node labels.
	*/
	TSDList nodeLabels;

	/**
	* Internal reference to the old point.
	*/
	TSConstPoint oldPoint;

	/**
	* Internal reference to the new point.
	*/
	TSConstPoint newPoint;

	/**
	* The list of graphs containing the objects that were moved.
	*/
	List graphs;

	/**
	* The list of nested graphs whose margins are restored on undo.
	*/
	List nestedGraphs;

	/**
	* Margins saved for the list of nested graphs, restored on undo.
	*/
	List savedMargins;


	/**
	* Constructs the move group command using the specified graphs and objects.
	* The lists specified in the arguments must be instantiated prior to
	* calling.
	* @param graphs The list of graphs containing the moved objects.
	* @param nodes The list of nodes to move.
	* @param pathNodes The list of path nodes to move.
	* @param edgeLabels The list of edge labels to move.
	* @param nodeLabels The list of node labels to move.
	* @param oldPoint An immutable point containing the old location.
	* @param newPoint An immutable point containing the new location.
	*/
	public TSMoveGroupCommand( List graphs,
											   List nodes,
											   List pathNodes,
											   List edgeLabels,
											   List nodeLabels,
					 						   TSConstPoint oldPoint,						
											   TSConstPoint newPoint )
	{
		this.oldPoint = oldPoint;
		this.newPoint = newPoint;

		// The node and label lists are copied into new TSDLists, while graphs is kept by
		// reference, so later changes to the caller's graphs list affect this command.
		this.nodes = new TSDList(nodes);
		this.edgeLabels = new TSDList(edgeLabels);
		this.nodeLabels = new TSDList(nodeLabels);
		this.graphs = graphs;
		
		// Initialize the path node entries list.
		pathNodeEntries = new TSDList();
		Iterator pnIterator = pathNodes.iterator();
		
		while (pnIterator.hasNext())
		{
			// Get next path node.
			TSPNode n = (TSPNode)pnIterator.next();
			
			// Add a new entry for it.
			TSDEdge ownerEdge = (TSDEdge)((TSGraphObject)n).getOwner();
			// Path nodes are stored as an owning edge plus an index, because only the edge and the
			// position are needed to look the node up again at undo or redo time.
			int index = ownerEdge.getPathNodeIndex(n);
			PathNodeEntry entry = new PathNodeEntry(ownerEdge, index);
			pathNodeEntries.add(entry);
		}
	}


	// TSCommand methods.

	/**
	* This method performs the do action.
	*/
	protected void doAction() 
		throws Throwable
	{
		TSMoveControl c = new TSMoveControl();
		// Each action builds a new move control and rebuilds the path node list, so no state from
		// an earlier run is kept.
		c.init(graphs, nodes, getPathNodes(), edgeLabels, nodeLabels);
		c.onStartAt(oldPoint.getX(), oldPoint.getY());
		c.onDropAt(newPoint.getX(), newPoint.getY());
	}

	/**
	* This method performs the undo action.
	*/
	protected void undoAction() 
		throws Throwable
	{
		TSMoveControl c = new TSMoveControl();
		c.init(graphs, nodes, getPathNodes(), edgeLabels, nodeLabels);
		// Undo runs the same drag in reverse, from the new point back to the old one.
		c.onStartAt(newPoint.getX(), newPoint.getY());
		c.onDropAt(oldPoint.getX(), oldPoint.getY());
		// Margins are restored only on undo and only when lists were supplied; redo leaves margins
		// to the move itself.
		restoreMargins();
	}

	/**
	* This method performs the redo action.
	*/
	protected void redoAction() 
		throws Throwable
	{
		TSMoveControl c = new TSMoveControl();
		c.init(graphs, nodes, getPathNodes(), edgeLabels, nodeLabels);
		c.onStartAt(oldPoint.getX(), oldPoint.getY());
		c.onDropAt(newPoint.getX(), newPoint.getY());
	}

	// Public property methods.

	/**
	* Returns the old location of the selected elements.
	* @return The old location of the selected elements.
	*/
	public TSConstPoint getOldPoint()
	{
		return oldPoint;
	}

	/**
	* Returns the new location of the selected elements.
	* @return The new location of the selected elements.
	*/
	public TSConstPoint getNewPoint()
	{
		return newPoint;
	}

	/**
	* Returns the parent graphs of the objects being moved.
	* @return The graphs list.
	*/
	public List getGraphs()
	{
		return graphs;
	}

	/**
	* Returns the list of nodes moved.
	*
	* @return The list of nodes moved.
	*/
	public List getNodes()
	{
		return nodes;
	}
	
	/**
	* Returns the list of moved edge labels.
	*
	* @return The list of moved edge labels.
	*/
	public List getEdgeLabels()
	{
		return edgeLabels;
	}
	
	/**
	* Returns the list of moved node labels.
	*
	* @return The list of moved node labels.
	*/
	public List getNodeLabels()
	{
		return nodeLabels;
	}
	
	/**
	* Returns the list of moved path nodes.
	*
	* @return The list of moved path nodes.
	*/
	public List getPathNodes()
	{
		// The path node list is rebuilt on each call from the stored edge and index pairs, so it
		// reflects the edges as they are now.
		TSDList result = new TSDList();
		
		// Go over the path node entries, find/regenerate the real list of path nodes.
		Iterator entryIterator = pathNodeEntries.iterator();
		
		while (entryIterator.hasNext())
		{
			// Get next entry.
			PathNodeEntry entry = (PathNodeEntry)entryIterator.next();
			
			// Add the real path node.
			result.add(entry.getOwnerEdge().getPathNodeAt(entry.getIndex()));
		}
		
		return result;
	}
	
	/**
	* Finds the nested graphs of the main display graph and stores the margins
	* of the moved graphs.
	*/
	private void captureMargins() {
		
		// Don't do anything if the graph manager is not available.
		//
		TSDGraphManager graphManager = (TSDGraphManager)((TSDGraph)graphs.get(0)).getOwnerGraphManager();
		if (graphManager == null) {
		
			return; 
		}
		
		nestedGraphs = new Vector();
		savedMargins = new Vector();
		
		// grab the list of all graphs in the top level graph.
		//
		TSNestingManager.buildNestedGraphList(
			graphManager.getMainDisplayGraph(), nestedGraphs, false);

		// Save the margins of each moved graph.
		//
		if (graphs != null) {
		
			// for each graph that has been moved...
			//
			Iterator iterator = graphs.iterator();
			while (iterator.hasNext()) {
				
				// grab the graph and tailor.
				//
				TSDGraph graph = (TSDGraph)iterator.next();
				TSGraphTailor tailor = graph.getTailor();
				
				// save the margins.
				//
				double[] temp = new double[4];
				// Margins are kept in a fixed order, left, right, bottom, top, which
				// restoreMargins reads back by position.
				temp[0] = tailor.getLeftConstantMargin();
				temp[1] = tailor.getRightConstantMargin();
				temp[2] = tailor.getBottomConstantMargin();
				temp[3] = tailor.getTopConstantMargin();
				savedMargins.add(temp);
			}
		}
	}
	
	private void restoreMargins() {
		
		if (nestedGraphs != null) {
			
			// for each graph in the list of nested graphs...
			//
			Iterator iterator = nestedGraphs.iterator();
			// savedMargins must have at least as many entries as nestedGraphs, in the same order,
			// or next() throws.
			Iterator mIterator = savedMargins.iterator();
			while (iterator.hasNext()) {
				
				// grab the graph and tailor.
				//
				TSDGraph graph = (TSDGraph)iterator.next();
				TSGraphTailor tailor = graph.getTailor();		
				
				double[] temp = (double[])mIterator.next();	
				
				// restore the saved margins, keeping the current original margins.
				//
				double originalLeft = tailor.getOriginalLeftConstantMargin();
				double originalRight = tailor.getOriginalRightConstantMargin();
				double originalBottom = tailor.getOriginalBottomConstantMargin();
				double originalTop = tailor.getOriginalTopConstantMargin();
	
				tailor.setLeftConstantMargin(temp[0]);
				tailor.setRightConstantMargin(temp[1]);
				tailor.setBottomConstantMargin(temp[2]);
				tailor.setTopConstantMargin(temp[3]);

				tailor.setOriginalLeftConstantMargin(originalLeft);
				tailor.setOriginalRightConstantMargin(originalRight);
				tailor.setOriginalBottomConstantMargin(originalBottom);
				tailor.setOriginalTopConstantMargin(originalTop);
						
				// Make sure the graph's bounds are re-calculated.
				//					
				graph.updateBounds();	
				
			}
		}
	}
	
	/**
	* Sets the lists such that all margins are properly recorded for undo/redo.
	* Use this in the case that a single move command will move nodes in several 
	* graphs and sub-graphs.
	*  
	* @param nestedGraphs All graphs that may be longer or shorter after the
	* 			command is executed.
	* @param savedMargins All of the margins of the graphs in nestedGraphs.
	* 			The items in savedMargins is exactly one-to-one with the 
	* 			items in nestedGraphs. These are recorded before the
	* 			command is executed.
	*/
	public void setMarginLists (List nestedGraphs, List savedMargins) {
		// Both lists are copied, so later changes by the caller do not alter what undo restores.
		this.nestedGraphs = new Vector(nestedGraphs);
		this.savedMargins = new Vector(savedMargins);	 
	}
	

	// Class PathNodeEntry.

	/**
	* This utility class encapsulates an entry in the path nodes list tracker.
	*/
	private class PathNodeEntry
	{

		// Members.

		/**
		* The owner edge of the path node tracked by this entry.
		*/
		private TSDEdge ownerEdge;
	
		/**
		* The index of the path node in the owner edge.
		*/
		private int index;


		// Constructor.
		
		/**
		* Constructs a new path node entry with the given parameters.
		* 
		* @param edge The edge to which the path node belongs.
		* @param index The index of the path node in the edge.
		*/
		PathNodeEntry(TSDEdge edge, int index)
		{
			ownerEdge = edge;
			this.index = index;
		}


		// Basic property methods.

		/**
		* Returns the owner edge of the path node associated with the entry.
		*
		* @return The owner edge of the path node associated with the entry.
		*/
		TSDEdge getOwnerEdge()
		{
			return ownerEdge;
		}
		
		/**
		* Returns the index of the path node associated with the entry.
		*
		* @return The index of the path node associated with the entry.
		*/
		int getIndex()
		{
			return index;
		}

	}

}
