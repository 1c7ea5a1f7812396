package com.ralrotro.util.command;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A command made of commands. They are done and redone in the order in
 * which they were added, and undone in the reverse order.
 */
public class TSGroupCommand extends TSCommand {

    /**
     * The commands of this group.
     */
    private List commands;

    /**
     * Creates an empty group.
     */
    public TSGroupCommand() {
        commands = new ArrayList();
    }

    /**
     * Appends a command to this group.
     *
     * @param command the command to add.
     */
    public void add(TSCommand command) {
        commands.add(command);
    }

    /**
     * Calls the members' hooks directly rather than execute, so a checked throwable is wrapped
     * only once, by the group's own execute.
     */
    protected void doAction() throws Throwable {
        // Stops at the first member that fails, and members already done are not undone.
        for (int i = 0; i < commands.size(); i++) {
            ((TSCommand)commands.get(i)).doAction();
        }
    }

    protected void undoAction() throws Throwable {
        // Goes in reverse order, so each command is undone after the commands that followed it.
        for (ListIterator it = commands.listIterator(commands.size()); it.hasPrevious();) {
            ((TSCommand)it.previous()).undoAction();
        }
    }

    protected void redoAction() throws Throwable {
        for (int i = 0; i < commands.size(); i++) {
            ((TSCommand)commands.get(i)).redoAction();
        }
    }
}
