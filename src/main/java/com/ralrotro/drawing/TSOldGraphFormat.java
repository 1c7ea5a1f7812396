/*
 * Reads a text graph description made of keywords and braces into a graph manager, building
 * graphs, nodes, edges, connectors and labels as it goes. readGraphFormat parses a header whose
 * section markers set the geometry, ui and tailor flags. parseGraph then reads the topology, with
 * every node before any edge, followed by optional layout margins and optional tailor and ui
 * blocks for each object. A table maps each numeric ID in the input to the object built for it, so
 * an edge can look up nodes and connectors that were read earlier. Optional keywords are handled
 * by reading a token and pushing it back when it does not match.
 */
package com.ralrotro.drawing;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSParser;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSProperty;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;

public class TSOldGraphFormat extends TSParser {

	/**
	 * When true, exceptions caught while reading print their stack trace before being converted or
	 * skipped.
	 */
	private boolean verbose;

	/**
	 * Graph being filled; parseGraph sets it, and getGraph hands it to the node and edge parsers.
	 */
	private TSGraph currentGraph;

	/**
	 * Kept so that nested child graphs can be read by a new instance from the same input.
	 */
	protected Reader reader;

	private TSGraphManager graphManager;

	/**
	 * Header flags; each is set only by a matching "section" entry in parseHeader and decides
	 * whether the matching optional blocks are looked for.
	 */
	private boolean uiPresent = false;

	private boolean tailorPresent = false;

	/**
	 * Even when a ui block is present, it is parsed only if this is true; otherwise it is skipped
	 * whole.
	 */
	private boolean uiSignificant = false;

	/**
	 * Set by a "geometry" section; geometry blocks are then expected for every node and edge, and
	 * they are actually applied only when drawingFormat is also true.
	 */
	private boolean geometrySection = false;

	/**
	 * True only when a geometry section exists and the manager is a TSDGraphManager, so the
	 * drawing casts on graphs, nodes and edges are expected to hold.
	 */
	private boolean drawingFormat = false;
	
	/**
	 * Value of the optional "version" header entry, or null when it is absent; isGET3Format reads
	 * it.
	 */
	private String version;

	// cached class objects for the reflective tailor property reader lookup
	static Class classString;

	static Class classGraphObjectTable;

	static Class classGraphObject;

	static Class classParser;


	/**
	 * Protected, so instances come from subclasses or from newGraphFormat for nested graphs.
	 */
	protected TSOldGraphFormat(java.io.Reader r) {
		super(r);
		reader = r;
	}

	
	/**
	 * Fills gm from the text and returns the last graph created, which is the top graph of this
	 * header. Any IOException during parsing empties the manager's whole topology and is rethrown
	 * as a generic "Unable to Read Graph" error. A nested failure therefore clears everything read
	 * so far, because child graphs share the same manager.
	 */
	public TSGraph readGraphFormat(TSGraphManager gm, Reader r, boolean verbose) throws IOException {

		graphManager = gm;

		this.verbose = verbose;
		// Reset so that isGET3Format does not carry over a version from an earlier read on this
		// instance.
		version = null;

		if (gm == null) {		
			throw newIOException("Null GraphManager");
		}

		TSDGraphObjectTable table = new TSDGraphObjectTable();

		try {

			// The expected order is the header, the keyword "graph" with its ID, then the braced
			// graph body.
			parseHeader();
			parseInputString("graph");
			table.put(getInt(), currentGraph);
			parseOpenBracket();
			parseGraph(table);
			parseCloseBracket();

		} catch (IOException e) {

			if (isVerbose() == true)
				e.printStackTrace();

			if (gm != null)
				gm.emptyTopology();
			
			throw newIOException("Unable to Read Graph");

		}

		return currentGraph;
	}


