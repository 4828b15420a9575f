/*
 * Builds its whole layout in code in the constructor: a vertical stack of the caller's image and a
 * spinner, sized in density-independent pixels, on a transparent window so only the two views
 * show.
 */
package com.lannolio.hajiriapplication.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Busy indicator: a borderless dialog showing the given drawable above an indeterminate
 * progress bar.
 */
public class ProgressBarDialog extends Dialog {

    public ProgressBarDialog(Context context, int drawableRes) {
        super(context);
        // Must come before setContentView, or the window rejects the feature request with an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        // dp to px: at density 2.0, 56 dp gives 112 px, 40 gives 80 and 12 gives 24; the cast
        // drops any fraction.
        int imageSize = (int) (56 * density);
        int barSize = (int) (40 * density);
        int gap = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(barSize, barSize);
        barParams.topMargin = gap;
        root.addView(progressBar, barParams);

        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // Removes the default dialog frame and background colour.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
