package com.lannolio.hajiriapplication.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.lannolio.hajiriapplication.R;

public class TextViewSFProRegular extends AppCompatTextView {

    //Custom font declaration
    public TextViewSFProRegular(Context context) {
        super(context);
        init();
    }

    public TextViewSFProRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttrs(context, attrs);
    }

    public TextViewSFProRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        //TypedArray that will store the values from the set attributes in our view
        TypedArray background;

        if (attrs != null) {
            // The generated R class fixes each attribute's position in the CustomTextView array,
            // so the positions are read from its named constants.
            background = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

            final int leftIndex = R.styleable.CustomTextView_drawableLeftSide;
            final int rightIndex = R.styleable.CustomTextView_drawableRightSide;
            final int bottomIndex = R.styleable.CustomTextView_drawableBottomSide;
            final int topIndex = R.styleable.CustomTextView_drawableTopSide;

            Drawable drawableLeft;
            Drawable drawableRight;
            Drawable drawableBottom;
            Drawable drawableTop;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                drawableLeft = background.getDrawable(leftIndex);
                drawableRight = background.getDrawable(rightIndex);
                drawableBottom = background.getDrawable(bottomIndex);
                drawableTop = background.getDrawable(topIndex);

            } else {
                // Before Lollipop, drawables are loaded by resource id through AppCompatResources
                // so vector drawables still inflate; -1 marks an unset attribute.
                final int drawableLeftId = background.getResourceId(leftIndex, -1);
                final int drawableRightId = background.getResourceId(rightIndex, -1);
                final int drawableBottomId = background.getResourceId(bottomIndex, -1);
                final int drawableTopId = background.getResourceId(topIndex, -1);

                drawableLeft = (drawableLeftId != -1)
                        ? AppCompatResources.getDrawable(context, drawableLeftId)
                        : null;
                drawableRight = (drawableRightId != -1)
                        ? AppCompatResources.getDrawable(context, drawableRightId)
                        : null;
                drawableBottom = (drawableBottomId != -1)
                        ? AppCompatResources.getDrawable(context, drawableBottomId)
                        : null;
                drawableTop = (drawableTopId != -1)
                        ? AppCompatResources.getDrawable(context, drawableTopId)
                        : null;
            }

            // Only a view that sets at least one of these attributes gets its compound drawables
            // replaced, so drawables set through the framework attributes stay.
            if (drawableLeft != null || drawableTop != null || drawableRight != null || drawableBottom != null) {
                // Argument order is left, top, right, bottom; unset sides are null and show nothing.
                this.setCompoundDrawablesWithIntrinsicBounds(
                        drawableLeft, drawableTop, drawableRight, drawableBottom);
            }

            // The TypedArray goes back to a shared pool and must not be read after this.
            background.recycle();
        }
    }

    //Custom font initialization
    public void init() {

        //SF Pro Display Regular
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SF_Pro_Display_Regular.ttf");

        setTypeface(typeface);
    }
}
