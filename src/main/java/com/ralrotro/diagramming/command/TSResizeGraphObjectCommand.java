package com.ralrotro.diagramming.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.graph.TSAbstractGraphObject;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class resizes graph objects.
 *
 */
public class TSResizeGraphObjectCommand extends TSCommand {
    
    /**
     * Constructor. Construct a new command.
     * @param iObject      The graph object.
     * @param iOldBounds   Old bounds of this graph object.
     * @param iNewBounds   new bounds of this graph object.
     * @param iOldOriginalSize   Original size of this graph object.
     */
    public TSResizeGraphObjectCommand(TSSolidGeometricObject iObject,
            TSConstRect iOldBounds, TSConstRect iNewBounds,
            TSConstSize iOldOriginalSize) {
        // A null original size is allowed. For a node it is taken from the node's current local
        // original size.
        if (iObject == null || iOldBounds == null || iNewBounds == null) {
            throw new IllegalArgumentException("null graphObject, oldBounds, or newBounds");
        }
        graphObject = iObject;
        oldBounds = iOldBounds;
        newBounds = iNewBounds;
        originalSize = iOldOriginalSize;
        
        if (graphObject instanceof TSDNode) {
            TSDNode node = (TSDNode) graphObject;
            
            if (originalSize == null) {
                originalSize = node.getLocalOriginalSize();
            }
        }
    }
    
    /**
     * Constructor. Construct a new command.
     * @param iObject      The graph object.
     * @param iOldBounds   Old bounds of this graph object.
     * @param iNewBounds   new bounds of this graph object.
     */
    public TSResizeGraphObjectCommand(TSSolidGeometricObject iObject,
            TSConstRect iOldBounds, TSConstRect iNewBounds) {
        this(iObject, iOldBounds, iNewBounds, null);
    }
    
    /**
     * Do the command's action.
     *
     * @throws Throwable Indicates that this method's definition allows subclasses to throw any error or
     *                   exception type.
     */
    protected void doAction() throws Throwable {
        
        if (graphObject instanceof TSDNode) {
            TSDNode node = (TSDNode) graphObject;
            
            // The node's original size is set to the new size before the bounds, so the resize is
            // kept as its own size.
            node.setLocalOriginalSize(newBounds.getWidth(), newBounds.getHeight());
        }
        
        graphObject.setLocalBounds(newBounds);
    }
    
    /**
     * Undo the command's action.
     *
     * @throws Throwable Indicates that this method's definition allows subclasses to throw any error or
     *                   exception type.
     */
    protected void undoAction() throws Throwable {
        if (graphObject instanceof TSDNode) {
            TSDNode node = (TSDNode) graphObject;
            
            // Undo puts back both the original size and the bounds. For a node that was given a
            // null original size, this is the size captured when the command was built.
            node.setLocalOriginalSize(originalSize);
        }
        
        graphObject.setLocalBounds(oldBounds);
        
        // This only has an effect if setMarginLists was called, because nothing in this class
        // calls saveMargins, so nestedGraphs is otherwise null.
        restoreMargins();
    }
    
    /**
     * Returns the graph object being resized by this command.
     * @return the graph object being resized by this command.
     */
    public TSSolidGeometricObject getGraphObject() {
        return graphObject;
    }
    
    /**
     * Returns the new bounds of the graph
     * @return new bounds of the graph.
     */
    public TSConstRect getNewBounds() {
        return newBounds;
    }
    
    /**
     * Returns the local bounds of the graph object before the resize operation.
     * @return the local bounds of the graph object before the resize operation.
     */
    public TSConstRect getLocalOldBounds() {
        return oldBounds;
    }
    
    /**
     * Returns the local original size of the graph object before the resize operation.
     * @return the local original size of the graph object before the resize operation.
     */
    public TSConstSize getLocalOldOriginalSize() {
        return originalSize;
    }
    
    /**
     * Stores the current margin setting so they can be restored later
     */
    private void saveMargins() {
        TSDGraphManager manager = null;
        
        // Objects with no owner graph or no manager leave the lists null, and restoring is then
        // skipped.
        if ( ((TSAbstractGraphObject)graphObject).getOwnerGraph() != null &&
                ( manager = (TSDGraphManager)((TSDGraph)((TSAbstractGraphObject) graphObject).getOwnerGraph()).getOwnerGraphManager() ) != null ) {
            
            nestedGraphs = new Vector();
            nestedMargins = new Vector();
            
            TSNestingManager.buildNestedGraphList(
                    manager.getMainDisplayGraph(),
                    nestedGraphs,
                    false);
            
            if ( nestedGraphs != null ) {
                for (Iterator graphIterator = nestedGraphs.iterator();
                graphIterator.hasNext();) {
                    // The layout is left, right, bottom, top, the order restoreMargins expects.
                    double[] margins = new double[4];
                    TSDGraph graph = (TSDGraph) graphIterator.next();
                    TSGraphTailor tailor = graph.getTailor();
                    margins[0] = tailor.getLeftConstantMargin();
                    margins[1] = tailor.getRightConstantMargin();
                    margins[2] = tailor.getBottomConstantMargin();
                    margins[3] = tailor.getTopConstantMargin();
                    nestedMargins.add(margins);
                }
            }
        }
    }
    
    /**
     * Restores the margin setting that were previously saved
     */
    private void restoreMargins() {
        if (nestedGraphs != null) {
            Iterator graphIterator = nestedGraphs.iterator();
            Iterator marginsIterator = nestedMargins.iterator();
            
            while (graphIterator.hasNext()) {
                TSDGraph graph = (TSDGraph) graphIterator.next();
                TSGraphTailor tailor = graph.getTailor();
                double[] margins = (double[]) marginsIterator.next();
                // The original margins are read first and written back last, so only the current
                // margins take the saved values.
                double dtemp0 = tailor.getOriginalLeftConstantMargin();
                double dtemp1 = tailor.getOriginalRightConstantMargin();
                double dtemp2 = tailor.getOriginalBottomConstantMargin();
                double dtemp3 = tailor.getOriginalTopConstantMargin();
                tailor.setLeftConstantMargin(margins[0]);
                tailor.setRightConstantMargin(margins[1]);
                tailor.setBottomConstantMargin(margins[2]);
                tailor.setTopConstantMargin(margins[3]);
                tailor.setOriginalLeftConstantMargin(dtemp0);
                tailor.setOriginalRightConstantMargin(dtemp1);
                tailor.setOriginalBottomConstantMargin(dtemp2);
                tailor.setOriginalTopConstantMargin(dtemp3);
                graph.updateBounds();
            }
        }
    }
    /**
     * Sets the nestedGraphs and nestedMargins members with the passed lists to be used in
     * restoreMargins() method
     * @param nestedGraphs - List of nested graphs
     * @param nestedMargins - List of double arrays holding the nested graphs' margins
     */
    public void setMarginLists(List  nestedGraphs, List nestedMargins) {
        // The lists are copied so later changes to the caller's lists do not change what is
        // restored. The two lists must be the same length and in matching order, because
        // restoreMargins walks them in step.
        this.nestedGraphs = new Vector(nestedGraphs);
        this.nestedMargins = new Vector(nestedMargins);
    }
    
    
    TSConstRect oldBounds;
    TSConstRect   newBounds;
    TSSolidGeometricObject graphObject;
    TSConstSize originalSize;
    
    List nestedGraphs;
    List nestedMargins;
    
}
