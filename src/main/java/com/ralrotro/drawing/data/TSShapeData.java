/*
 * Describes a node outline as either an oval with no vertices or a polygon whose vertices are
 * float x,y pairs. Vertex methods act only when the type is POLYGON: otherwise the count reads as
 * 0, coordinates read as NaN and the setters do nothing, so the type must be set before any
 * vertices. equals counts two polygons as equal when one's vertex sequence is a cyclic rotation of
 * the other's, and hashCode sums coordinates so it stays consistent with that. The binary form,
 * after the base data, is the type, the vertex count, then the x,y pairs.
 */
package com.ralrotro.drawing.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TSShapeData extends TSDataWithID implements TSShapeTopology {
   
   float[][] vertices;
   int type;
   
   public TSShapeData() {
      this.type = OVAL;
   }
   
   public TSShapeData(int type, int vertexCount) {
      // The type is set first because setVertexCount allocates only for polygons. An unknown type
      // leaves the type at 0 with no vertices.
      setType(type);
      setVertexCount(vertexCount);
   }
   
   public int getType() {
      return type;
   }
   
   public void setType(int value) {
      // Any other value is ignored and the previous type is kept.
      if (value == POLYGON || value == OVAL)
         this.type = value;
   }
   
   public int getVertexCount() {
      if (type == POLYGON)
         return vertices == null ? 0 : vertices.length;
      return 0; 
   }
   
   public void setVertexCount(int count) {
      if (type == POLYGON) {
         // Keeps the first min(old, new) vertices; added vertices start at (0,0).
         float[][] replacement = new float[count][2];
         if (vertices != null) {
            for (int i = 0, m = Math.min(vertices.length, replacement.length); i < m; i++) {
               replacement[i][0] = vertices[i][0];
               replacement[i][1] = vertices[i][1];
            }
         }
         vertices = replacement;
      }
   }
   
   public double getVertexX(int index) {
      if (type == POLYGON) 
         return vertices[index][0];
      
      return Double.NaN;
   }
   
   public double getVertexY(int index) {
      if (type == POLYGON)
         return vertices[index][1];
      
      return Double.NaN;
   }
   
   public void setVertexX(int index, double value) {
      // An index at or beyond the count is ignored, while a negative index throws
      // ArrayIndexOutOfBoundsException.
      if (type == POLYGON && index < getVertexCount())
         vertices[index][0] = (float)value;
   }
   
   public void setVertexY(int index, double value) {
      if (type == POLYGON && index < getVertexCount())
         vertices[index][1] = (float)value;
   }
   
   public int hashCode() {
      if (type == POLYGON) {
         // The sum of all coordinates does not depend on which vertex comes first, so rotated
         // polygons that equals accepts get the same hash. For example, (0,0), (1,0), (1,1) sums
         // to 3, and times 3 vertices gives 9.
         double result = 0;
         for (int i = 0; i < getVertexCount(); i++)
            result += vertices[i][0] + vertices[i][1];
         return (int)(result * getVertexCount());
      } else if (type == OVAL)
         return 1;
      else
         return 2;
   }

   public boolean equals(Object o) {
      if (o != null && o instanceof TSShapeData) {
         TSShapeData shape = (TSShapeData)o;
         
         // both are polygons, compare the position of each vertex
         if (shape.getType() == POLYGON && getType() == POLYGON) {
            if (shape.getVertexCount() != getVertexCount())
               return false;
            
            // Finds the position i in the other shape whose vertex matches this shape's first
            // vertex.
            int i, n = shape.getVertexCount();
            for (i = 0; i < n; i++) {
               if (getVertexX(0) == shape.getVertexX(i)
                     && getVertexY(0) == shape.getVertexY(i)) {
                  break;
               }
            }
         
            // When n is 0 this check is skipped and the loop below does nothing, so two empty
            // polygons compare equal.
            if (n > 0 && i >= n) // vertex not found
               return false;
   
            // Walks both shapes together and wraps i back to 0. For this shape A,B,C and the other
            // C,A,B, i starts at 1 and matches A-A, B-B, then wraps to match C-C. The reversed
            // order A,C,B fails at the second step.
            for (int k = 0; k < n; k++) {
               if (getVertexX(k) != shape.getVertexX(i)
                     || getVertexY(k) != shape.getVertexY(i)) {
                  return false;
               } else if (++i >= n) {
                  i = 0;
               }
            }
            
         } else {
            // type equality check
            return shape.getType() == getType();
         }
         
         return true;
      }
      
      return false;
   }
   
   public String toString() {
      StringBuffer result = new StringBuffer(1024);
      result.append(getType());
      result.append(' ');
      result.append(getVertexCount());
      result.append(' ');
      for (int i = 0; i < getVertexCount(); i++) {
         result.append("(" + getVertexX(i) + "," + getVertexY(i) + ") ");
      }
      result.append('\n');
      return result.toString();
   }
   
   public void writeBinary(DataOutput out) throws IOException {
      super.writeBinary(out);
      out.writeInt(getType());
      // Non-polygons write a count of 0 and no coordinates.
      out.writeInt(getVertexCount());
      for (int i = 0; i < getVertexCount(); i++) {
         out.writeFloat((float)getVertexX(i));
         out.writeFloat((float)getVertexY(i));
      }
   }
   
   public void readBinary(DataInput in) throws IOException {
      super.readBinary(in);
      setType(in.readInt());
      // The count is always read so the stream stays aligned, even though only polygons read
      // vertex pairs.
      int count = in.readInt();
      if (type == POLYGON) {
         if (count < 0) {
            throw new IOException("Invalid vertex count: " + count);
         }
         // Vertices are buffered and installed only after all pairs have been read, so a failed
         // read leaves the old vertices in place.
         List points = new ArrayList();
         for (int i = 0; i < count; i++) {
            float x = in.readFloat();
            float y = in.readFloat();
            points.add(new float[] { x, y });
         }
         setVertexCount(points.size());
         for (int i = 0; i < points.size(); i++) {
            float[] point = (float[])points.get(i);
            setVertexX(i, point[0]);
            setVertexY(i, point[1]);
         }
      }
   }
}
