/*
 * On the first call, startRippleAnimation adds a translucent white oval view at index 0, so it
 * draws behind every existing child. It then scales that view on X and Y from 0.3 to 1 while its
 * alpha falls from 1 to 0 over 1.5 seconds, and repeats forever. Later calls reuse the same view,
 * but each call starts a new AnimatorSet on it.
 */
package coom.sssink.ap.fakeee.cl.go;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that shows a repeating ripple, a circle that grows and fades, behind its children.
 */
public class RippleBackground extends RelativeLayout {

    private View ripple;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRippleAnimation() {
        // The ripple view is created lazily, so a layout that never starts the animation has no
        // extra child.
        if (ripple == null) {
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(Color.argb(96, 255, 255, 255));
            ripple = new View(getContext());
            ripple.setBackground(circle);
            addView(ripple, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        animatorSet.playTogether(repeating("scaleX", 0.3f, 1f), repeating("scaleY", 0.3f, 1f),
                repeating("alpha", 1f, 0f));
        animatorSet.start();
    }

    private ObjectAnimator repeating(String property, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ripple, property, from, to);
        // The repeat count is set on each child animator because AnimatorSet has no repeat count
        // of its own. The set's 1500 ms duration applies to each child.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}
