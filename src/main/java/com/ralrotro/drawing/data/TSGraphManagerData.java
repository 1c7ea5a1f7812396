package com.ralrotro.drawing.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TSGraphManagerData extends TSDataWithID
        implements TSGraphManagerTopology {

    TSGraphTopology[] graphs;
    /**
     * The intergraph data is neither written, read nor printed, so it is not preserved by binary
     * serialization.
     */
    TSGraphTopology intergraphData;

    public int getGraphCount() {
        // Throws NullPointerException until setGraphCount has been called.
        return graphs.length;
    }

    /**
     * Sets the number of subgraphs.
     *
     * @param count The number of subgraphs.
     */
    public void setGraphCount(int count) {
        // Shrinking drops trailing graphs, growing leaves new slots null; a negative count throws
        // NegativeArraySizeException.
        TSGraphTopology[] temp = new TSGraphTopology[count];
        if (graphs != null) {
            System.arraycopy(graphs, 0, temp, 0, Math.min(graphs.length, temp.length));
        }
        graphs = temp;
    }

    /**
     * Gets the subgraph at index.
     *
     * @return The subgraph.
     */
    public TSGraphTopology getGraphData(int index) {
        return graphs[index];
    }

    /**
     * Sets the subgraph at index.
     *
     * @param subgraphData The subgraph.
     */
    public void setGraphData(int index,
                             TSGraphTopology subgraphData) {
        graphs[index] = subgraphData;
    }


    /**
     * Returns a new subgraph.
     * This subgraph is a concrete implementation of TSGraphTopology.
     *
     * @return A new graph data instance.
     */
    public TSGraphTopology newGraphData() {
        return new TSGraphData();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(1024);
        buffer.append(getGraphCount());
        buffer.append('\n');
        for (int i = 0; i < getGraphCount(); i++) {
            buffer.append(getGraphData(i));
        }
        return buffer.toString();
    }

    /**
     * Writes this graph manager's data to the specified data output destination
     * in binary format.
     *
     * @param out The data output destination.
     * @throws IOException If any I/O error occurs.
     */
    public void writeBinary(DataOutput out) throws IOException {
        super.writeBinary(out);
        out.writeInt(getGraphCount());
        for (int i = 0; i < getGraphCount(); i++) {
            getGraphData(i).writeBinary(out);
        }
    }

    /**
     * Reads this graph manager's data from the specified data input source
     * in binary format.
     *
     * @param in The data input source.
     * @throws IOException If any I/O error occurs.
     */
    public void readBinary(DataInput in) throws IOException {
        super.readBinary(in);
        int graphCount = in.readInt();
        // A negative count from the stream is reported as IOException rather than failing inside
        // the array resize.
        if (graphCount < 0) {
            throw new IOException("Invalid element count: " + graphCount);
        }
        // Graphs are read into a list first, so a failure partway leaves the current graphs
        // unchanged.
        List<TSGraphTopology> graphList = new ArrayList<TSGraphTopology>();
        for (int i = 0; i < graphCount; i++) {
            TSGraphTopology subgraphData = newGraphData();
            subgraphData.readBinary(in);
            graphList.add(subgraphData);
        }
        setGraphCount(graphList.size());
        for (int i = 0; i < graphList.size(); i++) {
            setGraphData(i, graphList.get(i));
        }
    }

    public void setIntergraphData(TSGraphTopology theIntergraphData) {
        this.intergraphData = theIntergraphData;

    }

    public TSGraphTopology getIntergraphData() {
        return intergraphData;
    }
}
