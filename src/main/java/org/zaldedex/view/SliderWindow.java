/*
 * Shows a content view in its own window through WindowManager and lets the user drag it. show
 * adds the window once. dismiss removes it, first telling a content view that implements
 * OnInterrupt and then the dismiss listener. Touches on the content move the window when slidable
 * is set, and a touch outside can dismiss it. The nested LayoutParams carries both these options
 * and the window settings, and the constructor requires its contentView to be non-null.
 */
package org.zaldedex.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * 包含其特有一些属性，其内部视图具有滑动功能。
 */
public class SliderWindow implements View.OnKeyListener, View.OnTouchListener {

    private WindowManager windowManager;
    private LayoutParams params;
    /**
     * isMove records whether the current gesture has dragged the window; isShow records whether
     * the view is attached to the window manager.
     */
    private boolean isMove, isShow;
    private OnDismissListener dismissListener;
    /**
     * x and y hold the touch point inside the view at the start of a gesture; the raw values are
     * screen positions.
     */
    private float x, y, rawx, rawy, rawx_start, rawy_start;
    private int offset;

    public SliderWindow(Context context, LayoutParams params) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.params = params;
        // offset is subtracted from every dragged y position.
        offset = params.title_bar_height;
        this.params.contentView.setOnTouchListener(this);
        this.params.contentView.setOnKeyListener(this);
    }

    public boolean isShowing() {
        return isShow;
    }

    public void show() {
        // The guard keeps the same view from being added to the window manager twice.
        if (!isShow && params.contentView != null) {
            windowManager.addView(params.contentView, params);
            isShow = true;
        }
    }

    public void dismiss(int reason) {
        // reason goes unchanged to the dismiss listener, while the content view always receives
        // -1. Only a showing window is removed.
        try {
            if (isShow) {
                if (params.contentView instanceof OnInterrupt) {
                    ((OnInterrupt) params.contentView).onInterrupt(-1);
                }
                windowManager.removeView(params.contentView);
                if (dismissListener != null) {
                    dismissListener.onDismiss(reason);
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            // isShow is reset even when removal throws; in that case the dismiss listener is not
            // called.
            isShow = false;
        }
    }

    public void update(int x, int y) {
        // With the LEFT|TOP gravity set in LayoutParams, x and y are offsets from the top-left
        // corner.
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(params.contentView, params);
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The finger's offset inside the view is subtracted while dragging, so the same
                // point of the view stays under the finger.
                x = event.getX();
                y = event.getY();
                rawx_start = event.getRawX();
                rawy_start = event.getRawY();
                isMove = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    isMove = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (params.slidable) {
                    rawx = event.getRawX();
                    rawy = event.getRawY();
                    // Movement must exceed 5 pixels on either axis before the window moves.
                    // Example: down at raw (100, 200) with view offset (10, 20) and a move to
                    // (108, 200) gives update(98, 180 - offset).
                    if (Math.abs(rawx_start - rawx) > 5 || Math.abs(rawy_start - rawy) > 5) {
                        update((int) (rawx - x), (int) (rawy - y) - offset);
                        isMove = true;
                    }
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                // ACTION_OUTSIDE reaches this listener because the window is created with
                // FLAG_WATCH_OUTSIDE_TOUCH.
                if (params.dismissOnTouchOutside) {
                    dismiss(0);
                }
                break;
            default:
                break;
        }
        // The event is consumed only once the gesture has dragged the window; otherwise it goes on
        // to the view's own handling.
        return isMove;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public LayoutParams getLayoutParams() {
        return params;
    }

    /**
     * Extends the window manager's params so the same object can be passed straight to addView and
     * updateViewLayout.
     */
    public static class LayoutParams extends WindowManager.LayoutParams {

        public View contentView;
        public int title_bar_height;
        public boolean dismissOnTouchOutside, outsideTouchable, slidable;

        public LayoutParams(View view) {
            super();
            contentView = view;
            title_bar_height = 0;
            dismissOnTouchOutside = false;//点击外面部分是否关闭，默认不关闭
            outsideTouchable = true;//点击外面部分是否传递给下层,默认传递
            slidable = false;//是否能够滑动,默认不能滑动
            /**
             * 关于property取值，参考{@link android.view.WindowManager.LayoutParams#FLAG_NOT_FOCUSABLE FLAG_NOT_FOCUSABLE} 相关文档
             */
            flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // The window is a dialog attached to the application; FLAG_NOT_FOCUSABLE above keeps
            // keys going to the window behind it.
            type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            format = PixelFormat.RGBA_8888;
            windowAnimations = -1;
            width = WindowManager.LayoutParams.WRAP_CONTENT;
            height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Top-left gravity makes the x and y set in update count from the top-left corner.
            gravity = Gravity.LEFT | Gravity.TOP;
        }

        /**
         * Builds new params with the same content view, options and window fields; x and y are not
         * copied and keep their constructor defaults.
         */
        public static LayoutParams copyFrom(LayoutParams copy) {
            LayoutParams params = new LayoutParams(copy.contentView);
            params.contentView = copy.contentView;
            params.title_bar_height = copy.title_bar_height;
            params.dismissOnTouchOutside = copy.dismissOnTouchOutside;
            params.outsideTouchable = copy.outsideTouchable;
            params.slidable = copy.slidable;
            params.flags = copy.flags;
            params.type = copy.type;
            params.format = copy.format;
            params.windowAnimations = copy.windowAnimations;
            params.width = copy.width;
            params.height = copy.height;
            params.gravity = copy.gravity;
            return params;
        }
    }

    public interface OnDismissListener {

        public void onDismiss(int reason);
    }

    /**
     * A content view implementing this gets onInterrupt(-1) just before its window is removed, as
     * PopView does to stop its page animation.
     */
    public interface OnInterrupt {

        public void onInterrupt(int reason);
    }
}
