// Stand-in for the maker's experiment library (com.bytedance.experiment.model): what the code knows of one experiment.
package com.bytedance.experiment.model;

public class ExperimentDescriptor<T> {
    public Object extra;
    public T clientValue;
}
