/*
 * Base for fluent builders that gather image request settings and produce a DraweeController
 * through a subclass. Setters write shared fields and return the concrete builder through self(),
 * so calls chain on the subclass type. build() settles which request is the main one; then
 * buildController() gets a controller from newController(), copies tapToRetryEnabled onto it and
 * attaches listeners. getDataSource chooses what feeds a controller: a preset dataSourceSupplier,
 * one built from the requests, or one carrying noImageRequestException. A built one calls
 * fetchDataSource only when its b() is invoked.
 */
package com.zenlafen.tasm.ui.image;

import android.content.Context;
import android.graphics.drawable.Animatable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

abstract class LynxAbstractDraweeControllerBuilder<
I extends LynxAbstractDraweeControllerBuilder<I, REQUEST, IMAGE, INFO>, REQUEST, IMAGE,
                                                INFO> {
    // Starts any animatable image as soon as the final image is set.
    private static final com.facebook.drawee.controller.d<Object> autoPlayListener =
            new com.facebook.drawee.controller.b_2<Object>() {
        @Override
        public void a(String str, Object obj, Animatable animatable) {
            if (animatable != null) {
                animatable.start();
            }
        }
    };
    /**
     * Created once with the class and passed to com.facebook.datasource.c_2.b whenever
     * getDataSource finds no request, so every such case shares this instance.
     */
    private static final NullPointerException noImageRequestException =
            new NullPointerException("No image request was specified!");
    /**
     * Shared by all builders and threads; getAndIncrement gives each nextId() call a distinct
     * value: 0, then 1, then 2.
     */
    private static final AtomicLong requestIdGenerator = new AtomicLong();
    public final Context context;
    public Object callerContext;
    protected boolean retainImageOnFailure;
    public boolean tapToRetryEnabled;
    public REQUEST imageRequest;
    public REQUEST lowResImageRequest;
    public com.facebook.drawee.controller.d<? super INFO> controllerListener;
    public boolean autoPlay;
    /**
     * When set, getDataSource returns it unchanged and ignores both requests.
     */
    public com.facebook.common.e.l<com.facebook.datasource.b_2<IMAGE>> dataSourceSupplier;
    public DraweeController hierarchy;
    private String tag;

    protected LynxAbstractDraweeControllerBuilder(Context context) {
        this.context = context;
        resetState();
    }

    /**
     * tapToRetryEnabled, retainImageOnFailure and dataSourceSupplier are not cleared here, so a
     * reused builder carries them into its next build.
     */
    private void resetState() {
        this.callerContext = null;
        this.imageRequest = null;
        this.lowResImageRequest = null;
        this.controllerListener = null;
        this.autoPlay = false;
        this.hierarchy = null;
        this.tag = null;
    }

    public I reset() {
        resetState();
        return self();
    }

    public I setCallerContext(Object obj) {
        this.callerContext = obj;
        return self();
    }

    public I setImageRequest(REQUEST request) {
        this.imageRequest = request;
        return self();
    }

    public I setLowResImageRequest(REQUEST request) {
        this.lowResImageRequest = request;
        return self();
    }

    public I setTapToRetryEnabled(boolean z) {
        this.tapToRetryEnabled = z;
        return self();
    }

    public I setAutoPlay(boolean z) {
        this.autoPlay = z;
        return self();
    }

    public I setControllerListener(com.facebook.drawee.controller.d<? super INFO> dVar) {
        this.controllerListener = dVar;
        return self();
    }

    public I setHierarchy(DraweeController draweeController) {
        this.hierarchy = draweeController;
        return self();
    }

    public I setRetainImageOnFailure(boolean retain) {
        this.retainImageOnFailure = retain;
        return self();
    }

    /**
     * The promotion changes builder fields, so it persists. A lone low-res request R leaves
     * imageRequest as R and lowResImageRequest null, and a later build sees them that way.
     */
    public DraweeController build() {
        // A lone low-res request is promoted to the main request.
        if (this.imageRequest == null && this.lowResImageRequest != null) {
            this.imageRequest = this.lowResImageRequest;
            this.lowResImageRequest = null;
        }
        return buildController();
    }

    /**
     * Only tapToRetryEnabled is copied onto the new controller here; listeners follow in
     * attachListeners.
     */
    protected DraweeController buildController() {
        DraweeController controllerBuildController = newController();
        controllerBuildController.tapToRetryEnabled = this.tapToRetryEnabled;
        attachListeners(controllerBuildController);
        return controllerBuildController;
    }

    protected static String nextId() {
        return String.valueOf(requestIdGenerator.getAndIncrement());
    }

    /**
     * Example: imageRequest A with low-res B gives the list [A's, B's], which goes to f.a with
     * false. A alone gives A's, and neither gives the c_2.b result.
     */
    protected com.facebook.common.e.l<com.facebook.datasource.b_2<IMAGE>> getDataSource(
            DraweeController draweeController, String str) {
        com.facebook.common.e.l<com.facebook.datasource.b_2<IMAGE>> cVar;
        if (this.dataSourceSupplier != null) {
            return this.dataSourceSupplier;
        }
        if (this.imageRequest != null) {
            cVar = createDataSourceForRequest(draweeController, str, this.imageRequest);
        } else {
            cVar = null;
        }
        // With both requests present, the main and low-res sources are combined.
        if (cVar != null && this.lowResImageRequest != null) {
            ArrayList arrayList = new ArrayList(2);
            arrayList.add(cVar);
            arrayList.add(
                    createDataSourceForRequest(draweeController, str, this.lowResImageRequest));
            cVar = com.facebook.datasource.f.a(arrayList, false);
        }
        // cVar is null only when imageRequest is null, because a low-res request alone is ignored
        // here; build() normally promotes it first.
        return cVar != null ? cVar : com.facebook.datasource.c_2.b(noImageRequestException);
    }

    protected com.facebook.common.e.l<com.facebook.datasource.b_2<IMAGE>> createDataSourceForRequest(
            DraweeController draweeController, String str, REQUEST request) {
        // Every request built through this path uses FULL_FETCH; other levels go through
        // createFetchDataSource directly.
        return createFetchDataSource(draweeController, str, request, CacheLevel.FULL_FETCH);
    }

    protected com.facebook.common.e.l<com.facebook.datasource.b_2<IMAGE>> createFetchDataSource(
            DraweeController draweeController,
            String str, REQUEST request, final CacheLevel cacheLevel) {
        // callerContext is read now, so a later setCallerContext call doesn't change objects
        // already returned.
        final Object obj = this.callerContext;
        final DraweeController draweeController2 = draweeController;
        final String str2 = str;
        final REQUEST request2 = request;
        // Nothing is fetched on creation; each b() call runs fetchDataSource again with the
        // captured arguments.
        return new com.facebook.common.e.l<com.facebook.datasource.b_2<IMAGE>>() {
            @Override
            public com.facebook.datasource.b_2<IMAGE> b() {
                return fetch();
            }

            public com.facebook.datasource.b_2<IMAGE> fetch() {
                return LynxAbstractDraweeControllerBuilder.this.fetchDataSource(
                        draweeController2, str2, request2, obj, cacheLevel);
            }

            public String toString() {
                return com.facebook.common.e.h.a(this).a("request", request2.toString()).toString();
            }
        };
    }

    /**
     * The caller's listener is added first, then autoPlayListener; if neither is set, nothing is
     * added.
     */
    protected void attachListeners(DraweeController draweeController) {
        if (this.controllerListener != null) {
            draweeController.addControllerListener(this.controllerListener);
        }
        if (this.autoPlay) {
            draweeController.addControllerListener(autoPlayListener);
        }
    }

    protected abstract com.facebook.datasource.b_2<IMAGE> fetchDataSource(
            DraweeController draweeController, String str, REQUEST request,
            Object obj, CacheLevel cacheLevel);

    /**
     * Called once per buildController; the result then gets tapToRetryEnabled and listeners
     * written onto it.
     */
    protected abstract DraweeController newController();

    /**
     * Unchecked cast, correct only while each subclass passes its own type as I.
     */
    protected final I self() {
        return (I) this;
    }

    public enum CacheLevel {
        FULL_FETCH,
        DISK_CACHE,
        BITMAP_MEMORY_CACHE
    }
}
