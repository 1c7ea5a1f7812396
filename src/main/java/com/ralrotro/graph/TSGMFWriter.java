package com.ralrotro.graph;

import com.ralrotro.util.TSParser;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a graph manager in GMF: a header, then the manager's block with
 * its graphs and the links between them.
 */
public class TSGMFWriter {

    /**
     * The version of the format written. A version that starts with 3 would
     * tell readers that graphs have no layout style.
     */
    static final String VERSION = "5.0";

    private Writer writer;

    /**
     * Creates a writer.
     *
     * @param writer the writer to write to.
     */
    protected TSGMFWriter(Writer writer) {
        this.writer = writer;
    }

    /**
     * Creates the table in which the objects written are given their IDs.
     *
     * @return the table.
     */
    protected TSGraphObjectTable newGraphObjectTable() {
        return new TSGraphObjectTable();
    }

    /**
     * @return the name of the product written in the header.
     */
    protected String getProductName() {
        return "com.ralrotro.graph";
    }

    /**
     * Writes a graph manager. Its objects are numbered from 1.
     *
     * @param graphManager the graph manager.
     * @exception IOException if the output cannot be written.
     */
    public void write(TSGraphManager graphManager) throws IOException {
        TSGraphObjectTable table = newGraphObjectTable();
        // Every object gets its ID before anything is written, starting at 1, because the header
        // already names the manager by ID and later blocks refer to objects by ID.
        graphManager.assignIDs(table, 1);
        // Only the product name goes through TSParser.toSafeString; the version and the ID are
        // written as they are.
        writer.write("version: " + VERSION + "\ncreator: " + TSParser.toSafeString(getProductName())
            + "\ngraphManager: " + table.getID(graphManager) + "\n{\n");
        graphManager.internalWrite(table, writer);
        writer.write("}\n");
        writer.flush();
    }
}
