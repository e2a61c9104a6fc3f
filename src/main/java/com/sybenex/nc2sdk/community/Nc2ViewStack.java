package com.sybenex.nc2sdk.community;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The screens left for another one, newest first, for the back key.
 */
class Nc2ViewStack {
    private static final Nc2ViewStack instance = new Nc2ViewStack();

    private final Deque<Nc2View> views = new ArrayDeque<>();

    static Nc2ViewStack get() {
        return instance;
    }

    void push(Nc2View view) {
        views.push(view);
    }

    /**
     * The newest screen, taken off; null when there is none.
     */
    Nc2View pop() {
        return views.poll();
    }

    boolean contains(Object view) {
        return views.contains(view);
    }

    void clear() {
        views.clear();
    }
}
