/*
 * Holds one graph's node and edge records, a layout style name and sixteen margin values, and
 * streams the node and edge records in binary. writeBinary emits the two counts and then each node
 * and each edge record in index order. readBinary reads that same layout into new lists before it
 * replaces the arrays. Layout style and margins are kept only in memory: neither the stream nor
 * toString carries them. The count setters must run before any count getter or slot access,
 * because the arrays start out null.
 */
package com.ralrotro.drawing.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TSGraphData extends TSDataWithID implements TSGraphTopology {
    /**
     * Null until setNodeCount runs; after that each slot must hold an entry before writeBinary,
     * which calls every entry.
     */
    TSNodeTopology[] nodes;
    TSEdgeTopology[] edges;
    /**
     * Neither written nor read by the binary methods.
     */
    String layoutStyle;
    /**
     * The proportional and magnified margins of each side share these four fields.
     */
    float topMargin;
    float bottomMargin;
    float rightMargin;
    float leftMargin;
    /**
     * Constant margins, stored apart from the fields above.
     */
    float topConstantMargin;
    float bottomConstantMargin;
    float rightConstantMargin;
    float leftConstantMargin;
    /**
     * The proportional and magnified forms of each nested-view value share one field per side; the
     * constant forms follow.
     */
    float topNestedView;
    float bottomNestedView;
    float rightNestedView;
    float leftNestedView;
    float topNestedViewConstant;
    float bottomNestedViewConstant;
    float rightNestedViewConstant;
    float leftNestedViewConstant;

    public int getNodeCount() {
        // Throws NullPointerException if setNodeCount has not been called yet.
        return nodes.length;
    }

    public void setNodeCount(int count) {
        // Resizes and keeps the leading entries: with 3 nodes, setNodeCount(5) keeps indices 0 to
        // 2 and leaves 3 and 4 null, while setNodeCount(2) drops index 2. A negative count fails
        // with NegativeArraySizeException.
        TSNodeTopology[] temp = new TSNodeTopology[count];
        if (nodes != null) {
            System.arraycopy(nodes, 0, temp, 0, Math.min(nodes.length, temp.length));
        }
        nodes = temp;
    }

    public int getEdgeCount() {
        return edges.length;
    }

    public void setEdgeCount(int count) {
        // Applies the setNodeCount resize rule to edges.
        TSEdgeTopology[] temp = new TSEdgeTopology[count];
        if (edges != null) {
            System.arraycopy(edges, 0, temp, 0, Math.min(edges.length, temp.length));
        }
        edges = temp;
    }

    public TSNodeTopology getNodeData(int index) {
        return nodes[index];
    }

    public void setNodeData(int index,
                            TSNodeTopology node) {
        nodes[index] = node;
    }

    public TSEdgeTopology getEdgeData(int index) {
        return edges[index];
    }

    public void setEdgeData(int index,
                            TSEdgeTopology edge) {
        edges[index] = edge;
    }

    /**
     * Returns a new TSNodeData for readBinary to fill; a subclass can override it to stream
     * another node type.
     */
    public TSNodeTopology newNodeData() {
        return new TSNodeData();
    }

    public TSEdgeTopology newEdgeData() {
        return new TSEdgeData();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(1024);
        buffer.append(getNodeCount());
        buffer.append(' ');
        buffer.append(getEdgeCount());
        buffer.append('\n');
        // Lists nodes before edges, and each record supplies its own text.
        for (int i = 0; i < getNodeCount(); i++) {
            buffer.append(getNodeData(i));
        }
        for (int i = 0; i < getEdgeCount(); i++) {
            buffer.append(getEdgeData(i));
        }
        return buffer.toString();
    }

    /**
     * Writes this graph's data to the specified data output destination.
     *
     * @param out The data output destination.
     * @throws IOException If any I/O error occurs.
     */
    public void writeBinary(DataOutput out) throws IOException {
        // Layout is node count, edge count, each node record, then each edge record; margins and
        // layout style are not written.
        super.writeBinary(out);
        out.writeInt(getNodeCount());
        out.writeInt(getEdgeCount());
        // Each entry writes itself, so a null slot fails here with NullPointerException.
        for (int i = 0; i < getNodeCount(); i++) {
            getNodeData(i).writeBinary(out);
        }
        for (int i = 0; i < getEdgeCount(); i++) {
            getEdgeData(i).writeBinary(out);
        }
    }

    public void readBinary(DataInput in) throws IOException {
        super.readBinary(in);
        // Both counts are read before any record, to match writeBinary; the counts 2 and 1 are
        // followed by two node records and one edge record.
        int nodeCount = readCount(in);
        int edgeCount = readCount(in);
        // Records go into lists first, so if a read fails partway the current arrays stay as they
        // were.
        List<TSNodeTopology> nodeList = new ArrayList<TSNodeTopology>();
        for (int i = 0; i < nodeCount; i++) {
            TSNodeTopology nodeData = newNodeData();
            nodeData.readBinary(in);
            nodeList.add(nodeData);
        }
        List<TSEdgeTopology> edgeList = new ArrayList<TSEdgeTopology>();
        for (int i = 0; i < edgeCount; i++) {
            TSEdgeTopology edgeData = newEdgeData();
            edgeData.readBinary(in);
            edgeList.add(edgeData);
        }
        // Every index of the resized array is then overwritten, so no old entry remains.
        setNodeCount(nodeList.size());
        for (int i = 0; i < nodeList.size(); i++) {
            setNodeData(i, nodeList.get(i));
        }
        setEdgeCount(edgeList.size());
        for (int i = 0; i < edgeList.size(); i++) {
            setEdgeData(i, edgeList.get(i));
        }
    }

    /**
     * Rejects a negative count with IOException; zero is allowed and gives an empty array.
     */
    private static int readCount(DataInput in) throws IOException {
        int count = in.readInt();
        if (count < 0) {
            throw new IOException("Invalid element count: " + count);
        }
        return count;
    }

    public String getLayoutStyle() {
        return layoutStyle;
    }

    public void setLayoutStyle(String layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    /**
     * Reads the same field as getTopMagnifiedMargin, widened from float.
     */
    public double getTopProportionalMargin() {
        return topMargin;
    }

    public double getTopMagnifiedMargin() {
        return topMargin;
    }

    /**
     * Narrows to float, so 0.1 reads back as 0.10000000149011612; setTopMagnifiedMargin writes the
     * same field.
     */
    public void setTopProportionalMargin(double topMargin) {
        this.topMargin = (float) topMargin;
    }

    public void setTopMagnifiedMargin(double topMargin) {
        this.topMargin = (float) topMargin;
    }

    /**
     * Bottom, right and left margins use the same pairing as the top margin.
     */
    public double getBottomProportionalMargin() {
        return bottomMargin;
    }

    public double getBottomMagnifiedMargin() {
        return bottomMargin;
    }

    public void setBottomProportionalMargin(double bottomMargin) {
        this.bottomMargin = (float) bottomMargin;
    }

    public void setBottomMagnifiedMargin(double bottomMargin) {
        this.bottomMargin = (float) bottomMargin;
    }

    public double getRightProportionalMargin() {
        return rightMargin;
    }

    public double getRightMagnifiedMargin() {
        return rightMargin;
    }

    public void setRightProportionalMargin(double rightMargin) {
        this.rightMargin = (float) rightMargin;
    }

    public void setRightMagnifiedMargin(double rightMargin) {
        this.rightMargin = (float) rightMargin;
    }

    public double getLeftProportionalMargin() {
        return leftMargin;
    }

    public double getLeftMagnifiedMargin() {
        return leftMargin;
    }

    public void setLeftProportionalMargin(double leftMargin) {
        this.leftMargin = (float) leftMargin;
    }

    public void setLeftMagnifiedMargin(double leftMargin) {
        this.leftMargin = (float) leftMargin;
    }

    /**
     * Separate from the proportional top margin, so setting one leaves the other unchanged.
     */
    public double getTopConstantMargin() {
        return topConstantMargin;
    }

    public void setTopConstantMargin(double topMargin) {
        this.topConstantMargin = (float) topMargin;
    }

    public double getBottomConstantMargin() {
        return bottomConstantMargin;
    }

    public void setBottomConstantMargin(double bottomMargin) {
        this.bottomConstantMargin = (float) bottomMargin;
    }

    public double getRightConstantMargin() {
        return rightConstantMargin;
    }

    public void setRightConstantMargin(double rightMargin) {
        this.rightConstantMargin = (float) rightMargin;
    }

    public double getLeftConstantMargin() {
        return leftConstantMargin;
    }

    public void setLeftConstantMargin(double leftMargin) {
        this.leftConstantMargin = (float) leftMargin;
    }

    /**
     * Shares topNestedView with getTopNestedViewMagnified.
     */
    public double getTopNestedViewProportional() {
        return topNestedView;
    }

    public double getTopNestedViewMagnified() {
        return topNestedView;
    }

    public void setTopNestedViewProportional(double topNestedView) {
        this.topNestedView = (float) topNestedView;
    }

    public void setTopNestedViewMagnified(double topNestedView) {
        this.topNestedView = (float) topNestedView;
    }

    public double getBottomNestedViewProportional() {
        return bottomNestedView;
    }

    public double getBottomNestedViewMagnified() {
        return bottomNestedView;
    }

    public void setBottomNestedViewProportional(double bottomNestedView) {
        this.bottomNestedView = (float) bottomNestedView;
    }

    public void setBottomNestedViewMagnified(double bottomNestedView) {
        this.bottomNestedView = (float) bottomNestedView;
    }

    public double getRightNestedViewProportional() {
        return rightNestedView;
    }

    public double getRightNestedViewMagnified() {
        return rightNestedView;
    }

    public void setRightNestedViewProportional(double rightNestedView) {
        this.rightNestedView = (float) rightNestedView;
    }

    public void setRightNestedViewMagnified(double rightNestedView) {
        this.rightNestedView = (float) rightNestedView;
    }

    public double getLeftNestedViewProportional() {
        return leftNestedView;
    }

    public double getLeftNestedViewMagnified() {
        return leftNestedView;
    }

    public void setLeftNestedViewProportional(double leftNestedView) {
        this.leftNestedView = (float) leftNestedView;
    }

    public void setLeftNestedViewMagnified(double leftNestedView) {
        this.leftNestedView = (float) leftNestedView;
    }

    /**
     * Stored in its own field, apart from topNestedView.
     */
    public double getTopNestedViewConstant() {
        return topNestedViewConstant;
    }

    public void setTopNestedViewConstant(double topNestedView) {
        this.topNestedViewConstant = (float) topNestedView;
    }

    public double getBottomNestedViewConstant() {
        return bottomNestedViewConstant;
    }

    public void setBottomNestedViewConstant(double bottomNestedView) {
        this.bottomNestedViewConstant = (float) bottomNestedView;
    }

    public double getRightNestedViewConstant() {
        return rightNestedViewConstant;
    }

    public void setRightNestedViewConstant(double rightNestedView) {
        this.rightNestedViewConstant = (float) rightNestedView;
    }

    public double getLeftNestedViewConstant() {
        return leftNestedViewConstant;
    }

    /**
     * Like every margin setter here, it narrows the value to float.
     */
    public void setLeftNestedViewConstant(double leftNestedView) {
        this.leftNestedViewConstant = (float) leftNestedView;
    }
}
