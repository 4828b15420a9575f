/*
 * An autocomplete text field that sets the SF Pro Display Semibold font loaded from assets and can
 * take up to four side drawables from the custom CustomTextView attributes. Every constructor
 * calls init to set the font. The two that receive an AttributeSet then call initAttrs, which
 * reads the drawables and sets them at their intrinsic sizes.
 */
package com.lannolio.hajiriapplication.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.lannolio.hajiriapplication.R;

public class AutoCompleteTextViewSFProSemiBold extends AppCompatAutoCompleteTextView {

    //Custom font declaration
    public AutoCompleteTextViewSFProSemiBold(Context context) {
        super(context);
        // The context-only constructor has no attributes to read, so it skips initAttrs and the
        // view gets no custom drawables.
        init();
    }

    public AutoCompleteTextViewSFProSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // initAttrs runs after init; it changes only the compound drawables, so this order does
        // not affect the font.
        initAttrs(context, attrs);
    }

    public AutoCompleteTextViewSFProSemiBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        //TypedArray that will store the values from the set attributes in our view
        TypedArray background;

        // With attributes present, all four sides are set even if none is given. Any side missing
        // its attribute ends up null, and a compound drawable set earlier on that side is removed.
        if (attrs != null) {
            background = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

            Drawable drawableLeft;
            Drawable drawableRight;
            Drawable drawableBottom;
            Drawable drawableTop;

            // From Lollipop on, the TypedArray loads drawables itself. Below that, only the
            // resource id is read and AppCompatResources resolves it, which can inflate vector
            // drawables on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                drawableLeft = background.getDrawable(R.styleable.CustomTextView_drawableLeftSide);
                drawableRight = background.getDrawable(R.styleable.CustomTextView_drawableRightSide);
                drawableBottom = background.getDrawable(R.styleable.CustomTextView_drawableBottomSide);
                drawableTop = background.getDrawable(R.styleable.CustomTextView_drawableTopSide);

            } else {
                // -1 is the default when the attribute is absent, and it maps to a null drawable
                // for that side.
                final int drawableLeftId = background.getResourceId(R.styleable.CustomTextView_drawableLeftSide, -1);
                final int drawableRightId = background.getResourceId(R.styleable.CustomTextView_drawableRightSide, -1);
                final int drawableBottomId = background.getResourceId(R.styleable.CustomTextView_drawableBottomSide, -1);
                final int drawableTopId = background.getResourceId(R.styleable.CustomTextView_drawableTopSide, -1);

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

            // The arguments go left, top, right, bottom, not the order the variables were filled;
            // intrinsic bounds size each drawable to its own width and height.
            this.setCompoundDrawablesWithIntrinsicBounds(
                    drawableLeft, drawableTop, drawableRight, drawableBottom);

            // Recycle only after every read, since a recycled TypedArray must not be used again.
            background.recycle();
        }
    }

    //Custom font initialization
    public void init() {

        //SF Pro Display Semibold
        Typeface tfsfprodisplaysemibold = Typeface.createFromAsset(getContext().getAssets(), "fonts/SF_Pro_Display_Semibold.ttf");

        // The typeface is loaded from assets on every construction; if the file is missing,
        // createFromAsset throws a RuntimeException before this line and the view cannot be built.
        setTypeface(tfsfprodisplaysemibold);
    }
}
