/*
 * Draws a very large image as a grid of square tiles, each decoded region by region at a
 * power-of-two sample size chosen from the current zoom. updateViewport maps the view rect back
 * into full-resolution image pixels, snaps it to the tile grid and publishes it in the atomic
 * viewport. On first use it also starts one TileDecoder per RegionDecoder. draw runs on the main
 * thread: it paints tiles held for the current sample size, fills gaps from the previous scale's
 * tiles and enqueues missing tiles into pendingTiles. Decoder threads take tiles from that queue,
 * decode them and post results back to the main looper. Tiles that leave the view go to an LRU
 * cache or a reusable bitmap pool, or are recycled.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.ArrayMap;
import android.util.LruCache;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A drawable that know how to render a very large image using the tile based loading strategy.
 *
 */
public final class TileDrawable extends Drawable {

    /**
     * Main-looper handler used to post invalidation, OOM cache cleanup and the rethrow of decoder
     * failures.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Decoder threads post each finished visible bitmap through this, so the insert into
     * visibleTileMap runs on the main looper rather than on a worker.
     */
    public final AsyncHandler tileHandler = new AsyncHandler(Looper.getMainLooper());

    /**
     * Scratch matrix reused by updateViewport, first for the full rotate-base-user chain and then
     * for base-user only.
     */
    private final Matrix scratchMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final RectF visibleRect = new RectF(); // this rect is in full res image coord
    private final RectF viewRect = new RectF(); // this rect is in view pixels
    /**
     * Maps unrotated image coordinates into the rotated drawable space; it stays identity when
     * rotation is 0.
     */
    private final Matrix rotateMatrix = new Matrix();

    private final Paint bitmapPaint = new Paint();
    private final Paint backgroundPaint = new Paint(); // image background, debug only
    private final Paint borderPaint = new Paint(); // missing tile fill, debug only
    private final Paint highlightPaint = new Paint(); // not used for drawing
    private final Rect tmpRect = new Rect(); // reusable rect for rendering tile
    private final Matrix tileMatrix = new Matrix();

    /**
     * Every source is expected to describe the same image; only the first is asked for width and
     * height, and each source gets its own decoder thread.
     */
    private final List<RegionDecoder> tileSources;
    private final int imageWidth;
    private final int imageHeight;
    private final int rotation;
    private final boolean rotated;

    /**
     * Stays -1 until computeTileSize runs once from updateViewport; after that it is fixed, and
     * all tile grids, pool checks and cache sizes depend on it.
     */
    private int tileSize = -1; // tile edge length in pixels
    private final ExecutorService executor;
    /**
     * Null until the first submitDecodeTasks; being non-null stops further submission, and release
     * resets it.
     */
    private List<Future<?>> decodeFutures;
    // 当前 viewport 的信息，decode 会在解码完成后进行可见性判断
    public final AtomicReference<Viewport> viewport = new AtomicReference<>(); // contains the visible rect in image coordinate
    // 待解码的 tile 队列
    public final BlockingQueue<Tile> pendingTiles = new UniqueBlockingQueue<>();
    private boolean lruEnabled = false;
    private boolean cacheAllTiles = false;

    private boolean showDebug;
    private boolean recycleInvisible = false;

    public TileCache visibleTileMap = null; // tile map for current scale
    private TileCache previousTileMap = null; // tile map for different scale that has been replaced
    private LruCache<Tile, Bitmap> lruCache = null;  // an LruCache to buffer invisible Tile to prevent reDecode
    /**
     * Holds mutable, exactly tileSize-square bitmaps for reuse as inBitmap; it is only fed by
     * recycleTile while recycleInvisible is on.
     */
    private final CountingPool<Bitmap> bitmapPool = new CountingPool<Bitmap>(10);
    /**
     * Holds copies of tiles being decoded or awaiting their main-thread insert, so draw does not
     * queue them again; it is touched from both decoder and main threads.
     */
    public final Set<Tile> inProgressTiles = Collections.newSetFromMap(new ConcurrentHashMap<Tile, Boolean>());

    // 外界依赖的接口，在 view live cycle 变化时 update
    public volatile boolean cancelled = false;
    /**
     * While true, decoders drop tiles they take and draw queues no new visible tiles.
     */
    public volatile boolean disappearing = false;

    private final ScaleTimingTracker timingTracker = new ScaleTimingTracker();

    /**
     * May be downgraded from ARGB_8888 to RGB_565 by computeTileSize when free heap looks too
     * small.
     */
    private Bitmap.Config decodeConfig = null;

    /**
     * Posted from decoder threads so that invalidateSelf runs on the main thread.
     */
    public Runnable invalidateRunnable = new Runnable() {
        @Override public void run() {
            invalidateSelf();
            log("invalidateSelf");
        }
    };

    private TextPaint debugTextPaint = new TextPaint();
    private Rect debugTextBounds = new Rect();

    /**
     * Requires at least one source. Image size is read from the first source in unrotated pixels,
     * while the intrinsic size later swaps width and height for 90 and 270 degrees.
     */
    public TileDrawable(List<RegionDecoder> sources, int rotation, Bitmap.Config decodeConfig, ExecutorService executor) {
        tileSources = new ArrayList<RegionDecoder>(sources);
        imageWidth = tileSources.get(0).getWidth();
        imageHeight = tileSources.get(0).getHeight();
        this.rotation = rotation;
        this.decodeConfig = decodeConfig;
        this.executor = executor;

        backgroundPaint.setColor(Color.argb(54, 255, 255, 0));
        borderPaint.setColor(Color.argb(54, 255, 0, 0));
        highlightPaint.setColor(Color.argb(54, 0, 0, 255));

        // Rotation is about the origin, so the rotated bounds are shifted back to start at 0,0.
        // For 90 degrees, a w×h rect rotates to (-h,0,0,w), and translating by h moves it to
        // (0,0,h,w).
        if (rotation != 0) {
            rotateMatrix.setRotate(rotation);
            RectF drawableRect = new RectF(0, 0, imageWidth, imageHeight);
            rotateMatrix.mapRect(drawableRect, drawableRect);
            rotateMatrix.postTranslate(-drawableRect.left, -drawableRect.top);
            rotated = true;
        } else {
            rotated = false;
        }
    }

