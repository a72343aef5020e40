/*
 * A grid that measures to the full height of all its rows (from NoLineGridViewZl) and draws
 * divider lines in the line colour between cells, after the children have drawn.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valvanor.ccplus.R;

/** Full-height GridView with divider lines between its cells. */
public class LineNoScrollGridView extends NoLineGridViewZl {
    private final Paint paint = new Paint();

    public LineNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.line));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Clamped to at least 1, so the modulo below never divides by zero or by a negative count.
        int cols = Math.max(1, getNumColumns());
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View c = getChildAt(i);
            // Draws a right-edge line on every cell except those in the last column.
            if ((i + 1) % cols != 0) {
                canvas.drawLine(c.getRight(), c.getTop(), c.getRight(), c.getBottom(), paint);
            }
            // Draws a bottom line on every cell above the last row. The last row holds n % cols
            // cells, or a full cols when n divides evenly. Example: 7 cells in 3 columns gives
            // lines under cells 0–5 only.
            if (i < n - (n % cols == 0 ? cols : n % cols)) {
                canvas.drawLine(c.getLeft(), c.getBottom(), c.getRight(), c.getBottom(), paint);
            }
        }
    }
}
