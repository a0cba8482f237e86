package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuView: keeps the danmakus its parser and addDanmaku
 * give it, runs a danmaku clock (start, pause, resume, seek, stop) and draws the scrolling ones
 * right to left across its width while shown.
 */
public class DanmakuView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DanmakuContext config = DanmakuContext.create();
    private Danmakus danmakus = new Danmakus(0, false, config.getBaseComparator());
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean paused = true;
    private boolean visible = true;
    private boolean showFps;
    private long time;
    private long startedAt;
    private long lastFrame;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's danmakus with this context; prepared() follows, the clock paused at 0. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        config.getDisplayer().density = getResources().getDisplayMetrics().density;
        danmakus = new Danmakus(0, false, config.getBaseComparator());
        for (BaseDanmaku item : parser.setConfig(context).setTimer(timer).getDanmakus().getCollection()) {
            danmakus.addItem(item);
        }
        prepared = false;
        paused = true;
        time = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
                invalidate();
            }
        });
    }

    public void showFPS(boolean show) {
        showFps = show;
    }

    /** There is no drawing cache here: each frame draws its texts directly. */
    public void enableDanmakuDrawingCache(boolean enabled) {
    }

    public void show() {
        visible = true;
        invalidate();
    }

    public void hide() {
        visible = false;
        invalidate();
    }

    @Override
    public boolean isShown() {
        return visible && super.isShown();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public void start() {
        start(0);
    }

    /** Runs the clock from the position, once prepared. */
    public void start(long position) {
        if (!prepared) {
            return;
        }
        time = position;
        startedAt = SystemClock.uptimeMillis();
        paused = false;
        invalidate();
    }

    public void pause() {
        if (!paused) {
            time = getCurrentTime();
            paused = true;
        }
    }

    public void resume() {
        if (prepared && paused) {
            startedAt = SystemClock.uptimeMillis();
            paused = false;
            invalidate();
        }
    }

    public void seekTo(Long ms) {
        time = ms;
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Ends the drawing and drops the danmakus; prepare starts anew. */
    public void stop() {
        prepared = false;
        paused = true;
        time = 0;
        danmakus = new Danmakus(0, false, config.getBaseComparator());
        invalidate();
    }

    public void release() {
        stop();
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void addDanmaku(BaseDanmaku item) {
        danmakus.addItem(item);
        invalidate();
    }

    public long getCurrentTime() {
        return paused ? time : time + SystemClock.uptimeMillis() - startedAt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || !visible) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        // Only prepared() and updateTimer are ever called on the callback here; the library also
        // reports danmakuShown and drawingFinished.
        if (callback != null) {
            callback.updateTimer(timer);
        }
        Integer maxLines = config.maxLines.get(1);
        int line = 0;
        // Every danmaku is drawn as a right-to-left scroll whatever its type, and rows are taken
        // in turn by index rather than chosen by free space as the library does.
        for (BaseDanmaku item : danmakus.getCollection()) {
            long elapsed = now - item.getTime();
            if (elapsed < 0 || elapsed > item.getDuration()) {
                continue;
            }
            String text = String.valueOf(item.text);
            paint.setTextSize(item.textSize * config.scaleTextSize);
            float lineHeight = paint.getTextSize() + config.margin;
            int lines = Math.max(1, (int) (getHeight() / lineHeight));
            if (maxLines != null) {
                lines = Math.min(lines, maxLines);
            }
            float width = paint.measureText(text) + 2 * item.padding;
            float x = getWidth() - (getWidth() + width) * elapsed / item.getDuration() + item.padding;
            float y = (line++ % lines) * lineHeight + paint.getTextSize();
            if (config.style == 2 && config.styleValues != null && config.styleValues.length > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(config.styleValues[0]);
                paint.setColor(item.textShadowColor);
                canvas.drawText(text, x, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.textColor);
            canvas.drawText(text, x, y, paint);
        }
        long frame = SystemClock.uptimeMillis();
        if (showFps && frame > lastFrame) {
            paint.setTextSize(12 * config.getDisplayer().density);
            canvas.drawText("fps " + 1000 / (frame - lastFrame), 0, getHeight() - paint.descent(), paint);
        }
        lastFrame = frame;
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
