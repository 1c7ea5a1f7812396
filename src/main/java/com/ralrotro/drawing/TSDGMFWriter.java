/*
 * Specializes the base GMF writer so it builds a drawing graph object table and reports its own
 * product name, inheriting all other writing behaviour.
 */
package com.ralrotro.drawing;

import com.ralrotro.graph.TSGMFWriter;
import com.ralrotro.graph.TSGraphObjectTable;

import java.io.Writer;

/**
 * GMF writer that uses a drawing graph object table.
 */
public class TSDGMFWriter extends TSGMFWriter
{

    
    protected TSDGMFWriter(final Writer writer)
    {
        
        super(writer);
    }

    
    /**
     * Returns the same table type that TSDGMFReader creates for reading.
     */
    protected TSGraphObjectTable newGraphObjectTable()
    {
        
        return new TSDGraphObjectTable();
    }

    
    protected String getProductName()
    {
        
        return "Graph Drawing Toolkit for Java";
    }
    
}
