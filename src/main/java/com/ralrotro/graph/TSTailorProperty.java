package com.ralrotro.graph;

import com.ralrotro.util.TSObject;
import com.ralrotro.util.TSParser;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

/**
 * The base of the properties with which a graph object is tailored, for
 * example the options of a layout. A graph object holds at most one
 * property of each kind in its {@link TSTailorMap}. The kind is the class
 * of the property; subclasses add their values and read and write them.
 */
public class TSTailorProperty extends TSObject implements Serializable {

    /**
     * Creates a property. Subclasses must keep a public no-argument
     * constructor, because the GMF reader creates properties by class name.
     */
    public TSTailorProperty() {
    }

    /**
     * Returns the ID of this property's kind, under which a tailor map keeps
     * it.
     *
     * @return the ID.
     */
    public long getID() {
        // Every instance of one class shares this ID, and each subclass gets its own.
        return getClass().getName().hashCode();
    }

    /**
     * Returns the key of the group of properties in which this property is
     * written.
     *
     * @return the map key, by default the name of this property's class.
     */
    public String getMapKey() {
        // Unlike getID, this is the class name itself rather than its hash. Subclasses may
        // override it to write under another group.
        return getClass().getName();
    }

    /**
     * Copies the values of another property of the same kind into this one.
     *
     * @param property the property to copy from.
     */
    public void update(TSTailorProperty property) {
        // Delegates to the inherited copy. A subclass can override either method to copy its own
        // values.
        copy(property);
    }

    /**
     * Reads the values of this property, as written by
     * {@link #write(TSGraphObjectTable, Writer)}, and stops before the
     * closing bracket of its block.
     *
     * @param table the objects of the file by ID.
     * @param parser the parser to read from.
     * @exception IOException if the input cannot be read.
     */
    public void read(TSGraphObjectTable table, TSParser parser) throws IOException {
    }

    /**
     * Writes the values of this property inside its block.
     *
     * @param table the objects of the file by ID.
     * @param writer the writer to write to.
     * @exception IOException if the output cannot be written.
     */
    public void write(TSGraphObjectTable table, Writer writer) throws IOException {
    }
}