	/**
	 * Consumes the preamble. It reads any number of "comment" key/value pairs, then any number of
	 * "section <name>" pairs, then an optional "version" entry that must be one of the listed
	 * values. It ends with a required "creator" entry whose value is discarded. Unknown section
	 * names are consumed without setting any flag.
	 */
	protected void parseHeader() throws IOException {

		String type = getString();

		while (type.equals("comment")) {

			// Discards the comment's text; the next token decides whether another comment follows.
			getString();
			type = getString();
		}

		while (type.equals("section")) {

			type = getString();

			if (type.equals("geometry")) {
				geometrySection = true;
				if (graphManager instanceof TSDGraphManager){
					drawingFormat = true;
				} else {
					drawingFormat = false;
				}
			} else if (type.equals("ui")) {
				uiPresent = true;
			} else if (type.equals("tailor")) {
				tailorPresent = true;
			}
			
			// Reads the next keyword; when it is not "section", the loop ends and the token is
			// checked for "version".
			type = getString();
		}

		if (type.equals("version")) {
			
			version = getString();

			// only these versions are supported
			if (version.equals("1.0")
					|| version.equals("3.0")
					|| version.equals("3.1")
					|| version.equals("3.1a")
					|| version.equals("4.0")
					|| version.equals("4.1")) {

				;

			} else {

				throw newIOException("Unsupported Version " + version);

			}
		}

		// When there is no version entry, the token already read must be "creator". This call
		// expects it as the next token.
		parseInputString("creator");

		getString();


	}

	/**
	 * Factory for the parser used on a child graph; each new instance starts with cleared section
	 * flags and reads its own header.
	 */
	protected TSOldGraphFormat newGraphFormat() {
		return new TSOldGraphFormat(reader);
	}


	/**
	 * Adds a new graph to the manager and reads its body in a fixed order: optional text tag,
	 * topology, layout, tailor, ui, and finally the graph's own internalRead. For a drawing graph,
	 * bounds updating is switched off while nodes and edges are added and switched back on with a
	 * single updateBounds once geometry and layout have been read.
	 */
	protected void parseGraph(TSDGraphObjectTable table) throws IOException {

		currentGraph = graphManager.addGraph();
		TSDGraph drawingGraph = null;
		
		if (drawingFormat && (currentGraph instanceof TSDGraph)){
			drawingGraph = (TSDGraph)currentGraph;
			drawingGraph.setBoundsUpdatingEnabled(false);
		}
		
		// An optional "text" keyword is followed by one separator character, which parseAwayChar
		// drops, and then the tag text.
		if (getString().equals("text")) {
			parseAwayChar();
			currentGraph.setTag(getText());
		}	else
			pushBack();


		parseInputString("topology");
		parseOpenBracket();
		parseTopology(table);
		parseCloseBracket();

		if (drawingFormat) {

			parseInputString("layout");
			parseOpenBracket();
			parseLayoutGeneral();
			parseCloseBracket();

		} else if (geometrySection) {

			// Without drawing support, a layout block may still appear after geometry data; it is
			// skipped so that the tokens stay aligned.
			if (getString().equals("layout"))
				parseAwayBlock();
			else
				pushBack();
		}

		if (drawingGraph != null) {
			drawingGraph.setBoundsUpdatingEnabled(true);
			drawingGraph.updateBounds();
		}

		if (tailorPresent) {
			if (getString().equals("tailor")) {
				parseTailorProperties(currentGraph, table);
			} else {
				pushBack();
			}
		}

		if (uiPresent) {
			if (getString().equals("ui")) {
				if (isUISignificant() == false)
					parseAwayBlock();
				else
					parseUI(table, currentGraph);
			} else
				pushBack();
		}

		// Runs after every block of the graph has been read, so the graph can resolve IDs against
		// a table already filled with its members.
		currentGraph.internalRead(table, this);

	}


