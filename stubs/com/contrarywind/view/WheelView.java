/*
 * Stand-in written for this project: replaces WheelView of the wheel library com.contrarywind
 * (used by the date picker com.bigkoo.pickerview), which no registry serves here.
 * A vertical list of String items with one selected item in the middle, scrolled by drag and
 * fling. Its timing goes through com.contrarywind.timer.MessageHandler (the app's Handler): message
 * 1000 redraws, 2000 calls smoothScroll(FLING) for one step of a fling or of settling on the nearest
 * item, 3000 calls onItemSelected() once it has settled, which reports the selected index to the listener.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.contrarywind.timer.MessageHandler;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    /** What moves the wheel: a fling after release, a drag, or a tap on an item. */
    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int MSG_INVALIDATE = 1000;
    private static final int MSG_FLING = 2000;
    private static final int MSG_SELECTED = 3000;
    private static final int STEP_MS = 10;
    private static final int VISIBLE = 7;

    private final MessageHandler handler = new MessageHandler(this);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    private final float selectedTextSize;
    private final float textSize;

    private List<String> items = new ArrayList<>();
    private int current;
    /** Scroll position in pixels: item i is in the middle when scrollPos == i * itemHeight. */
    private float scrollPos;
    /** Fling speed in pixels per second (positive moves towards earlier items). */
    private float velocity;
    /** Item to settle on after a tap, or -1 for the nearest one. */
    private int target = -1;
    private float lastY;
    private float downY;
    private boolean dragged;
    private VelocityTracker tracker;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        super(context);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        selectedTextSize = textSize * 1.2f;
        itemHeight = textSize * 2.2f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(Math.max(1f, textSize / 16f));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Replaces the items and selects index (clamped), without telling the listener. */
    public void setItems(List<String> items, int index) {
        // The library fills the wheel through setAdapter; this stub takes a plain list of strings
        // instead.
        this.items = items == null ? new ArrayList<String>() : items;
        stop();
        current = clampIndex(index);
        scrollPos = current * itemHeight;
        requestLayout();
        invalidate();
    }

    /** Selects index (clamped) at once and tells the listener, as if the wheel had settled there. */
    public void setCurrentItem(int index) {
        stop();
        current = clampIndex(index);
        scrollPos = current * itemHeight;
        invalidate();
        // Unlike this stub, the library's setCurrentItem only moves the wheel and redraws, without
        // calling the listener.
        onItemSelected();
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    private float maxScroll() {
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    private void stop() {
        handler.removeMessages(MSG_FLING);
        velocity = 0;
        target = -1;
    }

    /** One step of the movement; posted again until the wheel rests on an item. */
    public void smoothScroll(ACTION action) {
        if (action != ACTION.FLING) velocity = 0;
        if (Math.abs(velocity) > 150f) {
            scrollPos -= velocity * STEP_MS / 1000f;
            velocity *= 0.94f;
            if (scrollPos < 0 || scrollPos > maxScroll()) {
                scrollPos = Math.max(0, Math.min(maxScroll(), scrollPos));
                velocity = 0;
            }
            invalidate();
            handler.sendEmptyMessageDelayed(MSG_FLING, STEP_MS);
            return;
        }
        velocity = 0;
        int index = target >= 0 ? clampIndex(target) : clampIndex(Math.round(scrollPos / itemHeight));
        float goal = index * itemHeight;
        float diff = goal - scrollPos;
        if (Math.abs(diff) <= 1f) {
            scrollPos = goal;
            target = -1;
            current = index;
            handler.sendEmptyMessage(MSG_INVALIDATE);
            handler.sendEmptyMessage(MSG_SELECTED);
        } else {
            float step = diff * 0.3f;
            if (Math.abs(step) < 1f) step = Math.signum(diff);
            scrollPos += step;
            invalidate();
            handler.sendEmptyMessageDelayed(MSG_FLING, STEP_MS);
        }
    }

    /** Reports the selected item to the listener. */
    public void onItemSelected() {
        if (listener != null && !items.isEmpty()) listener.onItemSelected(current);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(selectedTextSize);
        float widest = 0;
        for (String s : items) widest = Math.max(widest, textPaint.measureText(s));
        int w = (int) (widest + itemHeight) + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight * VISIBLE) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, linePaint);
        int middle = clampIndex(Math.round(scrollPos / itemHeight));
        for (int i = 0; i < items.size(); i++) {
            float y = cy + i * itemHeight - scrollPos;
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            boolean selected = i == middle;
            textPaint.setTextSize(selected ? selectedTextSize : textSize);
            textPaint.setColor(selected ? 0xFF2A2A2A : Color.GRAY);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(items.get(i), cx, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (Math.abs(event.getY() - downY) > itemHeight / 4) dragged = true;
                scrollPos = Math.max(0, Math.min(maxScroll(), scrollPos - dy));
                handler.sendEmptyMessage(MSG_INVALIDATE);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                tracker.computeCurrentVelocity(1000);
                float v = tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                ACTION action;
                if (!dragged && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    action = ACTION.CLICK;
                    target = clampIndex(Math.round((scrollPos + event.getY() - getHeight() / 2f) / itemHeight));
                    performClick();
                } else if (Math.abs(v) > 300f) {
                    action = ACTION.FLING;
                    velocity = v;
                } else {
                    action = ACTION.DAGGLE;
                }
                smoothScroll(action);
                break;
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
