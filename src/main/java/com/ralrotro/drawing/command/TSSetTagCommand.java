package com.ralrotro.drawing.command;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.command.TSCommand;

/**
 * A command for setting the tag object associated with a graph object. The doAction
 * method sets the new tag, and the undoAction method sets the old one.  For more
 * information, see {@link TSCommand}.
 *
 * @see TSCommand
 */
public class TSSetTagCommand extends TSCommand {

    TSGraphObject graphObject;
    Object originalTag;
    Object newTag;

    /**
     * Constructor specifying the graph object and new tag.
     */
    public TSSetTagCommand(TSGraphObject graphObject,
                           Object newTag) {
        this.graphObject = graphObject;
        // The original tag is captured at construction, not in doAction, so undo restores whatever
        // tag the object had when the command was built, even if it changed in between.
        this.originalTag = graphObject.getTag();
        this.newTag = newTag;
    }

    /**
     * Sets the new tag of the graph object.
     */
    protected void doAction() throws Throwable {
        // Reapplying the command after an undo sets the same new tag again, so redo needs no extra
        // state.
        graphObject.setTag(newTag);
    }

    /**
     * Sets the original tag of the graph object.
     */
    protected void undoAction() throws Throwable {
        graphObject.setTag(originalTag);
    }

    /**
     * Gets the graph object.
     */
    public TSGraphObject getGraphObject() {
        return graphObject;
    }

    /**
     * Gets the new tag.
     */
    public Object getNewTag() {
        return newTag;
    }

    /**
     * Gets the original tag.
     */
    public Object getOriginalTag() {
        return originalTag;
    }
}
