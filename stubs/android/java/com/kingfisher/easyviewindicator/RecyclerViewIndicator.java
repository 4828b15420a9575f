// Stand-in for easyviewindicator's RecyclerViewIndicator: a row of dots, one per item of a
// RecyclerView, with the dot of the first visible item filled; it follows the list as it scrolls.
package com.kingfisher.easyviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewIndicator extends View {

    private static final int SELECTED_COLOR = 0xFF1E88E5;
    private static final int OTHER_COLOR = 0xFFBDBDBD;

    private RecyclerView recyclerView;
    private int itemCount;
    private int position;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            readPosition();
        }
    };

    public RecyclerViewIndicator(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        forceUpdateItemCount();
    }

    /** Reads the item count again from the list's adapter (after the adapter or its data changed). */
    public void forceUpdateItemCount() {
        RecyclerView.Adapter<?> adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        itemCount = adapter != null ? adapter.getItemCount() : 0;
        readPosition();
        requestLayout();
        invalidate();
    }

    private void readPosition() {
        int p = position;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            p = lm.findFirstCompletelyVisibleItemPosition();
            if (p == RecyclerView.NO_POSITION) {
                p = lm.findFirstVisibleItemPosition();
            }
        }
        p = Math.max(0, Math.min(p, itemCount - 1));
        if (p != position) {
            position = p;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dot = 8 * density;
        int width = (int) (itemCount * dot * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dot * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemCount == 0) {
            return;
        }
        float radius = 4 * density;
        float spacing = radius * 4;
        float total = spacing * itemCount;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + spacing / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == position ? SELECTED_COLOR : OTHER_COLOR);
            canvas.drawCircle(x + i * spacing, cy, radius, paint);
        }
    }
}
