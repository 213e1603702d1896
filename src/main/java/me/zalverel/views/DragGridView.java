package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView whose items are reordered by long-pressing one and dragging it: the item moves to
 * each cell the finger passes over. The adapter does the move on its own list (see DragAdapter),
 * so the list holds the new order.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {

    /**
     * Implemented by the adapter of a DragGridView.
     */
    public interface DragAdapter {
        /**
         * Moves the item at from to position to (shifting the ones between) and refreshes.
         */
        void reorderItems(int from, int to);
    }

    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(getAdapter() instanceof DragAdapter)) {
            return false;
        }
        dragPosition = position;
        markDragged();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != dragPosition) {
                    ((DragAdapter) getAdapter()).reorderItems(dragPosition, target);
                    dragPosition = target;
                    markDragged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                markDragged();
                break;
        }
        return true;
    }

    /**
     * Dims the cell of the dragged item (cells keep their place while their items move).
     */
    private void markDragged() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == dragPosition ? 0.5f : 1f);
        }
    }
}
