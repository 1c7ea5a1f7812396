package com.ralrotro.drawing;

import com.ralrotro.complexity.TSExpandedNodeExtension;
import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGMFReader;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.TSTailorProperty;
import com.ralrotro.util.TSLicenseRuntimeException;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSize;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Vector;

/**
 * Reads GMF data, including the drawing specific geometry, layout
 * and tailor information of graphs, nodes, edges, labels and
 * connectors.
 */
public class TSDGMFReader extends TSGMFReader
{

    /**
     * Overwritten by each node geometry, node label and edge label parse, so it holds only the
     * last width and height read.
     */
    protected TSSize size;


    public TSDGMFReader(final Reader reader)
    {
        
        super(reader);
    }

    
    /**
     * Lookups in the parse methods below go through this drawing table.
     */
    protected TSGraphObjectTable newGraphObjectTable()
    {
        
        return new TSDGraphObjectTable();
    }

    
    protected void readOldGraphFormat(final TSGraphManager graphManager,
        final boolean creatingParentEntities) throws IOException
    {
        
        // The old format is read entirely by TSOldGraphFormat, not by the token parsing in this
        // class.
        new TSOldGraphFormat(reader).readGraphFormat(graphManager, reader, creatingParentEntities);
    }

    
    @java.lang.Override
    protected TSGraph parseGraph(final TSGraphObjectTable table) throws IOException
    {
        
        // Assumes the reader's graph is a drawing graph; any other type fails this cast with a
        // ClassCastException.
        final TSDGraph graph = (TSDGraph)super.graph;

        // Bounds updating is off while the base parse adds content, and bounds are recomputed once
        // at the end.
        graph.setBoundsUpdatingEnabled(false);
        super.parseGraph(table);

        // Optional block: an unmatched token is pushed back so the next step sees it. The layout
        // block must come before the tailor block.
        if (getString().equals("layout"))
        {
            // parseOpenBlock
            parseOpenBracket();

            parseLayoutGeneral();

            // parseCloseBlock
            parseCloseBracket();
        }
        else
            pushBack();

        if (getString().equals("tailor"))
            parseTailorProperties(graph, table);
        else
            pushBack();

        graph.setBoundsUpdatingEnabled(true);
        graph.updateBounds();

        return graph;
    }

    
    @java.lang.Override
    protected void parseGraphManager(final TSGraphObjectTable table) throws IOException
    {
        
        super.parseGraphManager(table);

        // Each entry is "graph id {" followed by node ids, then edge ids. A node listed after an
        // edge ends that entry's lists.
        if (getString().equals("hiddenObjects"))
        {
            parseOpenBracket();
        
            String str = getString();
            while (str.equals("graph"))
            {
                // Ids refer to objects already registered in the table by the base graph-manager
                // parse.
                final TSDGraph subgraph = (TSDGraph)table.get(getInt());

                final List nodes = new Vector();
                final List edges = new Vector();
                parseOpenBracket();
                str = getString();
                while (str.equals("node"))
                {
                    nodes.add((TSNode)table.get(getInt()));
                    str = getString();
                }
                while (str.equals("edge"))
                {
                    edges.add((TSEdge)table.get(getInt()));
                    str = getString();
                }
                // A subgraph's hidden nodes and edges are hidden in a single call, using the
                // hiding manager of the subgraph's owner.
                TSHidingManager.getManager((TSDGraphManager)subgraph.getOwner()).hide(subgraph, nodes, edges);
                str = getString();
            }
        }
        else
        {
            pushBack();
        }
    }

    
    @java.lang.Override
    protected void parseLinks(final TSGraphObjectTable table) throws IOException
    {
        
        super.parseLinks(table);
        String str = getString();
        // Zero or more nest blocks follow the links. The first other token is pushed back at the
        // end.
        while (str.equals("nest"))
        {
            parseOpenBracket();
            parseNest(table);
            parseCloseBracket();
            str = getString();
        }

        pushBack();
    }

