package com.ralrotro.util;

/**
 * A name and value pair, used to carry the properties of node shapes to and
 * from the GMF text format. The writers print a property as one line with
 * <code>toString()</code>, and the readers build it again from the name and
 * the rest of that line.
 */
public class TSProperty {

    /**
     * The name of this property.
     */
    private String name;

    /**
     * The value of this property.
     */
    private Object value;

    /**
     * Constructor. Creates a property with the given name and value.
     *
     * @param name  the name of the property.
     * @param value the value of the property.
     */
    public TSProperty(String name, Object value) {
        // The value is stored as given, not copied, so getValue returns the caller's own object.
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name of this property.
     *
     * @return the name of this property.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value of this property.
     *
     * @return the value of this property.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns this property as a GMF line without its line break:
     * the name, a colon, a space and the value.
     *
     * @return the string description of this property.
     */
    public String toString() {
        // Uses string concatenation, so a null name or value prints as the word null, and the
        // value's own toString gives the rest of the line.
        return name + ": " + value;
    }
}
