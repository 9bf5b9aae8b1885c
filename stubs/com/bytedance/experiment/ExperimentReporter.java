// Stand-in for the maker's experiment library (com.bytedance.experiment): reports which source answered an experiment.
package com.bytedance.experiment;

public interface ExperimentReporter {
    void report(String key, Object value, String source, String raw, Object extra);
}
