package com.lannolio.hajiriapplication.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextSFProRegular extends AppCompatEditText {

    //Custom font declaration
    public EditTextSFProRegular(Context context) {
        super(context);
        init();
    }

    public EditTextSFProRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttrs(context, attrs);
    }

    public EditTextSFProRegular(Context context, AttributeSet attrs, int defStyleAttr) {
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

        setTypeface(typeface);
    }
}
