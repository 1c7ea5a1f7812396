/*
 * Contract for a streamable edge record: source and target node and connector IDs, and label and
 * path-node slots sized by their set-count methods and filled by index. The new-data factories
 * create empty entries that a reader fills before storing them.
 */
package com.ralrotro.drawing.data;

public interface TSEdgeTopology extends TSStreamable {
    long getSourceNodeID();

    void setSourceNodeID(long id);

    long getTargetNodeID();

    void setTargetNodeID(long id);

    long getSourceConnectorID();

    void setSourceConnectorID(long id);

    long getTargetConnectorID();

    void setTargetConnectorID(long id);

    int getLabelCount();

    void setLabelCount(int count);

    int getPathNodeCount();

    void setPathNodeCount(int count);

    TSLabelTopology getLabelData(int index);

    void setLabelData(int index, TSLabelTopology label);

    TSPNodeTopology getPathNodeData(int index);

    void setPathNodeData(int index, TSPNodeTopology pathNode);

    TSLabelTopology newLabelData();

    TSPNodeTopology newPathNodeData();
}
