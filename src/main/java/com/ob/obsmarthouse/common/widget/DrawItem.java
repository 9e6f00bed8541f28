/*
 * Implements a list row that the user drags left to shift its content by a fraction of its width,
 * and taps to either close it or fire the enclosing list's item click. onTouchEvent records the
 * press, turns horizontal travel into offset and the moved flag, and on release calls slide. slide
 * animates, rewrites this view's own layout margins and flips opened. hasOpenSibling and
 * closeOpenedSibling walk the visible rows of the grandparent ListView, so a press on any row
 * first closes an open row. Touch handling is skipped while the isPopMenu shared preference is
 * true.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ob.obsmarthouse.R;

public class DrawItem extends FrameLayout {
    /**
     * Held and changed in place: slide() rewrites its margins and reapplies it, and ACTION_DOWN
     * adds its leftMargin to the press x, so a press on a row already shifted left is measured in
     * the same frame as a closed row.
     */
    private FrameLayout.LayoutParams layoutParams;

    private float downX;
    private float downY;

    private boolean opened;
    /**
     * Set during a leftward drag of more than 5 px, and cleared on each press or when the gesture
     * turns vertical; the click listener ignores clicks while it is true.
     */
    private boolean moved = false;
    /**
     * Pixels dragged leftward since the press, negative if rightward; slide() also uses it as the
     * starting x of its translate animation, which is why close() overwrites it.
     */
    private int  offset;
    /**
     * When true the open row shifts by a sixth of its width instead of a third.
     */
    private boolean  scrollMode;

    private  Context context;
    private long  lastTime;

    public DrawItem(Context context) {
        super(context);
        this.context = context;
        layoutParams = generateDefaultLayoutParams();
    }

    public DrawItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Every constructor sets context and layoutParams, since touch handling and slide() both
        // read them.
        layoutParams = generateLayoutParams(attrs);
    }

    public DrawItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutParams = generateLayoutParams(attrs);
    }

    public boolean isOpened(){
        return opened;
    }


    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 菜单打开时不处理其他Item的Touch事件；
        SharedPreferences shared = context.getSharedPreferences("isPopMenu", Context.MODE_PRIVATE);
        // When the key is absent it reads false and the swipe handling below runs.
        boolean isPopMenu = shared.getBoolean("isPopMenu", false);
        if(isPopMenu){
            return super.onTouchEvent(event);
        }
        //滑动左边隐藏部分；
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTime = System.currentTimeMillis();

                //取得左右坐标
                downX = event.getX() + layoutParams.leftMargin;
                downY = event.getY();

                moved = false;
                //判断兄弟节点中是否有已经打开的Item，如果有，先将他关闭
                if (hasOpenSibling()) {
                    closeOpenedSibling();
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // While dragging, the parent and three further ancestors are asked not to
                // intercept, so the enclosing list and the containers above it do not take over
                // the horizontal swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                getParent().getParent().requestDisallowInterceptTouchEvent(true);

                offset = (int)(downX - event.getX());

                if (offset > 5) {
                    moved = true;
                }

                double y = Math.abs(downY - event.getY());
                // Vertical travel beyond two thirds of the row height, e.g. 60 px on a 90 px row,
                // hands the gesture back to the ancestors and cancels the swipe so the list can
                // scroll.
                if(y > getHeight()/1.5){
                    getParent().requestDisallowInterceptTouchEvent(false);
                    getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);

                    moved = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (moved) {
                    // A drag of at least a tenth of the width opens the row and a shorter one
                    // closes it; e.g. width 600 gives a 60 px threshold, so an 80 px drag passes
                    // false and opens.
                    slide(offset >= getWidth()/10 ? false : true);
                }
                break;

            default:
                break;

        }

        return super.onTouchEvent(event);
    }


    /**
     * 判断是否有打开Item
     * @return  是否有打开部分的Item
     */
    private boolean hasOpenSibling(){
        // Assumes this view sits in a wrapper that is a direct child of the list; only attached,
        // visible rows are counted by getChildCount.
        ViewParent listView = this.getParent().getParent();
        if(listView instanceof ListView){
            if(listView instanceof  ExpandableListView){
                ExpandableListView parent = (ExpandableListView) listView;
                int count = parent.getChildCount();
                for (int index =0; index < count; ++index){
                    ViewGroup wrapper = (ViewGroup) parent.getChildAt(index);
                    // Each visible row must contain a DrawItem with id drawitem, or the cast or
                    // the isOpened call fails.
                    DrawItem drawItem = (DrawItem) wrapper.findViewById(R.id.drawitem);
                    if (drawItem.isOpened()){
                        return true;
                    }
                }
            }else{
                ListView parent = (ListView) listView;
                int count = parent.getChildCount();
                for (int index =0; index < count; ++index){
                    ViewGroup wrapper = (ViewGroup) parent.getChildAt(index);
                    DrawItem drawItem = (DrawItem) wrapper.findViewById(R.id.drawitem);
                    if (drawItem.isOpened()){
                        return true;
                    }
                }
            }

        }else{
            return false;
        }
        return false;
    }


    /**
     * 关闭打开的子项
     */
    public void closeOpenedSibling(){
        ViewParent listView = this.getParent().getParent();
        if(listView instanceof ListView){

            if(listView instanceof  ExpandableListView){
                ExpandableListView parent = (ExpandableListView) listView;
                int count = parent.getChildCount();
                for (int index =0; index < count; ++index){
                    ViewGroup wrapper = (ViewGroup) parent.getChildAt(index);
                    DrawItem drawItem = (DrawItem) wrapper.findViewById(R.id.drawitem);
                    if (drawItem.isOpened()){
                        drawItem.close();
                        // Only the first open row found is closed.
                        break;
                    }
                }
            }else{
                ListView parent = (ListView) listView;
                int count = parent.getChildCount();
                for (int index =0; index < count; ++index){
                    ViewGroup wrapper = (ViewGroup) parent.getChildAt(index);
                    DrawItem drawItem = (DrawItem) wrapper.findViewById(R.id.drawitem);
                    if (drawItem.isOpened()){
                        drawItem.close();
                        break;
                    }
                }
            }

        }else {
            return ;
        }
    }

    /**
     * 移动动画
     * @param isClose   是否关闭
     */
    public void slide(boolean isClose){
        // Proceeds only when the row is not already in the requested state; e.g. opened true with
        // isClose false returns at once.
        if(opened ^ isClose){
            return ;
        }

        AnimationSet animationSet = new AnimationSet(context, null);
        // Closing fades from half to full opacity, and opening does the reverse.
        AlphaAnimation alphaAnimation = new AlphaAnimation(isClose ? 0.5f : 1.0f, isClose ? 1.0f : 0.5f);

        // The translate runs from offset back to zero, so the content is drawn starting where the
        // drag or the previous open position left it and settles at the margins applied below.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                offset, 0 ,0 ,0
        );
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(300);
        setAnimation(animationSet);
        animationSet.startNow();
        int margin;
        int delteMargin;
        if(isClose){
            margin = 0;
            delteMargin = 0;
        }else{
            if(scrollMode) {
                // A negative left margin with an equal right margin keeps the width and shifts
                // content left; e.g. width 600 gives margins -200 and 200, or -100 and 100 in
                // scroll mode.
                margin = -getWidth() / 6;
                delteMargin = getWidth() / 6;
            }else{
                margin = -getWidth() / 3;
                delteMargin = getWidth() / 3;
            }
        }

        layoutParams.setMargins(margin, 0, delteMargin, 0);
        setLayoutParams(layoutParams);

        opened = !isClose;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        /**
         * 设置点击时的监听事件
         */
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click arriving after a horizontal drag is ignored, so a swipe does not also
                // select the row.
                if(moved){
                    return;
                }
                handleItemClick();
            }
        });

        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void handleItemClick() {
        ViewParent parent = getParent();
        ViewParent listView = parent.getParent();
        if (listView instanceof ListView) {
            ListView list = (ListView) listView;
            // The position is looked up for the wrapper, the list's direct child, not for this
            // view.
            int pos = list.getPositionForView((View) parent);
            if (opened) {
                // 收回剩余部分
                close();
            }else{
                lastTime = System.currentTimeMillis();

                long newTime = System.currentTimeMillis();
                // The list child index is the adapter position minus the first visible position;
                // e.g. position 12 with 10 first visible clicks child 2 and passes the adapter's
                // item id.
                if (newTime - lastTime < 500) {
                    //触发列表项点击
                    list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getAdapter().getItemId(pos));
                }
            }
        }
    }

    public void close() {
        if(scrollMode) {
            // Starting the close animation at minus the open distance makes the content appear to
            // slide back from its open spot, since slide resets the margins to zero.
            offset = -getWidth() / 6;
        } else{
            offset = -getWidth() / 3;
        }
        slide(true);
    }

    /**
     * Should match the mode in effect when the row opened, since close() derives the animation
     * start from it.
     */
    public void setScroolMode(boolean scrollmode){
        scrollMode = scrollmode;
    }


}
