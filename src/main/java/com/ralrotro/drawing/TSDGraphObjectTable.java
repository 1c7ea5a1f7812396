package com.ralrotro.drawing;

import com.ralrotro.graph.TSGraphObjectTable;

/**
 * A table for mapping ids to all drawing graph objects.
 */
public class TSDGraphObjectTable extends TSGraphObjectTable
{

	// loaded classes
	static Class dGraphClass;
	/**
	 * Each field caches the Class for one accessor below, filled on first use by loadClass; a null
	 * field only means that accessor has not run yet.
	 */
	static Class dGraphManagerClass;
	static Class gEdgeClass;
	static Class gNodeClass;
	static Class dEdgeClass;
	static Class dNodeClass;
	static Class pEdgeClass;
	static Class pNodeClass;
	static Class edgeLabelClass;
	static Class nodeLabelClass;
	static Class connectorClass;

	public TSDGraphObjectTable() {
		super();
	}

	/**
	 * Gets a graph manager given its id.
	 * 
	 * @param id01 a given id
	 * @return a {@code TSDGraphManager} instance
	 * 
	 */
	public TSDGraphManager getDGraphManager(long id01) {
		// Every accessor follows the same pattern: the class is resolved lazily and then passed to
		// get, so the table lookup is checked against the expected type before the cast.
		return (TSDGraphManager) get(id01, dGraphManagerClass == null ? (dGraphManagerClass = loadClass("com.ralrotro.drawing.TSDGraphManager")) : dGraphManagerClass);
	}

	/**
	 * Gets a graph given its id.
	 * 
	 * @param id01 the id of a graph
	 * @return a {@code TSDGraph}
	 * 
	 * 
	 */
	public TSDGraph getDGraph(long id01) {
		return (TSDGraph) get(id01, dGraphClass == null ? (dGraphClass = loadClass("com.ralrotro.drawing.TSDGraph")) : dGraphClass);
	}

	/**
	 * Gets a graph edge given its id.
	 * 
	 * @param id01 the id of a graph edge
	 * @return a {@code TSGEdge} instance
	 * 
	 */
	public TSGEdge getGEdge(long id01) {
		return (TSGEdge) get(id01, gEdgeClass == null ? (gEdgeClass = loadClass("com.ralrotro.drawing.TSGEdge")) : gEdgeClass);
	}

	/**
	 * Gets a graph node given its id.
	 * 
	 * @param id01 the id of a graph node
	 * @return a {@code TSGNode} instance
	 * 
	 */
	public TSGNode getGNode(long id01) {
		return (TSGNode) get(id01, gNodeClass == null ? (gNodeClass = loadClass("com.ralrotro.drawing.TSGNode")) : gNodeClass);
	}

	/**
	 * Gets a DPart node given its id.
	 * 
	 * @param id01 the id of a DPart node
	 * @return a {@code TSDNode} instance
	 * 
	 * 
	 */
	public TSDNode getDNode(long id01) {
		return (TSDNode) get(id01, dNodeClass == null ? (dNodeClass = loadClass("com.ralrotro.drawing.TSDNode")) : dNodeClass);
	}

	/**
	 * Gets a DPart edge given its id.
	 * 
	 * @param id01 the id of a DPart edge
	 * @return a {@code TSDEdge} instance
	 * 
	 * 
	 */
	public TSDEdge getDEdge(long id01) {
		return (TSDEdge) get(id01, dEdgeClass == null ? (dEdgeClass = loadClass("com.ralrotro.drawing.TSDEdge")) : dEdgeClass);
	}

	/**
	 * Gets a path node given its id.
	 * 
	 * @param id01 the id of a path node
	 * @return a {@code TSPNode} instance
	 * 
	 */
	public TSPNode getPNode(long id01) {
		return (TSPNode) get(id01, pNodeClass == null ? (pNodeClass = loadClass("com.ralrotro.drawing.TSPNode")) : pNodeClass);
	}

	/**
	 * Gets a path edge given its id.
	 * 
	 * @param id01 the id of a path edge
	 * @return a {@code TSPEdge} instance
	 * 
	 */
	public TSPEdge getPEdge(long id01) {
		return (TSPEdge) get(id01, pEdgeClass == null ? (pEdgeClass = loadClass("com.ralrotro.drawing.TSPEdge")) : pEdgeClass);
	}

	/**
	 * Gets a node label given its id.
	 * 
	 * @param id01 the id of a node label
	 * @return a {@code TSNodeLabel} instance
	 * 
	 */
	public TSNodeLabel getNodeLabel(long id01) {
		return (TSNodeLabel) get(id01, nodeLabelClass == null ? (nodeLabelClass = loadClass("com.ralrotro.drawing.TSNodeLabel")) : nodeLabelClass);
	}

	/**
	 * Gets an edge label given its id.
	 * 
	 * @param id01 the id of an edge label
	 * @return a {@code TSEdgeLabel} instance
	 * 
	 */
	public TSEdgeLabel getEdgeLabel(long id01) {
		return (TSEdgeLabel) get(id01, edgeLabelClass == null ? (edgeLabelClass = loadClass("com.ralrotro.drawing.TSEdgeLabel")) : edgeLabelClass);
	}

	/**
	 * Gets a connector given its id.
	 * 
	 * @param id01 the id of a connector
	 * @return a {@code TSConnector} instance
	 * 
	 */
	public TSConnector getConnector(long id01) {
		return (TSConnector) get(id01, connectorClass == null ? (connectorClass = loadClass("com.ralrotro.drawing.TSConnector")) : connectorClass);
	}

	/**
	 * Resolves a class by name for the lazy caches above. A missing class is rethrown as
	 * NoClassDefFoundError, an Error rather than a checked exception, so the accessors need no
	 * throws clause.
	 */
	static Class loadClass(String className)
	{

		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Only the message of the ClassNotFoundException is kept; its stack trace is not
			// chained onto the new error.
			throw new NoClassDefFoundError(e.getMessage());
		}

	}
}
