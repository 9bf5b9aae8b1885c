/*
 * Request for the essay feedback configuration of one subject, and subject is its only field.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.Subject;

import java.io.Serializable;

public class GetEssayConfRequest implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    public Subject subject;
}
