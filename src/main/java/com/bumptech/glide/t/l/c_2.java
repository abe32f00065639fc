package com.bumptech.glide.t.l;

/**
 * Verifier of a pooled object's state, which the pools of {@link a_2} mark on every acquire and
 * release.
 */
public abstract class c_2 {
    /**
     * Records whether the object now sits in a pool.
     */
    public abstract void a(boolean isRecycled);
}
