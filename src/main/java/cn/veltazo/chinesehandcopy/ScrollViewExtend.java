/*
 * A ScrollView that passes horizontal drags on to its children. From each touch-down it sums the
 * absolute x and y travel, and while the horizontal sum is larger it declines to intercept.
 * Otherwise ScrollView's own rules decide, so mostly vertical drags still scroll the view.
 */
package cn.veltazo.chinesehandcopy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {


    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    private float sumDx;
    private float sumDy;
    private float lastX;
    private float lastY;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:{
                // Totals restart at every touch-down, so earlier gestures do not tip the decision.
                sumDx = sumDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                float currentX = ev.getX();
                float currentY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion still counts: moves of (+5,
                // +1) and (-5, +1) give 10 against 2.
                sumDx += Math.abs(currentX - lastX);
                sumDy += Math.abs(currentY  - lastY);
                lastX = currentX;
                lastY = currentY;
                // 横向滑动多于纵向时不拦截，交给子视图处理
                if(sumDx > sumDy){
                    return false;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
   }
