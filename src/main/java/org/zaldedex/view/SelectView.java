/*
 * Stacks pages in a FrameLayout and keeps exactly one of them visible. selectPage hides the
 * current page and shows the target, and it runs the out and in animations when asked to and when
 * they are set. The animations' start and end callbacks set and clear isFlipping, and every page
 * change is refused while it is set. A registered listener hears of each change, and of the first
 * page when setParams runs, so the listener must be set before setParams to get that first event.
 */
package org.zaldedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面中中间选择区域的界面层
 */
public class SelectView extends FrameLayout implements
        Animation.AnimationListener {

    private List<View> views;
    /**
     * size is the page count taken from the last setParams; all index checks use it.
     */
    private int currentIndex, size;
    private Animation inAnim, outAnim;
    /**
     * The page being hidden, kept so onAnimationEnd can hide it once the out animation has
     * finished.
     */
    private View toGone;
    private boolean isFlipping;
    private SelectView.OnPageChangeListener listener = null;

    public SelectView(Context context) {
        super(context);
        init();
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        views = new ArrayList<View>();
        currentIndex = 0;
    }

    public void setParams(List<View> views) {
        size = views.size();
        // Pages are added in reverse, so page 0 is the last child and sits on top; each tag holds
        // the page's index.
        for (int i = size - 1; i >= 0; i--) {
            View view = views.get(i);
            view.setTag(i);
            view.setVisibility(View.GONE);
            super.addView(view);
        }
        this.views = views;
        // The first event reports page 0 as both the source and the target, or a null page when
        // the list is empty.
        if (size > 0) {
            views.get(0).setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.OnPageChanged(0, 0, 0, views.get(0));
            }
        } else if (size == 0 && listener != null) {
            listener.OnPageChanged(0, 0, 0, null);
        }
    }

    public void setAnimation(Animation inAnim, Animation outAnim) {
        this.inAnim = inAnim;
        if (this.inAnim != null) {
            // Both animations report to this view, which is how their start and end drive
            // isFlipping.
            this.inAnim.setAnimationListener(this);
        }
        this.outAnim = outAnim;
        if (this.outAnim != null) {
            this.outAnim.setAnimationListener(this);
        }
    }

    public void selectPage(int from, int index, boolean isEffect) {
        // A request during an animation, out of range or for the page already shown is ignored, so
        // no event fires for it.
        if (isFlipping() || index < 0 || index >= size || index == currentIndex) {
            return;
        }
        View willShow = views.get(index);
        toGone = views.get(currentIndex);
        // With an out animation the old page stays visible until onAnimationEnd hides it; without
        // one it is hidden immediately.
        if (isEffect && (outAnim != null)) {
            toGone.startAnimation(outAnim);
        } else {
            toGone.setVisibility(View.GONE);
        }
        willShow.setVisibility(View.VISIBLE);
        if (isEffect && (inAnim != null)) {
            willShow.startAnimation(inAnim);
        }
        // The previous index is kept so the listener receives both the old and the new position.
        int tmpIndex = currentIndex;
        currentIndex = index;
        if (listener != null) {
            listener.OnPageChanged(from, tmpIndex, currentIndex, willShow);
        }
    }

    public void next() {
        if (!isFlipping() && currentIndex < size - 1) {
            // next and previous pass 0 as the source; PopView's long press passes -1.
            selectPage(0, currentIndex + 1, true);
        }
    }

    public void previous() {
        if (!isFlipping() && currentIndex > 0) {
            selectPage(0, currentIndex - 1, true);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public View getItemById(int index) {
        // Relies on List.get, so an index outside 0..size-1 throws IndexOutOfBoundsException.
        return views.get(index);
    }

    public boolean isFlipping() {
        return isFlipping;
    }

    public void endAnimation() {
        isFlipping = false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        isFlipping = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        endAnimation();
        // Only the end of the out animation hides a page; the end of the in animation just clears
        // the flag.
        if (animation == outAnim) {
            toGone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void setOnPageChangeListener(SelectView.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPageChangeListener {

        public void OnPageChanged(int from, int fromIndex, int currentIndex,
                View currentPage);
    }
}
