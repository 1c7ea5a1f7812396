/*
 * Contract for a streamable set of subgraph records, sized by setGraphCount and filled by index,
 * plus one separate intergraph record.
 */
package com.ralrotro.drawing.data;

public interface TSGraphManagerTopology extends TSStreamable {
    int getGraphCount();

    void setGraphCount(int count);

    TSGraphTopology getGraphData(int index);

    void setGraphData(int index, TSGraphTopology subgraphData);

    TSGraphTopology newGraphData();

    void setIntergraphData(TSGraphTopology theIntergraphData);

    TSGraphTopology getIntergraphData();
}