    /**
     * Parse the '(nest (nestedGraph graph_ref preExpandWidth
     * preExpandHeight preExpandResizability preExpandOriginalWidth
     * preExpandOriginalHeight)) ' structure and expands the node
     * owning the nested graph.
     *
     * @return the expanded node.
     */
    protected TSDNode parseNest(final TSGraphObjectTable table) throws IOException
    {
        // Any failure other than a license exception, including a bad cast or a missing graph,
        // becomes a bare IOException. The license catch must stay ahead of the Exception catch, or
        // it would be unreachable and fail to compile.
        try
        {
            parseInputString("nestedGraph");
            final long gid = getInt();

            parseInputString("preExpandWidth");
            final double preExpW = getDouble();
            parseInputString("preExpandHeight");
            final double preExpH = getDouble();
            String str = getString();
            // preExpandResizability is optional, and its value is read and discarded.
            if (str.equals("preExpandResizability"))
                getInt();
            else pushBack();

            parseInputString("preExpandOriginalWidth");
            final double preExpOrigW = getDouble();
            parseInputString("preExpandOriginalHeight");
            final double preExpOrigH = getDouble();

            final TSDGraph nestedGraph = (TSDGraph)table.get(gid);
            // The nested graph's parent must be a drawing node.
            final TSDNode enclosingNode = (TSDNode)nestedGraph.getParent();
            // The node is expanded before the pre-expand sizes from the file are stored on its
            // expanded-node extension.
            TSNestingManager.expand(enclosingNode);
            final TSExpandedNodeExtension expNodeExt = enclosingNode.getNestingTreeEdge().getExpandedNodeExtension();
            expNodeExt.setPreExpandSize(new TSSize(preExpW, preExpH));
            expNodeExt.setPreExpandOriginalSize(new TSSize(preExpOrigW, preExpOrigH));

            return enclosingNode;

        }
        catch (final TSLicenseRuntimeException e)
        {
    
            throw e;
        }
        catch (final Exception e)
        {

            throw new IOException();

        }
    }

    /**
     * Parse the '( layout (style STYLE))' structure.
     *
     */
    protected void parseLayoutGeneral() throws IOException
    {

        final TSDGraph parsedGraph = (TSDGraph)super.graph;
        
        // GET3 format has no style or respectShapes entries.
        if (!isGET3Format())
        {
            parseInputString("style");
            parsedGraph.setLayoutStyle(getString());
            parseInputString("respectShapes");
            parsedGraph.setShapesRespected(getBoolean());
        }
        
        parseInputString("marginSpacing");

        // parseOpenBlock
        parseOpenBracket();
        
        String str = getString();
        // Each proportional margin is optional and accepts two spellings. Sides must appear in the
        // order left, right, bottom, top.
        if (str.equals("magnifiedLeftSpacing") || str.equals("proportionalLeftSpacing"))
            parsedGraph.getTailor().setLeftProportionalMargin(getDouble());
        else
            pushBack();

        str = getString();
        if (str.equals("magnifiedRightSpacing") || str.equals("proportionalRightSpacing"))
            parsedGraph.getTailor().setRightProportionalMargin(getDouble());
        else
            pushBack();

        str = getString();
        if (str.equals("magnifiedBottomSpacing") || str.equals("proportionalBottomSpacing"))
            parsedGraph.getTailor().setBottomProportionalMargin(getDouble());
        else
            pushBack();

        str = getString();
        if (str.equals("magnifiedTopSpacing") || str.equals("proportionalTopSpacing"))
            parsedGraph.getTailor().setTopProportionalMargin(getDouble());
        else
            pushBack();

        // The four constant margins are required, in this order.
        parseInputString("constantLeftSpacing");
        parsedGraph.getTailor().setLeftConstantMargin(getDouble());
        parseInputString("constantRightSpacing");
        parsedGraph.getTailor().setRightConstantMargin(getDouble());
        parseInputString("constantBottomSpacing");
        parsedGraph.getTailor().setBottomConstantMargin(getDouble());
        parseInputString("constantTopSpacing");
        parsedGraph.getTailor().setTopConstantMargin(getDouble());
        
        // The original constant margins are optional.
        str = getString();
        if (str.equals("originalConstantLeftSpacing"))
            parsedGraph.getTailor().setOriginalLeftConstantMargin(getDouble());
        else
            pushBack();

        str = getString();
        if (str.equals("originalConstantRightSpacing"))
            parsedGraph.getTailor().setOriginalRightConstantMargin(getDouble());
        else
            pushBack();

        str = getString();
        if (str.equals("originalConstantBottomSpacing"))
            parsedGraph.getTailor().setOriginalBottomConstantMargin(getDouble());
        else
            pushBack();

        str = getString();
        if (str.equals("originalConstantTopSpacing"))
            parsedGraph.getTailor().setOriginalTopConstantMargin(getDouble());
        else
            pushBack();

        // parseCloseBlock
        parseCloseBracket();
    }

