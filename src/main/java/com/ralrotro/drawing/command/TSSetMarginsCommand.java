package com.ralrotro.drawing.command;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.util.command.TSCommand;

/**
 * This class implements a command that assigns specified values to the
 * constant and proportional margins of a <TT>TSGraphTailor</TT> object.
 * The command can be undone to restore the margins to their original
 * values.
 */
public class TSSetMarginsCommand extends TSCommand {

    /**
     * Constructs a command that assigns the specified values to the constant
     * and proportional margins of the specified graph object's tailor object.
     */
    public TSSetMarginsCommand (TSDGraph graph,
        double leftConstantMargin, double topConstantMargin,
        double rightConstantMargin, double bottomConstantMargin,
        double leftProportionalMargin, double topProportionalMargin,
        double rightProportionalMargin, double bottomProportionalMargin) {
        // The graph is not checked. It is used directly in doAction and undoAction.
        this.graph = graph;
        this.leftConstantMargin = leftConstantMargin;
        this.topConstantMargin = topConstantMargin;
        this.rightConstantMargin = rightConstantMargin;
        this.bottomConstantMargin = bottomConstantMargin;
        this.leftProportionalMargin = leftProportionalMargin;
        this.topProportionalMargin = topProportionalMargin;
        this.rightProportionalMargin = rightProportionalMargin;
        this.bottomProportionalMargin = bottomProportionalMargin;
        // The old values are 0.0 until doAction runs. Undo restores whatever these fields hold.
        this.oldLeftConstantMargin = 0.0;
        this.oldTopConstantMargin = 0.0;
        this.oldRightConstantMargin = 0.0;
        this.oldBottomConstantMargin = 0.0;
        this.oldLeftProportionalMargin = 0.0;
        this.oldTopProportionalMargin = 0.0;
        this.oldRightProportionalMargin = 0.0;
        this.oldBottomProportionalMargin = 0.0;
    }


    /**
     * Performs the command action. Subclasses can implement this differently.
     */
    protected void doAction ()
        throws Throwable {
        
        TSGraphTailor tailor = graph.getTailor();

        // All eight current margins are saved each time doAction runs, so undo returns to the
        // values from just before that run.
        oldLeftConstantMargin = tailor.getLeftConstantMargin();
        oldTopConstantMargin = tailor.getTopConstantMargin();
        oldRightConstantMargin = tailor.getRightConstantMargin();
        oldBottomConstantMargin = tailor.getBottomConstantMargin();
        oldLeftProportionalMargin = tailor.getLeftProportionalMargin();
        oldTopProportionalMargin = tailor.getTopProportionalMargin();
        oldRightProportionalMargin = tailor.getRightProportionalMargin();
        oldBottomProportionalMargin = tailor.getBottomProportionalMargin();

        // All eight margins are set, even those the caller meant to leave unchanged. The values
        // are not checked for range.
        tailor.setLeftConstantMargin(leftConstantMargin);
        tailor.setTopConstantMargin(topConstantMargin);
        tailor.setRightConstantMargin(rightConstantMargin);
        tailor.setBottomConstantMargin(bottomConstantMargin);
        tailor.setLeftProportionalMargin(leftProportionalMargin);
        tailor.setTopProportionalMargin(topProportionalMargin);
        tailor.setRightProportionalMargin(rightProportionalMargin);
        tailor.setBottomProportionalMargin(bottomProportionalMargin);

        // Bounds are recomputed once, after every margin is set.
        graph.updateBounds();
    }

    /**
     * Undoes the command action. Subclasses should implement this differently.
     */
    protected void undoAction ()
        throws Throwable {
        
        TSGraphTailor tailor = graph.getTailor();

        // All eight saved values are written back, in the same order they were set.
        tailor.setLeftConstantMargin(oldLeftConstantMargin);
        tailor.setTopConstantMargin(oldTopConstantMargin);
        tailor.setRightConstantMargin(oldRightConstantMargin);
        tailor.setBottomConstantMargin(oldBottomConstantMargin);
        tailor.setLeftProportionalMargin(oldLeftProportionalMargin);
        tailor.setTopProportionalMargin(oldTopProportionalMargin);
        tailor.setRightProportionalMargin(oldRightProportionalMargin);
        tailor.setBottomProportionalMargin(oldBottomProportionalMargin);

        // Bounds are recomputed once, after every margin is restored.
        graph.updateBounds();
    }

    /**
     * Gets the graph associated with this command.
     *
     * @return The graph associated with this command.
     */
    public TSDGraph getGraph () {
        return graph;
    }


    //private fields.
    TSDGraph graph;
    /**
     * Requested values passed to the constructor. They are applied unchanged on every doAction.
     */
    double  leftConstantMargin;
    double  topConstantMargin;
    double  rightConstantMargin;
    double  bottomConstantMargin;
    double  leftProportionalMargin;
    double  topProportionalMargin;
    double  rightProportionalMargin;
    double  bottomProportionalMargin;
    /**
     * Snapshot of the tailor's margins taken in doAction and read by undoAction.
     */
    double  oldLeftConstantMargin;
    double  oldTopConstantMargin;
    double  oldRightConstantMargin;
    double  oldBottomConstantMargin;
    double  oldLeftProportionalMargin;
    double  oldTopProportionalMargin;
    double  oldRightProportionalMargin;
    double  oldBottomProportionalMargin;

}
