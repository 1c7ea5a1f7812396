package com.ralrotro.drawing.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TSEdgeData extends TSDataWithID implements TSEdgeTopology {
    long sourceNodeID;
    long targetNodeID;
    /**
     * -1 is the starting value for both connector ids, unlike the node ids, which start at 0.
     */
    long sourceConnectorID = -1;
    long targetConnectorID = -1;
    TSPNodeTopology[] pathNodes;
    TSLabelTopology[] labels;

    public long getSourceNodeID() {
        return sourceNodeID;
    }

    public void setSourceNodeID(long id) {
        sourceNodeID = id;
    }

    public long getTargetNodeID() {
        return targetNodeID;
    }

    public void setTargetNodeID(long id) {
        targetNodeID = id;
    }

    public long getSourceConnectorID() {
        return sourceConnectorID;
    }

    public void setSourceConnectorID(long id) {
        sourceConnectorID = id;
    }

    public long getTargetConnectorID() {
        return targetConnectorID;
    }

    public void setTargetConnectorID(long id) {
        targetConnectorID = id;
    }

    /**
     * Gets the number labels associated with the edge.
     *
     * @return The number labels associated with the edge.
     */
    public int getLabelCount() {
        // Throws NullPointerException until setLabelCount has been called, so toString and
        // writeBinary need both arrays set up first.
        return labels.length;
    }

    /**
     * Sets the number labels associated with the edge.
     *
     * @param count The number labels associated with the edge.
     */
    public void setLabelCount(int count) {
        // Resizing keeps the leading elements that still fit and leaves new slots null; a negative
        // count throws NegativeArraySizeException.
        TSLabelTopology[] temp = new TSLabelTopology[count];
        if (labels != null) {
            System.arraycopy(labels, 0, temp, 0, Math.min(labels.length, temp.length));
        }
        labels = temp;
    }

    /**
     * Gets the number path nodes.
     *
     * @return The number path nodes.
     */
    public int getPathNodeCount() {
        return pathNodes.length;
    }

    /**
     * Sets the number path nodes.
     */
    public void setPathNodeCount(int count) {
        TSPNodeTopology[] temp = new TSPNodeTopology[count];
        if (pathNodes != null) {
            System.arraycopy(pathNodes, 0, temp, 0, Math.min(pathNodes.length, temp.length));
        }
        pathNodes = temp;
    }

    /**
     * Gets the label at the specified index.
     *
     * @param index The index of the label.
     * @return The label.
     */
    public TSLabelTopology getLabelData(int index) {
        return labels[index];
    }

    /**
     * Sets the label at the specified index.
     *
     * @param index The index of the label.
     * @param label The label.
     */
    public void setLabelData(int index,
                             TSLabelTopology label) {
        labels[index] = label;
    }

    /**
     * Gets the path node at the specified index.
     *
     * @param index The index of the path node.
     * @return The path node.
     */
    public TSPNodeTopology getPathNodeData(int index) {
        return pathNodes[index];
    }

    /**
     * Sets the path node at the specified index.
     *
     * @param index    The index of the path node.
     * @param pathNode The path node.
     */
    public void setPathNodeData(int index,
                                TSPNodeTopology pathNode) {
        pathNodes[index] = pathNode;
    }

    /**
     * Creates a new label object.
     *
     * @return The new label object.
     */
    public TSLabelTopology newLabelData() {
        return new TSLabelData();
    }


    /**
     * Creates a new path node object.
     *
     * @return The new path node object.
     */
    public TSPNodeTopology newPathNodeData() {
        return new TSPNodeData();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(1024);
        buffer.append(getLabelCount());
        buffer.append(' ');
        buffer.append(getPathNodeCount());
        buffer.append('\n');
        for (int i = 0; i < getLabelCount(); i++) {
            buffer.append(getLabelData(i));
        }
        for (int i = 0; i < getPathNodeCount(); i++) {
            buffer.append(getPathNodeData(i));
        }
        buffer.append(getSourceNodeID());
        buffer.append(' ');
        buffer.append(getTargetNodeID());
        buffer.append(' ');
        buffer.append(getSourceConnectorID());
        buffer.append(' ');
        buffer.append(getTargetConnectorID());
        buffer.append('\n');
        return buffer.toString();
    }

    /**
     * Writes this edge's data to the specified data output destination.
     *
     * @param out The data output destination.
     * @throws IOException If any I/O error occurs.
     */
    public void writeBinary(DataOutput out) throws IOException {
        super.writeBinary(out);
        // Both counts come before any element, so the reader knows how many labels and path nodes
        // to expect before reading them.
        out.writeInt(getLabelCount());
        out.writeInt(getPathNodeCount());
        for (int i = 0; i < getLabelCount(); i++) {
            getLabelData(i).writeBinary(out);
        }
        for (int i = 0; i < getPathNodeCount(); i++) {
            getPathNodeData(i).writeBinary(out);
        }
        // The four ids are written last, after all nested label and path node data, and readBinary
        // reads them in that position.
        out.writeLong(getSourceNodeID());
        out.writeLong(getTargetNodeID());
        out.writeLong(getSourceConnectorID());
        out.writeLong(getTargetConnectorID());
    }

    public void readBinary(DataInput in) throws IOException {
        super.readBinary(in);
        // Both counts are read before either list because writeBinary writes them together ahead
        // of the elements.
        int labelCount = readCount(in);
        int pathNodeCount = readCount(in);
        // Elements are read into lists first, so a failure partway leaves the existing labels and
        // path nodes unchanged.
        List<TSLabelTopology> labelList = new ArrayList<TSLabelTopology>();
        for (int i = 0; i < labelCount; i++) {
            TSLabelTopology labelData = newLabelData();
            labelData.readBinary(in);
            labelList.add(labelData);
        }
        List<TSPNodeTopology> pathNodeList = new ArrayList<TSPNodeTopology>();
        for (int i = 0; i < pathNodeCount; i++) {
            TSPNodeTopology pathNodeData = newPathNodeData();
            pathNodeData.readBinary(in);
            pathNodeList.add(pathNodeData);
        }
        // Earlier entries would survive the resize, but every slot is then overwritten, so the
        // result matches the stream exactly.
        setLabelCount(labelList.size());
        for (int i = 0; i < labelList.size(); i++) {
            setLabelData(i, labelList.get(i));
        }
        setPathNodeCount(pathNodeList.size());
        for (int i = 0; i < pathNodeList.size(); i++) {
            setPathNodeData(i, pathNodeList.get(i));
        }
        setSourceNodeID(in.readLong());
        setTargetNodeID(in.readLong());
        setSourceConnectorID(in.readLong());
        setTargetConnectorID(in.readLong());
    }

    /**
     * A negative count from a damaged stream is rejected here; without it the resize would throw
     * NegativeArraySizeException instead of IOException.
     */
    private static int readCount(DataInput in) throws IOException {
        int count = in.readInt();
        if (count < 0) {
            throw new IOException("Invalid element count: " + count);
        }
        return count;
    }
}
