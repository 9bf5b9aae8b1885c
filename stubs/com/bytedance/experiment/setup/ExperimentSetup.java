// Stand-in for the maker's experiment library (com.bytedance.experiment.setup): keeps the start-up options.
package com.bytedance.experiment.setup;

public class ExperimentSetup {
    public static volatile ExperimentConfig config;
    public static volatile boolean useSSR;
    public static volatile boolean builtin;

    public static void configure(ExperimentConfig cfg, boolean useSSR, boolean isBuiltin) {
        config = cfg;
        ExperimentSetup.useSSR = useSSR;
        builtin = isBuiltin;
    }
}
