package com.bumptech.glide.t.l;

/**
 * Verifier of a pooled object's state, which the pools of {@link FactoryPools} mark on every
 * acquire and release.
 */
public abstract class StateVerifier {
    /**
     * Records whether the object now sits in a pool.
     */
    public abstract void setRecycled(boolean isRecycled);
}
