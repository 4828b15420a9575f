package com.lannolio.hajiriapplication.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextSFProSemiBold extends AppCompatEditText {

    //Custom font declaration
    public EditTextSFProSemiBold(Context context) {
        super(context);
        init();
    }

    public EditTextSFProSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttrs(context, attrs);
    }

    public EditTextSFProSemiBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        CustomTextViewDrawables.apply(this, context, attrs);
    }

    //Custom font initialization
    public void init() {

        //SF Pro Display Semibold
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SF_Pro_Display_Semibold.ttf");

        setTypeface(typeface);
    }
}
