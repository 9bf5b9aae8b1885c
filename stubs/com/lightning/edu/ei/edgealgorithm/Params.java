// Stand-in for the maker's on-device photo check models (com.lightning.edu.ei.edgealgorithm): which checks a prediction runs, and each model's status.
package com.lightning.edu.ei.edgealgorithm;

public class Params {
    public boolean only_enable_orientation;
    public boolean enable_blur = true;
    public boolean enable_scene = true;
    public boolean enable_dark = true;
    public boolean enable_orientation = true;
    public boolean use_new_blur_model;
    public int blur_status = 1;
    public int dark_status = 1;
    public int orientation_status = 1;
    public int scene_status = 1;
    public int questions_status = 1;
}
