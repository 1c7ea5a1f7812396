/*
 * Contract for a streamable graph record: indexed node and edge slots, a layout style name, and
 * four groups of side margins. Each side of the outer margins and of the nested view has a
 * proportional and a magnified form, plus a constant value.
 */
package com.ralrotro.drawing.data;

public interface TSGraphTopology extends TSStreamable {
    int getNodeCount();

    /**
     * A set-count call allocates the slots that the index-based setters then fill; node and edge
     * counts are set separately.
     */
    void setNodeCount(int count);

    int getEdgeCount();

    void setEdgeCount(int count);

    TSNodeTopology getNodeData(int index);

    void setNodeData(int index, TSNodeTopology node);

    TSEdgeTopology getEdgeData(int index);

    void setEdgeData(int index, TSEdgeTopology edge);

    /**
     * Factory for an empty node entry, so a reader builds the right concrete type before it fills
     * the entry from the stream.
     */
    TSNodeTopology newNodeData();

    TSEdgeTopology newEdgeData();

    void setLayoutStyle(String layoutStyle);

    String getLayoutStyle();

    /**
     * TSGraphData backs the proportional and magnified forms of each margin with one field, so
     * setting either form changes both getters.
     */
    double getTopProportionalMargin();

    double getTopMagnifiedMargin();

    void setTopProportionalMargin(double topMargin);

    void setTopMagnifiedMargin(double topMargin);

    double getBottomProportionalMargin();

    double getBottomMagnifiedMargin();

    void setBottomProportionalMargin(double bottomMargin);

    void setBottomMagnifiedMargin(double bottomMargin);

    double getRightProportionalMargin();

    double getRightMagnifiedMargin();

    void setRightProportionalMargin(double rightMargin);

    void setRightMagnifiedMargin(double rightMargin);

    double getLeftProportionalMargin();

    double getLeftMagnifiedMargin();

    void setLeftProportionalMargin(double leftMargin);

    void setLeftMagnifiedMargin(double leftMargin);

    /**
     * Constant margins are stored apart from the proportional ones and are set separately.
     */
    double getTopConstantMargin();

    void setTopConstantMargin(double topMargin);

    double getBottomConstantMargin();

    void setBottomConstantMargin(double bottomMargin);

    double getRightConstantMargin();

    void setRightConstantMargin(double rightMargin);

    double getLeftConstantMargin();

    void setLeftConstantMargin(double leftMargin);

    /**
     * Nested-view values follow the outer-margin pattern: the proportional and magnified forms are
     * paired, and the constant values are separate.
     */
    double getTopNestedViewProportional();

    double getTopNestedViewMagnified();

    void setTopNestedViewProportional(double topNestedView);

    void setTopNestedViewMagnified(double topNestedView);

    double getBottomNestedViewProportional();

    double getBottomNestedViewMagnified();

    void setBottomNestedViewProportional(double bottomNestedView);

    void setBottomNestedViewMagnified(double bottomNestedView);

    double getRightNestedViewProportional();

    double getRightNestedViewMagnified();

    void setRightNestedViewProportional(double rightNestedView);

    void setRightNestedViewMagnified(double rightNestedView);

    double getLeftNestedViewProportional();

    double getLeftNestedViewMagnified();

    void setLeftNestedViewProportional(double leftNestedView);

    void setLeftNestedViewMagnified(double leftNestedView);

    double getTopNestedViewConstant();

    void setTopNestedViewConstant(double topNestedView);

    double getBottomNestedViewConstant();

    void setBottomNestedViewConstant(double bottomNestedView);

    double getRightNestedViewConstant();

    void setRightNestedViewConstant(double rightNestedView);

    double getLeftNestedViewConstant();

    void setLeftNestedViewConstant(double leftNestedView);
}
