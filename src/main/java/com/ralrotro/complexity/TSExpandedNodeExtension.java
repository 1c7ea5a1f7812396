package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSObject;
import com.ralrotro.util.TSSize;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Writer;

/**
 * Extension which stores temporary information on a node before and after
 * expansion, including the node's sizes and original sizes.
 *
 */
public class TSExpandedNodeExtension extends TSObject
{
    /**
     * The expanded node or graph manager.
     */
    private TSGraphObject expandedObject;

    /**
     * The pre-expansion size of the node before expansion.
     */
    private TSSize preExpandSize;

    /**
     * The pre-expansion original size of the node before expansion.
     */
    private TSSize preExpandOriginalSize;

    /**
     * Constructor.
     */
    public TSExpandedNodeExtension(TSDNode expandedNode,
                                   TSDGraphManager graphManager)
    {
        // For a node, the node itself is recorded. Otherwise the graph manager stands in for the
        // expanded object.
        if(expandedNode != null)
        {
            expandedObject = expandedNode;
        }
        else
        {
            expandedObject = graphManager;
        }

        // Sizes are captured only for a node. For a graph manager both size fields stay null.
        if(expandedNode != null)
        {
            // The node's sizes are copied into separate objects, so later resizing of the node
            // leaves this snapshot unchanged.
            preExpandSize = new TSSize();
            ((TSConstSize)preExpandSize).copy(expandedNode.getLocalSize());
            preExpandOriginalSize = new TSSize();
            ((TSConstSize)preExpandOriginalSize).copy(
                expandedNode.getLocalOriginalSize());
        }
    }


    /**
     * Clears the reference to the expanded node or graph manager.
     */
    public void init()
    {
        // Only the reference is dropped. The saved sizes are kept and can still be read or
        // written.
        expandedObject = null;
    }


    /**
     * Returns the pre-expansion size of the node before expansion.
     *
     * @return The pre-expansion size of the node before expansion.
     */
    public TSSize getPreExpandSize()
    {
        return preExpandSize;
    }


    /**
     * Returns the pre-expansion original size of the node before expansion.
     *
     * @return The pre-expansion original size of the node before expansion.
     */
    public TSSize getPreExpandOriginalSize()
    {
        return preExpandOriginalSize;
    }


    /**
     * Sets the pre-expansion original size of the node.
     *
     * @param preExpandOriginalSize The size to set.
     */
    public void setPreExpandOriginalSize(TSSize preExpandOriginalSize)
    {
        // A null argument is ignored. Values are copied into the existing object, which exists
        // only when the extension was built for a node; for a graph manager this throws
        // NullPointerException.
        if(preExpandOriginalSize != null)
        {
            ((TSConstSize)this.preExpandOriginalSize).copy(
                preExpandOriginalSize);
        }
    }


    /**
     * Sets the pre-expansion size of the node.
     *
     * @param preExpandSize The size to set.
     */
    public void setPreExpandSize(TSSize preExpandSize)
    {
        // Same rule as setPreExpandOriginalSize: null is ignored, and a node-built extension is
        // required.
        if(preExpandSize != null)
        {
            ((TSConstSize)this.preExpandSize).copy(preExpandSize);
        }
    }


    /**
     * Returns the expanded node as a TSDNode, or null if the expanded object
     * was not a node.
     */
    public TSDNode getExpandedNode()
    {
        // Null when the extension was built for a graph manager, or after init().
        TSDNode expandedNode = null;
        if(expandedObject != null && expandedObject instanceof TSDNode)
        {
            expandedNode = (TSDNode)expandedObject;
        }
        return expandedNode;
    }


