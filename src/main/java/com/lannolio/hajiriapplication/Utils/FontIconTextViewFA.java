package com.lannolio.hajiriapplication.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontIconTextViewFA extends AppCompatTextView {

    //Custom font declaration
    public FontIconTextViewFA(Context context) {
        super(context);
        init();
    }

    public FontIconTextViewFA(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttrs(context, attrs);
    }

    public FontIconTextViewFA(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        CustomTextViewDrawables.apply(this, context, attrs);
    }

    //Custom font initialization
    public void init() {

        //Font Awesome icon font: the text holds icon code points
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontawesome-webfont.ttf");

        setTypeface(typeface);
    }
}
