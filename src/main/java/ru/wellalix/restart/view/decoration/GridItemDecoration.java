/*
 * Draws grid lines around each visible child of a RecyclerView inside onDraw, so the lines sit
 * under the item views. The column count comes from the layout manager on every draw: the span
 * count for a grid, or 1 for a plain list. Each child's adapter position decides which of its four
 * edges lie on the outer border of the grid. Outer edges are stroked at the full lineWidth and
 * inner edges at half of it.
 */
package ru.wellalix.restart.view.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Set again at the start of every draw from the current layout manager; the class has no
     * setter for it.
     */
    private int columnCount;
    private int lineColor = Color.GRAY;
    /**
     * Stroke width in pixels for outer edges. Inner edges use lineWidth / 2 with integer division,
     * so 2 gives 1 and 3 also gives 1.
     */
    private int lineWidth = 2;

    @Override
    public final void onDraw(final Canvas canvas, final RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gLayoutManager = (GridLayoutManager) layoutManager;
            columnCount = gLayoutManager.getSpanCount();

        } else if (layoutManager instanceof LinearLayoutManager) {
            columnCount = 1;
        }

        RecyclerView.Adapter adapter = parent.getAdapter();

        if (adapter != null) {
            // First adapter position of the last row. With 10 items and 3 columns it is (9 / 3) *
            // 3 = 9, so only position 9 is on the last row. With 9 items it is (8 / 3) * 3 = 6, so
            // positions 6, 7 and 8 are.
            int cellsCount = (adapter.getItemCount() - 1) / columnCount * columnCount;

            // A single array of flags is reused for every child: 1 means the edge is an outer
            // border, 0 means a neighbour shares it.
            final int[] relations = new int[4]; //left top right bottom
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            final Rect rect = new Rect();
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);

            for (int i = 0, size = parent.getChildCount(); i < size; i++) {

                final View child = parent.getChildAt(i);

                if (child.getVisibility() == View.INVISIBLE) {
                    continue;
                }

                child.getDrawingRect(rect);
                // Moves the rect to the child's on-screen position, which includes any
                // translation, because getDrawingRect returns local coordinates.
                rect.offsetTo((int) child.getX(), (int) child.getY());
                int adapterPosition = parent.getChildAdapterPosition(child);

                // This is the column index despite its name. For example, position 7 with 3
                // columns is column 1.
                int positionRow = adapterPosition % columnCount; //which number in a row?
                relations[0] = positionRow == 0 ? 1 : 0; //is first in row? -> no left neighbor
                relations[1] = adapterPosition < columnCount ? 1 : 0; //is in first row? -> no top neighbor
                relations[2] = positionRow == columnCount - 1 ? 1 : 0; //is last in row? -> no rigth neighbor
                relations[3] = adapterPosition >= cellsCount ? 1 : 0; //is beyond cellsCount? -> no bottom neighbor

                //left
                paint.setStrokeWidth(relations[0] == 1 ? lineWidth : lineWidth / 2);
                canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, paint);
                //top
                paint.setStrokeWidth(relations[1] == 1 ? lineWidth : lineWidth / 2);
                canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
                //right
                paint.setStrokeWidth(relations[2] == 1 ? lineWidth : lineWidth / 2);
                canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);
                //bottom
                paint.setStrokeWidth(relations[3] == 1 ? lineWidth : lineWidth / 2);
                canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, paint);
            }
        }
    }
}
