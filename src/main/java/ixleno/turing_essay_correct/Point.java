/*
 * Two-dimensional point with double x and y, used for the box corners of a Character.
 */
package ixleno.turing_essay_correct;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class Point implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public double x;
    public double y;
    private static final long serialVersionUID = 0L;
}