    /**
     * Parse the '( shape (name NODESHAPE) ...)' structure.
     *
     * @param node
     *            the node to get the shape info.
     */
    protected void parseShape(final TSGraphObjectTable table, final TSDNode node) throws IOException
    {

        // A null node is rejected before any token is consumed.
        if (node == null)
            throw newIOException("Null node in parsing shapes");

        TSNodeShape nodeShape = null;
        boolean parsedSuccessfully = false;

        // parseOpenBlock
        parseOpenBracket();

        parseInputString("name");
        final String shapeName = getString();

        try
        {
            try
            {
                // The class is loaded without initialization, and only TSNodeShape subclasses are
                // accepted. The throw inside this try is caught just below and rethrown with the
                // same message.
                final Class<?> shapeClass = Class.forName(shapeName, false, TSDGMFReader.class.getClassLoader());
                if (!TSNodeShape.class.isAssignableFrom(shapeClass))
                    throw newIOException("Expected TSNodeShape, not " + shapeName);
                // Requires a public no-argument constructor.
                nodeShape = (TSNodeShape)shapeClass.newInstance();
            }
            catch (final Exception e)
            {
                throw newIOException("Expected TSNodeShape, not " + shapeName);
            }

            // Now we have the node shape, set the properties.
            node.setShape(nodeShape);
            final TSNodeShape shape = nodeShape;

            String str = getString();
            // Each property is a key, a separator character and a value that runs to the end of
            // the line. The closing brace is consumed here.
            while (!str.equals("}"))
            {
                parseAwayChar();
                final String value = getLine();
                shape.setProperty(new TSProperty(str, value));
                str = getString();
            }

            parsedSuccessfully = true;

        }
        catch (final Exception e)
        {
            // Shape failures never reach the caller. The rest of the block is skipped, so parsing
            // resumes at the node's next token.
            if (isVerbose())
                e.printStackTrace();
            if (!parsedSuccessfully)
                parseAwayOpenBlock();
        }
    }

    
    @java.lang.Override
    protected TSNode parseNode(final TSGraphObjectTable table, final int id) throws IOException
    {
        
        final TSDNode node = (TSDNode)super.parseNode(table, id);
        // Geometry is optional. When it is absent, the node keeps whatever the base parse set.
        if (getString().equals("geometry"))
        {
            // parseOpenBlock
            parseOpenBracket();

            parseInputString("visible");
            node.setVisible(getBoolean());
            parseInputString("x");
            final double x = getDouble();
            parseInputString("y");
            final double y = getDouble();
            parseInputString("width");
            final double width = getDouble();
            parseInputString("height");
            final double height = getDouble();
            String str = getString();
            // resize is optional, and its value is discarded.
            if (str.equals("resize"))
                getInt();
            else pushBack();

            // x and y are the center. For example, x=10 and width=4 give left 8 and right 12.
            node.setLocalBounds(x - width / 2, y - height / 2, x + width / 2,
                y + height / 2);

            size = new TSSize(width, height);
            parseInputString("originalWidth");
            node.setLocalOriginalWidth(getDouble());
            parseInputString("originalHeight");
            node.setLocalOriginalHeight(getDouble());

            // Set the node to a folder node.
            str = getString();
            // Inside geometry the order is fixed: folder, shape, all connectors, then all node
            // labels.
            if (str.equals("folder"))
                node.setFolderNode(getBoolean());
            else pushBack();

            str = getString();
            if (str.equals("shape"))
                parseShape(table, node);
            else pushBack();

            str = getString();
            while (str.equals("connector"))
            {
                // The connector's id in the file. It also decides whether the connector becomes
                // the node's default connector.
                final long optionalChildID = getInt();

                // Begin the connector section.
                parseOpenBracket();

                parseConnector(table, node, optionalChildID);

                // Now the next string should be the close bracket.
                parseCloseBracket();

                // Grab the next string.
                str = getString();
            }

            // A connector appearing after a label ends these loops, and the closing bracket check
            // then meets it.
            while (str.equals("nodeLabel"))
            {
                // grab the label ID.
                final long optionalID = getInt();

                parseOpenBracket();

                // Now parseOpenBlock to the label method.
                parseNodeLabel(table, node, optionalID);

                // parseCloseBlock
                parseCloseBracket();

                // grab the next string.
                str = getString();
            }

            // push the termination or end of the geometry section on the
            // stack.
            pushBack();

            // Now parseCloseBlock.
            parseCloseBracket();

            if (getString().equals("tailor"))
                parseTailorProperties(node, table);
            else
                pushBack();
        }
        else
            pushBack();
        return node;
    }

