package com.ralrotro.graph;

import com.ralrotro.util.TSObject;
import com.ralrotro.util.TSParser;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * The base of every object of a graph. A graph object has an owner: the
 * graph of a node or an edge, the node or edge of a label, connector or
 * bend, the graph manager of a graph. An owner inserts an object by calling
 * its <code>onInsert</code>, removes it with <code>onRemove</code> and
 * discards it with <code>onDiscard</code>; a removed object keeps its owner
 * so that it can be inserted again.
 * <p>
 * A graph object also carries a tag, tailor properties, a marked flag for
 * selections and a utility object that algorithms use as scratch space.
 */
public abstract class TSGraphObject extends TSObject implements TSAbstractGraphObject {

    /**
     * The last internal ID handed out.
     */
    private static long lastID;

    /**
     * Whether <code>clone</code> stores each clone in the utility object of
     * its original.
     */
    private static boolean storeCloneInUtilityObject;

    private long id;
    private TSGraphObject owner;
    private boolean owned;
    private boolean discarded;
    private boolean marked;
    private boolean visible;
    private Object tag;
    private Object utilityObject;
    private TSTailorMap tailorMap;

    /**
     * The URL of this object, written and read in GMF after its text.
     */
    String url;

    /**
     * Default constructor.
     */
    protected TSGraphObject() {
        // Every object, clones included, takes a fresh ID from the shared counter, and starts
        // visible.
        id = nextID();
        visible = true;
    }

    /**
     * Synchronized so that objects created on different threads never receive the same ID.
     */
    private static synchronized long nextID() {
        return ++lastID;
    }

    // ---------------------------------------------------------------------
    // Ownership
    // ---------------------------------------------------------------------

    /**
     * @return the object that owns this one, or <code>null</code>.
     */
    public TSGraphObject getOwner() {
        return owner;
    }

    /**
     * Sets the owner of this object without inserting it.
     *
     * @param owner the new owner.
     */
    public void setOwner(TSGraphObject owner) {
        // Only the owner changes; the owned flag stays as it was, so the object does not count as
        // inserted.
        this.owner = owner;
    }

    /**
     * @return <code>true</code> if this object is inserted in its owner.
     */
    public boolean isOwned() {
        return owned;
    }

    /**
     * Sets whether this object is inserted in its owner.
     *
     * @param owned the new value.
     */
    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    /**
     * Returns the graph in which this object lives: the first graph among
     * its owner, its owner's owner and so on.
     *
     * @return the graph, or <code>null</code> if there is none.
     */
    public TSGraph getOwnerGraph() {
        // The walk starts at the owner, not at this object. A label owned by a node owned by a
        // graph yields that graph; a chain that holds no graph yields null.
        for (TSGraphObject object = owner; object != null; object = object.owner) {
            if (object instanceof TSGraph) {
                return (TSGraph)object;
            }
        }
        return null;
    }

    /**
     * Called by the owner after it inserted this object.
     *
     * @param owner the owner.
     */
    public void onInsert(TSGraphObject owner) {
        setOwner(owner);
        setOwned(true);
    }

    /**
     * Called by the owner after it removed this object. The object keeps
     * its owner, so that it can be inserted again.
     *
     * @param owner the former owner.
     */
    public void onRemove(TSGraphObject owner) {
        // Only the owned flag changes. getOwner still answers the former owner, and isViewable now
        // reports false.
        setOwned(false);
    }

    /**
     * Called when this object is discarded; it can no longer be used.
     *
     * @param owner the former owner.
     */
    public void onDiscard(TSGraphObject owner) {
        // Only the flag is set; owner and owned flag stay as they were.
        discarded = true;
    }

    /**
     * @return <code>true</code> if this object was discarded.
     */
    public boolean isDiscarded() {
        return discarded;
    }

    /**
     * Discards this object. An object without an owner that would discard
     * it is discarded directly.
     */
    public void dispose() {
        // A second call does nothing, so onDiscard runs at most once through this method.
        if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }

    /**
     * Discards the objects that this object contains. An object that
     * contains none has nothing to do.
     */
    public void emptyTopology() {
    }

    /**
     * Nothing is held that the garbage collector would not release.
     */
    protected void finalize() {
    }

    // ---------------------------------------------------------------------
    // Attributes
    // ---------------------------------------------------------------------

    /**
     * @return the internal ID of this object, unique in this program run.
     */
    public long getID() {
        return id;
    }

