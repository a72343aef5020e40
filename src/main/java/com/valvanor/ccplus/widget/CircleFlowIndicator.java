/*
 * Draws a row of white dots, one per page of the attached ViewPager's adapter, filling the dot of
 * the selected page and outlining the rest. setViewPager registers this view as the pager's
 * page-change listener, and onPageSelected then moves the filled dot. The number of dots and the
 * view size come from the adapter count read at measure and draw time.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** One dot per page of a ViewPager; the current page's dot is filled. */
public class CircleFlowIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * Index of the filled dot. It starts at the pager's current item and then follows
     * onPageSelected.
     */
    private int current;
    private final float radius;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels, and the stroke width below is a quarter of it, i.e. 1 dp.
        radius = 4 * getResources().getDisplayMetrics().density;
        fill.setColor(Color.WHITE);
        stroke.setColor(Color.WHITE);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(radius / 4);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from any previous pager, so two pagers never both move the dot.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(this);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        current = viewPager.getCurrentItem();
        // The page count may differ from before, so the width is measured again rather than only
        // redrawn.
        requestLayout();
        invalidate();
    }

    private int count() {
        // No pager or no adapter gives 0: nothing is drawn, and the measured width keeps only one
        // radius plus padding.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        // Width is (4n − 1) × radius: n diameters, n − 1 gaps of one diameter, plus one radius.
        // Example: 3 pages at density 2 (radius 8 px) gives 48 + 32 + 8 = 88 px plus padding, and
        // the height is 3 × radius = 24 px.
        int w = (int) (n * 2 * radius + Math.max(0, n - 1) * radius * 2 + radius) + getPaddingLeft() + getPaddingRight();
        int h = (int) (3 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float step = 4 * radius;
        // Dot centres are 4 radii apart, and the row is centred on the full view width. With width
        // 88 and 3 dots the centres fall at 12, 44 and 76.
        float x = (getWidth() - (n - 1) * step) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(x + i * step, y, radius, i == current ? fill : stroke);
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