    /**
     * Parses the structure for a TSNodeLabel.  It first creates a new
     * node label and calls internalRead() to read the general
     * attributes, then reads the text, URL and geometry.
     */
    protected TSNodeLabel parseNodeLabel(final TSGraphObjectTable table, final TSDNode node,
        final long optionalID) throws IOException
    {
        // Now create the label and put the nodelabel in the graph object
        // table.
        final TSNodeLabel label = node.newLabel();

        // The label is registered under the file's id before its own attributes are read.
        table.put(optionalID, label);

        // Now read the nodelabel information.
        label.internalRead(table, this);

        // Now extract graph specific information.
        String str = getString();
        if (str.equals("text"))
        {
            // Skips the separator between the "text" keyword and the text.
            parseAwayChar();
            label.setTag(getText());
        }
        else pushBack();

        // Get the optional URL.
        parseURL(label);

        parseInputString("geometry");

        // Now add the geometry structure to this label.
        // parseOpenBlock
        parseOpenBracket();

        // Now grab the visibility.
        parseInputString("visible");

        label.setVisible(getBoolean());

        // Get the width and height.
        parseInputString("width");
        final double width = getDouble();
        parseInputString("height");
        final double height = getDouble();
        str = getString();
        if (str.equals("resize"))
            getInt();
        else pushBack();

        // Set the label's size. Not the bounds.
        label.setLocalSize(width, height);
        size = new TSSize(width, height);

        // Insert the nodelabel into the node.
        node.insert(label);

        // An absent offset stays 0. Each offset accepts two spellings and must keep the order X
        // proportional, Y proportional, X constant, Y constant.
        double proportionalOffsetX = 0.0;
        double proportionalOffsetY = 0.0;
        double constantOffsetX = 0.0;
        double constantOffsetY = 0.0;

        str = getString();
        if (str.equals("fractionOffsetX") || str.equals("proportionalOffsetX"))
            proportionalOffsetX = getDouble();
        else pushBack();

        str = getString();
        if (str.equals("fractionOffsetY") || str.equals("proportionalOffsetY"))
        {
            proportionalOffsetY = getDouble();
        }
        else pushBack();

        str = getString();
        if (str.equals("distanceOffsetX") || str.equals("constantOffsetX"))
            constantOffsetX = getDouble();
        else pushBack();

        str = getString();
        if (str.equals("distanceOffsetY") || str.equals("constantOffsetY"))
            constantOffsetY = getDouble();
        else pushBack();

        // reset the node label's local offset
        label.setLocalOffset(proportionalOffsetX, proportionalOffsetY,
            constantOffsetX, constantOffsetY);

        parseCloseBracket();

        if (getString().equals("tailor"))
            parseTailorProperties(label, table);
        else
            pushBack();

        return label;
    }

    
    @java.lang.Override
    protected TSEdge parseEdge(final TSGraphObjectTable table, final int id) throws IOException
    {
        
        final TSDEdge edge = (TSDEdge)super.parseEdge(table, id);
        // deEdge and edge are the same object.
        final TSDEdge deEdge = edge;

        if (getString().equals("geometry"))
        {
            // parseOpenBlock.
            parseOpenBracket();

            // Grab the edge's visibility.
            parseInputString("visible");

            deEdge.setVisible(getBoolean());
            parseInputString("sourceConnector");
            final int sourceConnectorID = getInt();

            // Connectors are found by id, so the nodes owning them must have been read before this
            // edge.
            final TSConnector sourceConn = (TSConnector)table.get(sourceConnectorID);

            parseInputString("targetConnector");
            final int targetConnectorID = getInt();

            final TSConnector targetConn = (TSConnector)table.get(targetConnectorID);

            // A missing connector fails the whole parse with a message naming both the edge id and
            // the connector id.
            if (sourceConn == null)
            {
                throw newIOException("Unable to find Edge ID " + id
                    + "'s Source Connector ID " + sourceConnectorID);
            }
            if (targetConn == null)
            {
                throw newIOException("Unable to find Edge ID " + id
                    + "'s Target Connector ID " + targetConnectorID);
            }
            deEdge.setSourceConnector(sourceConn);
            deEdge.setTargetConnector(targetConn);

            String str = getString();

            // handle the edge bends here.

            // while we haven't reached the end.
            while (str.equals("bend"))
            {
                // Now parseOpenBlock to parse the bend.
                parseOpenBracket();

                parseBend(table, deEdge);

                // Now get rid of the parseCloseBlock bracket.
                parseCloseBracket();

                // Look for the next command.
                str = getString();
            }

            // handle the edge labels here.

            while (str.equals("edgeLabel") || str.equals("label"))
            {
                // Grab the label ID.
                final long optionalDoubleBit = getInt();
                // Now parseOpenBlock to handle the labels here.
                parseOpenBracket();

                parseEdgeLabel(table, deEdge, optionalDoubleBit);

                // Close the open block that was opened to handle the labels.
                parseCloseBracket();

                str = getString();
            }

            // check if there are any meta edges for this edge.
            while (str.equals("edgeref"))
            {
                // edgeref ids that resolve to nothing are skipped.
                final TSDEdge metaEdge = (TSDEdge)table.getEdge(getInt());

                if (metaEdge != null)
                {
                    // The first resolved edgeref marks this edge as a meta edge. Every resolved
                    // one is then assigned to its extension.
                    if (!deEdge.isMetaEdge())
                        deEdge.setMetaEdge(true);
                    deEdge.metaEdgeExtension.assign(metaEdge);
                }

                str = getString();
            }

            // Just push the termination structure onto the stack.
            pushBack();

            // Close the edge here.
            parseCloseBracket();

            // If the tailor parameter is on the stack then we can set
            // all of the TSTailorProperty stuff.
            str = getString();
            if (str.equals("tailor"))
                parseTailorProperties(edge, table);
            else
                pushBack();
        }
        else
        {
            pushBack();
        }
        return edge;
    }