	/**
	 * Applies the graph's layout settings. Version 3 input has no "style" or "respectShapes"
	 * entries. The eight margin values must come in the fixed order: proportional left, right,
	 * bottom, top, then constant left, right, bottom, top.
	 */
	protected void parseLayoutGeneral() throws IOException {

		if ((currentGraph instanceof TSDGraph) && (drawingFormat)) {
			TSDGraph drawingGraph = (TSDGraph)currentGraph;

			if ( ! isGET3Format() ) {

				parseInputString("style");
				drawingGraph.setLayoutStyle(getString());

				parseInputString("respectShapes");
				drawingGraph.setShapesRespected( getBoolean() );

			}


			parseInputString("marginSpacing");
			parseOpenBracket();

			parseInputString("magnifiedLeftSpacing");
			drawingGraph.getTailor().setLeftProportionalMargin(getDouble());

			parseInputString("magnifiedRightSpacing");
			drawingGraph.getTailor().setRightProportionalMargin(getDouble());

			parseInputString("magnifiedBottomSpacing");
			drawingGraph.getTailor().setBottomProportionalMargin(getDouble());

			parseInputString("magnifiedTopSpacing");
			drawingGraph.getTailor().setTopProportionalMargin(getDouble());

			parseInputString("constantLeftSpacing");
			drawingGraph.getTailor().setLeftConstantMargin(getDouble());

			parseInputString("constantRightSpacing");
			drawingGraph.getTailor().setRightConstantMargin(getDouble());

			parseInputString("constantBottomSpacing");
			drawingGraph.getTailor().setBottomConstantMargin(getDouble());

			parseInputString("constantTopSpacing");
			drawingGraph.getTailor().setTopConstantMargin(getDouble());

			parseCloseBracket();

		}

	}


	/**
	 * Reads every "node" block and then every "edge" block; once an edge has been seen, a later
	 * "node" keyword ends the loops. The last token read is pushed back so that the caller can
	 * match the closing brace.
	 */
	protected void parseTopology(TSDGraphObjectTable table) throws IOException {

		String token = getString();

		while (token.equals("node")) {

			parseNode(table);
			parseCloseBracket();

			token = getString();

		}

		while (token.equals("edge")) {

			parseEdge(table);
			parseCloseBracket();

			token = getString();

		}

		pushBack();

	}


	/**
	 * Gives the node a shape named in the input. It instantiates the class reflectively and then
	 * copies each "key<sep>rest-of-line" pair into it as a TSProperty until "}". If anything
	 * fails, including an unknown class, the rest of the block is skipped rather than aborting the
	 * read.
	 */
	protected void parseShape(TSDGraphObjectTable table, TSDNode node) throws IOException {

		if (node == null)
			throw newIOException("Null Node");

		TSNodeShape shape = null;

		boolean skipBlock = true;

		parseOpenBracket();

		parseInputString("name");
		String shapePackage = getString();
		// shape classes moved from the graph package to the drawing package
		shapePackage = shapePackage.substring(0, shapePackage.indexOf("graph")) + "drawing" + shapePackage.substring(shapePackage.indexOf("graph") + "graph".length(), shapePackage.length());

		try {

			try {
				Class shapeClass = Class.forName(shapePackage, false, TSOldGraphFormat.class.getClassLoader());
				if (!TSNodeShape.class.isAssignableFrom(shapeClass)) {
					throw newIOException("Expected TSNodeShape, not " + shapePackage);
				}
				shape = (TSNodeShape) shapeClass.newInstance();
			} catch (Exception ex) {
				throw newIOException("Expected TSNodeShape, not " + shapePackage);
			}
			
			node.setShape(shape);

			String var = getString();

			while (var.equals("}") == false) {

				parseAwayChar();

				String value = getLine();

				TSProperty property = new TSProperty(var, value);

				shape.setProperty(property);

				var = getString();

			}

			// Reached only after the closing brace is consumed, so the catch block skips the rest
			// of the block only when parsing stopped partway.
			skipBlock = false;

		} catch (Exception e) {

			if (isVerbose() == true)
				e.printStackTrace();

			if (skipBlock == true)
				parseAwayOpenBlock();

		}

	}


