package com.ralrotro.util;

/**
 * The root of the library's cloneable objects. It supplies a shallow
 * <code>clone</code>, the <code>copy</code> protocol that subclasses extend,
 * and the attribute string that they add to for debugging output.
 */
public class TSObject implements Cloneable {

    /**
     * Default constructor.
     */
    protected TSObject() {
    }

    /**
     * Returns a shallow copy of this object: every field of the clone holds
     * the same value or reference as this object's. Subclasses replace what
     * must not be shared and then call <code>copy</code>.
     *
     * @return the clone.
     */
    public Object clone() {
        try {
            // Object.clone copies fields one by one, so arrays, lists and other referenced objects
            // end up shared with the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

    /**
     * Copies the state of the given object into this one. Subclasses
     * override this method and call it first.
     *
     * @param object the object to copy from.
     */
    protected void copy(Object object) {
    }

    /**
     * Returns a <code>String</code> specific to this object, appended to the
     * one returned by <code>getDebugString()</code>. Subclasses append their
     * own attributes to the one of their superclass.
     *
     * @return the attribute string of this object.
     */
    protected String getAttributeString() {
        // Starts with a tab so that the line indents under the object's identity in
        // getDebugString.
        return "\tclass = " + getClass().getName();
    }

    /**
     * Returns a description of this object for debugging.
     *
     * @return the name of this object's class followed by its attribute
     *         string.
     */
    public String getDebugString() {
        String attributes = getAttributeString();
        // super.toString is Object's: the class name, an @ and the hash code in hex. A null
        // attribute string leaves just that.
        return attributes == null ? super.toString()
            : super.toString() + TSSystem.eol + attributes;
    }
}
