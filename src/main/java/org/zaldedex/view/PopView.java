/*
 * Builds a popup panel that splits the given item views into pages and shows them one at a time in
 * a SelectView. The first page holds up to four items around an empty centre view, and each later
 * page holds up to six. A click on an item goes to the OnPopClickListener. A click on the control
 * button or on any centre view moves between pages, and a long press jumps back to page 0. Each
 * page change swaps the control button's background between the "more" and "back" images.
 * setOnPopClickListener must be called before any item is clicked, since onClick calls the
 * listener directly.
 */
package org.zaldedex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 弹出视图
 * 
 */
public class PopView extends RelativeLayout implements
        View.OnClickListener, View.OnLongClickListener,
        SelectView.OnPageChangeListener, SliderWindow.OnInterrupt {

    /**
     * Caps the items on the first page; createPage also uses it to pick the wider centre view when
     * a page has five or six items.
     */
    private final int FIRST_MAX = 4;
    /**
     * Matches the six slots createPage can place; any item past the sixth on a page would be
     * dropped.
     */
    private final int OTHER_MAX = 6;
    private OnPopClickListener listener;
    public SelectView flipper;
    private Button controlBtn;
    /**
     * Kept so OnPageChanged can swap the control button between more_bg_id and back_bg_id.
     */
    private PopView.LayoutParams params;

    /**
     * 构造器
     */
    public PopView(Context context, PopView.LayoutParams params,
            List<View> popList) {
        super(context);
        setBackgroundResource(params.bg_id);
        this.params = params;
        int size = popList.size();
        for (int i = 0; i < size; i++) {
            View view = popList.get(i);
            // The tag holds the item's position in popList, so a click handler receiving the view
            // can tell the items apart.
            view.setTag(i);
            // Item clicks come to onClick, which hands any view other than the control button or a
            // centre view to the listener.
            view.setOnClickListener(this);
        }
        flipper = new SelectView(getContext());
        flipper.setAnimation(params.inAnim, params.outAnim);
        flipper.setOnPageChangeListener(this);
        controlBtn = new Button(getContext());
        controlBtn.setBackgroundResource(params.more_bg_id);
        controlBtn.setOnClickListener(this);
        controlBtn.setOnLongClickListener(this);
        if (size <= FIRST_MAX) {// 按钮数量不超过第一页最大容量时，隐藏控制按钮
            controlBtn.setVisibility(INVISIBLE);
        }
        try {
            List<View> selectPageList = new ArrayList<View>();
            // The first page holds items 0..min(size, FIRST_MAX)-1. An empty popList gives to =
            // -1, which is a page with only the centre view.
            selectPageList.add(createPage(popList, 0, (size > FIRST_MAX ?
                        FIRST_MAX : size) - 1));
            // 第一页之后剩余的按钮，每页最多 OTHER_MAX 个
            int rest = size - FIRST_MAX;
            // Rounds rest/OTHER_MAX up, because any remainder of 1..5 adds at least 0.16, which
            // lifts the sum past the next integer. For example, rest 5 gives 1 page, 6 gives 1,
            // and 7 gives 2. When size <= FIRST_MAX, rest is 0 or negative and the result is 0,
            // so no extra pages are made.
            int sum = (int) (rest * 1.0 / OTHER_MAX + 0.9);
            for (int i = 0; i < sum; i++) {
                // Every extra page but the last ends after a full OTHER_MAX items; the last ends
                // at rest + FIRST_MAX, which is size. With size 11, rest is 7 and sum is 2: page
                // one takes items 4..9 and page two takes item 10 alone.
                int end = (i != sum - 1 ? (OTHER_MAX * (i + 1)) : rest) + FIRST_MAX;
                selectPageList.add(createPage(popList,
                        OTHER_MAX * i + FIRST_MAX,
                        end - 1));
            }
            // The page listener was set above, so this call already fires OnPageChanged(0, 0, 0,
            // ...) and the control button starts with more_bg_id.
            flipper.setParams(selectPageList);
        } catch (Exception e) {
        }
        // The flipper is added before the control button, so the button is drawn over the pages.
        addView(flipper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        RelativeLayout.LayoutParams controlBtnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        controlBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                controlBtn.getId());
        controlBtnParams.addRule(RelativeLayout.CENTER_VERTICAL,
                controlBtn.getId());
        // The button is centred in the popup.
        addView(controlBtn, controlBtnParams);
    }

    /**
     * Places list items from..to around a fixed centre view: slot 0 above it, 1 to its left, 2 to
     * its right, 3 below it, and slots 4 and 5 beside 0 and 3 in the same rows. When to is below
     * from, the page holds only the centre view.
     */
    private RelativeLayout createPage(List<View> list, int from, int to) {
        RelativeLayout page = new RelativeLayout(getContext());
        LinearLayout center_up = null, center_bottom = null;
        View centerView = new View(getContext());
        centerView.setOnClickListener(this);
        centerView.setOnLongClickListener(this);
        // Example: from 4, to 9 gives 6 items, so every slot is used and the centre is 170 wide.
        int size = to - from + 1;
        android.widget.RelativeLayout.LayoutParams centerParams;
        if (size > FIRST_MAX) {
            // Sizes are in pixels: 170x140 for pages with five or six items, 150x140 otherwise.
            centerParams = new RelativeLayout.LayoutParams(170, 140);
        } else {
            centerParams = new RelativeLayout.LayoutParams(150, 140);
        }
        // Every page's centre view shares this id, so items can anchor to it and onClick can
        // recognise a tap on any page's centre.
        centerView.setId(11111);
        centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        page.addView(centerView, centerParams);
        // Slots must be filled in order, because slots 4 and 5 go into the rows that slots 0 and 3
        // create earlier in this loop.
        for (int i = 0; i < size; i++) {
            RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (i) {
                case 0:
                    pageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    pageParams.addRule(RelativeLayout.ABOVE, centerView.getId());
                    // The top row is a horizontal LinearLayout so that slot 4 can sit beside slot
                    // 0.
                    center_up = new LinearLayout(getContext());
                    center_up.setOrientation(LinearLayout.HORIZONTAL);
                    center_up.setGravity(Gravity.CENTER);
                    page.addView(center_up, pageParams);
                    center_up.addView(list.get(from + i));
                    break;
                case 1:
                    pageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    pageParams.addRule(RelativeLayout.LEFT_OF, centerView.getId());
                    page.addView(list.get(from + i), pageParams);
                    break;
                case 2:
                    pageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    pageParams.addRule(RelativeLayout.RIGHT_OF, centerView.getId());
                    page.addView(list.get(from + i), pageParams);
                    break;
                case 3:
                    pageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    pageParams.addRule(RelativeLayout.BELOW, centerView.getId());
                    center_bottom = new LinearLayout(getContext());
                    center_bottom.setOrientation(LinearLayout.HORIZONTAL);
                    center_bottom.setGravity(Gravity.CENTER);
                    page.addView(center_bottom, pageParams);
                    center_bottom.addView(list.get(from + i));
                    break;
                case 4:
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The 20-pixel margin separates the second item in a row from the first.
                    params1.leftMargin = 20;
                    center_up.addView(list.get(from + i), params1);
                    break;
                case 5:
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.leftMargin = 20;
                    center_bottom.addView(list.get(from + i), params2);
                    break;
                default:
                    break;
            }
        }
        return page;
    }

    @Override
    public void onClick(View view) {
        // From page 0 this moves forward one page; from any later page it steps back one, so
        // repeated taps on a two-page popup switch between pages 0 and 1.
        if (view == controlBtn || view.getId() == 11111) {
            if (flipper.getCurrentIndex() == 0) {
                flipper.next();
            } else {
                flipper.previous();
            }
        } else {
            listener.OnPopClick(view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the control button or a centre view goes straight to page 0 with
        // animation, passing -1 as the source. Returning true consumes the press, so no click
        // follows it.
        if (flipper.getCurrentIndex() != 0) {
            flipper.selectPage(-1, 0, true);
        }
        return true;
    }

    @Override
    public void OnPageChanged(int from, int fromIndex, int currentIndex,
            View currentPage) {
        // The background changes only when leaving page 0 or arriving at it; a move between two
        // later pages keeps the back image.
        if (fromIndex == 0 && currentIndex != 0) {
            controlBtn.setBackgroundResource(params.back_bg_id);
        } else if (currentIndex == 0) {
            controlBtn.setBackgroundResource(params.more_bg_id);
        }
    }

    @Override
    public void onInterrupt(int reason) {
        // SliderWindow calls this just before removing the window; clearing the flag lets the
        // flipper take page changes again even if an animation never reported its end.
        flipper.endAnimation();
    }

    public void setOnPopClickListener(OnPopClickListener listener) {
        this.listener = listener;
    }

    public interface OnPopClickListener {

        public void OnPopClick(View view);
    }

    /**
     * 包括弹出窗口内部的视图信息以及弹出人内部视图信息的动画
     */
    public static class LayoutParams {

        /**
         * Defaults are platform resources, so a popup built with the no-argument constructor still
         * has a background and a control image.
         */
        public int bg_id = android.R.color.black;
        public int more_bg_id = android.R.drawable.btn_star;
        public int back_bg_id = android.R.drawable.btn_star;
        /**
         * With null animations SelectView switches pages at once, with no effect.
         */
        public Animation inAnim = null;
        public Animation outAnim = null;

        public LayoutParams() {
        }

        public LayoutParams(int bg_id, int more_bg_id, int back_bg_id,
                Animation in, Animation out) {
            this.bg_id = bg_id;
            this.more_bg_id = more_bg_id;
            this.back_bg_id = back_bg_id;
            this.inAnim = in;
            this.outAnim = out;
        }
    }
}
