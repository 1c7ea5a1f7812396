package com.ralrotro.diagramming;

import com.ralrotro.drawing.TSDGraphManager;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Class that represents the graph manager selection in the clipboard.
 * 
 */
public class TSGraphManagerSelection implements Transferable, ClipboardOwner {
    TSDGraphManager graphManager;


    /**
     * Creates a selection holding the given graph manager.
     */
    public TSGraphManagerSelection(TSDGraphManager graphManager) {
        // The selection holds a reference to the manager, so what a paste receives is that same
        // object, with any changes made to it after the copy.
        this.graphManager = graphManager;
    }

    /**
     * Implement the ClipboardOwner interface.
     *
     * @param clipboard the clipboard that is losing ownership
     * @param contents the contents that are being lost ownership of
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {}

    /**
     * Get the graph manager.
     *
     * @return the data.
     * @param flavor the flavor of the data to return.
     * @exception UnsupportedFlavorException if <code>flavor</code> is not
     * supported
     */
    public synchronized Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException
    {
        // Only the graph flavor is served; any other flavor raises UnsupportedFlavorException as
        // the Transferable contract requires.
        if (flavor.equals(TSCutCopyPasteControl.graphFlavor)) {
             return graphManager;
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Return all supported data flavors.
     *
     * @return the supported data flavors.
     */
    public synchronized DataFlavor[] getTransferDataFlavors() {
        // A new array is returned on each call, so callers cannot change the supported flavor
        // list.
        return new DataFlavor[]{TSCutCopyPasteControl.graphFlavor};
    }

    /**
     * Return true if the specific DataFlavor is supported, and
     * false otherwise.
     *
     * @return true if <code>DataFlavor</code> is supported,
     *         or false otherwise.
     * @param flavor the flavor of the data.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // The call is made on the constant, so a null flavor gives false instead of throwing.
        return TSCutCopyPasteControl.graphFlavor.equals(flavor);
    }
}
