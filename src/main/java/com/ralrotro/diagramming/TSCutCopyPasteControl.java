package com.ralrotro.diagramming;

import com.ralrotro.complexity.TSFoldingManager;
import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGEdge;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.a;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSize;
import com.ralrotro.util.TSSystem;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TSCutCopyPasteControl
        implements ClipboardOwner {

    /**
     * Graph manager to use as the clipboard memory to temporarily hold the
     * contents of graph objects being cut/copied. The manager is instantiated
     * to the same class as the graph manager of the graph being edited.
     */
    private TSDGraphManager clipboardGraphManager;

    /**
     * Graph manager from which to cut/copy objects.
     */
    private TSDGraphManager originalGraphManager;

    /**
     * Selected nodes.
     */
    private List inputNodes;

    /**
     * Selected edges.
     */
    private List inputEdges;

    /**
     * Selected edge labels.
     */
    private List inputEdgeLabels;

    /**
     * Selected node labels.
     */
    private List inputNodeLabels;

    /**
     * List of graphs that need copying.
     */
    private List affectedGraphs = new Vector();

    /**
     * List of nodes that need copying.
     */
    private List affectedNodes = new Vector();

    /**
     * List of edges that need copying.
     */
    private List affectedEdges = new Vector();

    /**
     * List of copied edges that have only one end inside the copy.
     */
    Vector partiallyAffectedEdges = new Vector();

    /**
     * List of edge labels that need copying.
     */
    private List affectedEdgeLabels = new Vector();

    /**
     * List of node labels that need copying.
     */
    private List affectedNodeLabels = new Vector();

    /**
     * The Java data flavor to distinguish graph clips.
     */
    public static final DataFlavor graphFlavor =
            new DataFlavor(TSCutCopyPasteControl.class$com$ralrotro$drawing$TSDGraph == null ?
                    (TSCutCopyPasteControl.class$com$ralrotro$drawing$TSDGraph = class$("com.ralrotro.drawing.TSDGraph")) : TSCutCopyPasteControl.class$com$ralrotro$drawing$TSDGraph,
                    "application/x-java-serialized-object");

    Clipboard clipboard;

    /**
     * Marks system clipboard text that holds a graph manager; the time stamp
     * follows directly after it.
     */
    private static final String CLIPBOARD_HEADER = "k12rOD_a_334Si_S45EtaG:";

    /**
     * Time stamp of the clipboard graph manager contents.
     */
    long timeStamp;

    /**
     * Default amount of cursor shift for paste operations.
     */
    public static final TSSize shiftAmount = new TSSize(10.0, -10.0);

    /**
     * Maps an assigned edge to the meta edge whose routing it receives.
     */
    Hashtable metaEdgeSources = new Hashtable();

    static Class class$com$ralrotro$drawing$TSDGraph;

    /**
     * This is the main constructor for the cut, copy, and paste operations. The
     * clipboard is set to the <tt>clipboard</tt> parameter, which can either be
     * the system clipboard or an internal clipboard.
     *
     * @param clipboard a clipboard to put all the object in.
     */
    public TSCutCopyPasteControl(Clipboard clipboard) {
        init();
        this.clipboard = clipboard;
    }

    /**
     * Discards all memory and resources. The member data structures used for
     * maintaining and utilization of the Graph Clipboard are destructed and
     * re-initialized where needed.
     */
    void init() {
        if (clipboardGraphManager != null) {
            // Discard the graph manager.
            TSNestingManager.discardManager(clipboardGraphManager);
            TSFoldingManager.discardManager(clipboardGraphManager);
            TSHidingManager.discardManager(clipboardGraphManager);
            clipboardGraphManager = null;
        }

        timeStamp = -1;
        originalGraphManager = null;
        inputNodes = new Vector();
        inputEdges = new Vector();
        inputEdgeLabels = new Vector();
        inputNodeLabels = new Vector();
        clearAffectedObjectLists();
    }

    /**
     * Copies the contents of the selected list of objects to the clipboard.
     * Any previous contents of the clipboard are discarded.
     *
     * @param graphManager the graph manager from which the objects will be
     * copied.
     * @param nodes        the nodes to copy.
     * @param edges        the edges to copy.
     * @param nodeLabels   the node labels to copy.
     * @param edgeLabels   the edge labels to copy.
     * @see #paste(TSGraphObject, long, long, List, List, List, List)
     * @see #cut(TSDGraphManager, List, List, List, List, List, List, List, List)
     */
    public void copy(
            TSDGraphManager graphManager,
            List nodes,
            List edges,
            List nodeLabels,
            List edgeLabels) {
        // ignore a missing graph manager
        if (graphManager != null) {
            setAffectedObjectLists(
                    graphManager,
                    nodes,
                    edges,
                    nodeLabels,
                    edgeLabels);
            privateCopy();
        }
    }

    /**
     * Removes the selected objects from their graphs and copies them to the
     * clipboard. Any previous contents of the clipboard are discarded.
     *
     * @param graphManager      the graph manager from which the objects will be
     * cut.
     * @param nodes             the nodes to cut.
     * @param edges             the edges to cut.
     * @param nodeLabels        the node labels to cut.
     * @param edgeLabels        the edge labels to cut.
     * @param outputNodes       the list to contain all the deleted nodes, or
     *                          <code>null</code> if this information is not
     *                          needed.
     * @param outputEdges       the list to contain all the deleted edges, or
     *                          <code>null</code> if this information is not
     *                          needed.
     * @param outputNodeLabels  the list to contain all the deleted node labels,
     *                          or <code>null</code> if this information is not
     *                          needed.
     * @param outputEdgeLabels  the list to contain all the deleted edge labels,
     *                          or <code>null</code> if this information is not
     *                          needed.
     * @see #paste(TSGraphObject, long, long, List, List, List, List)
     * @see #copy(TSDGraphManager, List, List, List, List)
     */
    public void cut(
            TSDGraphManager graphManager,
            List nodes,
            List edges,
            List nodeLabels,
            List edgeLabels,
            List outputNodes,
            List outputEdges,
            List outputNodeLabels,
            List outputEdgeLabels) {
        if (graphManager == null ||
                (nodes == null &&
                        edges == null &&
                        edgeLabels == null &&
                        nodeLabels == null)) {
            // return if there is no manager or no input objects
            return;
        }

        if (outputNodes != null) outputNodes.clear();

        if (outputEdges != null) outputEdges.clear();

        if (outputEdgeLabels != null) outputEdgeLabels.clear();

        if (outputNodeLabels != null) outputNodeLabels.clear();

        // set affected lists
        setAffectedObjectLists(
                graphManager,
                nodes,
                edges,
                nodeLabels,
                edgeLabels);
        // Labels are removed first, and their owner is read before removal.
        for (Iterator it = affectedEdgeLabelList().iterator(); it.hasNext(); ) {
            TSEdgeLabel edgeLabel = (TSEdgeLabel) it.next();
            ((TSDEdge) ((TSGraphObject) edgeLabel).getOwner()).remove(edgeLabel);
            if (outputEdgeLabels != null) outputEdgeLabels.add(edgeLabel);
        }
        for (Iterator it = affectedNodeLabelList().iterator(); it.hasNext(); ) {
            TSNodeLabel nodeLabel = (TSNodeLabel) it.next();
            ((TSDNode) ((TSGraphObject) nodeLabel).getOwner()).remove(nodeLabel);
            if (outputNodeLabels != null) outputNodeLabels.add(nodeLabel);
        }
        // Visited nodes mark the ends being cut, so that only edges touching a cut node are
        // removed below.
        for (Iterator it = affectedNodeList().iterator(); it.hasNext(); ) {
            ((TSNode) it.next()).setVisited(true);
        }
        // Edges are removed before their nodes, while each edge still has a valid owner graph.
        for (Iterator it = affectedEdgeList().iterator(); it.hasNext(); ) {
            TSDEdge edge = (TSDEdge) it.next();
            TSDGraph edgeGraph = (TSDGraph) ((TSGraphObject) edge).getOwner();
            // only edges touching a node being cut are removed here
            if (((TSEdge) edge).getSourceNode().isVisited() ||
                    ((TSEdge) edge).getTargetNode().isVisited()) {
                // get the owner graph manager and remove the edge..
                edgeGraph.getOwnerGraphManager().remove(edge);
                // add the edge to the list of removed edges
                if (outputEdges != null) outputEdges.add(edge);
            }
        }
        for (Iterator it = affectedNodeList().iterator(); it.hasNext(); ) {
            TSDNode node = (TSDNode) it.next();
            TSDGraph nodeGraph = (TSDGraph) ((TSGraphObject) node).getOwner();
            // get the owner graph and remove the node..
            nodeGraph.remove(node);
            // add the node to the list of removed nodes
            if (outputNodes != null) outputNodes.add(node);
            ((TSNode) node).setVisited(true);
        }
        // All visit marks are cleared before copying, because computeAffectedObjectLists asserts
        // that no node is left visited.
        for (Iterator it = affectedNodeList().iterator(); it.hasNext(); ) {
            ((TSNode) it.next()).setVisited(false);
        }

        // create a clipboard graph
        privateCopy();
    }

    /**
     * Pastes the contents of the clipboard into the specified graph, node or
     * edge at the specified location. The clipboard is not emptied.
     *
     * @param ownerObject      the graph, node or edge into which the contents
     *                         of the clipboard will be pasted.
     * @param mouseX           The x-coordinate to paste the object.
     * @param mouseY           The y-coordinate to paste the object.
     * @param outputNodes      the list to contain all the pasted nodes, or
     *                         <code>null</code> if this information is not
     *                         needed.
     * @param outputEdges      the list to contain all the pasted edges, or
     *                         <code>null</code> if this information is not
     *                         needed.
     * @param outputNodeLabels the list to contain all the pasted node labels,
     *                         or <code>null</code> if this information is not
     *                         needed.
     * @param outputEdgeLabels the list to contain all the pasted edge labels,
     *                         or <code>null</code> if this information is not
     *                         needed.
     * @see #copy(TSDGraphManager, List, List, List, List)
     * @see #cut(TSDGraphManager, List, List, List, List, List, List, List, List)
     */
    public void paste(
            TSGraphObject ownerObject,
            long mouseX,
            long mouseY,
            List outputNodes,
            List outputEdges,
            List outputNodeLabels,
            List outputEdgeLabels)
            throws IOException {
        // return immediately if the specified graph is null
        if (ownerObject == null) return;

        // clear the output lists
        if (outputNodes != null) outputNodes.clear();

        if (outputEdges != null) outputEdges.clear();

        if (outputEdgeLabels != null) outputEdgeLabels.clear();

        if (outputNodeLabels != null) outputNodeLabels.clear();

        // update the clipboard graph manager
        fetchClipboardGraphManager();
        TSConstPoint mousePoint = new TSPoint(mouseX, mouseY);
        // get center of clip board graph
        TSConstPoint clipboardGraphCenter = getCenterOfClipboardGraph();
        /* calculate X and Y movement values given mouse point and the clip board
         * graph center */
        double xMovement = mousePoint.getX() - clipboardGraphCenter.getX();
        double yMovement = mousePoint.getY() - clipboardGraphCenter.getY();
        TSSize TSSize = new TSSize(xMovement, yMovement);
        // A graph owner receives nodes and edges, a node receives the clipboard node labels, and
        // an edge receives the clipboard edge labels. Any other owner type pastes nothing.
        if (ownerObject instanceof TSDGraph) {
            pasteToGraph(
                    (TSDGraph) ownerObject,
                    TSSize,
                    outputNodes,
                    outputEdges);
        } else if (ownerObject instanceof TSDNode) {
            pasteToNode(
                    (TSDNode) ownerObject,
                    TSSize,
                    outputNodeLabels);
        } else if (ownerObject instanceof TSDEdge) {
            pasteToEdge(
                    (TSDEdge) ownerObject,
                    TSSize,
                    outputEdgeLabels);
        }
    }

    /**
     * Duplicates and places a copy of all the selected objects in
     * their original graphs, shifted by the given amount. The selection is
     * also copied to the clipboard.
     *
     * @param graphManager      the graph manager from which the objects
     *                          will be duplicated.
     * @param nodes             the nodes to duplicate.
     * @param edges             the edges to duplicate.
     * @param nodeLabels        the node labels to duplicate.
     * @param edgeLabels        the edge labels to duplicate.
     * @param outputNodes       the list to contain all the new nodes, or
     *                          <code>null</code> if this information is not
     *                          needed.
     * @param outputEdges       the list to contain all the new edges, or
     *                          <code>null</code> if this information is not
     *                          needed.
     * @param outputNodeLabels  the list to contain all the new node labels, or
     *                          <code>null</code> if this information is not
     *                          needed.
     * @param outputEdgeLabels  the list to contain all the new edge labels, or
     *                          <code>null</code> if this information is not
     *                          needed.
     * @param delta             the amount by which the copies are shifted.
     */
    public void duplicate(
            TSDGraphManager graphManager,
            List nodes,
            List edges,
            List nodeLabels,
            List edgeLabels,
            List outputNodes,
            List outputEdges,
            List outputNodeLabels,
            List outputEdgeLabels,
            TSSize delta) {
        if (graphManager == null ||
                (nodes == null &&
                        edges == null &&
                        edgeLabels == null &&
                        nodeLabels == null)) {
            // return if there are no input objects
            return;
        }

        // clear the output lists
        if (outputNodes != null) outputNodes.clear();

        if (outputEdges != null) outputEdges.clear();

        if (outputEdgeLabels != null) outputEdgeLabels.clear();

        if (outputNodeLabels != null) outputNodeLabels.clear();
        
        // copies selection to clip board
        copy(graphManager, nodes, edges, nodeLabels, edgeLabels);
        
        // create new nodes in correct graphs
        for (Iterator it = affectedNodeList().iterator(); it.hasNext(); ) {
            TSDNode node = (TSDNode) it.next();
            cloneNodeIntoGraph(
                    (TSDGraph) ((TSGraphObject) node).getOwner(),
                    node,
                    delta,
                    outputNodes,
                    true);
        }

        // create new edges in correct graphs
        for (Iterator it = affectedEdgeList().iterator(); it.hasNext(); ) {
            TSDEdge edge = (TSDEdge) it.next();
            TSDGraph edgeGraph =
                    (TSDGraph) ((TSGraphObject) edge).getOwner();
            TSDNode newSrc = (TSDNode) ((TSEdge) edge).getSourceNode();
            TSDNode newTgt = (TSDNode) ((TSEdge) edge).getTargetNode();
            // use the clone of the source node if it was duplicated
            if (newSrc.getUtilityObject() != null) {
                newSrc =
                        (TSDNode) newSrc.getUtilityObject();
            }
            // use the clone of the target node if it was duplicated
            if (newTgt.getUtilityObject() != null) {
                newTgt =
                        (TSDNode) newTgt.getUtilityObject();
            }
            cloneEdgeIntoGraph(
                    edgeGraph,
                    edge,
                    newSrc,
                    newTgt,
                    delta,
                    outputEdges,
                    true);
        }

        // create new node labels
        for (Iterator it = affectedNodeLabelList().iterator(); it.hasNext(); ) {
            TSNodeLabel nodeLabel = (TSNodeLabel) it.next();
            TSDNode nodeLabelGraph =
                    (TSDNode) ((TSGraphObject) nodeLabel).getOwner();
            // skip labels of nodes that were duplicated themselves
            if (nodeLabelGraph.getUtilityObject() != null) {
                continue;
            }
            cloneNodeLabelTo(
                    nodeLabelGraph,
                    nodeLabel,
                    delta,
                    outputNodeLabels,
                    true);
        }

        // create new edge labels
        for (Iterator it = affectedEdgeLabelList().iterator(); it.hasNext(); ) {
            TSEdgeLabel edgeLabel = (TSEdgeLabel) it.next();
            TSDEdge edgeLabelEdge =
                    (TSDEdge) ((TSGraphObject) edgeLabel).getOwner();
            // skip labels of edges that were duplicated themselves
            if (edgeLabelEdge.getUtilityObject() != null) {
                continue;
            }
            cloneEdgeLabelTo(
                    edgeLabelEdge,
                    edgeLabel,
                    delta,
                    outputEdgeLabels,
                    true);
        }

        ((TSGraphManager) graphManager).nullifyUtilityObject();
    }

    /**
     * Creates the clipboard graph. The clipboard simply needs to be a
     * graph that can hold a set of graph objects, but it is added to a
     * new graph manager to allow easy access to the graph objects.
     */
    public void createClipboardGraph() {
        // this method must only be called after a selection has been set
        // to this cutPasteControl
        TSSystem.tsAssert(null != this.getOriginalGraphManager());
        // A hidden demo node and a hidden self-loop demo edge are always the first node and edge.
        // They hold the copied node and edge labels.
        this.getClipboardGraphManager().emptyTopology();
        TSDGraph graph = (TSDGraph) this.getClipboardGraphManager().addGraph();
        TSDNode demoNode = (TSDNode) graph.addNode();
        TSDEdge demoEdge = (TSDEdge) graph.addEdge(demoNode, demoNode);
        demoNode.setVisible(false);
        demoEdge.setVisible(false);
        this.getClipboardGraphManager().setMainDisplayGraph(graph);
    }

    /**
     * This is a helper method that checks for the validity of the clip board
     * contents for paste operations.
     *
     * @return if paste operations permitted on the currents system clip board.
     */
    public boolean canPaste() {
        boolean returnFlag;
        // get contents from the system's clip board
        Transferable tmp = getClipboard().getContents(this);
        // check if contents are present if not return false
        if (tmp == null) {
            return false;
        }

        // check if the system clip board is being used to carry out transfers
        // else the demo clip board is being used.
        if (isUsingSystemClipboard()) {
            try {
                // A system clipboard that holds something other than text throws during transfer,
                // and that counts as not pasteable.
                String s = (String) tmp.getTransferData(DataFlavor.stringFlavor);
                /* using the header id check to see if this clip board contains
                 * a valid T/S graph manager */
                returnFlag = s.startsWith(CLIPBOARD_HEADER);
            } catch (Exception e) {
                // exception is thrown if this is no a valid T/S graph manager
                returnFlag = false;
            }

        } else {
            returnFlag = tmp.isDataFlavorSupported(graphFlavor);
        }
        return returnFlag;
    }

    /**
     * Clears affected object lists.
     */
    public void clearAffectedObjectLists() {
        // clear all the lists
        affectedGraphs.clear();
        affectedNodes.clear();
        affectedEdges.clear();
        affectedEdgeLabels.clear();
        affectedNodeLabels.clear();
    }

    /**
     * Returns graph manager whose contents are to be cut/copied.
     *
     * @return the original graph manager.
     */
    TSDGraphManager getOriginalGraphManager() {
        return originalGraphManager;
    }

    /**
     * Sets the graph manager and the selected objects, then recomputes the
     * affected object lists. Nothing happens if the graph manager is
     * <code>null</code>.
     */
    public void setAffectedObjectLists(
            TSDGraphManager graphManager,
            List nodes,
            List edges,
            List nodeLabels,
            List edgeLabels) {
        if (graphManager != null) {
            originalGraphManager = graphManager;

            inputNodes = nodes;
            inputEdges = edges;
            inputEdgeLabels = edgeLabels;
            inputNodeLabels = nodeLabels;

            computeAffectedObjectLists();
        }
    }

    /**
     * Identifies the graph objects that are affected by the current selection
     * of objects and their container graphs. This method does not copy the
     * contents of those objects to the clipboard.
     */
    void computeAffectedObjectLists() {
        // calculate the objects that will be copied.
        TSSystem.tsAssert(!getOriginalGraphManager().hasMarkedObject());
        // Marking relies on the visited, traversed and marked flags starting out clear. Each pass
        // restores them when it finishes.
        TSSystem.tsAssert(!getOriginalGraphManager().hasVisitedNodes());
        TSSystem.tsAssert(!getOriginalGraphManager().hasTraversedEdges());
        // Utility objects are cleared first, because they also hold graph marks and clone
        // references.
        getOriginalGraphManager().nullifyUtilityObject();
        clearAffectedObjectLists();
        partiallyAffectedEdges.clear();
        /* this call will determine all the graphs that need to be copied */
        computeAffectedGraphLists();
        // mark all the affected object in the affected lists
        markGraphObjectsOfLists(true);
        // construct lists of all affected objects
        for (Iterator it = affectedGraphList().iterator(); it.hasNext(); ) {
            addGraphAffectedObjectsToLists((TSDGraph) it.next());
        }
        // check for inter-graph edges and process them
        addIntergraphAffectedObjectsToLists();
        // unmark graph objects
        markGraphObjectsOfLists(false);
    }

    /**
     * Gets the graph manager for the demo's clipboard.
     *
     * @return the demo clipboard graph manager.
     */
    public TSDGraphManager getClipboardGraphManager() {
        if (clipboardGraphManager == null) {
            TSSystem.tsAssert(getOriginalGraphManager() != null);
            if (getOriginalGraphManager() != null) {
                Class managerClass = getOriginalGraphManager().getClass();
                try {
                    // The clipboard manager has the same class as the source manager. If that
                    // class cannot be instantiated, a plain TSDGraphManager is used instead.
                    clipboardGraphManager =
                            (TSDGraphManager) managerClass.newInstance();
                } catch (Exception e) {
                    clipboardGraphManager = new TSDGraphManager();
                }
            }
        }
        // The time stamp is set on first use after a reset and is written with the clipboard text.
        // Newer clipboard text replaces the manager when it is read back.
        if (timeStamp < 0) timeStamp = System.currentTimeMillis();
        return clipboardGraphManager;
    }

    /**
     * Constructs a list of all the graphs that must be copied to the clipboard
     * given the currently selected objects.
     */
    public void computeAffectedGraphLists() {
        TSSystem.tsAssert(getOriginalGraphManager() != null);
        // retrieve the main display graph from the managed graph
        TSDGraph mainDisplayGraph =
                getOriginalGraphManager().getMainDisplayGraph();

        // for each node in list mark its nested graphs
        List nodeList = inputNodeList();
        for (Iterator it = nodeList.iterator(); it.hasNext(); ) {
            TSDNode node = (TSDNode) it.next();
            TSDGraph nodeGraph = (TSDGraph) ((TSNode) node).getOwnerGraph();
            Object nodeGraphUtilityObj =
                    ((TSGraphObject) ((TSNode) node).getOwnerGraph()).getUtilityObject();
            // A graph already marked is skipped, so each nested tree is marked only once.
            if (nodeGraph.isViewable() && nodeGraphUtilityObj == null) {
                // if the node has a nested graph mark the nested graph
                markSuccessors(TSNestingManager.getNestedGraph(node), "2L");
            }
        }

        List edgeList = inputEdgeList();
        for (Iterator edgeEnumeration = edgeList.iterator();
             edgeEnumeration.hasNext(); ) {
            // mark the edges graph
            TSDEdge edge =
                    (TSDEdge) edgeEnumeration.next();
            Object edgeGrphUtilityObj =
                    ((TSGraphObject) edge.getOwnerGraph()).getUtilityObject();
            if (((TSGraphObject) edge.getOwnerGraph()).isViewable() &&
                    edgeGrphUtilityObj == null) {
                ((TSGraphObject) edge.getOwnerGraph()).setUtilityObject("1L");
            }
        }

        List nodeLabelList = inputNodeLabelList();
        for (Iterator nodeLabelEnumeration = nodeLabelList.iterator();
             nodeLabelEnumeration.hasNext(); ) {
            //mark the node label graph
            TSNodeLabel nodeLabel =
                    (TSNodeLabel) nodeLabelEnumeration.next();
            Object nodeLabelGraphUtilityObj =
                    ((TSGraphObject) nodeLabel.getOwnerGraph()).getUtilityObject();
            if (((TSGraphObject) nodeLabel.getOwnerGraph()).isViewable() &&
                    nodeLabelGraphUtilityObj == null) {
                ((TSGraphObject) nodeLabel.getOwnerGraph()).setUtilityObject("1L");
            }
        }

        List edgeLabelList = inputEdgeLabelList();
        for (Iterator edgeLabelEnumeration = edgeLabelList.iterator();
             edgeLabelEnumeration.hasNext(); ) {
            // mark the edge labels graph
            TSEdgeLabel edgeLabel =
                    (TSEdgeLabel) edgeLabelEnumeration.next();
            Object edgeLabelGraphUtilityObj =
                    ((TSGraphObject) edgeLabel.getOwnerGraph()).getUtilityObject();
            if (((TSGraphObject) edgeLabel.getOwnerGraph()).isViewable() &&
                    edgeLabelGraphUtilityObj == null) {
                ((TSGraphObject) edgeLabel.getOwnerGraph()).setUtilityObject("1L");
            }
        }

        // mark all the parent graphs from the node's graph up to the
        // main display graph of managed graph
        nodeList = inputNodeList();
        for (Iterator nringEnumeration = nodeList.iterator();
             nringEnumeration.hasNext(); ) {
            TSDNode currentNode =
                    (TSDNode) nringEnumeration.next();
            // get parent graph of node
            TSDGraph parentGraph =
                    (TSDGraph) currentNode.getOwnerGraph();
            Object parentGraphUtilityObj = ((TSGraphObject) parentGraph).getUtilityObject();
            if (parentGraph.isViewable() && parentGraphUtilityObj == null) {
                // This marks each ancestor up to the main display graph, then marks the main
                // display graph itself if it is still unmarked. The loop assumes every viewable
                // graph has the main display graph as an ancestor.
                while (parentGraph != mainDisplayGraph) {
                    // set flag for this graph
                    ((TSGraphObject) parentGraph).setUtilityObject("1L");
                    // retrieve the parent for next level of graph
                    parentGraph =
                            (TSDGraph) ((TSGraphObject) parentGraph.getParent()).getOwnerGraph();
                    TSSystem.tsAssert(parentGraph != null);
                }
                if ((parentGraph == mainDisplayGraph) &&
                        (((TSGraphObject) parentGraph).getUtilityObject() == null)) {
                    ((TSGraphObject) parentGraph).setUtilityObject("1L");
                }
            }
        }

        // build the complete list of all the nested and child graphs in the
        // managed graph
        a allTheGraphs = new a();
        TSNestingManager.buildAllNestedGraphList(
                originalGraphManager.getMainDisplayGraph(),
                allTheGraphs,
                false);
        allTheGraphs.add(0, originalGraphManager.getMainDisplayGraph());

        // walk the complete list backwards, collect the graphs marked "1L"
        // and clear the marks
        TSDListCell graphListEnum = allTheGraphs.lastCell();
        while (graphListEnum != null) {
            TSDGraph currentGraph = (TSDGraph) graphListEnum.getObject();

            // check if graph is marked
            if (((TSGraphObject) currentGraph).getUtilityObject() != null) {
                if (((TSGraphObject) currentGraph).getUtilityObject().equals(
                        "1L")) {
                    affectedGraphList().add(currentGraph);
                }
                currentGraph.nullifyUtilityObject();
            }

            graphListEnum = graphListEnum.getPrevious();
        }
    }

    /**
     * Sets or clears the marks of the affected graphs and of the selected and
     * affected objects.
     * @param aValue <code>true</code> to set the marks, <code>false</code>
     *               to clear them.
     */
    public void markGraphObjectsOfLists(boolean aValue) {
        String mark = "1L";
        if (!aValue)
            mark = "0L";

        // set graph utility object
        Iterator graphEnum = affectedGraphList().iterator();
        while (graphEnum.hasNext()) {
            TSDGraph currentGraph =
                    (TSDGraph) graphEnum.next();
            Object currentGraphUtil = currentGraph.getUtilityObject();
            // Marks are compared as string literals. "0L" stands for the cleared state, so
            // clearing never writes a mark onto a graph that has none.
            if (currentGraphUtil == null && mark != "0L" ||
                    currentGraphUtil != null && !currentGraphUtil.equals(mark))
                currentGraph.setUtilityObject(mark);
        }

        // mark all the nodes in the managed graph that belong to
        // the marked graphs of the complete graph list
        Iterator nodeListEnum = inputNodeList().iterator();
        while (nodeListEnum.hasNext()) {
            TSDNode node =
                    (TSDNode) nodeListEnum.next();
            TSDGraph nodeGraph = (TSDGraph) node.getOwnerGraph();
            Object nodeGraphUtilityObject =
                    ((TSGraphObject) nodeGraph).getUtilityObject();
            // mark node if is viewable and belongs to a marked graph
            if (nodeGraph != null && nodeGraph.isViewable()) {
                // When clearing, nodes in graphs that are now unmarked or marked "0L" are cleared
                // too.
                if ((nodeGraphUtilityObject == null && mark == "0L") ||
                        (nodeGraphUtilityObject != null &&
                                nodeGraphUtilityObject.equals(mark))) {
                    // mark the node
                    if (node.isVisited() != aValue) {
                        node.setVisited(aValue);
                    }
                }
            }
        }

        // mark viewable intergraph edges and the edges that belong to
        // the marked graphs of the complete graph list
        Iterator edgeListEnum = inputEdgeList().iterator();
        while (edgeListEnum.hasNext()) {
            TSDEdge edge =
                    (TSDEdge) edgeListEnum.next();
            TSDGraph edgeGraph = (TSDGraph) ((TSEdge) edge).getOwnerGraph();
            Object edgeGraphUtilityObject =
                    ((TSGraphObject) edgeGraph).getUtilityObject();

            // Viewable intergraph edges are marked whatever graph owns them.
            if (((TSEdge) edge).isIntergraphEdge() && edge.isViewable() ||
                    edgeGraph != null && edgeGraph.isViewable() &&
                            ((edgeGraphUtilityObject == null && mark == "0L") ||
                                    (edgeGraphUtilityObject != null &&
                                            edgeGraphUtilityObject.equals(mark))) &&
                            ((TSEdge) edge).isTraversed() != aValue) {
                ((TSEdge) edge).setTraversed(aValue);
            }
        }

        // bring the affected objects to the same mark
        nodeListEnum = affectedNodeList().iterator();
        while (nodeListEnum.hasNext()) {
            TSNode node = (TSDNode) nodeListEnum.next();
            if (node.isVisited() != aValue) {
                node.setVisited(aValue);
            }
        }
        edgeListEnum = affectedEdgeList().iterator();
        while (edgeListEnum.hasNext()) {
            TSEdge edge = (TSDEdge) edgeListEnum.next();
            if (edge.isTraversed() != aValue) {
                edge.setTraversed(aValue);
            }
        }
        Iterator nodeLabelListEnum =
                affectedNodeLabelList().iterator();
        while (nodeLabelListEnum.hasNext()) {
            TSNodeLabel nodeLabel =
                    (TSNodeLabel) nodeLabelListEnum.next();
            if (nodeLabel.isMarked() != aValue) {
                nodeLabel.setMarked(aValue);
            }
        }
        Iterator edgeLabelListEnum =
                affectedEdgeLabelList().iterator();
        while (edgeLabelListEnum.hasNext()) {
            TSLabel edgeLabel =
                    (TSEdgeLabel) edgeLabelListEnum.next();
            if (edgeLabel.isMarked() != aValue) {
                edgeLabel.setMarked(aValue);
            }
        }
    }

    /**
     * Returns the list of graphs that are affected by the current selection of
     * objects and their container graphs.
     *
     * @return the list of affected graphs.
     */
    public List affectedGraphList() {
        return affectedGraphs;
    }

    /**
     * Appends the visited nodes, the traversed edges (or the assigned edges of
     * traversed meta edges) and the selected labels of the given graph to the
     * affected object lists.
     *
     * @param graph the graph to be traversed.
     */
    void addGraphAffectedObjectsToLists(TSDGraph graph) {
        // append the visited nodes of the graph to the affected nodes
        Iterator nodeListEnum = graph.nodes().iterator();
        while (nodeListEnum.hasNext()) {
            TSDNode node = (TSDNode) nodeListEnum.next();
            if (node.isVisited()) {
                affectedNodes.add(node);
            }
        }

        // append the traversed edges of the graph to the affected edges
        List edgeList = graph.edges();
        for (Iterator edgeEnum = edgeList.iterator(); edgeEnum.hasNext(); ) {
            // get the next edge in the enumeration
            TSDEdge edge = (TSDEdge) edgeEnum.next();
            if (edge.isTraversed()) {
                if (edge.isMetaEdge()) {
                    boolean first = true;
                    List mEdges = edge.metaEdgeExtension.getAssignedEdges();
                    for (Iterator it = mEdges.iterator(); it.hasNext(); ) {
                        TSDEdge mEdge = (TSDEdge) it.next();
                        // A meta edge is replaced by its assigned edges. Only the first assigned
                        // edge that is newly added is recorded as the source of the meta edge's
                        // routing.
                        if (!affectedEdges.contains(mEdge)) {
                            affectedEdges.add(mEdge);
                            if (first)
                                metaEdgeSources.put(mEdge, edge);
                            first = false;
                        }
                    }
                } else {
                    affectedEdges.add(edge);
                }
            }
        }

        // All selected edge labels are unmarked first, so that the check below adds each label
        // owned by this graph once.
        List edgeLabelListEnum = inputEdgeLabelList();
        for (Iterator egEnum = edgeLabelListEnum.iterator();
             egEnum.hasNext(); ) {
            // set all edge labels to be false
            TSEdgeLabel edgeLabel =
                    (TSEdgeLabel) egEnum.next();
            ((TSGraphObject) edgeLabel).setMarked(false);
        }
        // check if the label belongs to the graph being copied
        for (Iterator eEnum = edgeLabelListEnum.iterator();
             eEnum.hasNext(); ) {
            TSEdgeLabel edgeLabel =
                    (TSEdgeLabel) eEnum.next();
            // add labels if they are in this graph
            if ((((TSLabel) edgeLabel).getOwnerGraph() == graph) &&
                    (!((TSGraphObject) edgeLabel).isMarked())) {
                ((TSGraphObject) edgeLabel).setMarked(true);
                affectedEdgeLabels.add(edgeLabel);
            }
        }

        List nodeLabelListEnum = inputNodeLabelList();
        // check if the label belongs to the graph being copied
        for (Iterator nEnum = nodeLabelListEnum.iterator();
             nEnum.hasNext(); ) {
            TSNodeLabel nodeLabel =
                    (TSNodeLabel) nEnum.next();
            // add labels if they are in this graph
            if ((((TSLabel) nodeLabel).getOwnerGraph() == graph) &&
                    (!((TSGraphObject) nodeLabel).isMarked())) {
                ((TSGraphObject) nodeLabel).setMarked(true);
                affectedNodeLabels.add(nodeLabel);
            }
        }
    }

    /**
     * Gathers all the traversed intergraph edges and the labels in the
     * intergraph, and adds them and the intergraph to the affected lists.
     */
    public void addIntergraphAffectedObjectsToLists() {
        TSGraphManager graphManager = getOriginalGraphManager();
        TSDGraph intergraph = null;
        if (graphManager != null)
            intergraph = (TSDGraph) graphManager.queryIntergraph();
        if (intergraph != null) {
            Iterator interGraphEdges = originalGraphManager.intergraphEdges().iterator();
            while (interGraphEdges.hasNext()) {
                TSDEdge edge = (TSDEdge) interGraphEdges.next();
                if (edge.isTraversed()) {
                    if (edge.isMetaEdge()) {
                        List mEdges = edge.metaEdgeExtension.getAssignedEdges();
                        for (Iterator it = mEdges.iterator(); it.hasNext(); ) {
                            TSDEdge mEdge = (TSDEdge) it.next();
                            if (!affectedEdges.contains(mEdge)) {
                                affectedEdges.add(mEdge);
                            }
                        }
                    } else {
                        affectedEdges.add(edge);
                    }
                }
            }

            List interGraphEdgeLabels = inputEdgeLabelList();
            // add the selected labels that belong to the intergraph
            for (Iterator interGraphEdgeLabelsEnum2 = interGraphEdgeLabels.iterator();
                 interGraphEdgeLabelsEnum2.hasNext(); ) {
                // retrieve the edge label
                TSEdgeLabel edgeLabel =
                        (TSEdgeLabel) interGraphEdgeLabelsEnum2.next();
                // check if the label is in the intergraph
                if (((TSLabel) edgeLabel).getOwnerGraph() == intergraph) {
                    affectedEdgeLabels.add(edgeLabel);
                    ((TSGraphObject) edgeLabel).setMarked(true);
                }
            }

            // append the intergraph to the graph list if not present yet
            if (!affectedGraphList().contains(intergraph)) {
                affectedGraphList().add(intergraph);
            }
        }
    }

    /**
     * Returns the list of all of the node labels to be pasted.
     *
     * @return the list of affected node labels.
     */
    public List affectedNodeLabelList() {
        return affectedNodeLabels;
    }

    /**
     * Returns the list of all of the edge labels to be pasted.
     *
     * @return the list of affected edge labels.
     */
    public List affectedEdgeLabelList() {
        return affectedEdgeLabels;
    }

    /**
     * Gets the clipboard graph of the demo.
     *
     * @return the demo clipboard graph.
     */
    public TSDGraph getClipboardGraph() {
        TSDGraphManager gmanager = queryClipboardGraphManager();
        TSDGraph graph = null;
        if (gmanager != null)
            graph =
                    gmanager.getMainDisplayGraph();
        return graph;
    }

    /**
     * This method assigns the contents of the clip board graph manager to the
     * clip board.
     */
    private void publishToClipboard() {
        try {
            Transferable trans;
            // if system clip board will be used write text into the clip board
            if (isUsingSystemClipboard()) {
                // create a new string writer to wrap the stream
                StringWriter sWriter = new StringWriter();
                // write the T/S graph manager header in the writer stream
                sWriter.write(CLIPBOARD_HEADER);
                // write the time stamp
                sWriter.write(Long.toString(timeStamp));
                sWriter.write('\n');
                // write the main class name
                sWriter.write(clipboardGraphManager.getClass().getName());
                sWriter.write('\n');
                // write the graphManager contents in the string writer
                clipboardGraphManager.writeGMF(sWriter, true);
                // close the stream
                sWriter.close();
                // get the graph manager contents in the from of a string
                String manager = sWriter.toString();
                // in order to write text into the system clip-board must create
                // a string selection
                trans = new StringSelection(manager);
            } else {
                // write contents of the graph manager into the internal clip-board
                trans = new TSGraphManagerSelection(clipboardGraphManager);
            }
            // assign text to clip-board
            getClipboard().setContents(trans, this);
        } catch (Exception e) {
            // Publishing failures are only printed, so the clipboard keeps its earlier contents.
            e.printStackTrace();
        }
    }

    /**
     * Returns the list of all the nodes that are transferred by the clipboard.
     * For cut and copy operations, this list is the same as the list of the
     * affected nodes. For paste operations, this list contains the nodes of the
     * clipboard graph.
     *
     * @return the list of affected nodes.
     */
    public List affectedNodeList() {
        return affectedNodes;
    }

    /**
     * Returns the list of all the edges that are transferred by the clipboard.
     * For cut and copy operations, this list is the same as the list of the
     * affected edges. For paste operations, this list contains the edges of the
     * clipboard graph manager.
     *
     * @return the list of affected edges.
     */
    public List affectedEdgeList() {
        return affectedEdges;
    }

    /**
     * Returns the list of the copied edges that have only one end inside the
     * copy.
     *
     * @return The list of all broken edges.
     */
    public List partiallyAffectedEdgeList() {
        return partiallyAffectedEdges;
    }

    /**
     * Returns the hidden demo edge of the clipboard graph, which holds the
     * copied edge labels.
     *
     * @return the demo edge, or <code>null</code> if there is no clipboard
     * graph.
     */
    public TSDEdge getDemoEdge() {
        // just return the default edge form the clip board graph manager.
        if (getClipboardGraphManager() != null) {
            TSGraph graph =
                    getClipboardGraphManager().getMainDisplayGraph();
            if (graph != null)
                return (TSDEdge) graph.edges().get(0);
            else
                return null;

        } else return null;
    }

    /**
     * Returns the hidden demo node of the clipboard graph, which holds the
     * copied node labels.
     *
     * @return the demo node, or <code>null</code> if there is no clipboard
     * graph.
     */
    public TSDNode getDemoNode() {
        TSDNode demoNode = null;
        if (getClipboardGraphManager() != null) {
            // return a node from the clip board graph manager
            TSDGraph mainGraph =
                    getClipboardGraphManager().getMainDisplayGraph();
            if (mainGraph != null) {
                demoNode = (TSDNode) mainGraph.nodes().get(0);
            }
        }
        return demoNode;
    }

    /**
     * Sets the local bounds of the clipboard graph to the bounds of its
     * edges, nodes and labels, leaving out the demo node and demo edge.
     */
    void calculateClipboardGraphBounds() {
        TSDGraph clipboardGraph = getClipboardGraph();
        TSRect bounds = new TSRect();
        TSRect selectionBounds = new TSRect();
        // The first rectangle found starts the bounds, and every later one is merged into it. If
        // nothing is found, the graph gets an empty TSRect.
        boolean pasta = false;
        for (Iterator it = clipboardGraph.edges().iterator(); it.hasNext(); ) {
            TSDEdge edge = (TSDEdge) it.next();
            // The demo edge and demo node are excluded, but their labels are included below.
            if (edge == getDemoEdge()) continue;
            TSRect edgeRect = new TSRect(edge.getLocalBounds());
            if (pasta) selectionBounds.merge(edgeRect);
            else {
                pasta = true;
                selectionBounds = new TSRect(edgeRect);
            }
        }
        for (Iterator it = clipboardGraph.nodes().iterator(); it.hasNext(); ) {
            TSDNode node = (TSDNode) it.next();
            if (node == getDemoNode()) continue;
            TSRect nodeRect = new TSRect(node.getLocalBounds());
            if (pasta) selectionBounds.merge(nodeRect);
            else {
                pasta = true;
                selectionBounds = new TSRect(nodeRect);
            }
        }
        // Edge labels come only from the demo edge, so this fails if the clipboard graph has no
        // edges.
        for (Iterator it = getDemoEdge().labels().iterator(); it.hasNext(); ) {
            TSEdgeLabel edgeLabel = (TSEdgeLabel) it.next();
            TSRect labelRect = new TSRect(edgeLabel.getLocalBounds());
            if (pasta) selectionBounds.merge(labelRect);
            else {
                pasta = true;
                selectionBounds = new TSRect(labelRect);
            }
        }
        for (Iterator it = getDemoNode().labels().iterator(); it.hasNext(); ) {
            TSNodeLabel nodeLabel = (TSNodeLabel) it.next();
            TSRect labelRect = new TSRect(nodeLabel.getLocalBounds());
            if (pasta) selectionBounds.merge(labelRect);
            else {
                pasta = true;
                selectionBounds = new TSRect(labelRect);
            }
        }
        bounds = selectionBounds;
        clipboardGraph.setLocalBounds(bounds);
    }

    /**
     * Returns the graph manager associated with the demo's clipboard.
     *
     * @return the demo clipboard graph manager.
     */
    public TSDGraphManager queryClipboardGraphManager() {
        return clipboardGraphManager;
    }

    /**
     * Returns the list of initially selected nodes.
     *
     * @return the list of initially selected nodes.
     */
    public List inputNodeList() {
        return inputNodes;
    }

    /**
     * Returns the list of initially selected edges.
     *
     * @return the list of initially selected edges.
     */
    public List inputEdgeList() {
        return inputEdges;
    }

    /**
     * Returns the list of initially selected node labels.
     *
     * @return the list of initially selected node labels.
     */
    public List inputNodeLabelList() {
        return inputNodeLabels;
    }

    /**
     * Returns the list of initially selected edge labels.
     *
     * @return the list of initially selected edge labels.
     */
    public List inputEdgeLabelList() {
        return inputEdgeLabels;
    }

    /**
     * Marks the specified graph and, recursively, its nested and hidden
     * graphs with the given mark, unless the graph already carries it.
     *
     * @param graph The graph from which to find the nested successor graphs.
     * @param markStr the mark to set as utility object.
     */
    void markSuccessors(TSDGraph graph, String markStr) {
        if (graph == null) return;
        Object graphUtilityObj = ((TSGraphObject) graph).getUtilityObject();
        // add only if graph not marked
        if (graphUtilityObj == null && markStr != "0L" ||
                graphUtilityObj != null && !graphUtilityObj.equals(markStr)) {
            // mark the graph
            ((TSGraphObject) graph).setUtilityObject(markStr);
            // build list of all nested graphs
            List nestedGraphList = new Vector();
            TSNestingManager.buildNestedGraphList(
                    graph,
                    nestedGraphList,
                    false);
            // added the hidden graph in nested graph list
            if (graph.hideGraph() != null)
                nestedGraphList.add(graph.hideGraph());
            for (Iterator it = nestedGraphList.iterator(); it.hasNext(); ) {
                TSDGraph nestedGraph = (TSDGraph) it.next();
                // call same function for all the nested graphs
                markSuccessors(nestedGraph, markStr);
            }
        }
    }

    /*
     * This method maintains the logic to carry out the actual cut/copy to the
     * CutCopyPaste clipboard.
     */
    void privateCopy() {
        // empty the graph manager topology and create a new clipboard graph
        getClipboardGraphManager().emptyTopology();
        // The time stamp is reset so that the next call to getClipboardGraphManager stamps this
        // copy with the current time.
        timeStamp = -1;
        createClipboardGraph();
        // copy selection to clip board
        copyToClipboard();
        // The system clipboard gets text: the header with the time stamp on one line, the manager
        // class on the next, then GMF data. Any other clipboard gets the manager object itself.
        publishToClipboard();
    }

    /*
     *  This is a helper method for cutting and copying to the clip board.
     *  It clones the affected objects into the clipboard graph.
     */
    void copyToClipboard() {
        TSSize shift = new TSSize(0.0, 0.0);
        TSSystem.tsAssert(getOriginalGraphManager() != null);
        // Only a deep manager has a nesting tree that must be emptied and expansion state that
        // must be copied.
        if (!getOriginalGraphManager().deep()) {
            copyClipboardObjects(getClipboardGraph(), shift);
        } else {
            getClipboardGraphManager().nestingTree().emptyTopology();
            copyClipboardObjects(getClipboardGraph(), shift);
            // carry over the expansion state of the copied objects
            copyExpandedNodes(getClipboardGraphManager(), shift);
        }
        // This drops the clone references from the originals. It must stay after
        // copyExpandedNodes, which reads those references.
        getOriginalGraphManager().nullifyUtilityObject();
    }

    /*
     * A helper method that carries out the actual cloning and insertion for the
     * clip board demo cut and copy operations.
     */
    private void copyClipboardObjects(TSDGraph clipboardGraph, TSSize shift) {
        // clones are stored in the utility objects of their originals
        TSGraphObject.setStoreCloneInUtilityObject(true);

        TSDNode sourceNode = null;
        TSDNode newNode = null;
        TSDNode targetNode = null;
        // for each node in the clip board create exact images in the clipboard
        for (Iterator nodeEnum = affectedNodeList().iterator(); nodeEnum.hasNext(); ) {
            sourceNode = (TSDNode) nodeEnum.next();
            TSDGraph targetGraph = null;
            // if clip board holds top level elements then add to main graph
            // else use original graph holder
            if (clipboardGraph != null)
                targetGraph = clipboardGraph;
            else
                targetGraph = (TSDGraph) sourceNode.getOwnerGraph();
            // clone and insert copy the node to the new graph
            newNode = (TSDNode) sourceNode.clone();
            targetGraph.insert(newNode);
            // set this nodes position to correspond to the copied nodes location
            if (newNode != null) newNode.setLocalBounds(sourceNode.getBounds());
        }
        List intergraphEdges =
                getOriginalGraphManager().intergraphEdges();
        // check for inter graph edges being copied or pasted.
        for (Iterator iEnum = intergraphEdges.iterator(); iEnum.hasNext(); ) {
            // if the graphs of source and target node are being copied add the edge also
            TSDEdge edge = (TSDEdge) iEnum.next();
            sourceNode = (TSDNode) edge.getSourceNode();
            targetNode = (TSDNode) edge.getTargetNode();
            TSDGraph sourceGraph = (TSDGraph) sourceNode.getOwner();
            TSDGraph targetGraph = (TSDGraph) targetNode.getOwner();
            TSDGraph commonGraph = (TSDGraph) targetGraph.getOwnerGraphManager().getCommonOwnerGraph(sourceGraph, targetGraph);
            boolean markedForCopying = false;

            // walk up from the common graph until a copied graph or a
            // copied parent edge is found
            while (!markedForCopying && commonGraph != null) {
                // A graph whose utility object is a TSDGraph has been cloned into the clipboard.
                // The walk also stops if the graph's parent edge is itself being copied.
                markedForCopying |=
                        ((TSGraphObject) commonGraph).getUtilityObject() instanceof TSDGraph |
                                (commonGraph.getParent() != null &&
                                        affectedEdges.contains(commonGraph.getParent()));

                if (commonGraph.getParent() != null) {
                    // This climbs through the parent's transform graph until the top graph is
                    // reached, where getParent is null.
                    commonGraph = (TSDGraph) commonGraph.getParent().getTransformGraph();
                } else {
                    commonGraph = null;
                }
            }

            // add this intergraph edge if it lies under a copied object
            if (markedForCopying && !affectedEdgeList().contains(edge)) {
                /* If META, add the assigned edges to be copied */
                if (edge.isMetaEdge()) {
                    List mEdges = edge.metaEdgeExtension.getAssignedEdges();
                    for (Iterator it = mEdges.iterator(); it.hasNext(); ) {
                        TSDEdge mEdge = (TSDEdge) it.next();
                        if (!affectedEdges.contains(mEdge)) {
                            affectedEdges.add(mEdge);
                        }
                    }
                } else {
                    affectedEdgeList().add(edge);
                }
            }

        }

        // The affected edge list may have grown in the loop above, so it is walked again after the
        // intergraph edges have been added.
        for (Iterator affectedEdgeEnum = affectedEdgeList().iterator();
             affectedEdgeEnum.hasNext(); ) {
            TSDEdge aEdge =
                    (TSDEdge) affectedEdgeEnum.next();
            TSDNode aEdgeSrc = (TSDNode) ((TSEdge) aEdge).getSourceNode();
            TSDNode aEdgeTgt = (TSDNode) ((TSEdge) aEdge).getTargetNode();
            // copy only edges with at least one copied end
            if (((TSGraphObject) aEdgeSrc).getUtilityObject() != null ||
                    ((TSGraphObject) aEdgeTgt).getUtilityObject() != null) {
                // set the target graph to the main graph of the clipboard graph else
                //use the original graph as the holder.
                TSDGraph tgtGraph = null;
                if (clipboardGraph != null) tgtGraph = clipboardGraph;
                else tgtGraph = (TSDGraph) aEdge.getOwnerGraph();
                cloneEdgeForCopy(aEdge, aEdgeSrc, aEdgeTgt, tgtGraph, shift);
            }
        }

        // append the labels of the edges in the member list.
        TSDEdge demoEdge = getDemoEdge();
        for (Iterator edgeLabelEnum = affectedEdgeLabelList().iterator();
             edgeLabelEnum.hasNext(); ) {
            TSEdgeLabel eLabel =
                    (TSEdgeLabel) edgeLabelEnum.next();
            // without a clipboard graph the label goes to its own edge
            if (clipboardGraph == null)
                demoEdge = (TSDEdge) ((TSGraphObject) eLabel).getOwner();
            TSEdgeLabel newEdgeLabel =
                    (TSEdgeLabel) ((TSGraphObject) eLabel).clone();
            demoEdge.insert(newEdgeLabel);
            // place the new label at the original label position
            if (newEdgeLabel != null)
                ((TSLabel) newEdgeLabel).setLocalBounds(((TSLabel) eLabel).getBounds());
        }

        // append the labels of the nodes in the member list.
        Iterator nodeLabelEnum = affectedNodeLabelList().iterator();
        // node labels are held by the demo node unless there is no
        // clipboard graph
        TSDNode demoNode = getDemoNode();
        while (nodeLabelEnum.hasNext()) {
            TSNodeLabel aNodeLabel =
                    (TSNodeLabel) nodeLabelEnum.next();
            // Get node label node holder,place node label inside node
            if (clipboardGraph == null)
                demoNode =
                        (TSDNode) aNodeLabel.getOwner();
            TSNodeLabel newNodeLabel =
                    (TSNodeLabel) ((TSGraphObject) aNodeLabel).clone();
            demoNode.insert(newNodeLabel);
            //	Set default node label position to correct node label position.
            if (newNodeLabel != null)
                ((TSLabel) newNodeLabel).setLocalBounds(((TSLabel) aNodeLabel).getBounds());
        }

        // fit the bounds of the clip board graph to contain all
        // the copied objects
        if (clipboardGraph != null)
            calculateClipboardGraphBounds();

        // reset the flag for storing clones
        TSGraphObject.setStoreCloneInUtilityObject(false);

    }

    /*
     * This routine checks if a graph is under other graphs that are marked for copying/cut
     * by finding if any of its parent graphs are marked.
     * @param graph the graph that is being checked for under graphs.
     */
    private boolean isUnderMarkedGraph(TSDGraph graph) {
        TSDGraph parentGraph = graph;
        while (parentGraph != null) {
            // return true if the parent of this graph is the marked graph.
            if (((TSGraphObject) parentGraph).getUtilityObject() instanceof TSDGraph)
                return true;
            TSGraphMember parent = parentGraph.getParent();
            if (parent == null) return false;
            else
                parentGraph = (TSDGraph) parent.getOwner();
        }
        return false;
    }

    /*
     * A helper function needed for copying the expansion state of the copied
     * objects and their child graphs to their clones.
     * @param clone  Graph manager holder for  currently being copied.
     */
    private void copyExpandedNodes(TSDGraphManager clone, TSSize shift) {
        TSSystem.tsAssert(getOriginalGraphManager() != null);
        if (getOriginalGraphManager() != null) {
            List copiedObjectList = new Vector(affectedNodeList());
            copiedObjectList.addAll(affectedEdgeList());
            // Expand those nodes to ensure that their children are copied to the clone.
            for (Iterator it = copiedObjectList.iterator(); it.hasNext(); ) {
                TSGraphMember selectedObj = (TSGraphMember) it.next();
                TSDGraph cloneChildGraph =
                        (TSDGraph) selectedObj.getChildGraph();
                TSGraphMember clonedNode = (TSGraphMember) ((TSGraphObject) selectedObj).getUtilityObject();
                TSGraph originalChildGraph = null;
                if (cloneChildGraph != null)
                    originalChildGraph = (TSDGraph) ((TSGraphObject) cloneChildGraph).getUtilityObject();
                copyChildGraphExpansion(cloneChildGraph);
                if (selectedObj instanceof TSDNode) {
                    TSDNode originalNode = (TSDNode) selectedObj;
                    TSDNode newNode = (TSDNode) clonedNode;
                    // An expanded original gets its clone expanded too, with the original's
                    // expanded-state data copied across.
                    if (originalNode.isExpanded()) {
                        TSNestingManager.expand(newNode);
                        newNode.expandedNodeExtension().copy(originalNode.expandedNodeExtension());
                    }
                }
            }
        }
    }

    /*
     * A helper function that recursively copies the expansion state of the
     * nodes in the given graph to the nodes stored in their utility objects.
     * @param cloneChildGraph graph to be copied in other clone.
     */
    private void copyChildGraphExpansion(TSDGraph cloneChildGraph) {
        TSGraphMember originalGraphChild;
        if (cloneChildGraph != null) {
            List cloneObjectList = new Vector(cloneChildGraph.nodes());
            List cloneEdgeList = cloneChildGraph.edges();
            cloneObjectList.addAll(cloneEdgeList);
            Iterator interimChilds = cloneObjectList.iterator();
            while (interimChilds.hasNext()) {
                TSGraphMember objectClone =
                        (TSGraphMember) interimChilds.next();
                originalGraphChild = (TSGraphMember) ((TSGraphObject) objectClone).getUtilityObject();
                TSDGraph interimChildGraph =
                        (TSDGraph) objectClone.getChildGraph();
                // recurse into the child graph
                if (interimChildGraph != null) copyChildGraphExpansion(interimChildGraph);
                // copy states of expansion for the interim item
                if (objectClone instanceof TSDNode) {
                    TSDNode cloneNode = (TSDNode) objectClone;
                    TSDNode originalNode = (TSDNode) originalGraphChild;
                    // This copies from the clone back to the node stored in its utility object,
                    // which here is the original. The direction is the reverse of
                    // copyExpandedNodes.
                    if (cloneNode.isExpanded() && originalNode != null) {
                        TSNestingManager.expand(originalNode);
                        originalNode.expandedNodeExtension().copy(cloneNode.expandedNodeExtension());
                    }
                }
            }
        }
    }

    /*
     * This is a helper method for cloning an edge into the clipboard graph,
     * so that it can be copied/cut.
     */
    private void cloneEdgeForCopy(
            TSDEdge edge,
            TSDNode sourceNode,
            TSDNode targetNode,
            TSDGraph targetGraph,
            TSSize shift) {
        // clones are stored in the utility objects of their originals
        TSGraphObject.setStoreCloneInUtilityObject(true);
        TSPoint transformPoint = new TSPoint();
        TSPNode bndPoint;
        // clone new edge
        TSDEdge newEdge = (TSDEdge) edge.clone();
        boolean partiallyAffected = false;
        // set the source node for the new edge
        TSDNode useSource;
        // An end without a clone stays attached to the original node. This makes the copied edge
        // dangling, and it is recorded as partially affected.
        if ((TSGraphObject) (sourceNode).getUtilityObject() == null) {
            if (sourceNode == null) {
                System.out.println("sourceNode null clone edge");
            }
            useSource = sourceNode;
            // Set dangling end of edge to the source
            newEdge.setSourceNode(useSource);
            partiallyAffected = true;
        } else {
            useSource = (TSDNode) (TSGraphObject) (sourceNode).getUtilityObject();
            // Set the correct source node of the new edge.
            newEdge.setSourceNode(useSource);
        }
        // set the target node for the new edge
        TSDNode useTarget;
        if ((TSGraphObject) (targetNode).getUtilityObject() == null) {
            if (targetNode == null) {
                System.out.println("target null targetNode");
            }
            useTarget = targetNode;
            // Set dangling end of edge to the target
            newEdge.setTargetNode(useTarget);
            partiallyAffected = true;
        } else {
            useTarget = (TSDNode) (TSGraphObject) (targetNode).getUtilityObject();
            // Set the correct target node of the new edge.
            newEdge.setTargetNode(useTarget);
        }
        if (newEdge != null) {
            TSDGraph sourceDeepGraph = (TSDGraph) ((TSGraphObject) ((TSEdge) edge).getSourceNode()).getOwner();
            TSDGraph targetDeepGraph = (TSDGraph) ((TSGraphObject) ((TSEdge) edge).getTargetNode()).getOwner();
            TSDGraph deepestSharedGraph = (TSDGraph) sourceDeepGraph.getOwnerGraphManager().getCommonOwnerGraph(sourceDeepGraph, targetDeepGraph);
            // Path nodes and labels are re-placed only when the common owner graph was not itself
            // cloned. Otherwise the clone already carries correct local coordinates.
            if (deepestSharedGraph != null && !(((TSGraphObject) deepestSharedGraph).getUtilityObject() instanceof TSDGraph)) {
                // transform the path nodes of the edge out of the shared
                // graph and shift them
                Iterator cloneEnum = newEdge.pathNodes().iterator();
                Iterator edgeEnum = edge.pathNodes().iterator();
                while (edgeEnum.hasNext() && cloneEnum.hasNext()) {
                    bndPoint = (TSPNode) edgeEnum.next();
                    TSPoint newPoint = new TSPoint(bndPoint.getLocalCenter());
                    // transform point from the deepest shared graph
                    deepestSharedGraph.expandedTransformPoint(newPoint);
                    newPoint.moveBy(shift);
                    TSPNode newBndPoint = (TSPNode) cloneEnum.next();
                    newBndPoint.assignCenter(newPoint.getX(), newPoint.getY());
                }
                // both path node lists must have been consumed together
                TSSystem.tsAssert((cloneEnum.hasNext()) ? !edgeEnum.hasNext() : true);
                // move the labels of the new edge the same way
                Iterator eLabelEnum = edge.labels().iterator();
                Iterator nEdgeLabelEnum = newEdge.labels().iterator();
                while (eLabelEnum.hasNext() && nEdgeLabelEnum.hasNext()) {
                    TSEdgeLabel edgeLabel =
                            (TSEdgeLabel) eLabelEnum.next();
                    TSPoint newLabelPoint = new TSPoint(((TSLabel) edgeLabel).getLocalCenter());
                    // transform label from the common graph
                    deepestSharedGraph.expandedTransformPoint(newLabelPoint);
                    newLabelPoint.moveBy(shift);
                    TSEdgeLabel newEdgeLabel =
                            (TSEdgeLabel) nEdgeLabelEnum.next();
                    newEdgeLabel.assignCenter(newLabelPoint.getX(), newLabelPoint.getY());
                }

            }
        }

        // a dangling edge is inserted into the target graph only,
        // otherwise the graph manager inserts it between its ends
        if (partiallyAffected) {
            targetGraph.insert(newEdge);
            this.partiallyAffectedEdges.add(newEdge);
        } else {
            ((TSDGraphManager) ((TSGraphObject) targetGraph).getOwner()).insert(
                    newEdge,
                    (newEdge).getSourceNode(),
                    (newEdge).getTargetNode());

        }

        // Copy meta-edge info.
        if ((newEdge).isIntergraphEdge() && !newEdge.isViewable()) {
            /* Get Common graph for source and target */
            if (metaEdgeSources.containsKey(edge)) {
                TSDGraphManager bGManager = (TSDGraphManager) targetGraph.getOwnerGraphManager();
                TSGraph bGraph = bGManager.getCommonOwnerGraph(useSource, useTarget);

                /* Will return visible parent */
                TSDNode visibleSrc = (TSDNode) useSource.getViewableParentIn(bGraph);
                TSDNode visibleTgt = (TSDNode) useTarget.getViewableParentIn(bGraph);
                TSDEdge metaEdge = bGManager.getMetaEdge(newEdge, visibleSrc, visibleTgt);

                if (metaEdge != null) {
                    TSDEdge copyFrom = (TSDEdge) metaEdgeSources.get(edge);
                    if (copyFrom != null) {
                        copyEdgeRouting(metaEdge, copyFrom, shift);
                    }
                }
            }
        }

        // connect the clone to the cloned connectors where they exist,
        // otherwise to the original connectors

        if ((edge).getSourceConnector() != null) {
            TSConnector sConn =
                    edge.getSourceConnector();
            if (((TSGraphObject) sConn).getUtilityObject() != null) {
                TSConnector dConn =
                        (TSConnector) ((TSGraphObject) sConn).getUtilityObject();
                (newEdge).setSourceConnector(dConn);
            } else (newEdge).setSourceConnector(sConn);
        }

        if ((edge).getTargetConnector() != null) {
            TSConnector eConn =
                    edge.getTargetConnector();
            if (((TSGraphObject) eConn).getUtilityObject() != null) {
                TSConnector nConn =
                        (TSConnector) ((TSGraphObject) eConn).getUtilityObject();
                (newEdge).setTargetConnector(nConn);
            } else (newEdge).setTargetConnector(eConn);

        }

        // reset the flag for storing clones
        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /*
     * This is a helper method for carrying out the actual paste operation from
     * the demo clip board to the dest graph specified.
     */
    void pasteToGraph(
            TSDGraph dest,
            TSSize shift,
            List pastedNodes,
            List pastedEdges)
            throws IOException {

        TSDNode demoNode;
        TSDEdge demoEdge;

        // clones are stored in the utility objects of their originals
        TSGraphObject.setStoreCloneInUtilityObject(true);

        // Determine if the clip board data is still valid.
        fetchClipboardGraphManager();

        demoNode = null;
        TSGraph clipBoardGraph = this.getClipboardGraph();
        List clipGraphNodes =
                clipBoardGraph.nodes();
        // for each node in the clip board clone it and add it to the specified graph
        for (Iterator it = clipGraphNodes.iterator(); it.hasNext(); ) {
            demoNode = (TSDNode) it.next();
            cloneNodeIntoGraph(dest, demoNode, shift, pastedNodes, false);
        }

        List ClipGraphEdges =
                clipBoardGraph.edges();
        List edgesToCopy = new Vector();
        // Intergraph and dangling edges are collected first. Meta edges are replaced by their
        // assigned edges, and each edge is added only once.
        edgesToCopy.addAll(((TSGraphManager) this.getClipboardGraphManager()).intergraphEdges());
        edgesToCopy.addAll(this.partiallyAffectedEdgeList());
        Iterator edgeEnum = ClipGraphEdges.iterator();
        demoEdge = null;
        // This is cleared before being refilled from the clipboard meta edges, so entries from the
        // last copy do not apply to pasted edges.
        metaEdgeSources.clear();
        while (edgeEnum.hasNext()) {
            demoEdge = (TSDEdge) edgeEnum.next();
            if (demoEdge.isMetaEdge()) {
                boolean first = true;
                List mEdges = demoEdge.metaEdgeExtension.getAssignedEdges();
                for (Iterator it = mEdges.iterator(); it.hasNext(); ) {
                    TSDEdge mEdge = (TSDEdge) it.next();
                    if (!edgesToCopy.contains(mEdge)) {
                        edgesToCopy.add(mEdge);
                        if (first)
                            metaEdgeSources.put(mEdge, demoEdge);
                        first = false;
                    }
                }
            } else if (!edgesToCopy.contains(demoEdge)) {
                edgesToCopy.add(demoEdge);
            }
        }

        for (Iterator cBEdgeEnum = edgesToCopy.iterator(); cBEdgeEnum.hasNext(); ) {
            // create a copy of the edge.
            demoEdge = (TSDEdge) cBEdgeEnum.next();
            demoNode = (TSDNode) ((TSEdge) demoEdge).getSourceNode();
            TSDNode demoNodeTgt = (TSDNode) ((TSEdge) demoEdge).getTargetNode();
            TSDNode newNodeSrc;
            TSDNode newNodeTgt;
            // use the pasted clone of the source node if there is one
            if (((TSGraphObject) demoNode).getUtilityObject() != null) {
                newNodeSrc =
                        (TSDNode) ((TSGraphObject) demoNode).getUtilityObject();
            }
            /* otherwise the edge keeps its clipboard source node */
            else {
                newNodeSrc = demoNode;
            }
            // use the pasted clone of the target node if there is one
            if (((TSGraphObject) demoNodeTgt).getUtilityObject() != null) {
                newNodeTgt =
                        (TSDNode) ((TSGraphObject) demoNodeTgt).getUtilityObject();
            } else newNodeTgt = demoNodeTgt;

            // carry out the actual cloning and insertion.
            cloneEdgeIntoGraph(dest, demoEdge, newNodeSrc, newNodeTgt, shift, pastedEdges, false);
        }
        // reset the flag for storing clones
        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /*
     * This method is a helper method for cloning the specified node
     * in the specified map.
     * @param map graph where the clone would be inserted.
     * @param fromNode the node to copy.
     * @param shift amount to move copy
     * @param pastedNodes the list that will contain the pasted nodes.
     */
    private void cloneNodeIntoGraph(
            TSDGraph map,
            TSDNode fromNode,
            TSSize shift,
            List pastedNodes,
            boolean intoChildGraph) {
        // clones are stored in the utility objects of their originals
        TSGraphObject.setStoreCloneInUtilityObject(true);
        TSPoint newNodeCenter = new TSPoint();
        // The hidden demo node is never pasted.
        if (this.getDemoNode() != fromNode) {
            TSDNode newNode = (TSDNode) fromNode.clone();
            if (pastedNodes != null) pastedNodes.add(newNode);
            map.insert(newNode);

            TSRect bounds = new TSRect(fromNode.getLocalBounds());
            TSSize size = new TSSize(fromNode.getLocalOriginalSize());
            // place the node center point at the shifted X and Y coordinates
            newNodeCenter.setLocation(bounds.getCenter());
            newNodeCenter.moveBy(shift);
            // When pasting into a child graph, the coordinates are already local to that graph, so
            // the inverse transform is skipped. Example: with a shift of (10, -10), a center at
            // (50, 50) becomes (60, 40) and stays there.
            if (!intoChildGraph) {
                map.inverseExpandedTransformPoint(newNodeCenter);
                map.inverseExpandedTransformSize(size);
                map.inverseExpandedTransformRect(bounds);
            }
            newNode.setLocalCenter(
                    newNodeCenter.getX(),
                    newNodeCenter.getY());
            newNode.setLocalOriginalWidth(size.getWidth());
            newNode.setLocalOriginalHeight(size.getHeight());

            // copy the expansion states of all the children of this node
            copyChildGraphExpansion((TSDGraph) fromNode.getChildGraph());


            // If the node was expanded when it was copied then expand the clone
            if (fromNode.isExpanded()) {
                TSNestingManager.expand(newNode);
                newNode.expandedNodeExtension().copy(fromNode.expandedNodeExtension());
            }

        }
        // reset the flag for storing clones
        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    private void cloneEdgeIntoGraph(
            TSDGraph map,
            TSDEdge fromEdge,
            TSDNode newSrc,
            TSDNode newTgt,
            TSSize shift,
            List pastedEdges,
            boolean intoChildGraph) {
        TSGraphObject.setStoreCloneInUtilityObject(true);

        // The demo edge and meta edges are never cloned directly. Meta edges get their routing
        // through copyEdgeRouting instead.
        if (this.getDemoEdge() != fromEdge && !fromEdge.isMetaEdge()) {
            TSPoint transformPoint = new TSPoint();

            TSDGraphManager graphManager =
                    (TSDGraphManager) map.getOwnerGraphManager();
            // create a new edge
            TSDEdge newEdge = (TSDEdge) fromEdge.clone();
            if (pastedEdges != null) pastedEdges.add(newEdge);
            if (newSrc == null) {
                System.out.println("sourceNode null cloneinsert");
            } else if (newTgt == null) {
                System.out.println("target null targetNode");
            }
            // set source and target node of edge
            newEdge.setSourceNode(newSrc);
            newEdge.setTargetNode(newTgt);

            TSDGraph srcGraph = (TSDGraph) ((TSGraphObject) ((TSEdge) fromEdge).getSourceNode()).getOwner();
            TSDGraph tgtGraph = (TSDGraph) ((TSGraphObject) ((TSEdge) fromEdge).getTargetNode()).getOwner();
            TSDGraph oCommonGraph = (TSDGraph) tgtGraph.getOwnerGraphManager().getCommonOwnerGraph(srcGraph, tgtGraph);
            TSDGraph newSrcGraph = (TSDGraph) ((TSGraphObject) newSrc).getOwner();
            TSDGraph newTgtGraph = (TSDGraph) ((TSGraphObject) newTgt).getOwner();
            TSDGraph nCommonGraph = (TSDGraph) newTgtGraph.getOwnerGraphManager().getCommonOwnerGraph(newSrcGraph, newTgtGraph);


            // The path nodes are moved by the shift. Unless pasting into a child graph, they are
            // then mapped into the common graph of the new ends. Example: with a shift of (10,
            // -10), a bend at (0, 0) becomes (10, -10) before the inverse transform.
            if (oCommonGraph == null || !(((TSGraphObject) oCommonGraph).getUtilityObject() instanceof TSDGraph)) {
                // shift the path nodes of the edge and, unless pasting into a
                // child graph, transform them into the common graph of the
                // new edge ends
                Iterator cloneEnum = fromEdge.pathNodes().iterator();
                Iterator edgeEnum = newEdge.pathNodes().iterator();
                while (cloneEnum.hasNext() && edgeEnum.hasNext()) {
                    TSPNode bndPoint = (TSPNode) cloneEnum.next();
                    TSPoint newPoint = new TSPoint(bndPoint.getLocalCenter());
                    // translate edge points to new map coordinates
                    newPoint.moveBy(shift);

                    if (!intoChildGraph) {
                        nCommonGraph.inverseExpandedTransformPoint(newPoint);
                    }

                    TSPNode newBndPoint = (TSPNode) edgeEnum.next();
                    newBndPoint.assignCenter(newPoint.getX(), newPoint.getY());
                }
                // move the labels of the new edge the same way
                Iterator eLabelEnum = fromEdge.labels().iterator();
                Iterator nEdgeLabelEnum = newEdge.labels().iterator();
                while (eLabelEnum.hasNext() && nEdgeLabelEnum.hasNext()) {
                    TSEdgeLabel edgeLabel = (TSEdgeLabel) eLabelEnum.next();
                    TSPoint newLabelPoint = new TSPoint(((TSLabel) edgeLabel).getLocalCenter());
                    // translate label to new map
                    newLabelPoint.moveBy(shift);
                    if (!intoChildGraph) {
                        nCommonGraph.inverseExpandedTransformPoint(newLabelPoint);
                    }
                    TSEdgeLabel newEdgeLabel =
                            (TSEdgeLabel) nEdgeLabelEnum.next();
                    newEdgeLabel.assignCenter(newLabelPoint.getX(), newLabelPoint.getY());
                }
            }


            // Put the pasted edges in maps
            graphManager.insert(newEdge, newEdge.getSourceNode(), newEdge.getTargetNode());

            if (newEdge.isIntergraphEdge() && !newEdge.isViewable()) {
                /* Get Common graph for source and target */
                if (metaEdgeSources.containsKey(fromEdge)) {
                    TSGraph bGraph = graphManager.getCommonOwnerGraph(newSrc, newTgt);

                    /* Will return visible parent */
                    TSDNode visibleSrc = (TSDNode) newSrc.getViewableParentIn(bGraph);
                    TSDNode visibleTgt = (TSDNode) newTgt.getViewableParentIn(bGraph);
                    TSDEdge metaEdge = graphManager.getMetaEdge(newEdge, visibleSrc, visibleTgt);

                    if (metaEdge != null) {
                        TSDEdge copyFrom = (TSDEdge) metaEdgeSources.get(fromEdge);
                        if (copyFrom != null) {
                            copyEdgeRouting(metaEdge, copyFrom, shift);
                        }
                    }
                }
            }

            // connect the clone to the cloned connectors where they exist,
            // otherwise to the original connectors

            if (fromEdge.getSourceConnector() != null) {
                TSConnector sConn = fromEdge.getSourceConnector();
                if (((TSGraphObject) sConn).getUtilityObject() != null) {
                    TSConnector dConn =
                            (TSConnector) ((TSGraphObject) sConn).getUtilityObject();
                    newEdge.setSourceConnector(dConn);
                } else newEdge.setSourceConnector(sConn);
            }

            if (fromEdge.getTargetConnector() != null) {
                TSConnector eConn = fromEdge.getTargetConnector();
                if (((TSGraphObject) eConn).getUtilityObject() != null) {
                    TSConnector nConn =
                            (TSConnector) ((TSGraphObject) eConn).getUtilityObject();
                    newEdge.setTargetConnector(nConn);
                } else newEdge.setTargetConnector(eConn);
            }

            // copy the expansion states of all the children of this edge
            copyChildGraphExpansion((TSDGraph) fromEdge.getChildGraph());

        }
        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /*
     * A helper method to copy the connectors and bend points of toEdge,
     * shifted, onto fromEdge.
     */

    private void copyEdgeRouting(TSDEdge fromEdge, TSDEdge toEdge, TSSize shift) {
        TSDNode src = (TSDNode) toEdge.getSourceNode();
        TSDNode tgt = (TSDNode) toEdge.getTargetNode();

        // Default connectors are not transferred. A non-default connector is replaced by its clone
        // when one exists.
        if (toEdge.getSourceConnector() != null && toEdge.getSourceConnector() != src.getDefaultConnector()) {
            TSConnector conn = (TSConnector) ((TSGraphObject) toEdge.getSourceConnector()).getUtilityObject();
            /* If this connector was not copied */
            if (conn == null)
                fromEdge.setSourceConnector(toEdge.getSourceConnector());
            else
                fromEdge.setSourceConnector(conn);
        }

        if (toEdge.getTargetConnector() != null && toEdge.getTargetConnector() != tgt.getDefaultConnector()) {
            TSConnector conn = (TSConnector) ((TSGraphObject) toEdge.getTargetConnector()).getUtilityObject();
            /* If this connector was not copied */
            if (conn == null)
                fromEdge.setTargetConnector(toEdge.getTargetConnector());
            else
                fromEdge.setTargetConnector(conn);
        }

        /* Copies returned bendpoints to a reroute list */
        Iterator bpIter = toEdge.bendPoints().iterator();
        List bendPoints = new Vector();
        while (bpIter.hasNext()) {
            TSConstPoint bp = (TSConstPoint) bpIter.next();
            // Each bend point is offset by the shift. Example: (5, 5) with a shift of (10, -10)
            // becomes (15, -5).
            double offSetX = bp.getX() + shift.getWidth();
            double offSetY = bp.getY() + shift.getHeight();
            bendPoints.add(new TSConstPoint(offSetX, offSetY));
        }

        fromEdge.reroute(bendPoints);

    }

    /*
     * This is a helper method for clones specified node label to specified node
     * target and translates it to shift coordinates.
     */
    private void cloneNodeLabelTo(
            TSDNode toNode,
            TSNodeLabel fromLabel,
            TSSize shift,
            List pastedNodeLabels,
            boolean intoChildGraph) {
        // clones are stored in the utility objects of their originals
        TSGraphObject.setStoreCloneInUtilityObject(true);
        // Init to current position of label.
        TSPoint newLabelCenter = new TSPoint(((TSLabel) fromLabel).getLocalCenter());
        // shift label coordinates
        newLabelCenter.moveBy(shift);
        // Create the new label
        TSNodeLabel newLabel = (TSNodeLabel) fromLabel.clone();
        if (pastedNodeLabels != null) pastedNodeLabels.add(newLabel);

        toNode.insert(newLabel);
        // Reset the label's center position in new graph
        if (newLabel != null) {
            // The label center is mapped into the node's transform graph unless it is pasted into
            // a child graph.
            TSDGraph nodeGraph = (TSDGraph) ((TSGNode) toNode).getTransformGraph();
            if (!intoChildGraph) {
                nodeGraph.inverseExpandedTransformPoint(newLabelCenter);
            }
            ((TSLabel) newLabel).setLocalCenter(newLabelCenter);
        }
        // reset the flag for storing clones
        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /*
     * This is a helper method for cloning the specified edge label to the specified
     * edge target and placing it in correct shift coordinates.
     */
    private void cloneEdgeLabelTo(
            TSDEdge toEdge,
            TSEdgeLabel fromLabelEdge,
            TSSize shift,
            List pastedEdgeLabels,
            boolean intoChildGraph) {
        // clones are stored in the utility objects of their originals
        TSGraphObject.setStoreCloneInUtilityObject(true);
        // Init to current position
        TSPoint newLabelCenter = new TSPoint(((TSLabel) fromLabelEdge).getLocalCenter());
        // Shift label coordinates.
        newLabelCenter.moveBy(shift);

        // Create the new label in the new graph
        TSEdgeLabel newLabel = (TSEdgeLabel) fromLabelEdge.clone();
        if (pastedEdgeLabels != null) pastedEdgeLabels.add(newLabel);
        toEdge.insert(newLabel);
        // Reset the label's center position in new graph
        if (newLabel != null) {
            TSDGraph edgeGraph =
                    (TSDGraph) ((TSGEdge) toEdge).getTransformGraph();
            if (!intoChildGraph) {
                edgeGraph.inverseExpandedTransformPoint(newLabelCenter);
            }
            ((TSLabel) newLabel).setLocalCenter(newLabelCenter);
        }
        // reset the flag for storing clones
        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /*
     * This is a helper method for carrying out the actual paste operation of copying
     * the node labels from the demo clip board to the toNode specified.
     */
    void pasteToNode(
            TSDNode toNode,
            TSSize shift,
            List pastedNodeLabels)
            throws IOException {

        TSNodeLabel demoNodeLabel;
        if (toNode != null) {
            fetchClipboardGraphManager();
            TSDNode selectedNode =
                    getDemoNode();
            List nodeLabels = selectedNode.labels();
            // clone each node label of the clip board to the target node
            for (Iterator it = nodeLabels.iterator(); it.hasNext(); ) {
                demoNodeLabel = (TSNodeLabel) it.next();
                cloneNodeLabelTo(toNode, demoNodeLabel, shift, pastedNodeLabels, false);
            }
        }
    }

    /*
     * This is a helper method for carrying out the actual pasting of clip board
     * edge labels to the specified edge.
     */
    void pasteToEdge(
            TSDEdge origEdge,
            TSSize shift,
            List pastedEdgeLabels)
            throws IOException {
        TSEdgeLabel edgeLabel;

        if (origEdge != null) {
            fetchClipboardGraphManager();
            // retrieve demo edge and get the edge labels for it.
            TSDEdge demoEdge =
                    this.getDemoEdge();
            List labels = demoEdge.labels();
            for (Iterator lE = labels.iterator(); lE.hasNext(); ) {
                edgeLabel = (TSEdgeLabel) lE.next();
                cloneEdgeLabelTo(origEdge, edgeLabel, shift, pastedEdgeLabels, false);
            }
        }
    }

    /*
     * This is a helper method for carrying out the actual center determination
     * of the clipboard graph.
     */
    public TSPoint getCenterOfClipboardGraph() {
        // return the centre point of the clipboards local coordinate system.
        return new TSPoint(getClipboardGraph().getLocalBounds().getCenter());
    }

    /**
     * This is a helper method for assigning this demo's cut/copy-paste support
     * to another clip board.
     * @param clipboard the clipboard to use.
     */
    public void setClipboard(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    /**
     * This is a helper method for retrieving the clipboard that is currently
     * assigned to this cut/copy-paste demo control.
     * @return the current clipboard.
     */
    public Clipboard getClipboard() {
        return clipboard;
    }

    /**
     * This is a helper method to determine whether this demo cut/copy-paste
     * class is using the clip board named "System".
     * @return whether system clipboard is being used
     */
    public boolean isUsingSystemClipboard() {
            // Only a clipboard named exactly "System" uses the text format. A null clipboard or
            // clipboard name throws.
            return this.getClipboard().getName().equals("System");
    }

    /**
     * Called when another owner has taken over the clip board contents.
     * Nothing is done here.
     */
    public void lostOwnership(Clipboard aClipboard, Transferable aContents) {
    }

    /*
     * Reads a line from the input stream.
     */
    String getLine(Reader reader)
            throws IOException {
        StringBuffer buffer = new StringBuffer(80);
        int aChar;
        while ((aChar = reader.read()) != -1) {
            if (aChar != '\n')
                buffer.append((char)aChar);
            else
                break;
        }
        // EOF is raised only when nothing at all was read. A last line without a newline is
        // returned as it is.
        if (aChar == -1 && buffer.length() <= 0)
            throw new EOFException();
        return buffer.toString();
    }

    /*
     * Read clip board contents as text.
     * @param s the string containing the graph manager data.
     * @exception IOException if data transfer fails.
     */
    private void readClipboardText(String s)
            throws IOException {
        try {

            // convert string to stream
            StringReader reader = new StringReader(s);
            /* attempt to read a T/S graph manager identification string, if string
             * cannot be found clip board cannot be recreated as a graph manager */
            String tmp = getLine(reader);

            // check to see if this header corresponds to the correct manager
            if (!tmp.startsWith(CLIPBOARD_HEADER))
                throw new IOException("Not a graph Manager");

            // The time stamp starts one character after the first occurrence of the header's last
            // character, so this relies on that character not appearing earlier in the header; a
            // non-numeric remainder raises NumberFormatException, which is reported below as a
            // time stamp error.
            long readTimeStamp = Long.parseLong(tmp.substring(
                    1 + tmp.indexOf(CLIPBOARD_HEADER.charAt(
                            CLIPBOARD_HEADER.length() - 1))));
            // check for stale clipboard memory
            if (timeStamp < readTimeStamp) {
                // get the name of the class  from the stream
                tmp = getLine(reader);
                // discard the clip board graph manager if present
                if (clipboardGraphManager != null) {
                    TSNestingManager.discardManager(clipboardGraphManager);
                    TSFoldingManager.discardManager(clipboardGraphManager);
                    TSHidingManager.discardManager(clipboardGraphManager);
                }

                // Create a new clip board of the correct type; only graph
                // manager classes are instantiated.
                Class managerClass = Class.forName(tmp, false, TSCutCopyPasteControl.class.getClassLoader());
                if (!TSDGraphManager.class.isAssignableFrom(managerClass))
                    throw new ClassCastException(tmp);
                clipboardGraphManager = (TSDGraphManager) managerClass.newInstance();
                clipboardGraphManager.readGMF(reader);
                // The bounds must be recomputed after reading, because paste centers the selection
                // on the local bounds of the clipboard graph.
                calculateClipboardGraphBounds();
                // clear the partially copied edges of an earlier copy
                partiallyAffectedEdgeList().clear();
            }
            reader.close();
        }
        // catch number formating exceptions
        catch (NumberFormatException nfe) {
            throw new IOException("Time stamp error");
        }
        // catch reading exceptions
        catch (IOException ioe) {
            throw new IOException("Graph Manager reading error");
        }
        // catch class not found exception
        catch (ClassNotFoundException cnfe) {
            throw new IOException("Class specification exception");
        }
        // catch class cast exceptions
        catch (ClassCastException cce) {
            throw new IOException("Class cast error");
        }
        // catch all other exception to signal that parsing error has occured
        catch (Exception e) {
            // Every other failure, including instantiation errors, is reported as an IOException
            // that carries only the exception class name.
            throw new IOException(e.getClass().getName());
        }
    }

    /*
     * Fetches the current clip board contents, recreates the graph manager
     * held by the clip board and fills the affected lists with its contents.
     */
    public void fetchClipboardGraphManager()
            throws IOException {
        // reset the clip board query lists
        clearAffectedObjectLists();

        // retrieve the clipboard contents
        Transferable con = getClipboard().getContents(this);
        if (con == null) return;

        try {
            // check if system clip board is being used for cut copy paste demo
            if (this.isUsingSystemClipboard()) {
                /* check if this data flavour is supported, succeeds only if the
                 * clip board contains a valid text */
                if (con.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    // read the clip board contents as text
                    readClipboardText(
                            (String) con.getTransferData(
                                    DataFlavor.stringFlavor));
                }
            } else {
                // check if this transferable contains a graph
                if (con.isDataFlavorSupported(graphFlavor)) {
                    // discard old graph manager
                    if (clipboardGraphManager != null) {
                        TSNestingManager.discardManager(clipboardGraphManager);
                        TSFoldingManager.discardManager(clipboardGraphManager);
                        TSHidingManager.discardManager(clipboardGraphManager);
                    }
                    // retrieve a graph manager from the clip board
                    clipboardGraphManager = (TSDGraphManager)
                            con.getTransferData(graphFlavor);
                }
            }
            // update lists to include all relevant objects of cut/copy/paste
            affectedGraphs.addAll(clipboardGraphManager.graphs(true));
            affectedNodes.addAll(clipboardGraphManager.getMainDisplayGraph().nodes());
            affectedEdges.addAll(clipboardGraphManager.getMainDisplayGraph().edges());
            affectedEdges.addAll(clipboardGraphManager.intergraphEdges());
            // Labels are held by the hidden demo edge and demo node, which are always the first
            // edge and first node of the clipboard graph.
            affectedEdgeLabels.addAll(getDemoEdge().labels());
            affectedNodeLabels.addAll(getDemoNode().labels());

        } catch (UnsupportedFlavorException ufe) {
            // This is reached only if a flavor that was reported as supported then fails to
            // transfer.
            throw new InternalError();
        }
    }

    /**
     * Resets the states of the control object.
     */
    public void reset() {
        if (clipboardGraphManager != null) {
            // Discard the graph manager
            TSNestingManager.discardManager(clipboardGraphManager);
            TSFoldingManager.discardManager(clipboardGraphManager);
            TSHidingManager.discardManager(clipboardGraphManager);
            clipboardGraphManager = null;
        }

        timeStamp = -1;
        originalGraphManager = null;
        inputNodes = new Vector();
        inputEdges = new Vector();
        inputEdgeLabels = new Vector();
        inputNodeLabels = new Vector();
        clearAffectedObjectLists();
    }

    // resolves the class used by the graph flavor
    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