    /**
     * Parses the needed label structure for the edge label.
     */
    protected TSEdgeLabel parseEdgeLabel(final TSGraphObjectTable table, final TSDEdge edge,
        final long optionalDoubleBit) throws IOException
    {
        // Create the label.
        final TSEdgeLabel label = edge.newLabel();
        // The label is registered under the file's id before its attributes are read.
        table.put(optionalDoubleBit, label);
        // Now read the label information.
        label.internalRead(table, this);

        // Now extract graph specific information.
        String str = getString();
        if (str.equals("text"))
        {
            parseAwayChar();
            label.setTag(getText());
        }
        else pushBack();

        parseURL(label);

        // Grab the geometry string.
        parseInputString("geometry");

        parseOpenBracket();

        // Grab the visibility.
        parseInputString("visible");

        label.setVisible(getBoolean());

        // Get the width.
        parseInputString("width");
        final double width = getDouble();

        // Grab the height.
        parseInputString("height");
        final double height = getDouble();

        str = getString();
        if (str.equals("resize"))
            getInt();
        else pushBack();

        // Reset the label's size.
        label.setLocalSize(width, height);
        size = new TSSize(width, height);

        // Insert the label into the edge.
        edge.insert(label);

        // offsetX, offsetY and distanceFromSource are required, in this order.
        parseInputString("offsetX");
        final double offsetX = getDouble();
        parseInputString("offsetY");
        final double offsetY = getDouble();

        // Now set the offsets.
        label.setLocalOffset(offsetX, offsetY);

        parseInputString("distanceFromSource");
        final double dist = getDouble();
        label.setDistanceFromSource(dist);

        parseCloseBracket();

        if (getString().equals("tailor"))
            parseTailorProperties(label, table);
        else
            pushBack();

        return label;
    }

    /**
     * Parse the '( bend x number y number)' structure that defines a
     * bend in an edge.
     *
     */
    protected TSPNode parseBend(final TSGraphObjectTable table, final TSDEdge edge) throws IOException
    {

        // The bend is created at (0,0) on the edge's target segment and then moved to the
        // coordinates read.
        final TSPoint point = new TSPoint(0.0, 0.0);
        final TSPNode bend = edge.addPathNode(edge.getTargetEdge(), point);
        bend.internalRead(table, this);

        if (getString().equals("x"))
        {
            parseAwayChar();
            point.setX(getDouble());
        }

        if (getString().equals("y"))
        {
            parseAwayChar();
            point.setY(getDouble());
        }
        // The center is applied once, after both coordinates are read.
        bend.setLocalCenter(point);

        return bend;
    }

