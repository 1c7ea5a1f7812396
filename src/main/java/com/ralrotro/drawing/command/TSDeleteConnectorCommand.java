package com.ralrotro.drawing.command;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The command to delete a connector.
 */
public class TSDeleteConnectorCommand extends TSCommand {
    /**
     * Node that owns the connector deleted.
     */
    TSDNode node;

    /**
     * Owners of the in-edges attached to the deleted connector.
     */
    List inEdgeOwners;

    /**
     * Owners of the out-edges attached to the deleted connector.
     */
    List outEdgeOwners;

    /**
     * Owners of the disconnected edges attached to the deleted connector.
     */
    List disconnectedEdgeOwners;

    /**
     * Holds the reference to the connector that was deleted.
     */
    TSConnector connector;

    /**
     * Constructor.
     * 
     * @param connector The connector to delete.
     */
    public TSDeleteConnectorCommand(TSConnector connector) {
        this.connector = connector;
        // node is the connector's owner at construction and is where undo reinserts the connector.
        node = (TSDNode) ((TSGraphObject) connector).getOwner();
        inEdgeOwners = new Vector();
        outEdgeOwners = new Vector();
        disconnectedEdgeOwners = new Vector();
    }

    /**
     * Stores information about connected edges and removes connector.
     */
    protected void doAction() throws Throwable {
        // Save the connected edges
        for (Iterator iterator = ((TSNode) connector).inEdges().iterator(); iterator
                .hasNext();) {
            // Each attached item is a path edge. Its owning TSDEdge is stored so undo can reattach
            // it through the connector setters.
            TSDEdge owner = (TSDEdge) ((TSGraphObject) (TSPEdge) iterator.next())
                    .getOwner();
            inEdgeOwners.add(owner);
        }

        for (Iterator iterator = ((TSNode) connector).outEdges().iterator(); iterator
                .hasNext();) {
            TSDEdge owner = (TSDEdge) ((TSGraphObject) (TSPEdge) iterator.next())
                    .getOwner();
            outEdgeOwners.add(owner);
        }

        // For disconnected edges, the end to reattach is decided during undo by comparing the
        // source node with node.
        for (Iterator iterator = ((TSNode) connector).disconnectedEdges()
                .iterator(); iterator.hasNext();) {
            TSDEdge owner = (TSDEdge) ((TSGraphObject) (TSPEdge) iterator.next())
                    .getOwner();
            disconnectedEdgeOwners.add(owner);
        }

        // Delete the connector
        node.remove(connector);
    }

    /**
     * Restores the connector and edges.
     */
    protected void undoAction() throws Throwable {
        // Insert the connector
        node.insert(connector);

        // Reconnect the connected edges
        for (Iterator iterator = inEdgeOwners.iterator(); iterator.hasNext();) {
            TSDEdge edge = (TSDEdge) iterator.next();
            // The connector was inserted above first, so edges are attached to a connector that
            // already belongs to node.
            edge.setTargetConnector(connector);
        }

        for (Iterator iterator = outEdgeOwners.iterator(); iterator.hasNext();) {
            TSDEdge edge = (TSDEdge) iterator.next();
            edge.setSourceConnector(connector);
        }

        for (Iterator iterator = disconnectedEdgeOwners.iterator(); iterator
                .hasNext();) {
            TSDEdge edge = (TSDEdge) iterator.next();
            // When the edge's source node is node, the source end is restored. Otherwise the
            // target end is restored.
            if (((TSEdge) edge).getSourceNode() == node) {
                edge.setSourceConnector(connector);
            } else {
                edge.setTargetConnector(connector);
            }
        }
    }

    /**
     * Removes the connector.
     */
    protected void redoAction() throws Throwable {
        // Delete the connector
        node.remove(connector);
    }

    /**
     * Returns the node and the owners of the edges attached to the connector.
     */
    public List getAffectedObjects() {
        // Need to update the node's connectors
        List list = new Vector();

        // Update node
        if (node != null) {
            list.add(node);
        }

        // Update edges
        list.addAll(inEdgeOwners);
        // Edges appear once per list they were recorded in.
        list.addAll(outEdgeOwners);
        list.addAll(disconnectedEdgeOwners);

        return list;
    }

    /**
     * Deletes the objects referenced by the command.
     */
    protected void doCleanup() {
        // Delete the connector
        connector.dispose();
    }

    /**
     * Returns the node that owned the deleted connector.
     */
    public TSDNode getNode() {
        return node;
    }

    /**
     * Returns the connector that is deleted.
     */
    public TSConnector getConnector() {
        return connector;
    }
}
