/*
 * Text view drawn in the regular font from the app's assets: each constructor sets the typeface
 * first, and the ones that take XML attributes then pass them to CustomTextViewDrawables.apply.
 */
package com.lannolio.hajiriapplication.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewSFProRegular extends AppCompatTextView {

    //Custom font declaration
    public TextViewSFProRegular(Context context) {
        super(context);
        init();
    }

    public TextViewSFProRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Runs after init, so apply works on a view that already has its typeface.
        initAttrs(context, attrs);
    }

    public TextViewSFProRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        CustomTextViewDrawables.apply(this, context, attrs);
    }

    //Custom font initialization
    public void init() {

        //SF Pro Display Regular
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SF_Pro_Display_Regular.ttf");

        // Each new view reads the font file from assets again; the typeface is not cached.
        setTypeface(typeface);
    }
}