	/**
	 * Creates a node from its ID and optional type, with type 0 or no type giving a default node,
	 * and registers it in the table at once. It then reads the optional tag and geometry, any
	 * connectors and node labels, an optional nested child graph, and tailor and ui blocks. It
	 * finishes with internalRead.
	 */
	protected void parseNode(TSDGraphObjectTable table) throws IOException {

		int id = getInt();

		TSNode node = null;

		parseOpenBracket();

		String var = getString();

		if (var.equals("type")) {

			parseAwayChar();

			int type = getInt();

			if (type == 0) {

				node = getGraph().addNode();

			} else {

				node = getGraph().addNode(type);

			}

		} else {

			pushBack();

			node = getGraph().addNode();

		}

		table.put(id, node);

		var = getString();

		if (var.equals("text")) {

			parseAwayChar();
			node.setTag(getText());

		} else {

			pushBack();

		}


		if (drawingFormat && geometrySection) {
			TSDNode drawingNode = (TSDNode)node;

			parseInputString("geometry");
			parseOpenBracket();

			parseInputString("visible");
			drawingNode.setVisible(getBoolean());

			//assume here that node's position represents its center
			parseInputString("x");
			double Xpos = getDouble();

			parseInputString("y");
			double Ypos = getDouble();

			parseInputString("width");
			double width = getDouble();

			parseInputString("height");
			double height = getDouble();

			if ( ! isGET3Format() ) {
				parseInputString("resize");
				getInt();
			}

			// The file stores a center point, so the bounds extend half the size each way: x=10,
			// y=20, width=4, height=6 gives left 8, bottom 17, right 12, top 23.
			drawingNode.setBounds(Xpos - width / 2, Ypos - height / 2,Xpos + width / 2, Ypos + height / 2);

			parseInputString("originalWidth");
			drawingNode.setOriginalWidth(getDouble());

			parseInputString("originalHeight");
			drawingNode.setOriginalHeight(getDouble());

			var = getString();

			if (var.equals("shape"))
				parseShape(table, drawingNode);
			else
				pushBack();

			var = getString();

			// All connectors are read before any node label. Edges look their connectors up by ID
			// later, so connectors must be registered here.
			while (var.equals("connector")) {

				if (drawingFormat) {
					parseConnector(table, drawingNode);
					parseCloseBracket();
				} else
					parseAwayBlock();

				var = getString();

			}

			while (var.equals("nodeLabel")) {

				parseNodeLabel(table, drawingNode);
				parseCloseBracket();

				var = getString();

			}

		}else if (geometrySection == true) {

			parseInputString("geometry");
			parseAwayBlock();

		}

		var = getString();

		// The child graph block carries a complete header of its own and is read by a fresh
		// parser, so its section flags do not change this parser's flags.
		if (var.equals("childGraph")) {

			TSGraph childGraph = null;

			parseOpenBracket();

			TSOldGraphFormat oldGraphFormat = newGraphFormat();
			childGraph = oldGraphFormat.readGraphFormat(graphManager, reader, verbose);

			parseCloseBracket();

			((TSGraphMember)node).setChildGraph(childGraph);

		} else {

			pushBack();

		}

		if (tailorPresent) {
			if (getString().equals("tailor")) {
				parseTailorProperties(node, table);
			} else
				pushBack();
		}

		if (uiPresent) {
			if (getString().equals("ui")) {
				if (isUISignificant() == false)
					parseAwayBlock();
				else
					parseUI(table, node);
			} else
				pushBack();
		}

		node.internalRead(table, this);
	}


