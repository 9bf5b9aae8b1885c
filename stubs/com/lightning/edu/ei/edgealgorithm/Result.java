// Stand-in for the maker's on-device photo check models (com.lightning.edu.ei.edgealgorithm): the outcome of one photo check.
package com.lightning.edu.ei.edgealgorithm;

public class Result {
    public boolean pass;
    /** 1 when the photo is bright enough, 0 when it is too dark. */
    public int darkLabel;
    public float blurScore;
    public float blurThreshold;
    /** 0 for a page of text; there is no scene model here, so always 0. */
    public int sceneLabel;
    public int orientation;
    public boolean isNewBlurModel;
    public int status;

    @Override
    public String toString() {
        return "Result(pass=" + pass + ", darkLabel=" + darkLabel + ", blurScore=" + blurScore
                + ", orientation=" + orientation + ")";
    }
}
