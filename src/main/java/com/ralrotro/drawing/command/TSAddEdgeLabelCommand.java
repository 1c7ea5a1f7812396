package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Adds an edge label to the specified edge after specifying its
 * center and text. The local offset of the new label is kept while
 * its text and center are set.<p>
 *
 * On undo, the constant margins of the nested graphs are restored
 * to the values recorded before the label was added.
 */
public class TSAddEdgeLabelCommand extends TSCommand
{

    double x;
    double y;
    String text;
    TSDEdge edge;
    /**
     * Null until doAction runs.
     */
    TSEdgeLabel edgeLabel;
    List nestedGraphs;
    List savedMargins;

    /**
     * Creates a new command to add an edge label with the
     * specified text at the given coordinate on the edge.
     *
     * @param edge the edge to which the label will be added
     * @param x the X coordinate of the label center
     * @param y the Y coordinate of the label center
     * @param text the text of the label
     */
    public TSAddEdgeLabelCommand(TSDEdge edge,
                                 double x,
                                 double y,
                                 String text)
    {
        this.edge = edge;
        this.x = x;
        this.y = y;
        this.text = text;
    }

    /**
     * Adds a new edge label and sets its center and text.
     */
    protected void doAction() throws Throwable
    {

        // Recorded before the label exists, so undo can put margins back to their values before
        // the add.
        recordMargins();

        edgeLabel = edge.addLabel();
        // Captured before the text and center are set and applied again after them, so the label
        // keeps the local offset it was created with.
        TSConstSize localOffset = edgeLabel.getLocalOffset();
       
        ((TSLabel)edgeLabel).setText(text);
        ((TSLabel)edgeLabel).setCenter(x,y);
        
        edgeLabel.setLocalOffset(localOffset);
    }
    /**
     * Removes the edge label from the edge. The edge
     * label can be restored by the redo action.
     */
    protected void undoAction() throws Throwable
    {
        edge.remove(edgeLabel);
        // Runs after removal, so the recorded margins overwrite changes made by removing the
        // label. Margins are recorded only in doAction, so every undo restores those same values.
        restoreMargins();
    }

    /**
     * Inserts the edge label back into the edge.
     */
    protected void redoAction() throws Throwable
    {
        // Margins are not recorded again here; a later undo reuses the ones saved by doAction.
        edge.insert(edgeLabel);
    }

    public List getAffectedObjects ()
    {
        List v = new Vector ();

        // The list is empty until doAction has run.
        if (edgeLabel != null)
            v.add (edgeLabel);

        return v;
    }

    /**
     * Cleans up an add edge label step by disposing
     * the edge label.
     */
    protected void undoCleanup()
    {
        ((TSLabel)edgeLabel).dispose();
    }

    /**
     * Returns the X coordinate of the edge label.
     */
    public double getX()
    {
        return x;
    }

    /**
     * Returns the Y coordinate of the edge label.
     */
    public double getY()
    {
        return y;
    }

    /**
     * Returns the text of the edge label.
     */
    public String getText()
    {
        return text;
    }

    /** Returns the edge to which the edge label is added. */
    public TSDEdge getEdge()
    {
        return edge;
    }

    /** Returns the edge label that is added. */
    public TSEdgeLabel getEdgeLabel()
    {
        return edgeLabel;
    }

    /**
     * Records the constant margins of all nested graphs of the
     * main display graph.
     */
    private void recordMargins()
    {
        // For an edge with no owner graph nothing is recorded; nestedGraphs stays null and undo
        // skips the restore.
        if (((TSGraphObject)edge).getOwner() == null)
            return;

        TSDGraphManager graphManager = 
            (TSDGraphManager)((TSDGraph)((TSGraphObject)edge).getOwner())
                .getOwnerGraphManager();

        if (graphManager == null)
            return;

        nestedGraphs = new Vector();
        savedMargins = new Vector();

        TSDGraph tDisplayGraph = graphManager.getMainDisplayGraph();
        TSNestingManager.buildNestedGraphList(tDisplayGraph, nestedGraphs, false);
        if (nestedGraphs != null)
        {
            for(Iterator iterator = nestedGraphs.iterator(); iterator.hasNext(); )
            {
                TSDGraph tempGraph = (TSDGraph) iterator.next();
                double[] margins = new double[4];
                TSGraphTailor gt = tempGraph.getTailor();
                margins[0] = gt.getLeftConstantMargin();
                margins[1] = gt.getRightConstantMargin();
                margins[2] = gt.getBottomConstantMargin();
                margins[3] = gt.getTopConstantMargin();
                savedMargins.add(margins);
            }
        }
        else
            return;
    }

    /**
     * Restores the recorded constant margins while keeping the
     * current original margins, then updates the graph bounds.
     */
    private void restoreMargins()
    {
        if (nestedGraphs != null)
        {
            Iterator it1 = nestedGraphs.iterator();
            Iterator it2 = savedMargins.iterator();
            while (it1.hasNext())
            {
                TSDGraph tempGraph = (TSDGraph) it1.next();
                TSGraphTailor gt = tempGraph.getTailor();
                // Entry i of savedMargins holds left, right, bottom and top for nested graph i.
                double[] margins = (double[]) it2.next();
                // Originals are read before the constant setters and written back after, so the
                // restore leaves them untouched.
                double olm = gt.getOriginalLeftConstantMargin();
                double orm = gt.getOriginalRightConstantMargin();
                double obm = gt.getOriginalBottomConstantMargin();
                double otm = gt.getOriginalTopConstantMargin();
                gt.setLeftConstantMargin(margins[0]);
                gt.setRightConstantMargin(margins[1]);
                gt.setBottomConstantMargin(margins[2]);
                gt.setTopConstantMargin(margins[3]);
                gt.setOriginalLeftConstantMargin(olm);
                gt.setOriginalRightConstantMargin(orm);
                gt.setOriginalBottomConstantMargin(obm);
                gt.setOriginalTopConstantMargin(otm);
                tempGraph.updateBounds();
            }
        }
        else
            return;
    }
}