    /**
     * @return the tag of this object.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Sets the tag of this object, such as the text of a label.
     *
     * @param tag the new tag.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * @return the tag as a <code>String</code>, or <code>null</code>.
     */
    public String getText() {
        return tag == null ? null : tag.toString();
    }

    /**
     * @return whether this object is visible.
     */
    protected boolean isVisible() {
        return visible;
    }

    /**
     * Sets whether this object is visible.
     *
     * @param visible the new value.
     */
    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns whether this object can be seen in the context of the whole
     * graph. By default an object is viewable while it is owned.
     *
     * @return <code>true</code> if this object is viewable.
     */
    public boolean isViewable() {
        return isOwned();
    }

    /**
     * @return the marked flag, which marks selected objects.
     */
    public boolean isMarked() {
        return marked;
    }

    /**
     * Sets the marked flag.
     *
     * @param marked the new value.
     */
    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Sets the marked flag of this object and of the objects it contains.
     *
     * @param marked the new value.
     */
    public void setAllMarked(boolean marked) {
        setMarked(marked);
    }

    /**
     * @return <code>true</code> if this object or one it contains is marked.
     */
    public boolean hasMarkedObject() {
        return isMarked();
    }

    /**
     * @return the utility object.
     */
    public Object getUtilityObject() {
        return utilityObject;
    }

    /**
     * Sets the utility object, a slot that algorithms use for their own data.
     *
     * @param utilityObject the new value.
     */
    public void setUtilityObject(Object utilityObject) {
        this.utilityObject = utilityObject;
    }

    /**
     * Clears the utility object of this object and of the objects it
     * contains.
     */
    public void nullifyUtilityObject() {
        utilityObject = null;
    }

    // ---------------------------------------------------------------------
    // Tailor properties
    // ---------------------------------------------------------------------

    /**
     * @return the tailor map, or <code>null</code> if this object has no
     *         tailor properties.
     */
    public TSTailorMap getTailorMap() {
        return tailorMap;
    }

    /**
     * @return the tailor properties, or <code>null</code> if there are none.
     */
    public List getTailorProperties() {
        // Null rather than an empty list when no property was ever set, since the map is created
        // on first use.
        return tailorMap == null ? null : tailorMap.toList();
    }

    /**
     * Sets a tailor property, replacing the one of the same kind.
     *
     * @param property the property.
     */
    public void setTailorProperty(TSTailorProperty property) {
        // The map is created lazily, so an object without tailor properties carries no map at all.
        if (tailorMap == null) {
            tailorMap = new TSTailorMap();
        }
        tailorMap.setTailorProperty(property);
    }

    // ---------------------------------------------------------------------
    // Clone and copy
    // ---------------------------------------------------------------------

    /**
     * @return whether <code>clone</code> stores each clone in the utility
     *         object of its original.
     */
    protected static boolean isStoreCloneInUtilityObject() {
        return storeCloneInUtilityObject;
    }

    /**
     * Sets whether <code>clone</code> stores each clone in the utility object
     * of its original, so that a caller can find the clones of what it
     * cloned.
     *
     * @param store the new value.
     */
    public static void setStoreCloneInUtilityObject(boolean store) {
        storeCloneInUtilityObject = store;
    }

    /**
     * Returns a clone of this object: a new, unowned object with its own ID
     * and the attributes of this one, made by <code>copy</code>.
     *
     * @return the clone.
     */
    public Object clone() {
        TSGraphObject clone = (TSGraphObject)super.clone();
        // clearForClone runs before copy. Copy empties the clone's tailor map, which would also
        // empty the original's if the clone still referred to it. The clone also needs its own ID
        // and no owner.
        clone.clearForClone();
        // This sets the original's utility object, not the clone's, which clearForClone left null.
        if (storeCloneInUtilityObject) {
            utilityObject = clone;
        }
        clone.copy(this);
        return clone;
    }

    /**
     * Resets the state that a clone must not share with its original.
     * Subclasses of this package extend it.
     */
    void clearForClone() {
        id = nextID();
        owner = null;
        owned = false;
        discarded = false;
        utilityObject = null;
        tailorMap = null;
    }

