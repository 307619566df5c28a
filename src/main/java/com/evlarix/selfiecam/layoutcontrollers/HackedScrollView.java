/*
 * ScrollView that, while its content is at the top, lets the user drag the whole view up and down,
 * and on release settles it, snaps it back, or calls ShareCallback.onDone. onScrollChanged keeps
 * atTop and the infoBar child's position in step with the scroll offset. onInterceptTouchEvent and
 * onTouchEvent share lastTouchY, deltaY and startOffset to follow the finger. Content that cannot
 * scroll starts a drag only once the finger passes a quarter of the touch slop, so initTouchSlop
 * must be called before touches arrive.
 */
package com.evlarix.selfiecam.layoutcontrollers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.evlarix.selfiecam.R;
import com.evlarix.selfiecam.ShareCallback;

public class HackedScrollView extends ScrollView {

    private static final String TAG = HackedScrollView.class.getSimpleName();
    /**
     * True when the content is scrolled to its top; only then can the whole view be dragged.
     */
    private boolean atTop = true;
    private final int[] location = new int[2];
    private final int[] tempLocation = new int[2];
    private View infoBar;
    /**
     * Set once a drag of non-scrollable content begins; cleared on each ACTION_DOWN.
     */
    private boolean dragStarted = false;
    private float lastTouchY = 0;
    private float startOffset = 0;
    /**
     * Last finger step in pixels, lastTouchY minus the new raw Y, so positive when the finger
     * moves up.
     */
    private int deltaY = 0;
    private ShareCallback callback;

    public HackedScrollView(Context context) {
        super(context);
    }

    public HackedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View getInfoBar() {
        return infoBar;
    }

    public void setInfoBar(View infoBar) {
        this.infoBar = infoBar;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    private View shareLayout;

    private int touchSlop;

    public void initTouchSlop(Context applicationContext) {
        // Until this runs touchSlop is 0, so any movement of non-scrollable content would start a
        // drag.
        touchSlop = ViewConfiguration.get(applicationContext).getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replaces any view given to setInfoBar with the child whose id is floater_save.
        infoBar = findViewById(R.id.floater_save);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // release is handled below
                break;
            default:
                // while the content is at its top, the whole view follows the finger
                if (atTop) {
                    if (getY() + ev.getRawY() + startOffset < 0) {
                        setY(0);
                        startOffset += deltaY;
                    } else {
                        // The view cannot go above y 0; from y 50 with deltaY 80 it would reach
                        // -30, so it is clamped to 0.
                        if (getY() - deltaY < 0) {
                            setY(0);
                        } else {
                            setY(getY() - deltaY);
                        }
                    }
                    deltaY = (int) (lastTouchY - ev.getRawY());
                    lastTouchY = ev.getRawY();
                    // Once the view is back at y 0 and the finger keeps moving up, ScrollView gets
                    // the event so the content starts scrolling.
                    if (getY() == 0 && deltaY > 0)
                        result = super.onTouchEvent(ev);
                } else {
                    deltaY = (int) (lastTouchY - ev.getRawY());
                    lastTouchY = ev.getRawY();
                    result = super.onTouchEvent(ev);
                }
                break;
        }
        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            // A last upward step over 20 px snaps the view back to 0. The duration 15*150/deltaY
            // shrinks as the step grows: 30 gives 75 ms and 150 gives 15 ms. The > 20 test also
            // rules out a zero divisor.
            if (deltaY > 20 && atTop) {
                animate().setDuration(15 * 150 / deltaY).y(0).start();
            } else {
                // A last downward step over 20 px while at the top ends the screen through the
                // callback.
                if (deltaY < -20 && atTop) {
                    if (callback != null) {
                        callback.onDone();
                    }
                } else if (getY() > getHeight() * 0.32) {
                    if (callback != null && atTop) {
                        callback.onDone();
                    }
                } else if (getY() < getHeight() * 0.12) {
                    animate().setDuration(150).y(0).start();
                } else {
                    animate().setDuration(150).y((float) (getHeight() * 0.15)).start();
                }
                // ScrollView also gets the release so it can finish its own touch handling.
                result = super.onTouchEvent(ev);
            }
        }
        return result;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Pins infoBar to the top of the visible area by moving it down by the scroll offset.
        if (y <= 0) {
            atTop = true;
            infoBar.setY(0);
        } else {
            atTop = false;
            infoBar.setY(y);
        }
        super.onScrollChanged(x, y, oldX, oldY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // At each new gesture, records the offset between the view's Y and the finger and
            // resets the step.
            startOffset = getY() - ev.getRawY();
            deltaY = 0;
            lastTouchY = ev.getRawY();
            dragStarted = false;
        } else {
            deltaY = (int) (lastTouchY - ev.getRawY());
            lastTouchY = ev.getRawY();
        }
        // content that cannot scroll starts dragging the whole view once past a quarter of the touch slop
        if (ev.getAction() == MotionEvent.ACTION_MOVE && canScrollVertically(1) == false && canScrollVertically(-1) == false
                && dragStarted == false && Math.abs(deltaY) > touchSlop / 4) {
            // The parent is told not to intercept, so it cannot take over the drag.
            ViewParent vp = getParent();
            if (vp != null) {
                vp.requestDisallowInterceptTouchEvent(true);
            }
            startOffset = getY() - ev.getRawY();
            dragStarted = true;
            // The quarter slop is taken off the first step so the view does not jump by it; with
            // slop 24 and deltaY 10, 4 remains.
            if(deltaY > 0) {
                deltaY -= touchSlop / 4;
            } else {
                deltaY += touchSlop / 4;
            }
        }

        // While dragging non-scrollable content every event is intercepted; scrollable content
        // gets ScrollView's own decision; otherwise children keep the events.
        if (dragStarted && canScrollVertically(1) == false && canScrollVertically(-1) == false) {
            result = true;
        } else
        if ( canScrollVertically(1) ||  canScrollVertically(-1) ){
            result = super.onInterceptTouchEvent(ev);
        } else {
            result = false;
        }
        return result;
    }

    public View getShareLayout() {
        return shareLayout;
    }

    public void setShareLayout(View shareLayout) {
        this.shareLayout = shareLayout;
    }
}
