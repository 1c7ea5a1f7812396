package com.ralrotro.graph;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A table that maps IDs to graph objects and graph objects to IDs. The GMF
 * writer fills it by assigning IDs; the GMF reader fills it as it creates
 * the objects of a file.
 */
public class TSGraphObjectTable {

    /**
     * The objects by ID.
     */
    private Map objects;

    /**
     * The IDs by object.
     */
    private Map ids;

    /**
     * Creates an empty table.
     */
    protected TSGraphObjectTable() {
        objects = new HashMap();
        // IDs are keyed by identity, so two distinct objects that are equal still get separate
        // entries.
        ids = new IdentityHashMap();
    }

    /**
     * Registers an object under an ID, replacing what the ID held.
     *
     * @param id the ID.
     * @param object the object; <code>null</code> leaves the ID unused.
     */
    public void put(long id, TSGraphObject object) {
        Object previous = objects.put(Long.valueOf(id), object);
        // The object the ID held before loses its reverse entry, so getID no longer finds it under
        // that ID. Putting the same object again keeps its entry.
        if (previous != null && previous != object) {
            ids.remove(previous);
        }
        // A null object gets no reverse entry, and get then returns null for that ID.
        if (object != null) {
            ids.put(object, Long.valueOf(id));
        }
    }

    /**
     * Returns the object registered under an ID.
     *
     * @param id the ID.
     * @return the object, or <code>null</code> if there is none.
     */
    public Object get(long id) {
        return objects.get(Long.valueOf(id));
    }

    /**
     * Returns the object registered under an ID if it is an instance of the
     * given class.
     *
     * @param id the ID.
     * @param objectClass the class expected.
     * @return the object, or <code>null</code> if there is none or it is of
     *         another class.
     */
    protected Object get(long id, Class objectClass) {
        Object object = get(id);
        // isInstance is false for null, so an unknown ID yields null without a cast error; getEdge
        // relies on this.
        return objectClass.isInstance(object) ? object : null;
    }

    /**
     * Returns the edge registered under an ID.
     *
     * @param id the ID.
     * @return the edge, or <code>null</code> if the ID holds no edge.
     */
    public TSEdge getEdge(long id) {
        return (TSEdge)get(id, TSEdge.class);
    }

    /**
     * Returns the ID of an object.
     *
     * @param object the object.
     * @return its ID, or -1 if it is not in this table.
     */
    public long getID(TSGraphObject object) {
        Long id = (Long)ids.get(object);
        // -1 means absent. assignIDs never registers a negative ID: it uses either a count from
        // zero or an internal ID, which starts at 1.
        return id == null ? -1 : id.longValue();
    }
}