    /**
     * Copies the tag, visibility, marked flag, URL and tailor properties of
     * another graph object into this one.
     *
     * @param object the graph object to copy from.
     */
    protected void copy(Object object) {
        super.copy(object);
        TSGraphObject source = (TSGraphObject)object;
        tag = source.tag;
        visible = source.visible;
        marked = source.marked;
        url = source.url;
        // Existing properties are dropped, so the result matches the source rather than merging
        // both sets.
        if (tailorMap != null) {
            tailorMap.clear();
        }
        if (source.tailorMap != null) {
            // Properties are added through their clone(), so the source's own property objects are
            // not put into this map.
            for (Iterator it = source.tailorMap.toList().iterator(); it.hasNext();) {
                setTailorProperty((TSTailorProperty)((TSTailorProperty)it.next()).clone());
            }
        }
    }

    // ---------------------------------------------------------------------
    // GMF
    // ---------------------------------------------------------------------

    /**
     * Registers this object in a table under an ID.
     *
     * @param table the table.
     * @param nextID the ID to give this object, or a negative value to use
     *        its internal ID.
     * @return the next ID to give, or the negative value passed.
     */
    public long assignIDs(TSGraphObjectTable table, long nextID) {
        // With nextID 5 the object is put under 5 and 6 comes back for the next object. With -1 it
        // is put under its internal ID and -1 comes back, so calls can be chained either way.
        if (nextID >= 0) {
            table.put(nextID++, this);
        } else {
            table.put(getID(), this);
        }
        return nextID;
    }

    /**
     * Writes the attributes that every graph object has before its text.
     * A graph object has none of its own; the method marks the place where
     * subclasses write theirs, which {@link #internalRead} reads back.
     *
     * @param table the objects of the file by ID.
     * @param writer the writer.
     * @exception IOException if the output cannot be written.
     */
    protected void write(TSGraphObjectTable table, Writer writer) throws IOException {
    }

    /**
     * Reads what {@link #write} wrote.
     *
     * @param table the objects of the file by ID.
     * @param parser the parser to read from.
     * @exception IOException if the input cannot be read.
     */
    public void internalRead(TSGraphObjectTable table, TSParser parser) throws IOException {
    }

    /**
     * Appends the attributes that follow the text of a graph object: its
     * URL, if it has one.
     *
     * @param buffer the buffer.
     */
    protected void internalWrite(StringBuffer buffer) {
        // No URL line is written when the URL is null.
        if (url != null) {
            buffer.append("url: ").append(TSParser.toSafeString(url)).append('\n');
        }
    }

    /**
     * Writes this object in GMF: its attributes, its text and its URL.
     * Subclasses append their own data.
     *
     * @param table the objects of the file by ID.
     * @param writer the writer.
     * @exception IOException if the output cannot be written.
     */
    public void internalWrite(TSGraphObjectTable table, Writer writer) throws IOException {
        // The order is fixed: subclass attributes first, then the text, then what
        // internalWrite(StringBuffer) appends, which is where the URL goes after the text.
        write(table, writer);
        StringBuffer buffer = new StringBuffer();
        // A text line is written only when the tag is not null.
        if (getText() != null) {
            buffer.append("text: ").append(TSParser.toSafeString(getText())).append('\n');
        }
        internalWrite(buffer);
        writer.write(buffer.toString());
    }

    /**
     * Writes the tailor properties of this object, grouped by map key, if
     * it has any.
     *
     * @param table the objects of the file by ID.
     * @param writer the writer.
     * @exception IOException if the output cannot be written.
     */
    protected void writeTailorProperties(TSGraphObjectTable table, Writer writer) throws IOException {
        // An object without properties writes nothing, not even an empty tailor block.
        List properties = getTailorProperties();
        if (properties == null || properties.isEmpty()) {
            return;
        }
        writer.write("tailor:\n{\n");
        // Each pass writes one key group. The first remaining property picks the key, and every
        // property with that key is written and removed. Because the first always matches, the
        // list shrinks on every pass and the loop ends. For keys A, B, A the output holds a block
        // for A with two properties, then a block for B.
        while (!properties.isEmpty()) {
            String key = ((TSTailorProperty)properties.get(0)).getMapKey();
            writer.write("key: " + key + "\n{\n");
            for (Iterator it = properties.iterator(); it.hasNext();) {
                TSTailorProperty property = (TSTailorProperty)it.next();
                if (property.getMapKey().equals(key)) {
                    writer.write(property.getClass().getName() + "\n{\n");
                    property.write(table, writer);
                    writer.write("}\n");
                    // Removal goes through the iterator so that the loop over the same list stays
                    // valid.
                    it.remove();
                }
            }
            writer.write("}\n");
        }
        writer.write("}\n");
    }
}