    /**
     * 每个 tile 有固定的 size，但是这个 size 会跟随当前的显示情况变化
     * 理论来说，tileSize 仅在 view size 和 pixel density 变化的时候会重新计算
     */
    private void computeTileSize() {
        // Runs its body once; it needs viewRect to already hold the drawable rect.
        if (tileSize != -1) return;

        // Picks a multiplier from 1 to 4 for a base edge of 256. For an 8000×6000 image in a
        // 1080×1920 view, min(2000, 960)/256 = 3.75 rounds to 4, giving 1024. For a 1000×800
        // image, 250/256 rounds to 1, giving 256.
        float scaleValue = Math.max(imageWidth, imageHeight) / 4f;
        final int tileScaleValue = Math.min(Math.max(1, Math.round(Math.min(scaleValue, Math.max(viewRect.width(), viewRect.height()) / 2f) / 256f)), 4);
        if (tileScaleValue <= 0) throw new IllegalArgumentException("tileScaleValue must > 0");

        int tileSizeValue;
        // On these API levels no heap probe is done; from API 26 bitmap pixels live in native
        // memory, which Runtime figures do not cover.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tileSizeValue = tileScaleValue;
        } else {
            tileSizeValue = tileScaleValue;
            long free = availableMemory();
            // Shrinks the multiplier one step at a time while the estimated tile set exceeds free
            // heap, but never below 1.
            while (free < estimateMemory(tileSizeValue * 256, 4) && tileSizeValue - 1 >= 1) {
                tileSizeValue--;
            }
            // If even the smallest tile size still does not fit, only an ARGB_8888 request is
            // switched to the 2-byte RGB_565 config; any other config is left alone.
            if (free < estimateMemory(tileSizeValue * 256, 4)) {
                log("current free memory " + free / 1024 / 1024 + " mb is < " + estimateMemory(tileSizeValue * 256, 4) / 1024 / 1024 + " mb, use RGB_565 to decode");
                if (this.decodeConfig == Bitmap.Config.ARGB_8888) {
                    this.decodeConfig = Bitmap.Config.RGB_565;
                }

                if (free < estimateMemory(tileSizeValue * 256, 2)) {
                    log("free memory is too small, even use RGB_565, will throw OOM");
                }
            }
            if (tileSizeValue <= 0) throw new IllegalArgumentException("tileScaleValue must > 0");
        }

