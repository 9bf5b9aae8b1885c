/*
 * A light node reference holding just an id and a NodeType, used in Node's parent and child lists.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.bytedance.rpc.model.kotlin.NodeType;

import java.io.Serializable;

public class SimpleNode implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class fieldTypeClassRef = FieldType.class;

    public long id;

    public NodeType type;
}
