// Stand-in for the SwipeStack library (link.fls.swipestack), which no registry serves: a small
// working view with only the members the app calls. It stacks the adapter's views with the card at
// the current position on top; a swipe (in code, or a horizontal drag of the top card past a
// threshold) takes that card off, tells the listener its position and shows the next one.
package link.fls.swipestack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeStack extends FrameLayout {
    private static final int STACK_SIZE = 3;

    private Adapter adapter;
    private SwipeStackListener listener;
    private int currentPosition;
    private float downX;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showStack();
        }
    };

    public SwipeStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        currentPosition = 0;
        showStack();
    }

    public void setListener(SwipeStackListener listener) {
        this.listener = listener;
    }

    public void swipeTopViewToLeft() {
        swipe(false);
    }

    public void swipeTopViewToRight() {
        swipe(true);
    }

    /**
     * The library animates the top card off the screen, but here the card disappears at once when
     * the stack is rebuilt.
     */
    private void swipe(boolean toRight) {
        if (adapter == null || currentPosition >= adapter.getCount()) {
            return;
        }
        int position = currentPosition++;
        showStack();
        if (listener != null) {
            if (toRight) {
                listener.onViewSwipedToRight(position);
            } else {
                listener.onViewSwipedToLeft(position);
            }
            if (currentPosition >= adapter.getCount()) {
                listener.onStackEmpty();
            }
        }
    }

    // The views are made again from the adapter; the last child added is drawn on top.
    private void showStack() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // The cards under the top one lie flat and unshifted, unlike the library's stack spacing
        // and rotation.
        int last = Math.min(adapter.getCount(), currentPosition + STACK_SIZE) - 1;
        for (int position = last; position >= currentPosition; position--) {
            addView(adapter.getView(position, null, this));
        }
    }

    private View topView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View top = topView();
        if (top == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the horizontal offset follows the finger, whereas the library also turns
                // and fades the card being dragged.
                top.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
                top.setTranslationX(0);
                // A drag past a third of the width swipes the card that way; a short one puts it back.
                if (Math.abs(dx) > getWidth() / 3f) {
                    swipe(dx > 0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                top.setTranslationX(0);
                return true;
            default:
                return false;
        }
    }

    public interface SwipeStackListener {
        void onViewSwipedToLeft(int position);

        void onViewSwipedToRight(int position);

        void onStackEmpty();
    }
}