        // The final edge is always a multiple of 256, between 256 and 1024.
        tileSize = tileSizeValue * 256;
        log("Tile size " + tileSize);
    }

    /**
     * Estimates bytes for a tile set covering up to twice the view in each axis, plus one extra
     * tile per axis. For an 8000×6000 image, a 1080×1920 view, 1024 tiles and 4 bytes:
     * min(8000,2160) gives 3+1 columns and min(6000,3840) gives 4+1 rows, so 20×1024×1024×4 ≈ 80
     * MB.
     */
    private long estimateMemory(int tileSize, int bytesPerPixel) {
        float tempWidth = Math.min(getIntrinsicWidth(), viewRect.width() * 2);
        float tempHeight = Math.min(getIntrinsicHeight(), viewRect.height() * 2);
        int horizontalTileCount = (int) Math.ceil(tempWidth / tileSize) + 1;
        int verticalTileCount = (int) Math.ceil(tempHeight / tileSize) + 1;
        return horizontalTileCount * verticalTileCount * tileSize * tileSize * bytesPerPixel;
    }

    /**
     * Heap headroom is the max heap minus the bytes currently in use, not just Runtime.freeMemory.
     */
    private static long availableMemory() {
        Runtime runtime = Runtime.getRuntime();
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        long freeMemory = runtime.maxMemory() - usedMemory;
        return freeMemory;
    }

    public void setShowDebug(boolean showDebug) {
        this.showDebug = showDebug;
        invalidateSelf();
    }

    /**
     * Turning reuse off drains and recycles the pool at once, since recycleTile stops feeding it.
     */
    public void setRecycleInvisible(boolean recycleInvisible) {
        if (this.recycleInvisible == recycleInvisible) return;

        this.recycleInvisible = recycleInvisible;
        if (!recycleInvisible) {
            clearInBitmapPool();
        }
    }

    /**
     * The LRU only exists after the first updateViewport, so before that the new flag just takes
     * effect when the cache is created.
     */
    public void setLruEnabled(boolean lruEnabled) {
        if (this.lruEnabled == lruEnabled) return;

        this.lruEnabled = lruEnabled;
        if (lruCache != null) {
            lruCache.resize(computeLruSize());
        }
    }

    public void setCacheAllTiles(boolean cacheAllTiles) {
        if (this.cacheAllTiles == cacheAllTiles) return;

        this.cacheAllTiles = cacheAllTiles;
        if (lruCache != null) {
            lruCache.resize(computeLruSize());
        }
    }

    /**
     * Rebuilds the tile viewport from the view's matrices. Tiles are only re-keyed when the
     * snapped bounds or the sample size change, and decode threads are started on the first call
     * only.
     */
    public void updateViewport(Matrix baseMatrix, Matrix userMatrix, RectF drawableRect, RectF limit) {
        scratchMatrix.set(rotateMatrix);
        scratchMatrix.postConcat(baseMatrix);
        scratchMatrix.postConcat(userMatrix);
        // The inverse includes rotateMatrix, so visibleRect comes out in unrotated full-resolution
        // image pixels, matching tile and decode coordinates.
        scratchMatrix.invert(inverseMatrix); // 得到从 view 到图片的转换

        // With a limit, only the part of the drawable rect inside it counts; no overlap gives an
        // empty visible rect and so an empty viewport.
        if (limit != null) {
            RectF overlapRect = new RectF(drawableRect);
            if (overlapRect.intersect(limit)) {
                inverseMatrix.mapRect(visibleRect, overlapRect);
            } else {
                visibleRect.set(0, 0, 0, 0);
            }
        } else {
            inverseMatrix.mapRect(visibleRect, drawableRect); // 当前的 viewport 在图片对应的区域
        }

        // Scale is taken without the rotation so that a rotated image is not treated as zoomed.
        scratchMatrix.set(baseMatrix);
        scratchMatrix.postConcat(userMatrix);
        float scale = MatrixHelper.getScale(scratchMatrix);

        // Doubles the sample size until 0.5/size drops below the scale. Scale 0.6 keeps 1, scale
        // 0.5 gives 2, scale 0.3 gives 2 and scale 0.2 gives 4. The MAX_VALUE/2 bound keeps the
        // doubling from overflowing.
        int scaleValue = 1; // sample size for the current scale
        if (1 > scale) {
            while (0.5f / scaleValue >= scale && Integer.MAX_VALUE / 2 >= scaleValue) {
                scaleValue *= 2;
            }
        }

        // On the first call, viewRect must be set before computeTileSize reads it, and the LRU
        // needs tileSize for its size.
        if (tileSize == -1) {
            viewRect.set(drawableRect);
            computeTileSize();
            lruCache = new TileLruCache(computeLruSize());
        }

        // With a 1024 tile and sample size 2, each tile covers 2048 image pixels and is decoded to
        // 1024 pixels.
        int tileSpan = tileSize * scaleValue; // tile edge length in image pixels

        // make sure visible rect is in range
        float clippedVisibleLeft = Math.min(Math.max(0, visibleRect.left), imageWidth);
        float clippedVisibleTop = Math.min(Math.max(0, visibleRect.top), imageHeight);
        float clippedVisibleRight = Math.max(Math.min(imageWidth, visibleRect.right) ,0);
        float clippedVisibleBottom = Math.max(Math.min(imageHeight , visibleRect.bottom), 0);

        // Snaps outward to the tile grid: visible left 3000 and right 7000 with a 2048 span give
        // 2048 and 8192. Right and bottom may pass the image edge; decodeTile clamps the actual
        // region.
        int newLeft = (int) (Math.floor(clippedVisibleLeft / tileSpan) * tileSpan);
        int newTop = (int) (Math.floor(clippedVisibleTop / tileSpan) * tileSpan);
        int newRight = (int) (Math.ceil(clippedVisibleRight / tileSpan) * tileSpan);
        int newBottom = (int) (Math.ceil(clippedVisibleBottom / tileSpan) * tileSpan);

        Viewport current = viewport.get();
        // check whether need update viewport
        if (current == null || current.left != newLeft || current.top != newTop || current.right != newRight
                || current.bottom != newBottom || current.scale != scaleValue) {

            // On a sample-size change, the old previous map is recycled first, and then the
            // current map becomes the fallback that draw uses until new tiles arrive.
            if (current == null || current.scale != scaleValue) {
                // tile need to decode in different size
                clearDifferentScaleTiles();
                previousTileMap = visibleTileMap;
                visibleTileMap = new TileCache(scaleValue);
            }

            viewport.set(new Viewport(newLeft, newTop, newRight, newBottom, scaleValue));
        }

        // A new view size changes how many tiles the windowed LRU should hold.
        if (!viewRect.equals(drawableRect)) {
            viewRect.set(drawableRect);

            if (lruCache == null) {
                // lruCache need update in viewRect change
                lruCache = new TileLruCache(computeLruSize());
            } else {
                lruCache.resize(computeLruSize());
            }
        }

        // 准备 decode
        computeTileSize();
        // 仅在尚未提交 decode 任务时提交
        submitDecodeTasks();
    }

    /**
     * Takes ownership of both arguments. The bitmap goes to the pool only if reuse is on, it is
     * mutable and it is exactly tileSize square; otherwise, or when the pool refuses it, it is
     * recycled. The tile is released either way.
     */
    public void recycleTile(Tile tile, Bitmap bitmap) {
        boolean recycled = false;
        if (recycleInvisible && bitmap.isMutable()
                && bitmap.getWidth() == tileSize && bitmap.getHeight() == tileSize) {
            log("inBitmap try to recycle invisible Bitmap to pool " + bitmap.toString() + " tile " + tile.toString());
            if (bitmapPool.release(bitmap)) {
                recycled = true;
                log("inBitmap recycle invisible Bitmap to pool success " + bitmap.toString() + " tile " + tile.toString());
            } else {
                log("inBitmap recycle invisible Bitmap to pool fail, call Bitmap recycle");
            }
        }

        if (!recycled) {
            bitmap.recycle();
        }

        Tile.release(tile);
    }

    /**
     * Counts tiles, since the LRU uses the default per-entry size of 1. With both flags off it
     * holds one tile. Otherwise, for an 8000×6000 image and 1024 tiles, caching all gives
     * (8+1)×(6+1)=63, and the twice-view window for a 1080×1920 view gives (2+1)×(4+1)=15.
     */
    private int computeLruSize() {
        if (!lruEnabled && !cacheAllTiles) return 1;

        if (cacheAllTiles) {
            int horizontalTileCount = Math.round(getIntrinsicWidth() / (float) tileSize) + 1;
            int verticalTileCount = Math.round(getIntrinsicHeight() / (float) tileSize) + 1;
            int lruSize = horizontalTileCount * verticalTileCount;
            return lruSize;
        } else {
            float tempWidth = Math.min(getIntrinsicWidth(), viewRect.width() * 2);
            float tempHeight = Math.min(getIntrinsicHeight(), viewRect.height() * 2);
            int horizontalTileCount = Math.round(tempWidth / tileSize) + 1;
            int verticalTileCount = Math.round(tempHeight / tileSize) + 1;
            int lruSize = horizontalTileCount * verticalTileCount;
            return lruSize;
        }
    }

    /**
     * A tile of another sample size never counts as visible, and tiles that only touch the
     * viewport edge do not count either: a tile ending at 2048 is invisible to a viewport starting
     * at 2048.
     */
    public static boolean isTileVisible(Viewport current, Tile tile) {
        int left = current.left;
        int top = current.top;
        int right = current.right;
        int bottom = current.bottom;
        int scaleValue = current.scale;

        if (tile.scale != scaleValue) return false;

        // tile rect 和当前区域如果有交集，返回 true
        return tile.right > left && tile.bottom > top && tile.left < right && tile.top < bottom;
    }

    /**
     * 提交多个任务到 TileDecoder， TileDecoder 会从队列取 tile 解码，同一个 tile 只要解码完毕后还是可见就进行渲染，否则 recycle
     */
    private void submitDecodeTasks() {
        // Runs once per drawable; each decoder loops until it is interrupted, so resubmitting
        // would only add more consumers of the same queue.
        if (decodeFutures != null) return;

        log("submit decode task");

        decodeFutures = new ArrayList<Future<?>>();
        for (RegionDecoder source : tileSources) {
            Future<?> future = executor.submit(new TileDecoder(source));
            decodeFutures.add(future);
        }
    }

    /**
     * 按 tile 单位并发解码图片
     */
    private class TileDecoder implements Runnable {
        final RegionDecoder source;
        final Rect decodeRect = new Rect();
        /**
         * Each decoder reuses its own rect and options, so two sources never share these across
         * threads.
         */
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        private TileDecoder(RegionDecoder source) {
            this.source = source;
        }

        @Override
        public void run() {
            // A failure is rethrown on the main looper, because a task passed to
            // ExecutorService.submit would otherwise keep the exception inside its Future.
            try {
                decodeLoop();
            } catch (final Throwable throwable) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        throw new RuntimeException(throwable);
                    }
                });
            }

            // When release ran after submission, each decoder recycles its own source once its
            // loop ends, instead of release recycling it directly.
            if (cancelled) {
                source.recycle();
            }
        }

        /**
         * Consumes the shared pendingTiles queue. Before decoding it skips stale work, and after
         * decoding it sends each bitmap either to the visible map on the main thread or to
         * storeDecodedTile. It requests a redraw in batches.
         */
        private void decodeLoop() {
            int decodeCount = 0;
            while (!Thread.currentThread().isInterrupted()) {
                final Tile tile;
                try {
                    tile = pendingTiles.take();
                } catch (InterruptedException e) {
                    // executor shutdown or task cancelled
                    e.printStackTrace();
                    // Restores the interrupt flag so that the while condition ends the loop.
                    Thread.currentThread().interrupt();
                    continue;
                }

                if (disappearing) {
                    log("TouchBaseImageView is in disappear animation, skip decode");
                    continue;
                }

                Viewport current = viewport.get();
                // Prefetch tiles are kept even when off-screen, but they are dropped once the
                // sample size has moved on.
                if (tile.exact && tile.scale != current.scale) {
                    Tile.release(tile);
                    continue;
                }

                // A visible-area tile that scrolled away while queued is released without
                // decoding.
                if (tile.exact == false && !isTileVisible(current, tile)) {
                    log("before decode, tile is not in visible area or scale changed, skip");
                    Tile.release(tile);
                    continue; // only decode visible tile
                }

                // The copy marks the tile as in progress; later removes use the original tile,
                // which works only because the set compares tiles by value.
                inProgressTiles.add(Tile.copy(tile));
                Bitmap bitmap = decodeTile(source, tile, decodeRect, decodeOptions);

                // A bitmap produced after release is recycled immediately, and a failed decode
                // just releases the tile.
                if (cancelled && bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                    inProgressTiles.remove(tile);
                    Tile.release(tile);
                } else if (bitmap == null) {
                    inProgressTiles.remove(tile);
                    Tile.release(tile);
                }

                if (bitmap != null) {
                    inProgressTiles.remove(tile);
                    // The viewport is read again, since it may have moved while the decode ran.
                    if (!isTileVisible(viewport.get(), tile)) {
                        log("after decode, tile is not in visible area or scale changed, recycle");
                        storeDecodedTile(tile, bitmap);
                    } else {
                        final Bitmap decoded = bitmap;
                        inProgressTiles.add(Tile.copy(tile));
                        // On the main thread the tile is stored only if nothing was cancelled, the
                        // map still has this sample size and no bitmap exists yet for the tile.
                        // Otherwise tile and bitmap go through recycleTile.
                        tileHandler.postAsync(new Runnable() {
                            @Override
                            public void run() {
                                inProgressTiles.remove(tile);
                                if (cancelled) {
                                    Tile.release(tile);
                                    decoded.recycle();
                                } else if (visibleTileMap != null
                                        && visibleTileMap.scale == tile.scale && visibleTileMap.bitmaps.get(tile) == null) {
                                    // From here the map owns both the tile and the bitmap.
                                    visibleTileMap.bitmaps.put(tile, decoded);
                                } else {
                                    recycleTile(tile, decoded);
                                }
                            }
                        });
                        log("put Tile to tileMap" + tile.toString());
                        decodeCount++; // count for 1 tile decoded
                    }
                }

                // invalidate after every 4 visible tiles or when the queue is empty
                if (decodeCount >= 4 || pendingTiles.isEmpty()) {
                    handler.post(invalidateRunnable);
                    decodeCount = 0;
                }
            }
        }
    }

    /**
     * Called on decoder threads. It first takes a cached bitmap out of the LRU, which moves
     * ownership to the caller; otherwise it decodes the clamped region with the tile's sample
     * size, trying a pooled or new inBitmap when reuse is on.
     */
    public Bitmap decodeTile(RegionDecoder source, Tile tile, Rect decodeRect, BitmapFactory.Options decodeOptions) {
        log("decode Tile " + tile.toString());
        if (lruCache != null) {
            Bitmap bitmap = lruCache.remove(tile);
            if (bitmap != null) {
                log("find tile from lrucache, return");
                return bitmap;
            }
        }

        // Edge tiles past the image are clamped, so their decoded bitmaps are smaller than a full
        // tile.
        int tr = Math.min(imageWidth, tile.right);
        int tb = Math.min(imageHeight, tile.bottom);
        decodeRect.set(tile.left, tile.top, tr, tb);
        decodeOptions.inSampleSize = tile.scale;
        decodeOptions.inPreferredConfig = decodeConfig;
        decodeOptions.inMutable = false;
        decodeOptions.inBitmap = null;

        Bitmap bitmap = null;
        boolean inBitmapUsed = false;
        // Only full tiles at sample size 1 qualify for reuse. With a 1024 tile, a full tile at
        // size 1 is 1024 wide, but at size 2 the region is 2048 wide, so it never matches.
        if (recycleInvisible && decodeRect.width() == tileSize && decodeRect.height() == tileSize) {
            inBitmapUsed = true;
            decodeOptions.inBitmap = acquireInBitmap(tile, decodeOptions);
            if (decodeOptions.inBitmap != null) {
                decodeOptions.inMutable = true;
            }
        }

        try {
            bitmap = source.decodeRegion(decodeRect, decodeOptions);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            releaseCacheOnOom();
        }

        if (bitmap != null) {
            log("decode Tile success " + bitmap.toString() + " tile " + tile.toString());
            // If the decoder returned a different bitmap than the one offered, the offered one is
            // unused and is recycled.
            if (inBitmapUsed && decodeOptions.inBitmap != null && bitmap != decodeOptions.inBitmap) {
                decodeOptions.inBitmap.recycle();
                decodeOptions.inBitmap = null;
            }
        } else {
            log("decode Tile failed  tile " + tile.toString());
            // A failed decode with an offered inBitmap is retried once without it.
            if (inBitmapUsed) {
                log("decode Tile failed, retry without inBitmap  tile " + tile.toString());
                if (decodeOptions.inBitmap != null) {
                    decodeOptions.inBitmap.recycle();
                    decodeOptions.inBitmap = null;
                }
                try {
                    bitmap = source.decodeRegion(decodeRect, decodeOptions);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    releaseCacheOnOom();
                }
                if (bitmap != null) {
                    log("decode Tile failed, retry without inBitmap success " + bitmap.toString() + " tile " + tile.toString());
                } else {
                    log("decode Tile failed, retry without inBitmap failed  tile " + tile.toString());
                }
            }
        }

        return bitmap;
    }

    /**
     * The pool is drained right away on the calling thread, while the previous-scale map and the
     * LRU are cleared on the main thread, where draw uses them.
     */
    private void releaseCacheOnOom() {
        clearInBitmapPool();
        handler.post(new Runnable() {
            @Override public void run() {
                log("releaseCacheBecauseOfOOM");
                clearDifferentScaleTiles();
                clearLruCache();
                clearInBitmapPool();
            }
        });
    }

    /**
     * Debug only: centres the tile index within the tile's image-space extent of tileSize times
     * the sample size.
     */
    private void drawTileIndex(Canvas canvas, Tile tile, int index) {
        if (!showDebug) return; // 用于测试
        int left = tile.left;
        int top = tile.top;
        int scaleValue = tile.scale;

        debugTextPaint.setColor(Color.RED);
        debugTextPaint.setTextSize(170f);
        String text = String.valueOf(index);
        debugTextPaint.getTextBounds(text, 0, text.length(), debugTextBounds);
        canvas.drawText(text, left + tileSize * scaleValue / 2 - debugTextBounds.centerX(), top + tileSize * scaleValue/ 2 - debugTextBounds.centerY(), debugTextPaint);
    }

    /**
     * Queues up to maxCount prefetch tiles (exact = true) covering the area on the tile grid,
     * skipping tiles already in the LRU, and returns how many it queued. Callers pass grid-aligned
     * bounds so that the keys match the tiles draw looks up.
     */
    private int queueInvisibleTiles(int vl, int vt, int vr, int vb, int scaleValue, int maxCount) {
        if (maxCount <= 0) return 0;

        if (vl >= vr) return 0;
        if (vt >= vb) return 0;

        int tileOffset = tileSize * scaleValue;
        int count = 0;
        for (int startY = vt; startY < vb; startY += tileOffset) {
            for (int startX = vl; startX < vr; startX += tileOffset) {
                if (count >= maxCount) return count;
                int endX = startX + tileOffset;
                int endY = startY + tileOffset;

                if (startX >= endX || startY >= endY) continue;

                Tile tile = Tile.obtain(startX, startY, endX, endY, scaleValue, true);

                // get is used as a presence check and also refreshes that entry's LRU recency.
                if (lruCache.get(tile) != null) {
                    Tile.release(tile);
                    continue;
                }

                pendingTiles.add(tile);
                count++;
                log("add Tile to queue for fill invisible area prefetch, current size " + pendingTiles.size());
            }
        }

        return count;
    }

    /**
     * Needs updateViewport to have run first, since viewport and visibleTileMap are used without
     * null checks. Each tile comes from the visible map or the LRU, falls back to previous-scale
     * tiles and is queued for decoding; once nothing new was queued, out-of-view prefetch may
     * start.
     */
    @Override public void draw(Canvas canvas) {
        log("draw");
        // Tiles are drawn in unrotated image coordinates, so the canvas is rotated once for the
        // whole pass.
        if (rotated) {
            canvas.save();
            canvas.concat(rotateMatrix);
        }

        if (showDebug) {
            canvas.drawRect(0, 0, imageWidth, imageHeight, backgroundPaint);
        }

        Viewport current = viewport.get();
        int scaleValue = current.scale;
        int left = current.left;
        int top = current.top;
        int right = current.right;
        int bottom = current.bottom;

        if (showDebug) {
            timingTracker.onScaleStart(scaleValue, System.currentTimeMillis());
        }

        // Trimming first leaves the visible map holding only current-scale, in-view tiles before
        // lookups begin.
        recycleOutOfView(left, top, right, bottom, scaleValue);

        Map<Tile, Bitmap> visibleTileBitmaps = visibleTileMap.bitmaps;
        Tile[] allVisibleTiles = buildVisibleTiles(left, top, right, bottom, scaleValue);

        int tileIndex = 0;
        int maxToQueue = 4;
        boolean missingTile = false;
        int totalFilled = 0;
        for (Tile tile : allVisibleTiles) {
            int tvl = tile.left;
            int tvt = tile.top;
            int tvr = tile.right;
            int tvb = tile.bottom;

            Bitmap tileBitmap = visibleTileBitmaps.get(tile);

            // 新 bitmap 还未解码出来，尝试从 lrucache 中复用
            if (tileBitmap == null) {
                // A cache hit is moved into the visible map under a copied key, since the loop
                // tile is released at the end of the iteration.
                tileBitmap = lruCache.remove(tile);
                if (tileBitmap != null) {
                    visibleTileBitmaps.put(Tile.copy(tile), tileBitmap);
                    log("reuse LruCache bitmap, put to TileMap");
                }
            }

            if (tileBitmap != null) {
                // A bitmap decoded at sample size s is drawn scaled by s from the tile origin. For
                // example, a 1024-pixel bitmap at scale 2 placed at (2048,0) covers 2048 image
                // pixels.
                tileMatrix.reset();
                tileMatrix.postTranslate(tile.left, tile.top);
                tileMatrix.preScale(tile.scale, tile.scale);
                canvas.drawBitmap(tileBitmap, tileMatrix, bitmapPaint);
            } else {
                // draw with previous tile map, try best to fill current visible region
                // 基于 previous tile map, 优先保证可见区域有完整的数据展示
                totalFilled += drawFallbackTiles(canvas, tvl, tvt, tvr, tvb, scaleValue);
                missingTile = true;

                // 在 disappear 过程中，加入 pendingTiles，这种预取无意义
                if (maxToQueue >= 0 && !inProgressTiles.contains(tile)) {
                    if (disappearing) {
                        log("TouchBaseImageView is in disappear animation, skip add Tile to queue");
                    } else {
                        // A fresh tile is obtained because the loop tile is released after this
                        // iteration.
                        pendingTiles.add(Tile.obtain(tvl, tvt, tvr, tvb, scaleValue, false));
                        log("add Tile to queue for fill visible area, current size " + pendingTiles.size());
                    }
                    // The check passes while the counter runs from 4 down to 0, so at most five
                    // visible tiles are queued per frame.
                    maxToQueue--;
                }

                // for debug, draw a border to see the tile scale
                if (showDebug) {
                    tileMatrix.reset();
                    tileMatrix.postTranslate(tvl, tvt);
                    tileMatrix.preScale(scaleValue, scaleValue);
                    tmpRect.set(0, 0, (tvr - tvl), (tvb - tvt));
                    canvas.save();
                    canvas.concat(tileMatrix);
                    canvas.drawRect(tmpRect, borderPaint);
                    canvas.restore();
                }
            }

            drawTileIndex(canvas, tile, tileIndex);
            tileIndex++;
            // Tiles from buildVisibleTiles are owned by this loop and must be released here.
            Tile.release(tile);
        }

        log("reuse " + totalFilled + " previous tiles to fill visible area");
        // 如果没有缺失的 tile, 说明当前 tile 都有数据了，可以释放 previous 的数据空间了
        if (!missingTile) {
            // The fallback map is only dropped once every visible tile has its own bitmap.
            clearDifferentScaleTiles();
        }

        // prefetch tiles outside the viewport into the lru cache
        if (maxToQueue == 4 && cacheAllTiles) {
            // The counter still being 4 means this frame queued no visible tile.
            queueMissingAreas(left, top, right, bottom, scaleValue);
        }

        if (rotated) {
            canvas.restore();
        }

        // Timing is only recorded in debug mode, on a frame that queued nothing.
        if (maxToQueue == 4 && showDebug) {
            timingTracker.onFillComplete(scaleValue, System.currentTimeMillis());
            timingTracker.logScaleCosts();
        }

        logTileStats();
    }

    /**
     * Collects the tiles covering the given area into an array.
     */
    private Tile[] buildVisibleTiles(int left, int top, int right, int bottom, int scaleValue) {
        // Builds the grid of tiles over a snapped viewport. For 2048..8192 wide with a 2048 span,
        // that is 3 columns. Each tile is newly obtained, and the caller must release it.
        int itemSize = tileSize * scaleValue;
        int widthCount = (int) Math.ceil((float) (right - left) / itemSize);
        int heightCount = (int) Math.ceil((float) (bottom - top) / itemSize);
        Tile[] allVisibleTiles = new Tile[widthCount * heightCount];
        int writeIndex = 0;
        for (int startY = top; startY < bottom; startY += tileSize * scaleValue) {
            for (int startX = left; startX < right; startX += tileSize * scaleValue) {
                int endX = startX + tileSize * scaleValue;
                int endY = startY + tileSize * scaleValue;

                Tile tile = Tile.obtain(startX, startY, endX, endY, scaleValue, false);
                allVisibleTiles[writeIndex] = tile;
                writeIndex++;
            }
        }
        return allVisibleTiles;
    }

    /**
     * 基于 previous tile map, 优先保证可见区域有完整的数据展示
     * @return count for how many tiles from previous has been drawn
     */
    private int drawFallbackTiles(Canvas canvas, int left, int top, int right, int bottom, int scaleValue) {
        // Draws previous-scale bitmaps that overlap one missing tile, clipped to that tile. With a
        // previous span of 4096 and a missing tile at 2048..4096, the previous tile 0..4096 is
        // used. With a previous span of 1024, the columns at 2048 and 3072 are used.
        if (previousTileMap == null) return 0;

        int tileCount = 0;
        int previousScale = previousTileMap.scale;
        int previousBitmapSize = previousScale * tileSize;
        // Integer division floors here because tile coordinates are never negative, which aligns
        // the start to the previous grid.
        int leftIndex = left / previousBitmapSize;
        int topIndex = top / previousBitmapSize;
        int startX = leftIndex * previousBitmapSize;
        int startY = topIndex * previousBitmapSize;

        canvas.save();
        // The clip keeps larger previous tiles from painting over neighbours that already have
        // current bitmaps.
        canvas.clipRect(left, top, right, bottom);

        for (int y = startY; y < bottom; y += previousBitmapSize) {
            for (int x = startX; x < right; x += previousBitmapSize) {
                Tile previousTile = Tile.obtain(x, y, x + previousBitmapSize, y + previousBitmapSize, previousScale, false);
                Bitmap previousBitmap = previousTileMap.bitmaps.get(previousTile);

                if (previousBitmap != null) {
                    tileMatrix.reset();
                    tileMatrix.postTranslate(previousTile.left, previousTile.top);
                    tileMatrix.preScale(previousTile.scale, previousTile.scale);
                    canvas.drawBitmap(previousBitmap, tileMatrix, bitmapPaint);
                    tileCount++;
                }
                Tile.release(previousTile);
            }
        }

        canvas.restore();

        return tileCount;
    }

    // recycle tiles out of visible area
    private void recycleOutOfView(int vl, int vt, int vr, int vb, int scaleValue) {
        // Current-map entries out of view or at another sample size go to the LRU or are recycled;
        // previous-map entries only leave once out of view and are always recycled.
        if (visibleTileMap != null && visibleTileMap.bitmaps.size() > 0) {
            Iterator<Map.Entry<Tile, Bitmap>> iterator = visibleTileMap.bitmaps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Tile, Bitmap> entry = iterator.next();
                Tile tile = entry.getKey();
                Bitmap tileBitmap = entry.getValue();
                if (tile.right <= vl || tile.bottom <= vt || tile.left >= vr || tile.top >= vb || tile.scale != scaleValue) {
                    cacheOrRecycle(tile, tileBitmap);
                    iterator.remove();
                }
            }
        }
        if (previousTileMap != null && previousTileMap.bitmaps.size() > 0) {
            Iterator<Map.Entry<Tile, Bitmap>> iterator = previousTileMap.bitmaps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Tile, Bitmap> entry = iterator.next();
                Tile tile = entry.getKey();
                Bitmap tileBitmap = entry.getValue();
                if (tile.right <= vl || tile.bottom <= vt || tile.left >= vr || tile.top >= vb) {
                    discardTile(tile, tileBitmap);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Prefetches around the viewport in four strips, each bounded by the image edges: the
     * full-width band above, the band left of it, the band right of it, and the band directly
     * below. A shared budget of four tiles is spent in that order.
     */
    private void queueMissingAreas(int vl, int vt, int vr, int vb, int scaleValue) {
        int maxToQueue = 4;

        int totalQueued = 0;
        // The strips start at 0 or at snapped viewport edges, so their tiles line up with the
        // viewport grid.
        totalQueued += queueInvisibleTiles(0, 0, imageWidth, vt, scaleValue, maxToQueue - totalQueued);
        totalQueued += queueInvisibleTiles(0, vt, vl, imageHeight, scaleValue, maxToQueue - totalQueued);
        totalQueued += queueInvisibleTiles(vr, vt, imageWidth, imageHeight, scaleValue, maxToQueue - totalQueued);
        totalQueued += queueInvisibleTiles(vl, vb, vr, imageHeight, scaleValue, maxToQueue - totalQueued);
    }

    @Override public void setAlpha(int alpha) {
        if (alpha != bitmapPaint.getAlpha()) {
            bitmapPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override public int getAlpha() {
        return bitmapPaint.getAlpha();
    }

    @Override public void setColorFilter(ColorFilter cf) {
        bitmapPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Width and height swap for 90 and 270 degree rotations.
     */
    @Override
    public int getIntrinsicWidth() {
        return rotation == 0 || rotation == 180 ? imageWidth : imageHeight;
    }

    @Override
    public int getIntrinsicHeight() {
        return rotation == 0 || rotation == 180 ? imageHeight : imageWidth;
    }

    /**
     * Sets the cancel flag before anything else, so that in-flight decoders recycle their results.
     * Futures are cancelled with interrupt to wake decoders blocked on take; sources are recycled
     * here only when no decoder was ever started. visibleTileMap is null afterwards.
     */
    public void release() {
        cancelled = true;
        if (decodeFutures != null) {
            for (Future<?> future : decodeFutures) {
                future.cancel(true);
            }
            decodeFutures = null;
        } else {
            for (RegionDecoder source : tileSources) {
                source.recycle();
            }
        }

        // Indexed access is used to release every key and recycle every bitmap, since the whole
        // map is discarded.
        if (visibleTileMap != null) {
            for (int i = 0; i < visibleTileMap.bitmaps.size(); i++) {
                Tile tile = visibleTileMap.bitmaps.keyAt(i);
                Bitmap bitmap = visibleTileMap.bitmaps.valueAt(i);
                Tile.release(tile);
                bitmap.recycle();
            }
            visibleTileMap = null;
        }

        clearDifferentScaleTiles();
        clearLruCache();
        clearInBitmapPool();
    }

    /**
     * evictAll reports each entry as evicted, so every cached tile goes through recycleTile.
     */
    public void clearLruCache() {
        log("clearInvisibleSameScaleTileCache");
        if (lruCache != null) {
            lruCache.evictAll();
        }
    }

    /**
     * Recycles every previous-scale tile through recycleTile and drops the map.
     */
    public void clearDifferentScaleTiles() {
        log("clearVisibleDifferentScaleTileMap");
        if (previousTileMap != null) {
            for (int i = 0; i < previousTileMap.bitmaps.size(); i++) {
                recycleTile(previousTileMap.bitmaps.keyAt(i), previousTileMap.bitmaps.valueAt(i));
            }
            previousTileMap = null;
        }
    }

    /**
     * Drains the pool until it returns null, recycling each bitmap.
     */
    public void clearInBitmapPool() {
        log("clearInBitmapReusePool");
        while (true) {
            Bitmap bitmap = bitmapPool.acquire();
            if (bitmap == null) break;
            bitmap.recycle();
        }
    }

    /**
     * Returns a pooled bitmap erased to transparent, or a new tileSize square in the requested
     * config. On OOM it returns null after the caches are released, and the decode then goes ahead
     * without inBitmap.
     */
    private Bitmap acquireInBitmap(Tile tile, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        bitmap = bitmapPool.acquire();
        if (bitmap != null) {
            log("inBitmap acquire " + bitmap.toString() + " tile " + tile.toString());
            // Erasing keeps old pixels from showing through in areas the new decode leaves
            // transparent.
            bitmap.eraseColor(Color.TRANSPARENT);
        }

        if (bitmap == null) {
            try {
                bitmap = Bitmap.createBitmap(tileSize, tileSize, options.inPreferredConfig);
                if (bitmap != null) {
                    log("inBitmap create new Bitmap " + bitmap.toString() + " tile " + tile.toString());
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                releaseCacheOnOom();
            }
        }
        return bitmap;
    }

    /**
     * Takes ownership of both arguments: the LRU keeps a copied key while the passed tile is
     * released; with caching off, everything is recycled.
     */
    private void cacheOrRecycle(Tile tile, Bitmap bitmap) {
        if (lruEnabled || cacheAllTiles) {
            lruCache.put(Tile.copy(tile), bitmap);
            Tile.release(tile);
        } else {
            recycleTile(tile, bitmap);
        }
    }

    // recycle a tile of the previous scale
    private void discardTile(Tile tile, Bitmap bitmap) {
        // Previous-scale tiles are never cached, because the LRU only serves the current scale.
        recycleTile(tile, bitmap);
    }

    public void storeDecodedTile(Tile key, Bitmap bitmap) {
        Viewport viewport1 = viewport.get();
        // Compares against the viewport at the time of storing, so a bitmap decoded for a scale
        // that has since changed is recycled rather than cached.
        if (key.scale != viewport1.scale) {
            recycleTile(key, bitmap);
        } else if (lruEnabled || cacheAllTiles) {
            lruCache.put(Tile.copy(key), bitmap);
            Tile.release(key);
        } else {
            recycleTile(key, bitmap);
        }
    }

    // 输出当前的 tile 情况
    private void logTileStats() {
        // The heap figure below assumes 4 bytes per pixel and full tiles, whatever the decode
        // config.
        if (!showDebug) return;

        int visibleBitmapCount = visibleTileMap.bitmaps.size();
        int differentCount = previousTileMap != null ? previousTileMap.bitmaps.size() : 0;
        int invisibleBitmapCount = lruCache != null ? lruCache.size() : 0;
        int inBitPoolCount = bitmapPool.getCount();
        int totalCount = visibleBitmapCount + differentCount + invisibleBitmapCount + inBitPoolCount;
        log("current tile count visible " + visibleBitmapCount + " visibleDifferentScaleTileCount "
                + differentCount + " lruCache " + invisibleBitmapCount + " inBitmap pool " + inBitPoolCount
                + " total " + totalCount + " heap " + totalCount * tileSize * tileSize * 4 / 1024 / 1024 + " mb");
    }

    /**
     * Limited by tile count, since the default sizeOf counts each entry as 1.
     */
    private class TileLruCache extends LruCache<Tile, Bitmap> {
        private TileLruCache(int maxSize) {
            super(maxSize);
        }

        @Override protected void entryRemoved(boolean evicted, Tile key, Bitmap oldValue, Bitmap newValue) {
            onEntryEvicted(evicted, key, oldValue, newValue);
        }

        /**
         * Eviction hands key and bitmap to recycleTile. A put that replaces an entry recycles only
         * the old bitmap. A plain remove does nothing, because the caller of remove now owns the
         * bitmap.
         */
        protected void onEntryEvicted(boolean evicted, Tile key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (evicted) {
                recycleTile(key, oldValue);
            } else if (oldValue != null && newValue != null) {
                oldValue.recycle();
            }
        }
    }

    // scale change event time cost for optimization
    private class ScaleTimingTracker {
        /**
         * Keyed by sample size, it records the first debug draw at each size and the first such
         * draw that queued no visible tile, then logs their difference once.
         */
        private class ScaleTiming {
            final long startTime;
            long fillTime;
            boolean logged;

            private ScaleTiming(long startTime) {
                this.startTime = startTime;
            }
        }
        private ArrayMap<Integer, ScaleTiming> scaleTimings = new ArrayMap();

        public void onScaleStart(int scale, long time) {
            ScaleTiming scaleTiming = scaleTimings.get(scale);
            if (scaleTiming == null) {
                scaleTiming = new ScaleTiming(time);
                scaleTimings.put(scale, scaleTiming);
            }
        }

        public void onFillComplete(int scale, long time) {
            ScaleTiming scaleTiming = scaleTimings.get(scale);
            if (scaleTiming != null && scaleTiming.fillTime == 0) {
                scaleTiming.fillTime = time;
            }
        }

        public void logScaleCosts() {
            Set<Integer> keys = scaleTimings.keySet();
            for (Integer key : keys) {
                ScaleTiming scaleTiming = scaleTimings.get(key);
                if (scaleTiming.fillTime != 0 && scaleTiming.logged == false) {
                    log("performance scale " + key + " fill cost " + (scaleTiming.fillTime - scaleTiming.startTime));
                    scaleTiming.logged = true;
                }
            }
        }
    }

    /**
     * The body is empty, so messages are built and then discarded.
     */
    public void log(String message) {

    }
}
