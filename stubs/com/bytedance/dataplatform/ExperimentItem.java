// Stand-in for the maker's experiment panel library (com.bytedance.dataplatform): one experiment as the panel lists it.
package com.bytedance.dataplatform;

import java.lang.reflect.Type;

public class ExperimentItem {
    public String name;
    public String key;
    public Type type;
    public String[] choices;

    public ExperimentItem(String key, Type type, String[] choices) {
        this.name = key;
        this.key = key;
        this.type = type;
        this.choices = choices;
    }
}
