// Small stand-in for the SwipeActionAdapter library (com.wdullaer.swipeactionadapter), written for
// the calls this app makes. It is not the SwipeActionAdapter library itself. It wraps a BaseAdapter,
// puts every row into a FrameLayout and follows horizontal drags on the ListView's rows: past 30%
// of the row width the swipe is NORMAL, past 70% FAR; on release the listener gets onSwipe.
package com.wdullaer.swipeactionadapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.EnumMap;
import java.util.Map;

public class SwipeActionAdapter extends BaseAdapter implements View.OnTouchListener {

    public interface SwipeActionListener {
        boolean hasActions(int position, SwipeDirection direction);
        boolean shouldDismiss(int position, SwipeDirection direction);
        void onSwipe(int[] positionList, SwipeDirection[] directionList);
        void onSwipeStarted(ListView listView, int position, SwipeDirection direction);
        void onSwipeEnded(ListView listView, int position, SwipeDirection direction);
    }

    static final float NORMAL_FRACTION = 0.3f, FAR_FRACTION = 0.7f, DIM_ALPHA = 0.4f;

    private final BaseAdapter mAdapter;
    private final Map<SwipeDirection, Integer> mBackgrounds = new EnumMap<>(SwipeDirection.class);
    private ListView mListView;
    private SwipeActionListener mListener;
    private boolean mFadeOut, mDimBackgrounds;

    // State of the drag in progress.
    private RowFrame mRow;
    private int mPosition = AdapterView.INVALID_POSITION;
    private float mDownX, mDownY;
    private boolean mSwiping;
    private SwipeDirection mDirection = SwipeDirection.DIRECTION_NEUTRAL;

    public SwipeActionAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    /** Installs the touch listener that follows swipes on the rows of this list. */
    public SwipeActionAdapter setListView(ListView listView) {
        mListView = listView;
        listView.setOnTouchListener(this);
        return this;
    }

    /** Layout shown behind a row while it is dragged in that direction. */
    public SwipeActionAdapter addBackground(SwipeDirection direction, int layoutRes) {
        mBackgrounds.put(direction, layoutRes);
        return this;
    }

    /** When true, a swipe whose listener says shouldDismiss fades the row before onSwipe. */
    public SwipeActionAdapter setFadeOut(boolean fadeOut) { mFadeOut = fadeOut; return this; }

    /** When true, the background is dimmed until the drag passes the NORMAL threshold. */
    public SwipeActionAdapter setDimBackgrounds(boolean dim) { mDimBackgrounds = dim; return this; }

    public SwipeActionAdapter setSwipeActionListener(SwipeActionListener listener) { mListener = listener; return this; }

    // Everything but getView is the wrapped adapter's.

