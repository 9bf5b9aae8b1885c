// Stand-in for the maker's experiment library (com.bytedance.experiment): turns a stored value (JSON text) into the experiment's type.
package com.bytedance.experiment;

import java.lang.reflect.Type;

public interface DefaultsProvider {
    <T> T parse(String value, Type type);
}