    /**
     * Parses connector geometry.
     */
    protected TSConnector parseConnector(final TSGraphObjectTable table, final TSDNode node,
        final long optionalChildID) throws IOException
    {
        final TSConnector connector = node.newConnector();
        table.put(optionalChildID, connector);

        // A connector whose id is one more than its node's id is the default connector. For
        // example, node 12 with connector 13 makes 13 the default; every other connector is
        // inserted.
        if (optionalChildID == (table.getID(node) + 1))
        {
            node.setDefaultConnector(connector);
        }
        else
        {
            node.insert(connector);
        }

        // Have internalRead() read all the general attributes.
        connector.internalRead(table, this);

        // Now extract graph specific information.
        String str = getString();
        if (str.equals("text"))
        {
            parseAwayChar();
            connector.setTag(getText());
        }
        else
            pushBack();

        parseURL(connector);

        parseInputString("geometry");

        // Now we are in the geometry section.
        // parseOpenBlock
        parseOpenBracket();

        // Grab the visibility now.
        parseInputString("visible");

        connector.setVisible(getBoolean());
        parseInputString("movable");

        connector.setMovable(getBoolean());
        // When "specified" is absent, the token is pushed back and the connector is marked
        // unspecified.
        if (getString().equals("specified"))
            connector.setSpecified(getBoolean());
        else
        {
            connector.setSpecified(false);
            pushBack();
        }

        // offsetX and offsetY are the required constant offsets. The proportional offsets after
        // them are optional and accept two spellings.
        parseInputString("offsetX");

        connector.setLocalConstantXOffset(getDouble());
        parseInputString("offsetY");

        connector.setLocalConstantYOffset(getDouble());

        str = getString();
        if (str.equals("magnifiedX") || str.equals("proportionalX"))
            connector.setProportionalXOffset(getDouble());
        else pushBack();

        str = getString();
        if (str.equals("magnifiedY") || str.equals("proportionalY"))
            connector.setProportionalYOffset(getDouble());
        else pushBack();

        parseCloseBracket();

        if (getString().equals("tailor"))
            parseTailorProperties(connector, table);
        else
            pushBack();

        return connector;
    }

    /**
     * Parse the tailor properties for the given non-null graph object.
     */
    protected void parseTailorProperties(final TSGraphObject graphObject, final TSGraphObjectTable table)
        throws IOException
    {
        // A null object is rejected before the block is entered.
        if (graphObject == null)
            throw newIOException("Null Graph Object");

        // Now parse the tailor properties from the stack.
        // open the block, and start to work.
        parseOpenBracket();

        String str = getString();
        String mKey;
        TSTailorProperty prop;

        // Here we handle the properties of each key.
        while (str.equals("key"))
        {
            // Grab the key.
            mKey = TSSystem.replace(getString(), "jni", "glt");

            // Now have to do the standard thing.
            parseOpenBracket();

            // Grab the class name.
            str = getString();

            while (!str.equals("}"))
            {

                // Store the class name.
                final String className = TSSystem.replace(str, "jni", "glt");
                // Now try to instantiate the property class.
                try
                {
                    // Only TSTailorProperty subclasses with a no-argument constructor can be
                    // created; the class is not initialized on load.
                    final Class<?> propClass = Class.forName(className, false, TSDGMFReader.class.getClassLoader());
                    if (!TSTailorProperty.class.isAssignableFrom(propClass))
                        throw newIOException("Expected TSTailorProperty, not " + className);
                    prop = (TSTailorProperty)propClass.newInstance();

                }
                catch (final Exception e)
                {
                    // The exception is only printed, never thrown. The property's block is then
                    // skipped, since its open bracket has not been read yet.
                    newIOException("Unable to Instantiate class " + className).printStackTrace();
                    // Just continue because we were unable to create
                    // this class.
                    parseAwayBlock();
                    str = getString();
                    continue;
                }
                // ok the prop is now created, so we can now read it
                // and see if the MapKey matches the one that was in the
                // GMF.
                try
                {
                    // parseOpenBlock
                    parseOpenBracket();
                    prop.read(table, this);

                    // A property is attached only when its own map key equals the key it was
                    // listed under.
                    if (!prop.getMapKey().equals(mKey))
                        throw newIOException("The map key for the created property: "
                            + prop.getMapKey() + " does not match the map key: "
                            + mKey);
                    graphObject.setTailorProperty(prop);

                    // parseCloseBlock
                    parseCloseBracket();

                }
                catch (final Exception e)
                {
                    // Could not read the fields.
                    if (isVerbose())
                        e.printStackTrace();
                    // skip the block here.
                    parseAwayOpenBlock();
                }
                // Get the next class name.
                str = getString();
            }
            // Now put the '}' back onto stack.
            pushBack();
            // Read away the remaining closing block.
            parseCloseBracket();
            // Read the next command.
            str = getString();
        }
        // push the termination back onto the stack.
        pushBack();
        // Read away the rest of the block.
        parseCloseBracket();
    }
    
}
