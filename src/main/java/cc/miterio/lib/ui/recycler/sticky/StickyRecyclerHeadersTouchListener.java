/*
 * A GestureDetector fed from onInterceptTouchEvent spots single taps, and onTap finds the header
 * under the tap from the decoration's last drawn rects. Headers are only drawn onto the canvas, so
 * their child views get no touches; the tap point is moved into the header's own coordinates and
 * the child tree is searched for a clickable view instead. The listener is told which view was
 * hit, together with the item position and its header id. Without a listener nothing is
 * intercepted, so scrolling and row taps pass through untouched.
 */
package cc.miterio.lib.ui.recycler.sticky;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reports taps on the headers drawn by a {@link StickyRecyclerHeadersDecoration}: a tap on a
 * clickable view inside the header goes to onHeaderSubClick with that view, any other tap on the
 * header to onHeaderClick. A tap on a header does not reach the row under it.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId);

        void onHeaderSubClick(View view, int position, long headerId);
    }

    private final RecyclerView recyclerView;
    private final StickyRecyclerHeadersDecoration decoration;
    private final GestureDetector tapDetector;
    private OnHeaderClickListener listener;

    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decoration) {
        this.recyclerView = recyclerView;
        this.decoration = decoration;
        this.tapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The detector returns this value, so the event is intercepted only when the tap
                // landed on a header.
                return onTap((int) e.getX(), (int) e.getY());
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.listener = listener;
    }

    private boolean onTap(int x, int y) {
        int position = decoration.findHeaderPositionUnder(x, y);
        // Returning false lets a tap outside every header reach the row as usual.
        if (position == -1 || listener == null) {
            return false;
        }
        View header = decoration.getHeaderView(recyclerView, position);
        long headerId = decoration.getAdapter().getHeaderId(position);
        Rect rect = decoration.getHeaderRect(position);
        // Headers are laid out at 0,0, so subtracting the drawn rect's corner gives header
        // coordinates: a header pushed up to top -20 and tapped at y 10 is hit at y 30.
        View sub = header instanceof ViewGroup ? clickableChildAt((ViewGroup) header, x - rect.left, y - rect.top) : null;
        // The sound is played here because no real view performs the click.
        recyclerView.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        if (sub != null) {
            listener.onHeaderSubClick(sub, position, headerId);
        } else {
            listener.onHeaderClick(header, position, headerId);
        }
        return true;
    }

    /** The innermost visible clickable view at the point, given in the group's coordinates. */
    private static View clickableChildAt(ViewGroup group, int x, int y) {
        // Walks from the last child, which is drawn on top, so overlapping children resolve to the
        // visible one.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            // Right and bottom edges are exclusive, matching view bounds; hidden children are
            // never hit.
            if (child.getVisibility() != View.VISIBLE || x < child.getLeft() || x >= child.getRight()
                    || y < child.getTop() || y >= child.getBottom()) {
                continue;
            }
            // Descends before testing the child itself, so the innermost clickable view wins over
            // a clickable parent.
            if (child instanceof ViewGroup) {
                View inner = clickableChildAt((ViewGroup) child, x - child.getLeft(), y - child.getTop());
                if (inner != null) {
                    return inner;
                }
            }
            if (child.isClickable()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Intercepting on the recognised tap takes the gesture from the rows, so the row under the
        // header gets no click.
        return listener != null && tapDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
