/*
 * Rewritten essay that holds a title and a content string; CnCorrectReport carries it as
 * polishedEssay.
 */
package ixleno.turing_essay_correct;

import com.bytedance.rpc.serialize.FieldType;

import java.io.Serializable;

public class PolishedEssay implements Serializable {
    private static Class fieldTypeClassRef = FieldType.class;
    public String title;
    public String content;
    private static final long serialVersionUID = 0L;
}
