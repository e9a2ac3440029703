/*
 * Sets per-item offsets for a RecyclerView grid of mGridSize columns. The gaps between columns and
 * between rows all equal the spacing, and items keep equal width. The first row gets no top gap,
 * and no item gets a bottom gap.
 */
package com.velrora.colorphone.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {
    private int mGridSize;
    private int mSizeGridSpacingPx;

    /**
     * gridSize must be positive. A value of zero makes the integer padding division throw
     * ArithmeticException.
     */
    public ItemDecorationAlbumColumns(int gridSpacingPx, int gridSize) {
        mSizeGridSpacingPx = gridSpacingPx;
        mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Width of each item after subtracting the spacing between columns
        int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);

        // Layout edge padding
        int padding = parent.getWidth() / mGridSize - frameWidth;
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        if (itemPosition < mGridSize) {
            outRect.top = 0;
        } else {
            outRect.top = mSizeGridSpacingPx;
        }
        // Example: width 1000, spacing 20 and three columns give frameWidth 320 and padding 13.
        // Column 0 gets right 13, column 1 gets 7 on each side, and column 2 gets left 13. Every
        // gap is then 20, and each item gives up 13 or 14 px.
        if (itemPosition % mGridSize == 0) {
            outRect.left = 0;
            outRect.right = padding;
        } else if ((itemPosition + 1) % mGridSize == 0) {
            outRect.right = 0;
            outRect.left = padding;
        } else if (itemPosition % mGridSize == 1) {
            outRect.left = mSizeGridSpacingPx - padding;
            if ((itemPosition + 2) % mGridSize == 0) {
                outRect.right = mSizeGridSpacingPx - padding;
            } else {
                outRect.right = mSizeGridSpacingPx / 2;
            }
        } else if ((itemPosition + 2) % mGridSize == 0) {
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx - padding;
        } else {
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx / 2;
        }
        outRect.bottom = 0;
    }
}