    @Override public int getCount() { return mAdapter.getCount(); }
    @Override public Object getItem(int position) { return mAdapter.getItem(position); }
    @Override public long getItemId(int position) { return mAdapter.getItemId(position); }
    @Override public boolean hasStableIds() { return mAdapter.hasStableIds(); }
    @Override public int getViewTypeCount() { return mAdapter.getViewTypeCount(); }
    @Override public int getItemViewType(int position) { return mAdapter.getItemViewType(position); }
    @Override public boolean isEnabled(int position) { return mAdapter.isEnabled(position); }
    @Override public boolean areAllItemsEnabled() { return mAdapter.areAllItemsEnabled(); }
    @Override public boolean isEmpty() { return mAdapter.isEmpty(); }
    @Override public void registerDataSetObserver(DataSetObserver o) { mAdapter.registerDataSetObserver(o); }
    @Override public void unregisterDataSetObserver(DataSetObserver o) { mAdapter.unregisterDataSetObserver(o); }
    @Override public void notifyDataSetChanged() { mAdapter.notifyDataSetChanged(); }
    @Override public void notifyDataSetInvalidated() { mAdapter.notifyDataSetInvalidated(); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowFrame frame = convertView instanceof RowFrame ? (RowFrame) convertView : new RowFrame(parent.getContext());
        frame.reset();
        View old = frame.front;
        View row = mAdapter.getView(position, old, frame);
        if (row != old) {
            if (old != null) frame.removeView(old);
            frame.addView(row);
            frame.front = row;
        }
        return frame;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mListView == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                endDrag();
                mDownX = event.getX();
                mDownY = event.getY();
                int listPos = mListView.pointToPosition((int) mDownX, (int) mDownY);
                if (listPos == AdapterView.INVALID_POSITION) return false;
                View child = mListView.getChildAt(listPos - mListView.getFirstVisiblePosition());
                int pos = listPos - mListView.getHeaderViewsCount();
                if (child instanceof RowFrame && pos >= 0 && pos < getCount()) {
                    mRow = (RowFrame) child;
                    mPosition = pos;
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mRow == null) return false;
                float dx = event.getX() - mDownX, dy = event.getY() - mDownY;
                mDirection = directionFor(dx);
                if (!mSwiping) {
                    int slop = ViewConfiguration.get(mListView.getContext()).getScaledTouchSlop();
                    if (Math.abs(dy) > slop && Math.abs(dy) >= Math.abs(dx)) {
                        endDrag(); // a vertical scroll: leave it to the list
                        return false;
                    }
                    if (Math.abs(dx) <= slop) return false;
                    mSwiping = true;
                    ViewParent parent = mListView.getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                    // Cancel the list's own press / long-press tracking of this gesture.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancel);
                    cancel.recycle();
                    if (mListener != null) mListener.onSwipeStarted(mListView, mPosition, mDirection);
                }
                mRow.show(dx, mDirection);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!mSwiping) {
                    endDrag();
                    return false;
                }
                RowFrame row = mRow;
                int pos = mPosition;
                SwipeDirection dir = event.getActionMasked() == MotionEvent.ACTION_UP
                        ? mDirection : SwipeDirection.DIRECTION_NEUTRAL;
                endDrag();
                if (mListener == null) return true;
                mListener.onSwipeEnded(mListView, pos, dir);
                if (dir != SwipeDirection.DIRECTION_NEUTRAL && mListener.hasActions(pos, dir)) {
                    SwipeActionListener listener = mListener;
                    // In this stub each onSwipe call carries exactly one position and one
                    // direction, made when the drag ends or after the 200 ms fade. The library can
                    // instead gather several dismissed rows into one call, so callers should loop
                    // over the whole arrays.
                    Runnable fire = () -> listener.onSwipe(new int[]{pos}, new SwipeDirection[]{dir});
                    if (mFadeOut && listener.shouldDismiss(pos, dir) && row.front != null) {
                        View front = row.front;
                        front.animate().alpha(0f).setDuration(200).withEndAction(() -> {
                            front.setAlpha(1f);
                            fire.run();
                        });
                    } else {
                        fire.run();
                    }
                }
                return true;
            }
            default:
                return mSwiping;
        }
    }

    private SwipeDirection directionFor(float dx) {
        int width = mRow.getWidth() > 0 ? mRow.getWidth() : mListView.getWidth();
        float f = width > 0 ? dx / width : 0f;
        if (f >= FAR_FRACTION) return SwipeDirection.DIRECTION_FAR_RIGHT;
        if (f >= NORMAL_FRACTION) return SwipeDirection.DIRECTION_NORMAL_RIGHT;
        if (f <= -FAR_FRACTION) return SwipeDirection.DIRECTION_FAR_LEFT;
        if (f <= -NORMAL_FRACTION) return SwipeDirection.DIRECTION_NORMAL_LEFT;
        return SwipeDirection.DIRECTION_NEUTRAL;
    }

    /** Puts the dragged row back in place and forgets the drag. */
    private void endDrag() {
        if (mRow != null) mRow.reset();
        mRow = null;
        mPosition = AdapterView.INVALID_POSITION;
        mSwiping = false;
        mDirection = SwipeDirection.DIRECTION_NEUTRAL;
    }

    /** A row: the wrapped adapter's view in front, the swipe background (if any) behind it. */
    private final class RowFrame extends FrameLayout {
        View front, background;
        int backgroundRes;

        RowFrame(Context context) {
            super(context);
        }

        void show(float dx, SwipeDirection direction) {
            if (front != null) front.setTranslationX(dx);
            SwipeDirection side = direction != SwipeDirection.DIRECTION_NEUTRAL ? direction
                    : dx > 0 ? SwipeDirection.DIRECTION_NORMAL_RIGHT : SwipeDirection.DIRECTION_NORMAL_LEFT;
            Integer res = mBackgrounds.get(side);
            if (res == null) { removeBackground(); return; }
            if (background == null || backgroundRes != res) {
                removeBackground();
                background = LayoutInflater.from(getContext()).inflate(res, this, false);
                backgroundRes = res;
                addView(background, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            background.setAlpha(mDimBackgrounds && direction == SwipeDirection.DIRECTION_NEUTRAL ? DIM_ALPHA : 1f);
        }

        void reset() {
            // Alpha is left alone: a running fade restores it itself when it ends.
            if (front != null) front.setTranslationX(0f);
            removeBackground();
        }

        private void removeBackground() {
            if (background != null) removeView(background);
            background = null;
            backgroundRes = 0;
        }
    }
}
