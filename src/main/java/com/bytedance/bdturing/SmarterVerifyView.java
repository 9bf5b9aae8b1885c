/*
 * A FrameLayout that observes taps passing through to its children and submits them for
 * verification. On touch-up, a ClickTracker yields a JSON result, and the view appends its own
 * width and height to that result's "click_coordinate" array. It then sends the result as a
 * "smartest_verify" JsonRequest through VerifyManager, with no loading indicator and with the
 * callback given to setCallBack.
 */
package com.bytedance.bdturing;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bytedance.bdturing.utils.EnvironmentInfo;
import com.bytedance.bdturing.verify.request.BaseRequest;
import com.bytedance.bdturing.verify.request.JsonRequest;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmarterVerifyView extends FrameLayout {

    private ClickTracker touchTracker = new ClickTracker();

    protected SmarterVerifyView() {
        super(null);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        MethodCollector.i(28806);
        // Until VerifyManager is initialized, returning true intercepts every gesture, so children
        // get no touch events.
        if (!VerifyManager.getInstance().initialized) {
            MethodCollector.o(28806);
            return true;
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Resetting on ACTION_DOWN means each gesture is tracked on its own.
                touchTracker.reset();
                break;
            case MotionEvent.ACTION_UP:
                touchTracker.track(ev, new ClickTracker.ClickCallback() {

                    @Override
                    public void onResult(JSONObject result) {
                        try {
                            // getJSONArray throws if the key is missing; the catch then prints the
                            // error and nothing is submitted.
                            JSONArray coordinateList = result.getJSONArray("click_coordinate");
                            // Width then height are added after the entries already in the array.
                            coordinateList.put(getWidth());
                            coordinateList.put(getHeight());
                            submitClickData(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }

        MethodCollector.o(28806);
        // Returning false leaves the events flowing to the children.
        return false;
    }

    public void submitClickData(JSONObject result) {
        MethodCollector.i(28891);
        VerifyManager verifyManager = VerifyManager.getInstance();
        BaseRequest request = new JsonRequest("smartest_verify", result);
        request.showLoading = false;
        verifyManager.verify(EnvironmentInfo.fromContext(getContext()), request, callBack);
        MethodCollector.o(28891);
    }


    /**
     * Read when each request is submitted, so it may be null if setCallBack was never called.
     */
    private VerifyCallback callBack;

    public void setCallBack(VerifyCallback cb) {
        callBack = cb;
    }

}
