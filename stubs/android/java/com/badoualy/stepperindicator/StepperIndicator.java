// Stand-in for stepperindicator's StepperIndicator: a row of step circles joined by lines that
// follows a ViewPager: one step per page, the steps before the current page filled, the current
// one ringed.
package com.badoualy.stepperindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class StepperIndicator extends View {

    private static final int DONE_COLOR = 0xFF1E88E5;
    private static final int TODO_COLOR = 0xFFBDBDBD;

    private int stepCount;
    private int currentStep;
    private ViewPager pager;
    private PagerAdapter observedAdapter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentStep = position;
            invalidate();
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            readPager();
        }
    };

    public StepperIndicator(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * attrs goes only to View here, while the library's indicator reads its own stpi_ attributes
     * (step count, colours, sizes) from it.
     */
    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** Shows one step per page of pager and follows its current page. */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        this.pager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            observedAdapter = pager.getAdapter();
            if (observedAdapter != null) {
                observedAdapter.registerDataSetObserver(adapterObserver);
            }
        }
        readPager();
    }

    private void readPager() {
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        stepCount = adapter != null ? adapter.getCount() : 0;
        currentStep = pager != null ? Math.min(pager.getCurrentItem(), Math.max(stepCount - 1, 0)) : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stepCount == 0) {
            return;
        }
        float radius = 8 * density;
        float left = getPaddingLeft() + radius * 2;
        float right = getWidth() - getPaddingRight() - radius * 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float step = stepCount > 1 ? (right - left) / (stepCount - 1) : 0f;
        paint.setStrokeWidth(2 * density);
        // Done steps are drawn as plain filled circles, with no check icon, labels or animation
        // between steps, all of which the library's indicator can show.
        for (int i = 0; i < stepCount; i++) {
            float cx = stepCount > 1 ? left + step * i : getWidth() / 2f;
            if (i > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(i <= currentStep ? DONE_COLOR : TODO_COLOR);
                canvas.drawLine(cx - step + radius, cy, cx - radius, cy, paint);
            }
            paint.setColor(i <= currentStep ? DONE_COLOR : TODO_COLOR);
            paint.setStyle(i < currentStep ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
