// Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview): a horizontal
// RecyclerView that settles with one item centred, written from the app's calls.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list whose items snap to the centre. The centred item is the current item:
 * {@link OnItemChangedListener}s hear when it changes (and once for the first item after an
 * adapter is set), {@link ScrollStateChangeListener}s hear when a scroll starts, moves and ends.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                @Nullable T currentHolder, @Nullable T newCurrent);
    }

    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateListeners =
            new ArrayList<>();
    private SnapHelper snapHelper;
    private boolean slideOnFling;
    private int currentItem = NO_POSITION;
    private boolean notifyCurrentAfterLayout;
    private boolean scrolling;

    public DiscreteScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Another layout manager may be set over this one here, whereas the library's view refuses
        // one that is not its own.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The first and last items get side space so that they too can sit in the centre.
        addItemDecoration(new EdgeCentering());
        setOverScrollMode(OVER_SCROLL_NEVER);
        applySnapHelper();
    }

    /**
     * With {@code true} a fling may travel over several items before settling; with {@code false}
     * a fling moves to the neighbouring item only.
     */
    public void setSlideOnFling(boolean slideOnFling) {
        if (this.slideOnFling != slideOnFling) {
            this.slideOnFling = slideOnFling;
            applySnapHelper();
        }
    }

    private void applySnapHelper() {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        currentItem = adapter != null && adapter.getItemCount() > 0 ? 0 : NO_POSITION;
        notifyCurrentAfterLayout = currentItem != NO_POSITION;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewHolder> void addOnItemChangedListener(
            @NonNull OnItemChangedListener<T> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewHolder> void addScrollStateChangeListener(
            @NonNull ScrollStateChangeListener<T> listener) {
        scrollStateListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (notifyCurrentAfterLayout && currentItem != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(currentItem);
            if (holder != null) {
                notifyCurrentAfterLayout = false;
                dispatchCurrentItemChanged(holder, currentItem);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE && !scrolling) {
            scrolling = true;
            ViewHolder holder = currentItem == NO_POSITION
                    ? null : findViewHolderForAdapterPosition(currentItem);
            if (holder != null) {
                for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateListeners)) {
                    l.onScrollStart(holder, currentItem);
                }
            }
        } else if (state == SCROLL_STATE_IDLE && scrolling) {
            LayoutManager layoutManager = getLayoutManager();
            View centred = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
            if (centred != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, centred);
                if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
                    // The snap helper now moves the item to the centre: the scroll goes on.
                    return;
                }
            }
            scrolling = false;
            ViewHolder holder = centred == null ? null : getChildViewHolder(centred);
            int position = holder == null ? NO_POSITION : holder.getAbsoluteAdapterPosition();
            if (holder == null || position == NO_POSITION) {
                return;
            }
            for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateListeners)) {
                l.onScrollEnd(holder, position);
            }
            if (position != currentItem) {
                currentItem = position;
                dispatchCurrentItemChanged(holder, position);
            }
        }
    }

    /**
     * Reports progress from the current item towards its neighbour: {@code scrollPosition} goes
     * from 0 (current item centred) to 1 (neighbour centred), and is negative when moving towards
     * the previous item.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!scrolling || currentItem == NO_POSITION || scrollStateListeners.isEmpty()) {
            return;
        }
        ViewHolder current = findViewHolderForAdapterPosition(currentItem);
        if (current == null || current.itemView.getWidth() == 0) {
            return;
        }
        View view = current.itemView;
        float parentCentre = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float itemCentre = (view.getLeft() + view.getRight()) / 2f + view.getTranslationX();
        float progress = (parentCentre - itemCentre) / view.getWidth();
        progress = Math.max(-1f, Math.min(1f, progress));
        int newPosition = progress >= 0 ? currentItem + 1 : currentItem - 1;
        Adapter<?> adapter = getAdapter();
        if (newPosition < 0 || adapter == null || newPosition >= adapter.getItemCount()) {
            newPosition = currentItem;
        }
        ViewHolder next = findViewHolderForAdapterPosition(newPosition);
        for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateListeners)) {
            l.onScroll(progress, currentItem, newPosition, current, next);
        }
    }

    private void dispatchCurrentItemChanged(ViewHolder holder, int position) {
        for (OnItemChangedListener<ViewHolder> l : new ArrayList<>(itemChangedListeners)) {
            l.onCurrentItemChanged(holder, position);
        }
    }

    /** Pads the first and last items so that each of them can be scrolled to the centre. */
    private static final class EdgeCentering extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            if (position != 0 && position != count - 1) {
                return;
            }
            int available = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int itemWidth = view.getWidth();
            if (itemWidth == 0) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int widthSpec = lp != null && lp.width > 0
                        ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.AT_MOST);
                view.measure(widthSpec,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                itemWidth = view.getMeasuredWidth();
            }
            int side = Math.max(0, (available - itemWidth) / 2);
            if (position == 0) {
                outRect.left = side;
            }
            if (position == count - 1) {
                outRect.right = side;
            }
        }
    }
}
