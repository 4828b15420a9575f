package com.lannolio.hajiriapplication.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.lannolio.hajiriapplication.R;

/**
 * The compound drawables that the font views (TextViewSFPro*, EditTextSFPro*, FontIconTextViewFA) take from
 * the CustomTextView attributes.
 */
final class CustomTextViewDrawables {

    private CustomTextViewDrawables() {
    }

    static void apply(TextView view, Context context, @Nullable AttributeSet attrs) {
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
                view.setCompoundDrawablesWithIntrinsicBounds(
                        drawableLeft, drawableTop, drawableRight, drawableBottom);
            }

            // The TypedArray goes back to a shared pool and must not be read after this.
            background.recycle();
        }
    }
}
