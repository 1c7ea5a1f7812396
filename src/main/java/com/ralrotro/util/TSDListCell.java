package com.ralrotro.util;

/**
 * A cell of a {@link TSDList}: it holds one element and links to its
 * neighbours.
 */
public class TSDListCell {

    /**
     * These fields are package-private, so only TSDList changes the links; callers read them
     * through the getters.
     */
    Object object;
    TSDListCell previous;
    TSDListCell next;

    TSDListCell(Object object) {
        this.object = object;
    }

    /**
     * @return the element held in this cell.
     */
    public Object getObject() {
        return object;
    }

    /**
     * @return the next cell, or <code>null</code> for the last one.
     */
    public TSDListCell getNext() {
        return next;
    }

    /**
     * @return the previous cell, or <code>null</code> for the first one.
     */
    public TSDListCell getPrevious() {
        return previous;
    }
}
