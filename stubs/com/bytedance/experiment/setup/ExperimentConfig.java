// Stand-in for the maker's experiment library (com.bytedance.experiment.setup): start-up options.
package com.bytedance.experiment.setup;

public class ExperimentConfig {
    public String url;
}