	/**
	 * Creates a label for the node, registers it under the next ID, and reads its tag and
	 * geometry. The size is set after insert, and the two fractional and two constant offsets are
	 * applied together in one setOffset call.
	 */
	protected void parseNodeLabel(TSDGraphObjectTable table, TSDNode drawingNode) throws IOException {

		TSNodeLabel label = drawingNode.newLabel();
		table.put(getInt(), label);

		parseOpenBracket();
		String var = getString();

		if (var.equals("text")) {

			parseAwayChar();
			label.setTag(getText());

		} else
			pushBack();

		parseInputString("geometry");
		parseOpenBracket();

		parseInputString("visible");
		label.setVisible(getBoolean());

		parseInputString("width");
		double width = getDouble();

		parseInputString("height");
		double height = getDouble();

		if (isGET3Format() == false) {
			parseInputString("resize");
			getInt();
		}

		drawingNode.insert(label);

		label.setSize(width, height);

		parseInputString("fractionOffsetX");
		double fractionoffsetx = getDouble();

		parseInputString("fractionOffsetY");
		double fractionoffsety = getDouble();

		parseInputString("distanceOffsetX");
		double distanceoffsetx = getDouble();

		parseInputString("distanceOffsetY");
		double distanceoffsety = getDouble();

		label.setOffset(fractionoffsetx, fractionoffsety, distanceoffsetx, distanceoffsety);

		parseCloseBracket();

		if (tailorPresent) {
			if (getString().equals("tailor")) {
				parseTailorProperties(label, table);
			} else
				pushBack();
		}

		if (uiPresent) {
			if (getString().equals("ui")) {
				if (isUISignificant() == false)
					parseAwayBlock();
				else
					parseUI(table, label);
			} else
				pushBack();
		}

		label.internalRead(table, this);
	}


	/**
	 * Builds an edge between two nodes that must already be in the table; a missing source or
	 * target ID throws. A non-zero type creates a typed edge. The text tag is read before the edge
	 * exists and is applied once it has been created.
	 */
	protected void parseEdge(TSDGraphObjectTable table) throws IOException {

		int id = getInt();

		parseOpenBracket();

		String var = null;

		TSEdge edge = null;

		int type = 0;

		int source;
		int target;


		var = getString();

		boolean typedEdge = false;

		if (var.equals("type")) {

			parseAwayChar();
			type = getInt();

			if (type != 0)
				typedEdge = true;

		} else
			pushBack();

		boolean useText = false;
		String text = null;

		var = getString();

		if (var.equals("text")) {

			parseAwayChar();
			useText = true;
			text = getText();

		} else
			pushBack();

		parseInputString("source");
		source = getInt();

		TSNode node = (TSNode) table.get(source);

		parseInputString("target");
		target = getInt();

		TSNode node2 = (TSNode) table.get(target);

		if (node == null) {
			throw newIOException("Unable to find Edge ID " + id + "'s Source Node ID " + source);
		}

		if (node2 == null) {
			throw newIOException("Unable to find Edge ID " + id + "'s Target Node ID " + target);
		}

		if (typedEdge == false) {

			edge = getGraph().addEdge(node, node2);

		} else {

			edge = getGraph().addEdge(type, node, node2);

		}

		table.put(id, edge);

		if (useText)
			edge.setTag(text);

		if (drawingFormat && geometrySection) {
			TSDEdge drawingEdge = (TSDEdge)edge;

			parseInputString("geometry");
			parseOpenBracket();

			parseInputString("visible");
			drawingEdge.setVisible(getBoolean());

			// Connector IDs are looked up in the same table, so both connectors must have been
			// read in their nodes' blocks; an unknown ID throws.
			parseInputString("sourceConnector");
			source = getInt();
			TSConnector sourceConn = (TSConnector) table.get(source);

			parseInputString("targetConnector");
			target = getInt();
			TSConnector targetConn = (TSConnector) table.get(target);

			if (sourceConn == null) {
				throw newIOException("Unable to find Edge ID " + id + "'s Source Connector ID " + source);
			}

			if (targetConn == null) {
				throw newIOException("Unable to find Edge ID " + id + "'s Target Connector ID " + target);
			}

			drawingEdge.setSourceConnector(sourceConn);
			drawingEdge.setTargetConnector(targetConn);

			var = getString();

			// Each "point" block adds one bend, passed with the edge's getTargetEdge, in the order
			// the points appear.
			while (var.equals("point")) {
				TSPoint p = getPoint();
				drawingEdge.addPathNode(drawingEdge.getTargetEdge(), p );
				var = getString();
			}

			// Version 3 input uses the keyword "label" for edge labels, and later versions use
			// "edgeLabel".
			if ( !isGET3Format() ) {
				while (var.equals("edgeLabel")) {
					parseEdgeLabel(table, drawingEdge);
					parseCloseBracket();
					var = getString();
				}
			} else {
				while (var.equals("label")) {
					parseEdgeLabel(table, drawingEdge);
					parseCloseBracket();
					var = getString();
				}
			}


		} else if (geometrySection == true) {

			parseInputString("geometry");
			parseAwayBlock();

		}

		var = getString();

		if (var.equals("childGraph")) {

			TSGraph childGraph = null;

			parseOpenBracket();

			TSOldGraphFormat oldGraphFormat = newGraphFormat();
			childGraph = oldGraphFormat.readGraphFormat(graphManager, reader, verbose);

			parseCloseBracket();

			((TSGraphMember)edge).setChildGraph(childGraph);

		} else {

			pushBack();

		}

		if (tailorPresent) {
			if (getString().equals("tailor")) {
				parseTailorProperties(edge, table);
			} else
				pushBack();
		}

		if (uiPresent) {
			if (getString().equals("ui")) {
				if (isUISignificant() == false)
					parseAwayBlock();
				else
					parseUI(table, edge);
			} else
				pushBack();
		}

		edge.internalRead(table, this);

	}


