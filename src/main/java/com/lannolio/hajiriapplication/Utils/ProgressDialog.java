/*
 * Shows the caller's drawable centred in a frame on a transparent window and spins it only while
 * the dialog is on screen: onStart begins an endless rotation and onStop clears it, so a hidden
 * dialog does not keep animating.
 */
package com.lannolio.hajiriapplication.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Busy indicator: a borderless dialog showing the given drawable, turning while the dialog is
 * shown.
 */
public class ProgressDialog extends Dialog {

    private final ImageView imageView;

    public ProgressDialog(Context context, int drawableRes) {
        super(context);
        // Called before setContentView, which the window requires for feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        // 64 dp in pixels, e.g. 192 px at density 3.0.
        int size = (int) (64 * density);

        imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        FrameLayout root = new FrameLayout(context);
        root.addView(imageView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pivot at half the view's own width and height, so the image turns about its centre.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second, repeated forever at a steady speed.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }

    @Override
    protected void onStop() {
        imageView.clearAnimation();
        super.onStop();
    }
}
