// Stand-in for the CarouselLayoutManager library (com.azoft.carousellayoutmanager), written from
// the app's calls: the app only declares fields and a parameter of this type and never creates
// one, so a plain linear layout manager is enough.
package com.azoft.carousellayoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A horizontal or vertical list (LinearLayoutManager.HORIZONTAL / VERTICAL). */
public class CarouselLayoutManager extends LinearLayoutManager {

    public CarouselLayoutManager(Context context, int orientation) {
        // A plain list, unlike the library, which centres items as a carousel.
        super(context, orientation, false);
    }
}
