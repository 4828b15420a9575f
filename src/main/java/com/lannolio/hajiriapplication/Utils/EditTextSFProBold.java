package com.lannolio.hajiriapplication.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextSFProBold extends AppCompatEditText {

    //Custom font declaration
    public EditTextSFProBold(Context context) {
        super(context);
        init();
    }

    public EditTextSFProBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttrs(context, attrs);
    }

    public EditTextSFProBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        CustomTextViewDrawables.apply(this, context, attrs);
    }

    //Custom font initialization
    public void init() {

        //SF Pro Display Bold
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SF_Pro_Display_Bold.ttf");

        setTypeface(typeface);
    }
}
