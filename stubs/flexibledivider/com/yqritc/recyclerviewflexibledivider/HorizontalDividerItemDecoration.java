/* Stand-in for the yqritc RecyclerView-FlexibleDivider library (not served here): an ItemDecoration that leaves
 * a gap of the given size under every item of a vertical list (but the last, unless showLastDivider()) and
 * draws a plain line of the given colour there, inset by the left/right margins. */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mColor;
    private final int mSize;
    private final int mLeftMargin;
    private final int mRightMargin;
    private final boolean mShowLastDivider;
    private final Paint mPaint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        mColor = builder.mColor;
        mSize = builder.mSize;
        mLeftMargin = builder.mLeftMargin;
        mRightMargin = builder.mRightMargin;
        mShowLastDivider = builder.mShowLastDivider;
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) return false;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        return mShowLastDivider || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap always goes under the item because this stub never looks at the layout manager,
        // while the library puts the divider above items when a LinearLayoutManager lays out in
        // reverse.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? mSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mRightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mSize, mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        /**
         * The default here is a fixed light grey colour, while the library, when no colour,
         * drawable or paint is set, draws the theme's list divider drawable instead.
         */
        private int mColor = 0xFFE0E0E0;
        private int mSize = 2;
        private int mLeftMargin;
        private int mRightMargin;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Builder colorResId(int colorId) {
            return color(mContext.getResources().getColor(colorId));
        }

        public Builder size(int size) {
            mSize = size;
            return this;
        }

        public Builder sizeResId(int sizeId) {
            return size(mContext.getResources().getDimensionPixelSize(sizeId));
        }

        public Builder margin(int leftMargin, int rightMargin) {
            mLeftMargin = leftMargin;
            mRightMargin = rightMargin;
            return this;
        }

        public Builder margin(int horizontalMargin) {
            return margin(horizontalMargin, horizontalMargin);
        }

        public Builder marginResId(int leftMarginId, int rightMarginId) {
            return margin(mContext.getResources().getDimensionPixelSize(leftMarginId),
                    mContext.getResources().getDimensionPixelSize(rightMarginId));
        }

        public Builder marginResId(int horizontalMarginId) {
            return marginResId(horizontalMarginId, horizontalMarginId);
        }

        public Builder showLastDivider() {
            mShowLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