	/**
	 * Creates an edge label under the next ID and reads its tag, visibility and size. It also
	 * reads an offset pair and a distance from the source, which are applied in that order after
	 * the label is inserted into the edge.
	 */
	protected void parseEdgeLabel(TSDGraphObjectTable table, TSDEdge drawingEdge) throws IOException {

		TSEdgeLabel label = drawingEdge.newLabel();
		table.put(getInt(), label);

		parseOpenBracket();
		String var = getString();

		if (var.equals("text")) {

			parseAwayChar();
			label.setTag(getText());

		} else
			pushBack();

		parseInputString("geometry");
		parseOpenBracket();

		parseInputString("visible");
		label.setVisible(getBoolean());

		parseInputString("width");
		double width = getDouble();

		parseInputString("height");
		double height = getDouble();

		if (isGET3Format() == false) {
			parseInputString("resize");
			getInt();
		}

		drawingEdge.insert(label);

		label.setSize(width, height);

		parseInputString("offsetX");
		double offsetX = getDouble();

		parseInputString("offsetY");
		double offsetY = getDouble();

		label.setOffset(offsetX, offsetY);

		parseInputString("distanceFromSource");
		double distanceFromSource = getDouble();

		label.setDistanceFromSource(distanceFromSource);

		parseCloseBracket();

		if (tailorPresent) {
			if (getString().equals("tailor")) {
				parseTailorProperties(label, table);
			} else
				pushBack();
		}

		if (uiPresent) {
			if (getString().equals("ui")) {
				if (isUISignificant() == false)
					parseAwayBlock();
				else
					parseUI(table, label);
			} else
				pushBack();
		}

		label.internalRead(table, this);
	}


	/**
	 * Creates a connector on the node and registers it under the next ID. It reads the visible and
	 * movable flags, then an optional "specified" flag that defaults to false, then constant and
	 * proportional offsets.
	 */
	protected void parseConnector(TSDGraphObjectTable table, TSDNode drawingNode) throws IOException {

		TSConnector connector = drawingNode.newConnector();
		long connectorID = getInt();
		table.put(connectorID, connector);

		// the connector directly following its node's ID is the default connector
		if (connectorID == table.getID(drawingNode) + 1)
			drawingNode.setDefaultConnector(connector);
		else
			drawingNode.insert(connector);

		parseOpenBracket();

		String var = getString();

		if (var.equals("text")) {

			parseAwayChar();
			connector.setTag(getText());

		} else
			pushBack();

		parseInputString("geometry");
		parseOpenBracket();

		parseInputString("visible");
		connector.setVisible(getBoolean());

		parseInputString("movable");
		connector.setMovable(getBoolean());

		var = getString();

		if (var.equals("specified")) {

			connector.setSpecified(getBoolean());

		} else {

			connector.setSpecified(false);
			pushBack();

		}

		parseInputString("offsetX");
		double offsetx = getDouble();

		connector.setConstantXOffset(offsetx);

		parseInputString("offsetY");
		double offsety = getDouble();

		connector.setConstantYOffset(offsety);

		parseInputString("magnifiedX");
		double magnifiedx = getDouble();

		connector.setProportionalXOffset(magnifiedx);

		parseInputString("magnifiedY");
		double magnifiedy = getDouble();

		connector.setProportionalYOffset(magnifiedy);

		parseCloseBracket();

		if (tailorPresent) {
			if (getString().equals("tailor")) {
				parseTailorProperties(connector, table);
			} else
				pushBack();
		}

		if (uiPresent) {
			if (getString().equals("ui")) {
				if (isUISignificant() == false)
					parseAwayBlock();
				else
					parseUI(table, connector);
			} else
				pushBack();
		}

		connector.internalRead(table, this);
	}


