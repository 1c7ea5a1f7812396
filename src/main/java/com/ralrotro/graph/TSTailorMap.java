package com.ralrotro.graph;

import com.ralrotro.util.TSDList;

import java.util.Iterator;
import java.util.List;

/**
 * The tailor properties of one graph object, at most one of each kind.
 */
public class TSTailorMap {

    /**
     * The properties, in the order in which they were first set.
     */
    private List properties;

    TSTailorMap() {
        properties = new TSDList();
    }

    /**
     * Removes all properties.
     */
    public void clear() {
        properties.clear();
    }

    /**
     * Returns the property with the given ID.
     *
     * @param id the ID of the kind of property.
     * @return the property, or <code>null</code> if there is none.
     */
    public TSTailorProperty getTailorProperty(long id) {
        // Linear search. Since set replaces by ID, at most one property can match.
        for (Iterator it = properties.iterator(); it.hasNext();) {
            TSTailorProperty property = (TSTailorProperty)it.next();
            if (property.getID() == id) {
                return property;
            }
        }
        return null;
    }

    /**
     * Returns the properties.
     *
     * @return a new list of the properties.
     */
    public List toList() {
        return new TSDList(properties);
    }

    /**
     * Sets a property, replacing the one of the same kind.
     */
    void setTailorProperty(TSTailorProperty property) {
        TSTailorProperty existing = getTailorProperty(property.getID());
        if (existing != null) {
            // Replacing at the old index keeps the position at which this kind was first set.
            properties.set(properties.indexOf(existing), property);
        } else {
            properties.add(property);
        }
    }
}
