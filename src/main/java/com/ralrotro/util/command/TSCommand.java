package com.ralrotro.util.command;

import com.ralrotro.util.TSDList;

import java.util.List;

/**
 * The base of every undoable command. A caller runs a command with
 * {@link #execute()}, takes it back with {@link #undo()} and runs it again
 * with {@link #redo()}; subclasses supply the work in the protected
 * <code>doAction</code>, <code>undoAction</code> and
 * <code>redoAction</code> hooks.
 */
public abstract class TSCommand {

    /**
     * Whether executing this command should put it on an undo stack.
     */
    private boolean addToUndoStack;

    /**
     * Default constructor.
     */
    protected TSCommand() {
        // Every command starts on the undo stack. A subclass that finds nothing to do turns this
        // off.
        addToUndoStack = true;
    }

    /**
     * Performs the command.
     */
    public void execute() {
        try {
            doAction();
        } catch (Throwable e) {
            // A checked throwable from the hook comes out wrapped in RuntimeException, so callers
            // need no throws clause. Runtime exceptions and errors pass through unchanged.
            throw rethrow(e);
        }
    }

    /**
     * Reverts the command.
     */
    public void undo() {
        try {
            undoAction();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Performs the command again after it was undone.
     */
    public void redo() {
        try {
            redoAction();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Performs the action of this command.
     */
    protected abstract void doAction() throws Throwable;

    /**
     * Reverts the action of this command.
     */
    protected abstract void undoAction() throws Throwable;

    /**
     * Performs the action of this command again after it was undone. By
     * default it calls <code>doAction</code>.
     */
    protected void redoAction() throws Throwable {
        // Repeating doAction may create new objects. FoldingTest expects redoing a fold to bring
        // back the same folder node, so commands like that override this.
        doAction();
    }

    /**
     * Returns the objects that this command changes.
     *
     * @return the list of affected objects, empty by default.
     */
    public List getAffectedObjects() {
        // Returns a fresh list on each call, so a caller may change it.
        return new TSDList();
    }

    /**
     * Sets whether executing this command should put it on an undo stack.
     * Commands that turn out to do nothing switch it off.
     *
     * @param addToUndoStack the new value.
     */
    protected void setAddToUndoStack(boolean addToUndoStack) {
        this.addToUndoStack = addToUndoStack;
    }

    /**
     * @return whether executing this command should put it on an undo stack.
     */
    public boolean isAddToUndoStack() {
        return addToUndoStack;
    }

    /**
     * Passes an unchecked throwable on as it is and wraps a checked one.
     */
    private static RuntimeException rethrow(Throwable e) {
        if (e instanceof RuntimeException) {
            return (RuntimeException)e;
        }
        if (e instanceof Error) {
            // An Error is thrown here rather than returned, because it is not a RuntimeException.
            throw (Error)e;
        }
        // Wrapping keeps the checked throwable as the cause.
        return new RuntimeException(e);
    }
}
