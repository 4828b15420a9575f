/*
 * One circle is drawn per adapter page: the current page's dot is filled and the others are
 * outlined. setViewPager attaches two listeners. A page change only redraws, while an adapter
 * change also re-measures, because the dot count may change. currentPage is the only state that
 * the listeners and onDraw share. The page count is read from the adapter on each measure and draw
 * and is never cached.
 */
package com.lannolio.hajiriapplication.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannolio.hajiriapplication.R;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled, in the app's primary colour. It follows
 * the pager as it is swiped or changed from code.
 */
public class CirclePageIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These are in pixels and fixed at construction: with density 2, radius is 8px and spacing
     * 16px.
     */
    private final float radius;
    private final float spacing;

    private ViewPager viewPager;
    private int currentPage;

    /**
     * Selecting a page never changes the dot count, so this listener redraws without a new layout
     * pass.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    /**
     * A new adapter can change the count, and so the width, which is why the view is re-measured
     * and the position read again.
     */
    private final ViewPager.OnAdapterChangeListener adapterListener = (pager, oldAdapter, newAdapter) -> {
        currentPage = pager.getCurrentItem();
        requestLayout();
        invalidate();
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 8 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        fillPaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 1dp wide; onMeasure adds this width so the edges of the outlined dots are
        // not clipped.
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(color);
    }

    /**
     * Follows pager from now on; a pager followed before is let go.
     */
    public void setViewPager(ViewPager pager) {
        // Passing the same pager again only resyncs the position, so its listeners are never added
        // twice; passing null twice resets to page 0.
        if (viewPager == pager) {
            currentPage = pager != null ? pager.getCurrentItem() : 0;
            requestLayout();
            invalidate();
            return;
        }
        // The old pager's listeners are removed first so that it stops moving this view's dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            viewPager.addOnAdapterChangeListener(adapterListener);
            currentPage = viewPager.getCurrentItem();
        } else {
            currentPage = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * With no pager or no adapter this gives 0, so the view measures to padding only and draws
     * nothing.
     */
    private int pageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // With 3 pages, density 2 and no padding, this gives 3*16 + 2*16 + 2 = 82px; Math.max
        // keeps 0 pages from giving a negative gap.
        int wanted = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * spacing + strokePaint.getStrokeWidth());
        int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius
                + strokePaint.getStrokeWidth());
        // resolveSize lets an exact or smaller parent size override the wanted size.
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * spacing;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The row is centred in the content area, and startX is the centre of the first dot, hence
        // the added radius.
        float startX = getPaddingLeft() + (contentWidth - rowWidth) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * (2 * radius + spacing);
            // Exactly one dot is filled only while currentPage lies between 0 and count - 1.
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
