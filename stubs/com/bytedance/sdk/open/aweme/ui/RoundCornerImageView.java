// Stand-in for the Douyin open SDK's UI (com.bytedance.sdk.open.aweme.ui): an image view that layouts name; corners are drawn square.
package com.bytedance.sdk.open.aweme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
