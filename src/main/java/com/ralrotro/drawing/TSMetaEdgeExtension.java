package com.ralrotro.drawing;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSDList;

import java.util.Iterator;
import java.util.List;

/**
 * Extension for a meta-edge that keeps track of the edges it represents.
 */
public class TSMetaEdgeExtension {
    /*
     * The edge which is a meta-edge i.e. it is represents multiple edges across the graph. 
     */
    TSEdge ownerEdge;
    /*
     * The assigned edges to this meta edge. Possibly includes other meta-edges, if are 
     * added due to collapsing of nodes and  merging of meta edges. 
     */
    List assignedEdges;
    /**
     * Constructor specifying the edge to which this extension is associated.
     * 
     * @param ownerEdge The edge to which this extension is associated. 
     */
    public TSMetaEdgeExtension(TSEdge ownerEdge){
        // The owner edge stays fixed for the life of this extension. The graph and its manager are
        // reached through it.
        this.ownerEdge = ownerEdge;
        init();
    }
    /**
     * Initializes this extension.
     */
    public void init(){
        // This replaces any previous list, so calling init again forgets all assigned edges.
        assignedEdges = new TSDList();
    }
    
    /**
     * Return the graph manager of the graph owning the edge of this extension.
     */
    public TSDGraphManager getOwnerGraphManager(){
        // The owner edge must be in a graph that has a graph manager, or this call fails.
        return (TSDGraphManager)ownerEdge.getOwnerGraph().getOwnerGraphManager();
    }
     
    
    /**
     * Add the specified edge to the set of assigned edges for this meta-edge.
     * If edge is itself a meta-edge, its assigned edges are taken over instead, and
     * the meta-edge is removed from its graph and recorded as an old meta-edge.
     * 
     * @param edge The edge to be added to assigned edges.
     */
    public void assign(TSDEdge edge){
        // A nested meta-edge is flattened: only its assigned edges are taken over, never the
        // meta-edge itself.
        if (edge.isMetaEdge()){
            Iterator iter = edge.metaEdgeExtension.assignedEdges.iterator();
            for (TSDEdge assignedEdge = null; iter.hasNext();) {
                assignedEdge = (TSDEdge)iter.next();
                // The contains check keeps the list free of duplicates. It is a linear scan, so
                // each assign costs time proportional to the list size.
                if (!assignedEdges.contains(assignedEdge))
                    assignedEdges.add(assignedEdge);
            }
            ((TSEdge)edge).getOwnerGraph().remove(edge);
            getOwnerGraphManager().oldMetaEdges().add(edge);
        } else {
            // Adding an edge that is already assigned does nothing.
            if (!assignedEdges.contains(edge)){
                assignedEdges.add(edge);
            }
        }
    }
    
    /**
     * Remove the specified edge from the set of assigned edges if can be found in that set to begin with.
     * If the edge is found and it is the last element in the set, then the meta-edge is removed
     * from its graph and recorded as an old meta-edge.
     * @param edge The edge that was added to the assigned set and is now being removed from the owner
     * graph.
     */
    public void onRemove(TSDEdge edge){
        // Edges that were never assigned are ignored.
        if (assignedEdges.contains(edge)){
            assignedEdges.remove(edge);
            // The meta-edge disappears only when its last assigned edge is removed. It is removed
            // from its graph and recorded as an old meta-edge.
            if (assignedEdges.size() == 0){
                ownerEdge.getOwnerGraph().remove(ownerEdge);
                getOwnerGraphManager().oldMetaEdges().add(ownerEdge);
            }
        }
    }
    /**
     * Get the set of assigned edges to this meta edge. The user should not manipulate
     * this set, otherwise it may result in corrupt state.
     * @return The assigned edges.
     */
    public List getAssignedEdges(){
        // This returns the live list, not a copy. Changes made through it bypass the duplicate
        // check and the empty-list handling in onRemove.
        return assignedEdges;
    }
}
