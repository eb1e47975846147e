// Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout): keeps each row's
// open/closed state by id across RecyclerView rebinding, written from the app's calls.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * bind(layout, id) restores the open state remembered for id on a (possibly recycled) layout and
 * records later changes. With setOpenOnlyOne(true), opening one row closes every other bound row.
 */
public class ViewBinderHelper {

    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private final Set<String> openIds = new HashSet<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, final String id) {
        // A recycled layout drops the id it was bound to before.
        layouts.values().remove(layout);
        layouts.put(id, layout);

        layout.setSwipeListener(null);
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onOpened(SwipeRevealLayout opened) {
                if (openOnlyOne) {
                    closeOthers(id);
                }
                openIds.add(id);
            }

            @Override
            public void onClosed(SwipeRevealLayout closed) {
                openIds.remove(id);
            }
        });
    }

    private void closeOthers(String keepId) {
        openIds.clear();
        for (Map.Entry<String, SwipeRevealLayout> entry : layouts.entrySet()) {
            if (!entry.getKey().equals(keepId) && entry.getValue().isOpened()) {
                entry.getValue().close(true);
            }
        }
    }
}
