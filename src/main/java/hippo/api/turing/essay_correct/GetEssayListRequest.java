/*
 * Paged essay list query with a subject. offset is a long and limit an int, and both are 0 when
 * their keys are absent.
 */
package hippo.api.turing.essay_correct;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.Subject;

import java.io.Serializable;

public class GetEssayListRequest implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class<?> _FieldType = FieldType.class;

    public long offset;

    public int limit;

    public Subject subject;
}