	/**
	 * Hook that does nothing here; it is called only when a ui block is present and
	 * isUISignificant is true, so a subclass can override it to read the block.
	 */
	protected void parseUI(TSDGraphObjectTable table,
			TSGraphObject graphObject) throws IOException {
	}


	protected void setUIPresent(boolean state) {
		uiPresent = state;
	}


	protected boolean isUIPresent() {
		return uiPresent;
	}


	protected void setUISignificant(boolean state) {
		uiSignificant = state;
	}


	protected boolean isUISignificant() {
		return uiSignificant;
	}


	/**
	 * Reads tokens until "}". A token starting with the layout property prefix is handed, together
	 * with the table, the object and this parser, to the static readAndSet method found
	 * reflectively, which reads that property's value. Any other token is simply consumed. If the
	 * reflective call fails, the rest of the open block is skipped.
	 */
	protected void parseTailorProperties(TSGraphObject tailoredObject, TSDGraphObjectTable table) throws IOException {

		if (tailoredObject == null)
			throw newIOException("Null Graph Object");

		parseOpenBracket();

		String p = getString();

		while (p.equals("}") == false) {

			if (p.startsWith("com.ralrotro.layout.glt4.property")) {

				try {

					// the layout property reader is looked up reflectively
					Class oldLayoutPropertyReaderClass =
							Class.forName("com.ralrotro.layout.glt.property.TSOldLayoutPropertyReader");
					Method readAndSet = oldLayoutPropertyReaderClass.getMethod("readAndSet", new Class []
					                                                                     {
							(classString == null ? (classString = loadClass("java.lang.String")) : classString),
							(classGraphObjectTable == null ? (classGraphObjectTable = loadClass("com.ralrotro.graph.TSGraphObjectTable")) : classGraphObjectTable),
							(classGraphObject == null ? (classGraphObject = loadClass("com.ralrotro.graph.TSGraphObject")) : classGraphObject),
							(classParser == null ? (classParser = loadClass("com.ralrotro.util.TSParser")) : classParser),
					                                                                     }

					);
					readAndSet.invoke(null, new Object []
					                        { p, table, tailoredObject, this}

					);

				} catch (Exception e) {

					if (isVerbose() == true) {
						e.printStackTrace();
					}

					parseAwayOpenBlock();

				}

			}

			p = getString();

		}

	}
    
    /**
     * Expects exactly "{ x <number> y <number> }", in that order, and throws when either key is
     * missing.
     */
    public TSPoint getPoint() throws IOException {
	parseOpenBracket();
	String var = getString();
	if(!var.equals("x"))
	    throw newIOException("'x' Expected");
	double x = getDouble();
	var = getString();
	if(!var.equals("y"))
	    throw newIOException("'y' Expected");
	double y = getDouble();
	parseCloseBracket();
	return new TSPoint(x,y);
    }
	
	
	/**
	 * True when the version string starts with '3', as in "3.0", "3.1" or "3.1a". It is false with
	 * no version, so input without a version entry is read with the later layout.
	 */
	protected boolean isGET3Format(){
		
		if (version == null){
			return false;
		}
		
		if (version.length() < 1){
			return false;
		}
		
		return (version.charAt(0) == '3');
		
	}

	public TSGraph getGraph() {
		return currentGraph;
	}

	public boolean isVerbose() {
		return verbose;
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * lookups above can run inside expressions.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
