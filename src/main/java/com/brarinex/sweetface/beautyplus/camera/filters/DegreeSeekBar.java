/*
 * Draws a row of tickCount fixed dots (51 by default) with degree labels every 10 from -100 to
 * 100, and turns horizontal drags into an integer value clamped to minDegree..maxDegree. A drag
 * changes scrollOffset in pixels, and the value is derived as scrollOffset × degreeScale /
 * tickSpacing; the setters run the same formula backwards, so the two fields must always move
 * together. tickSpacing starts at zero, so drags only give meaningful values after onSizeChanged
 * has run. During a drag each new value goes to the listener's host as a render task chosen by its
 * mode; touch down re-centres the host's stickers and touch up asks for one more render.
 */
package com.brarinex.sweetface.beautyplus.camera.filters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.beauty.body.BloatWrinkleTask;
import app.beauty.body.BodyShapeFragment.ScrollingHandler;
import app.beauty.body.EdgeDeformTask;
import app.beauty.body.GridDeformTask;
import app.editor.photo.beauty.camera.sticker.ImageSticker;
import glkit.render.view.RenderViewport;

import java.util.List;

public class DegreeSeekBar extends View {

    /**
     * Set through setScrollingListener; the touch handler casts it to ScrollingHandler, so any
     * listener given here must be one.
     */
    public ScrollingListener scrollingListener;
    public final Rect clipRect = new Rect();
    public Paint tickPaint;
    public Paint textPaint;
    public Path arrowPath = new Path();
    /**
     * The setters and the drag clamp keep this within minDegree..maxDegree; at zero the thick
     * marker dot is not drawn.
     */
    public int currentDegrees = 0;
    public int tickColor = 0xffffffff;
    public int textColor = 0xffffffff;
    /**
     * Degrees per tick spacing of drag: with tickSpacing 10 px, an offset of 50 px gives (int)(50
     * × 2.1 / 10) = 10.
     */
    public float degreeScale;
    public int minDegree;
    public int maxDegree;
    public boolean dragging;
    /**
     * The dots never move; index tickCount / 2 (25 by default) sits at the view's horizontal
     * centre.
     */
    public int tickCount = 51;
    public float lastTouchX;
    /**
     * Accumulated drag distance in pixels; dragging right lowers it and so lowers the value.
     */
    public int scrollOffset;
    public float tickSpacing;
    /**
     * Width of "0" at text size 24, used as one digit width when centring labels and the value
     * text.
     */
    public float[] textWidths;
    public Paint.FontMetricsInt fontMetrics;
    public int textBaseline;
    public Paint arrowPaint;
    public int accentColor;
    public String degreeSuffix;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Resources resources = context.getResources();
        accentColor = resources.getColor(R.color.colorAccent);
        degreeScale = 2.1f;
        minDegree = -100;
        maxDegree = 100;
        degreeSuffix = "";
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(2.0f);
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(24);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAlpha(100);
        fontMetrics = textPaint.getFontMetricsInt();
        textWidths = new float[1];
        textPaint.getTextWidths("0", textWidths);
        arrowPaint = new Paint();
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setAlpha(255);
        arrowPaint.setAntiAlias(true);
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.textPaint.setColor(color);
        this.postInvalidate();
    }

    public void setScrollingListener(ScrollingListener listener) {
        this.scrollingListener = listener;
    }

    /**
     * An inverted range is ignored. A value outside the new range snaps to the midpoint, e.g.
     * range -50..100 with value 120 gives 25, and the offset is rebuilt so the next drag starts
     * from that value.
     */
    public void setDegreeRange(int min, int max) {
        if (min > max) {
            return;
        }
        minDegree = min;
        maxDegree = max;
        if (currentDegrees > max || currentDegrees < min) {
            currentDegrees = (minDegree + maxDegree) / 2;
        }
        scrollOffset = (int) (currentDegrees * tickSpacing / degreeScale);
        invalidate();
    }

    /**
     * Out-of-range values are dropped, not clamped. With tickSpacing 10, a value of 10 gives an
     * offset of (int)(100 / 2.1) = 47.
     */
    public void setCurrentDegrees(int n) {
        if (n > maxDegree || n < minDegree) {
            return;
        }
        currentDegrees = n;
        scrollOffset = (int) (currentDegrees * tickSpacing / degreeScale);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(clipRect);
        int centerTick = tickCount / 2;
        // Integer division truncates toward zero: a value of 20 puts the marker at dot 15, a value
        // of -3 at dot 26.
        int showCenterTick = centerTick + (0 - currentDegrees) / 2;// each tick spans two degrees
        tickPaint.setColor(tickColor);
        for (int i = 0; i < tickCount; i++) {
            // Dots strictly between marker minus |minDegree| / 2 and marker plus |maxDegree| / 2
            // show the reachable range and are fully opaque while dragging; all others use alpha
            // 100.
            if (i > showCenterTick - Math.abs(minDegree) / 2 && i < showCenterTick + Math.abs(maxDegree) / 2 && dragging) {
                tickPaint.setAlpha(255);
            } else {
                tickPaint.setAlpha(100);
            }
            // Within seven dots of the centre, in-range dots fade toward the middle, e.g. dot 21
            // while dragging gets 255 × 4 / 8 = 127 and dot 25 gets 0, leaving room for the value
            // text.
            if (i > tickCount / 2 - 8 && i < tickCount / 2 + 8 && i > showCenterTick - Math.abs(minDegree) / 2 && i < showCenterTick + Math.abs(maxDegree) / 2) {
                if (dragging) {
                    tickPaint.setAlpha(255 * Math.abs(tickCount / 2 - i) / 8);
                } else {
                    tickPaint.setAlpha(100 * Math.abs(tickCount / 2 - i) / 8);
                }
            }
            canvas.drawPoint(clipRect.centerX() + (i - tickCount / 2) * tickSpacing, clipRect.centerY(), tickPaint);
            // The thick marker is drawn at 4 px and the stroke is put back to 2 px so the
            // following dots stay thin.
            if (currentDegrees != 0) {
                if (i == showCenterTick) {
                    if (dragging) {
                        textPaint.setAlpha(255);
                    } else {
                        textPaint.setAlpha(192);
                    }
                    tickPaint.setStrokeWidth(4.0f);
                    canvas.drawPoint(clipRect.centerX() + (i - tickCount / 2) * tickSpacing, clipRect.centerY(), tickPaint);
                    tickPaint.setStrokeWidth(2.0f);
                    textPaint.setAlpha(100);
                }
            }
        }
        // Labels outside the allowed range are still drawn, only dimmed.
        for (int i = -100; i <= 100; i += 10) {
            if (i >= minDegree && i <= maxDegree) {
                drawLabel(i, canvas, true);
            } else {
                drawLabel(i, canvas, false);
            }
        }
        // The value is drawn larger in the accent colour; the paint is restored afterwards because
        // drawLabel and the next frame expect size 24, alpha 100 and textColor.
        textPaint.setTextSize(28);
        textPaint.setAlpha(255);
        textPaint.setColor(accentColor);
        // Each branch shifts left by half the text width counted in digit widths: two characters
        // for 10 and up or -1 to -9, three for -10 and below, one for 0 to 9.
        if (currentDegrees >= 10) {
            canvas.drawText(currentDegrees + degreeSuffix, getWidth() / 2 - textWidths[0], textBaseline, textPaint);
        } else if (currentDegrees <= -10) {
            canvas.drawText(currentDegrees + degreeSuffix, getWidth() / 2 - textWidths[0] / 2 * 3, textBaseline, textPaint);
        } else if (currentDegrees < 0) {
            canvas.drawText(currentDegrees + degreeSuffix, getWidth() / 2 - textWidths[0], textBaseline, textPaint);
        } else {
            canvas.drawText(currentDegrees + degreeSuffix, getWidth() / 2 - textWidths[0] / 2, textBaseline, textPaint);
        }
        textPaint.setAlpha(100);
        textPaint.setTextSize(24);
        textPaint.setColor(textColor);
        arrowPaint.setColor(accentColor);
        // The arrow path is built in onSizeChanged; filling it closes the open triangle.
        canvas.drawPath(arrowPath, arrowPaint);
        arrowPaint.setColor(accentColor);
    }

    /**
     * Labels move opposite to the value in whole two-degree steps, because currentDegrees / 2 is
     * integer division, so each label stays over its own dot. Labels within 7 of the value are
     * hidden so they do not collide with the value text. While dragging, in-range labels brighten
     * with distance: 10 degrees away gives 255 × 10 / 15 = 170.
     */
    public final void drawLabel(int degrees, Canvas canvas, boolean inRange) {
        if (!inRange) {
            textPaint.setAlpha(100);
        } else if (dragging) {
            textPaint.setAlpha(Math.min(255, 255 * Math.abs(degrees - currentDegrees) / 15));
            if (Math.abs(degrees - currentDegrees) <= 7) {
                textPaint.setAlpha(0);
            }
        } else {
            textPaint.setAlpha(100);
            if (Math.abs(degrees - currentDegrees) <= 7) {
                textPaint.setAlpha(0);
            }
        }
        // "0°" carries its own degree sign instead of degreeSuffix and, once the value is 15 or
        // more away and no drag is running, is raised to alpha 180 as a reference point.
        if (degrees == 0) {
            if (Math.abs(currentDegrees) >= 15 && !dragging) {
                textPaint.setAlpha(180);
            }
            canvas.drawText("0°", getWidth() / 2 - textWidths[0] / 2 - currentDegrees / 2 * tickSpacing, getHeight() / 2 - 10, textPaint);
        } else {
            canvas.drawText(degrees + degreeSuffix, getWidth() / 2 + degrees * tickSpacing / 2 - textWidths[0] / 2 * 3 - currentDegrees / 2 * tickSpacing, getHeight() / 2 - 10, textPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        tickSpacing = (float) w / tickCount;
        // The offset follows the new spacing, so the next drag continues from the value shown.
        scrollOffset = (int) (currentDegrees * tickSpacing / degreeScale);
        // Places the font's line box, from top to bottom, in the vertical middle of the view;
        // fontMetrics.top is negative, so subtracting it moves down to the baseline.
        textBaseline = (h - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // start a fresh arrow so earlier sizes leave no stale outline
        arrowPath.reset();
        // The tip sits 18 px plus half the font's ascent above the middle; the two relative lines
        // make a downward-pointing triangle 16 px wide and 8 px tall.
        arrowPath.moveTo(w / 2, h / 2 + fontMetrics.top / 2 - 18);
        arrowPath.rLineTo(-8, -8);
        arrowPath.rLineTo(16, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Ending a drag turns off the highlighting and asks the host view for one more render.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (scrollingListener != null) {
                    ((ScrollingHandler) scrollingListener).outer.glView.requestRender();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getX() - lastTouchX;
                // At a bound, a move that would push further (left raises the value, right lowers
                // it) is absorbed: the value is pinned and neither lastTouchX nor the offset
                // changes.
                if (currentDegrees >= maxDegree && !(delta >= 0)) {
                    currentDegrees = maxDegree;
                    invalidate();
                    return true;
                }
                if (currentDegrees <= minDegree && !(delta <= 0)) {
                    currentDegrees = minDegree;
                    invalidate();
                    return true;
                }
                // A move with no horizontal change stops here without queueing another render
                // task.
                if (delta == 0) {
                    return true;
                }
                // Moving the finger right gives a positive delta and lowers the offset, so the
                // value falls.
                scrollOffset = (int) (scrollOffset - delta);
                postInvalidate();
                lastTouchX = event.getX();
                // The cast truncates toward zero. A move that carries the value past a bound stops
                // it there, and the offset with it.
                currentDegrees = (int) (scrollOffset * degreeScale / tickSpacing);
                if (currentDegrees > maxDegree || currentDegrees < minDegree) {
                    currentDegrees = Math.max(minDegree, Math.min(maxDegree, currentDegrees));
                    scrollOffset = (int) (currentDegrees * tickSpacing / degreeScale);
                }
                // The host's mode picks the task: 7, 9 and 4 each queue one with the new value and
                // the viewport size; any other mode queues nothing.
                if (scrollingListener != null) {
                    RenderViewport renderViewport = ((ScrollingHandler) scrollingListener).outer.glView.getRenderViewport();
                    float viewportWidth = renderViewport.width;
                    float viewportHeight = renderViewport.height;
                    if (((ScrollingHandler) scrollingListener).outer.currentMode == 7) {
                        ((ScrollingHandler) scrollingListener).outer.glView.queueRenderTask(true, new BloatWrinkleTask((ScrollingHandler) scrollingListener, currentDegrees, viewportWidth, viewportHeight));
                    } else if (((ScrollingHandler) scrollingListener).outer.currentMode == 9) {
                        ((ScrollingHandler) scrollingListener).outer.glView.queueRenderTask(true, new EdgeDeformTask((ScrollingHandler) scrollingListener, currentDegrees, viewportWidth, viewportHeight));
                    } else if (((ScrollingHandler) scrollingListener).outer.currentMode == 4) {
                        ((ScrollingHandler) scrollingListener).outer.glView.queueRenderTask(true, new GridDeformTask((ScrollingHandler) scrollingListener, currentDegrees, viewportWidth, viewportHeight));
                    }
                }
                return true;
            // Records the touch point so the first move measures from it.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Runs only when a drag starts; each sticker's anchor becomes twice its horizontal
                // centre for modes 0, 1 and 4 or twice its vertical centre for mode 2, and its
                // centre point is recomputed.
                if (!dragging) {
                    dragging = true;
                    if (scrollingListener != null) {
                        for (ImageSticker sticker : (List<ImageSticker>) (List) ((ScrollingHandler) scrollingListener).outer.photoEditorView.getStickers()) {
                            //矫正中心点
                            RectF rectF = sticker.getBounds();
                            if (sticker.mode == 0 || sticker.mode == 1 || sticker.mode == 4) {
                                sticker.anchor = (int) (rectF.left + rectF.right);
                            } else if (sticker.mode == 2) {
                                sticker.anchor = (int) (rectF.top + rectF.bottom);
                            }
                            PointF pointF = new PointF();
                            sticker.getCenterPoint(pointF);
                            float[] vals2 = new float[2];
                            float[] buffer = new float[2];
                            sticker.mapCenterPoint(pointF, vals2, buffer);
                            sticker.center = pointF;
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Declares no methods; the view reaches its host only by casting the listener.
     */
    public interface ScrollingListener {
    }
}
