/*
 * Renders a photo collage on top of StickerView: each PuzzlePiece binds a drawable to one area of
 * the current PuzzleLayout. The layout owns the geometry; onSizeChanged pushes the view rect into
 * it and refits every piece, and the padding and radius setters forward to it too. Pieces are
 * appended in area order by addPiece, so a piece's index equals its area index. onDraw paints
 * pieces, then lines, outlines and handles. Touch goes to the sticker layer first; only when that
 * declines does the view run its own drag, line-move and pinch states, which all end in
 * onPuzzleTouchUp.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import app.editor.photo.beauty.camera.features.puzzle.PuzzlePiece;
import app.editor.photo.beauty.camera.sticker.StickerView;
import app.editor.photo.main.core.features.puzzle.slant.Line;
import app.geometry.AspectRatio;
import app.puzzle.base.PuzzleArea;

/**
 * Draws a collage: one piece per area of its layout, with padding, rounded corners and lines,
 * stickers on top (StickerView). Touch (when enabled): drag a piece's image, drag a line to resize
 * the pieces beside it, drop a piece on another to swap them, tap to select / unselect a piece.
 */
public class PuzzleView extends StickerView {
    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }

    public interface OnPieceUnSelectedListener {
        void onPieceUnSelected();
    }

    /**
     * Gesture states of the puzzle touch handling; puzzleMode is set on down or pointer-down and
     * reset to NONE on up or cancel.
     */
    private static final int NONE = 0, DRAG = 1, MOVE_LINE = 2, ZOOM = 3;

    public PuzzleLayout puzzleLayout;
    /**
     * Pieces in area order: index i sits in puzzleLayout.getArea(i), as addPiece appends, and the
     * selection listener reports this index.
     */
    public final List<PuzzlePiece> pieces = new ArrayList<>();
    /**
     * The tapped, outlined piece that setImage, the flips and rotate act on; touchedPiece and
     * swapPiece below live only for one gesture.
     */
    public PuzzlePiece selectedPiece;
    /**
     * Holds the selection as it was just before the latest tap.
     */
    public PuzzlePiece lastSelectedPiece;
    public PuzzlePiece touchedPiece;
    public PuzzlePiece swapPiece;
    public Line selectedLine;
    /**
     * Pieces whose area borders the dragged line, gathered on ACTION_DOWN and cleared when the
     * gesture ends.
     */
    public final List<PuzzlePiece> affectedPieces = new ArrayList<>();
    /** Where pieces are drawn; the view itself when null (the save pass clears it). */
    public Canvas pieceLayer;
    public boolean showHandles = true;
    public boolean touchEnable = true;
    public boolean needDrawLine;
    public boolean needDrawOuterLine;
    /**
     * Line thickness in pixels; handles are drawn three times as thick, and the line hit distance
     * grows with it.
     */
    public int lineSize = 4;
    public float piecePadding;
    public float pieceRadian;
    public int lineColor = Color.WHITE;
    public int selectedLineColor = Color.YELLOW;
    public int handleBarColor = Color.YELLOW;
    public int animateDuration = 300;
    public int backgroundResourceMode;
    public AspectRatio aspectRatio = new AspectRatio(1, 1);
    public OnPieceSelectedListener onPieceSelectedListener;
    public OnPieceUnSelectedListener onPieceUnSelectedListener;

    /**
     * The view rect inside its padding; empty until the first onSizeChanged, and while it is empty
     * pieces are not fitted to their areas.
     */
    private final RectF bounds = new RectF();
    /**
     * The touched piece's matrix at ACTION_DOWN; a drag reapplies the total offset to this copy
     * instead of adding per-move steps.
     */
    private final android.graphics.Matrix downPieceMatrix = new android.graphics.Matrix();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int puzzleMode = NONE;
    /**
     * downPX/downPY mark the gesture start, lastX/lastY the previous event for line offsets,
     * oldSpan the previous two-finger distance.
     */
    private float downPX, downPY, lastX, lastY, oldSpan;
    /**
     * Set once the finger leaves the touch slop; until then an up counts as a tap.
     */
    private boolean puzzleMoved;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        setBackgroundColor(Color.WHITE);
    }

    // ---- configuration ----

    public void setPuzzleLayout(PuzzleLayout layout) {
        // Drops every piece: callers must add the drawables again, as updatePuzzleLayout does.
        pieces.clear();
        // Selection and gesture references are cleared as well, since they point at pieces of the
        // old layout.
        selectedPiece = lastSelectedPiece = swapPiece = touchedPiece = null;
        selectedLine = null;
        puzzleLayout = layout;
        if (layout != null) {
            // The view's own padding and radius replace whatever the new layout held.
            layout.setPadding(piecePadding);
            layout.setRadian(pieceRadian);
            // Before the first layout pass bounds is empty; onSizeChanged hands them to the layout
            // later.
            if (!bounds.isEmpty()) layout.setOuterBounds(bounds);
        }
        invalidate();
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    /** Changes the layout, keeping the photos (in order) and the current padding and corners. */
    public void updatePuzzleLayout(PuzzleLayout layout) {
        // Drawables are collected before setPuzzleLayout clears the pieces, then added back in
        // order; with fewer areas, e.g. 4 images into 3 areas, addPiece keeps the first 3.
        List<Drawable> drawables = new ArrayList<>();
        for (PuzzlePiece piece : pieces) drawables.add(piece.drawable);
        setPuzzleLayout(layout);
        for (Drawable d : drawables) addPiece(d);
    }

    public void restorePuzzleLayout(PuzzleLayout layout) {
        updatePuzzleLayout(layout);
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public void setNeedDrawLine(boolean need) {
        needDrawLine = need;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean need) {
        needDrawOuterLine = need;
        invalidate();
    }

    public void setLineSize(int size) {
        lineSize = size;
        invalidate();
    }

    public void setPiecePadding(float padding) {
        piecePadding = padding;
        if (puzzleLayout != null) puzzleLayout.setPadding(padding);
        // Padding changes the area sizes, so every piece is refitted, not only redrawn.
        refitPieces();
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPieceRadian(float radian) {
        pieceRadian = radian;
        if (puzzleLayout != null) puzzleLayout.setRadian(radian);
        // The corner radius only changes drawing, so no refit is needed.
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setSelectedLineColor(int color) {
        selectedLineColor = color;
    }

    public void setHandleBarColor(int color) {
        handleBarColor = color;
    }

    public void setAnimateDuration(int duration) {
        animateDuration = duration;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /** Records the collage's aspect; the screen sizes the view to it. */
    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    public int getBackgroundResourceMode() {
        return backgroundResourceMode;
    }

    public void setBackgroundResourceMode(int mode) {
        backgroundResourceMode = mode;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        onPieceSelectedListener = listener;
    }

    public void setOnPieceUnSelectedListener(OnPieceUnSelectedListener listener) {
        onPieceUnSelectedListener = listener;
    }

    // ---- pieces ----

    public List<PuzzlePiece> getPuzzlePieces() {
        return pieces;
    }

    public void addPiece(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setAntiAlias(true);
        drawable.setFilterBitmap(true);
        addPiece(drawable);
    }

    /** Puts the drawable in the next empty area; extra ones are ignored. */
    public void addPiece(Drawable drawable) {
        // The next area index is the current piece count; e.g. with 2 pieces in a 4-area layout
        // the drawable goes to area 2.
        if (puzzleLayout == null || pieces.size() >= puzzleLayout.getAreaCount()) return;
        PuzzlePiece piece = new PuzzlePiece(drawable, puzzleLayout.getArea(pieces.size()));
        pieces.add(piece);
        // Without bounds the area has no size yet; onSizeChanged fits all pieces once it does.
        if (!bounds.isEmpty()) piece.fillArea(piecePadding);
        invalidate();
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) addPiece(bitmap);
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        addPieces(bitmaps);
    }

    public PuzzlePiece getHandlingPiece() {
        return selectedPiece;
    }

    public void setHandlingPiece(PuzzlePiece piece) {
        selectedPiece = piece;
    }

    public void setPreviousHandlingPiece(PuzzlePiece piece) {
        lastSelectedPiece = piece;
    }

    /** Replaces the selected piece's image. */
    public void setImage(Bitmap bitmap, String path) {
        if (selectedPiece == null || bitmap == null) return;
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setAntiAlias(true);
        drawable.setFilterBitmap(true);
        selectedPiece.setDrawable(drawable);
        selectedPiece.ensureFill(piecePadding);
        invalidate();
    }

    public void flipHorizontally() {
        if (selectedPiece == null) return;
        // The boolean picks the axis: true here, false in flipVertically.
        selectedPiece.flip(true, piecePadding);
        invalidate();
    }

    public void flipVertically() {
        if (selectedPiece == null) return;
        selectedPiece.flip(false, piecePadding);
        invalidate();
    }

    public void rotate(float degrees) {
        if (selectedPiece == null) return;
        selectedPiece.rotate(degrees, piecePadding);
        invalidate();
    }

    public void release() {
        // Clears pieces and piece references but keeps the layout and selectedLine, and no
        // listener is told.
        pieces.clear();
        selectedPiece = lastSelectedPiece = swapPiece = touchedPiece = null;
    }

    /**
     * Used after a padding change and after each accepted line move, so pieces next to a moved
     * line stay fitted.
     */
    private void refitPieces() {
        for (PuzzlePiece piece : pieces) piece.ensureFill(piecePadding);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds leave out the view's own padding; e.g. 1080×1080 with 20 px on each side gives
        // 20,20 to 1060,1060.
        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        if (puzzleLayout != null && !bounds.isEmpty()) {
            // The layout gets the bounds before any piece is fitted to its area.
            puzzleLayout.setOuterBounds(bounds);
            for (PuzzlePiece piece : pieces) piece.fillArea(piecePadding);
        }
        invalidate();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (puzzleLayout == null) return;
        // Only pieces go to pieceLayer; lines, outlines and handles always go to the view canvas,
        // so that layer holds the photos alone.
        Canvas target = pieceLayer != null ? pieceLayer : canvas;
        for (PuzzlePiece piece : pieces) piece.draw(target, piecePadding, pieceRadian);
        // Base stroke for the divider lines; the outline and handle steps below change the paint,
        // so each one sets color and width first.
        linePaint.setStrokeWidth(lineSize);
        linePaint.setColor(lineColor);
        if (needDrawOuterLine) {
            for (Line line : puzzleLayout.getOuterLines()) drawLine(canvas, line);
        }
        if (needDrawLine) {
            for (Line line : puzzleLayout.getLines()) drawLine(canvas, line);
        }
        // With showHandles off, no selection, swap or selected-line marks are drawn.
        if (!showHandles) return;
        if (selectedPiece != null) outline(canvas, selectedPiece, selectedLineColor);
        if (swapPiece != null) outline(canvas, swapPiece, handleBarColor);
        if (selectedPiece != null) {
            // a handle on each movable side of the selected piece
            linePaint.setColor(handleBarColor);
            linePaint.setStrokeWidth(lineSize * 3);
            PuzzleArea area = selectedPiece.area;
            // Outer sides are skipped, since only inner lines can be dragged.
            for (Line line : new Line[]{area.left, area.top, area.right, area.bottom}) {
                if (line.isOuter()) continue;
                PointF a = new PointF(), b = new PointF();
                // A handle sits at the middle of a side, between the two sides crossing it: left
                // and right are bounded by top and bottom, top and bottom by left and right.
                Line[] ends = line == area.left || line == area.right ? new Line[]{area.top, area.bottom} : new Line[]{area.left, area.right};
                Line.intersect(line, ends[0], a);
                Line.intersect(line, ends[1], b);
                // Half-length is 6 × lineSize; e.g. lineSize 4 gives a 48 px bar, 12 px thick.
                float mx = (a.x + b.x) / 2, my = (a.y + b.y) / 2, len = lineSize * 6;
                if (line.orientation == app.puzzle.util.Orientation.HORIZONTAL) canvas.drawLine(mx - len, my, mx + len, my, linePaint);
                else canvas.drawLine(mx, my - len, mx, my + len, linePaint);
            }
        }
        // The dragged line is drawn last, in the selected color, so it shows above the handles.
        if (selectedLine != null) {
            linePaint.setColor(selectedLineColor);
            linePaint.setStrokeWidth(lineSize);
            drawLine(canvas, selectedLine);
        }
    }

    private void drawLine(Canvas canvas, Line line) {
        canvas.drawLine(line.start.x, line.start.y, line.end.x, line.end.y, linePaint);
    }

    private void outline(Canvas canvas, PuzzlePiece piece, int color) {
        linePaint.setColor(color);
        linePaint.setStrokeWidth(lineSize);
        canvas.drawPath(piece.area.getPath(piecePadding, pieceRadian), linePaint);
    }

    // ---- touch ----

    public PuzzlePiece findPiece(float x, float y) {
        for (PuzzlePiece piece : pieces) {
            // If areas overlap, the first piece in list order wins.
            if (piece.contains(x, y)) return piece;
        }
        return null;
    }

    public Line findLine(float x, float y) {
        if (puzzleLayout == null) return null;
        // Hit distance is the larger of line size and padding plus 12 dp; e.g. padding 10,
        // lineSize 4 and density 3 give 10 + 36 = 46 px.
        float reach = Math.max(lineSize, piecePadding) + 12 * getResources().getDisplayMetrics().density;
        for (Line line : puzzleLayout.getLines()) {
            if (line.distanceTo(x, y) < reach) return line;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // stickers first: a sticker gesture takes the whole touch
        boolean stickerTouch = super.onTouchEvent(event);
        if (stickerTouch || currentMode != MODE_NONE) return true;
        // stickerTouch is known false here, so a disabled view reports ACTION_DOWN unhandled and
        // the rest of the gesture is not delivered to it.
        if (!touchEnable) return stickerTouch;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPX = lastX = x;
                downPY = lastY = y;
                puzzleMoved = false;
                swapPiece = null;
                affectedPieces.clear();
                // A line near the finger takes priority over the piece beneath it.
                selectedLine = findLine(x, y);
                if (selectedLine != null) {
                    puzzleMode = MOVE_LINE;
                    // The pieces on both sides of the line are recorded for this gesture.
                    for (PuzzlePiece piece : pieces) {
                        if (piece.area.hasLine(selectedLine)) affectedPieces.add(piece);
                    }
                } else {
                    touchedPiece = findPiece(x, y);
                    // The start matrix is saved so every move can rebuild the drag from it.
                    if (touchedPiece != null) downPieceMatrix.set(touchedPiece.matrix);
                    // DRAG is entered even when no piece is hit, so an up without movement reaches
                    // onPieceTap(null) and clears the selection.
                    puzzleMode = DRAG;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinch needs a piece under the first finger; the start span is floored at 1 so
                // the first ratio never divides by zero.
                if (touchedPiece != null && event.getPointerCount() > 1) {
                    puzzleMode = ZOOM;
                    oldSpan = Math.max(1, distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop on either axis, puzzleMoved stays true for the rest of the
                // gesture.
                if (Math.abs(x - downPX) > touchSlop || Math.abs(y - downPY) > touchSlop) puzzleMoved = true;
                if (puzzleMode == MOVE_LINE && selectedLine != null) {
                    // Only the motion across the line counts, measured from the previous event: y
                    // for a horizontal line, x otherwise; e.g. a finger going from y=300 to 310
                    // gives +10.
                    float offset = selectedLine.orientation == app.puzzle.util.Orientation.HORIZONTAL ? y - lastY : x - lastX;
                    // Pieces are refitted only when the layout accepts the move.
                    if (puzzleLayout.moveLine(selectedLine, offset)) refitPieces();
                } else if (puzzleMode == DRAG && touchedPiece != null && puzzleMoved) {
                    // the image follows the finger from where it went down
                    touchedPiece.matrix.set(downPieceMatrix);
                    // Total offset from the down point applied to the saved matrix; e.g. down at
                    // (100,100) and now at (130,90) shifts the image by (30,-10).
                    touchedPiece.translate(x - downPX, y - downPY);
                    PuzzlePiece under = findPiece(x, y);
                    // The piece under the finger becomes the swap target, unless it is the dragged
                    // piece itself; onDraw outlines it in handleBarColor.
                    swapPiece = under != touchedPiece ? under : null;
                } else if (puzzleMode == ZOOM && touchedPiece != null && event.getPointerCount() > 1) {
                    float span = Math.max(1, distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                    // Incremental ratio: a span of 200 after 160 scales by 1.25, then 200 becomes
                    // the base for the next move.
                    touchedPiece.scale(span / oldSpan);
                    oldSpan = span;
                }
                // Updated on every move so line offsets are steps between events.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                onPuzzleTouchUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the gesture without a tap, swap or refit.
                puzzleMode = NONE;
                selectedLine = null;
                swapPiece = null;
                invalidate();
                return true;
        }
        return true;
    }

    /**
     * Ends a gesture: an unmoved DRAG is a tap, a moved DRAG over another piece swaps their
     * drawables and refits both, any other moved drag or a zoom refits the touched piece; then all
     * gesture state is cleared.
     */
    private void onPuzzleTouchUp() {
        if (puzzleMode == DRAG) {
            if (!puzzleMoved) {
                onPieceTap(touchedPiece);
            } else if (touchedPiece != null && swapPiece != null) {
                // Only the drawables trade places; each piece keeps its area, and both are
                // refitted with fillArea.
                Drawable a = touchedPiece.drawable, b = swapPiece.drawable;
                touchedPiece.setDrawable(b);
                swapPiece.setDrawable(a);
                touchedPiece.fillArea(piecePadding);
                swapPiece.fillArea(piecePadding);
            } else if (touchedPiece != null) {
                touchedPiece.ensureFill(piecePadding);
            }
        } else if (puzzleMode == ZOOM && touchedPiece != null) {
            touchedPiece.ensureFill(piecePadding);
        }
        puzzleMode = NONE;
        selectedLine = null;
        swapPiece = null;
        touchedPiece = null;
        affectedPieces.clear();
        invalidate();
    }

    /** A tap on a piece selects it; a tap on the selected piece or outside the pieces unselects. */
    private void onPieceTap(PuzzlePiece piece) {
        // Recorded before any change, so it holds the old selection whether this tap selects or
        // unselects.
        lastSelectedPiece = selectedPiece;
        if (piece == null || piece == selectedPiece) {
            boolean had = selectedPiece != null;
            selectedPiece = null;
            // The unselect listener fires only if something was selected; a tap on empty space
            // with no selection stays silent.
            if (had && onPieceUnSelectedListener != null) onPieceUnSelectedListener.onPieceUnSelected();
        } else {
            selectedPiece = piece;
            // The listener gets the piece and its index in pieces, which matches its area index.
            if (onPieceSelectedListener != null) onPieceSelectedListener.onPieceSelected(piece, pieces.indexOf(piece));
        }
    }
}
