package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.util.TSDList;

import java.util.List;

/**
 * The TSComplexityManager objects are used for managing the process of reducing
 * the complexity of graphs, by condensing nodes and edges, and for restoring
 * the condensed graph.
 *
 */
public class TSComplexityManager
{
    /**
     * The TSDGraphManager being managed by this complexity manager.
     */
    protected TSDGraphManager graphManager;

    /**
     * A list of nodes. This list is used communicating results after most
     * complexity methods are called.
     */
    List resultNodeList;

    /**
     * A list of edges. This list is used communicating results after most
     * complexity methods are called.
     */
    List resultEdgeList;

    /**
     * Constructor. Creates a TSComplexityManager object for the object
     * specified by the <code>graphManager</code> parameter.
     *
     * @param graphManager The graph manager to be managed.
     */
    protected TSComplexityManager(TSDGraphManager graphManager)
    {
        // Rejecting null here, together with setGraphManager ignoring null, keeps graphManager
        // non-null for the whole life of the manager.
        if(graphManager == null)
        {
            throw new NullPointerException(
                "Cannot create complexity manager, graph manager is null");
        }
        else
        {
            this.graphManager = graphManager;
        }

        // Both lists must exist before reset() runs, because reset clears them.
        resultNodeList = new TSDList();
        resultEdgeList = new TSDList();

        // reset is overridable, so a subclass override runs here before the subclass constructor
        // body. It can rely only on graphManager and the two result lists.
        reset();
    }

    /**
     * Resets the manager so that it no longer contains any information about
     * the graph it previously managed. In particular, the result node list
     * and result edge list are cleared.
     */
    protected void reset()
    {
        clearResultLists();
    }

    /**
     * Clears the result node and edge lists. The complexity methods access
     * these lists to return results.
     */
    public void clearResultLists()
    {
        resultNodeList.clear();
        resultEdgeList.clear();
    }

    /**
     * Returns a list of the TSDNodes that are the results for several
     * complexity methods.
     *
     * @return Result node list.
     */
    public List getResultNodeList()
    {
        // This is the live list, not a copy. Some operations assign a new list object to this
        // field, so a reference fetched earlier stops receiving later results.
        return resultNodeList;
    }

    /**
     * Returns a list of the TSDEdges that are the results for several
     * complexity methods.
     *
     * @return Result edge list.
     */
    public List getResultEdgeList()
    {
        return resultEdgeList;
    }

    /**
     * Sets the TSDGraphManager for this manager.
     *
     * @param graphManager The new graph manager. <code>null</code> is
     *                     ignored.
     */
    public void setGraphManager(TSDGraphManager graphManager)
    {
        if(graphManager != null)
        {
            this.graphManager = graphManager;
            // Resetting drops results that were computed for the previous graph manager.
            reset();
        }
    }

    /**
     * Returns the TSDGraphManager for this manager.
     *
     * @return The TSDGraphManager for this manager.
     */
    public TSDGraphManager getGraphManager()
    {
        return graphManager;
    }


    void setResultNodeList(List resultNodeList)
    {
        // This replaces the list object rather than its contents. Later calls to clearResultLists
        // clear the list passed in here.
        this.resultNodeList = resultNodeList;
    }


    void setResultEdgeList(List resultEdgeList)
    {
        this.resultEdgeList = resultEdgeList;
    }
}