    /**
     * Returns the owning graph manager of the contents or the child graph.
     */
    public TSDGraphManager getOwnerGraphManager()
    {
         TSDGraphManager ownerGraphManager = null;
         // A graph manager is returned directly. For a node the chain is node to owner graph to
         // that graph's owner, and null is returned when the node is in no graph.
         if(expandedObject != null &&
            expandedObject instanceof TSDGraphManager)
         {
             ownerGraphManager = (TSDGraphManager)expandedObject;
         }
         else if(getExpandedNode() != null &&
                 ((TSGraphObject)getExpandedNode()).getOwner() != null)
         {
             ownerGraphManager =
                 (TSDGraphManager)((TSGraphObject)getExpandedNode()
                     ).getOwner().getOwner();
         }
         return ownerGraphManager;
    }


    /**
     * Transfers sizes between the buffered size fields and the local size
     * fields of the expanded node. If expandOperation is false, the node's
     * current sizes are stored in the buffer; if it is true, the buffered
     * sizes are applied to the node.
     *
     * @param expandOperation If true, indicates that the buffered sizes
     *                        should be copied into the contents.
     */
    public void exchangeContents(boolean expandOperation)
    {
        TSDNode expandedNode = getExpandedNode();

        if(expandedNode != null)
        {
            // false saves the node's current sizes into the buffer, overwriting the earlier
            // snapshot. true writes the buffer back to the node. Each call does exactly one of the
            // two.
            if(!expandOperation)
            {
                TSSize currentSize = new TSSize(preExpandSize);
                TSSize currentOriginalSize = new TSSize(preExpandOriginalSize);

                ((TSConstSize)preExpandSize).copy(
                    ((TSGNode)expandedNode).getLocalSize());

                ((TSConstSize)preExpandOriginalSize).copy(
                    expandedNode.getLocalOriginalSize());
            }

            if(expandOperation)
            {
                // The node receives the buffered values through setters, so the buffer objects are
                // never shared with the node.
                TSConstSize newSize = new TSSize(preExpandSize);
                TSConstSize newOriginalSize =
                    new TSSize(preExpandOriginalSize);

                expandedNode.setLocalSize(newSize.getWidth(),
                                          newSize.getHeight());
                expandedNode.setLocalOriginalSize(newOriginalSize.getWidth(),
                                                  newOriginalSize.getHeight());
            }
        }
    }


    /**
     * Copies the contents of the given object into this object.
     *
     * @param o The given object to copy the contents from.
     */
    public void copy(Object o)
    {
        // o must be a TSExpandedNodeExtension, or a ClassCastException is thrown. Only the two
        // sizes are copied, not the expanded object.
        TSExpandedNodeExtension expandedNodeExt =
            (TSExpandedNodeExtension)o;
        this.setPreExpandOriginalSize(
            expandedNodeExt.getPreExpandOriginalSize());
        this.setPreExpandSize(expandedNodeExt.getPreExpandSize());
    }


    /**
     * Returns a String representation of the attributes of this object.
     *
     * @return A String representation of the attributes of this object.
     */
    protected String getAttributeString()
    {
        return "\tpreExpandSize = " + getPreExpandSize() +
          TSSystem.eol +
          "\tpreExpandOriginalSize = " + getPreExpandOriginalSize();
    }


    /**
     * Persists this TSExpandedNodeExtension object to the given stream.
     * 
     * @param out The stream to write.
     * @exception java.io.IOException On any errors writing to out.
     */
    public void write(Writer out) throws IOException
    {
        StringBuffer sb = new StringBuffer(100);

        // Output is four "key: value" lines in this fixed order: width and height, then original
        // width and height.
        sb.append("preExpandWidth: " +
            ((TSConstSize)preExpandSize).getWidth() + "\n");
        sb.append("preExpandHeight: " +
            ((TSConstSize)preExpandSize).getHeight() + "\n");
        sb.append("preExpandOriginalWidth: " +
            ((TSConstSize)preExpandOriginalSize).getWidth() + "\n");
        sb.append("preExpandOriginalHeight: " +
            ((TSConstSize)preExpandOriginalSize).getHeight() + "\n");
        sb.append("");

        out.write(sb.toString());
    }
}
