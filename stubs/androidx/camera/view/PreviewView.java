// Stand-in for the CameraX camera library (androidx.camera.view): the preview surface; while a bound preview streams into it, it shows the scene (CameraScene).
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.CameraScene;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class PreviewView extends FrameLayout {
    public enum ScaleType { FILL_START, FILL_CENTER, FILL_END, FIT_START, FIT_CENTER, FIT_END }

    public enum StreamState { IDLE, STREAMING }

    private final MutableLiveData<StreamState> streamState = new MutableLiveData<>(StreamState.IDLE);
    private final ImageView screen;
    private ScaleType scaleType = ScaleType.FILL_CENTER;
    private Bitmap frame;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new ImageView(context);
        screen.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        // The scale type is only stored here, and the frame is always center-cropped, whereas
        // CameraX lays the preview out by it.
        this.scaleType = scaleType;
    }

    public LiveData<StreamState> getPreviewStreamState() {
        return streamState;
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return request -> post(() -> {
            frame = request.isStreaming() ? CameraScene.frame() : null;
            screen.setImageBitmap(frame);
            streamState.setValue(frame != null ? StreamState.STREAMING : StreamState.IDLE);
        });
    }

    /** What the preview shows now, or null while nothing streams. */
    public Bitmap getBitmap() {
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory();
    }
}
