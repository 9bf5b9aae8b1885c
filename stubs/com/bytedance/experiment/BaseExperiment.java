// Stand-in for the maker's experiment library (com.bytedance.experiment): the base of an experiment's description.
package com.bytedance.experiment;

public abstract class BaseExperiment<T> {
    public abstract boolean isSticky();

    public abstract boolean isEnabled();

    public T defaultValue() {
        return null;
    }

    public T getDefaultValue() {
        return defaultValue();
    }

    public boolean isBindUser() {
        return false;
    }
}
