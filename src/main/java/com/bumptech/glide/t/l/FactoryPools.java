package com.bumptech.glide.t.l;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods and simple pool implementations that create new instances when the backing
 * pool is empty.
 *
 * @see Pools.Pool
 */
public final class FactoryPools {
    /**
     * Shared no-op resetter, cast to any element type by emptyResetter(); it keeps no state, so
     * one instance serves every pool.
     */
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        // Stateless, so one instance can be shared by every pool.
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    /**
     * Return a pool of {@link ArrayList} of the given max size.
     *
     * @param maxPoolSize The max size.
     * @param <T> The type of object in the list.
     */
    @SuppressWarnings("unchecked")
    public static <T> Pools.Pool<List<T>> threadSafeList(int maxPoolSize) {
        // Lists are cleared when released, so an acquired list always starts empty whether pooled
        // or newly created.
        return build(
                new Pools.SynchronizedPool(maxPoolSize), new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        // Runs only when the backing pool is empty. Pooled lists are reused after
                        // clear().
                        return new ArrayList<>();
                    }
                }, new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        // ArrayList.clear() keeps the capacity, so a reused list does not have to
                        // grow again.
                        object.clear();
                    }
                });
    }

    /**
     * Return a pool of the given maxPoolSize, creating objects using the factory when the pool is
     * empty and an instance is requested.
     *
     * @param factory The factory to use to create new instances.
     * @param maxPoolSize The maximum number of instances to keep available at any one time.
     * @param <T> The type of object the pool will contain.
     */
    public static <T extends Poolable> Pools.Pool<T> threadSafe(
            int maxPoolSize, Factory<T> factory) {
        // Only types implementing Poolable get this overload, because the wrapper marks their
        // verifier on every acquire and release.
        return build(new Pools.SynchronizedPool<T>(maxPoolSize), factory);
    }

    /**
     * Return a pool of the given pool, creating objects using the factory when the pool is empty
     * and an instance is requested.
     *
     * @param factory The factory to use to create new instances.
     * @param pool The pool to actually store the instances.
     * @param <T> The type of object the pool will contain.
     */
    private static <T extends Poolable> Pools.Pool<T> build(
            Pools.Pool<T> pool, Factory<T> factory) {
        // No reset step: objects go back into the pool exactly as released.
        return build(pool, factory, FactoryPools.<T>emptyResetter());
    }

    /**
     * Every public pool is built here. The returned wrapper creates an instance when the pool is
     * empty and resets one before storing it.
     */
    private static <T> Pools.Pool<T> build(
            Pools.Pool<T> pool,
            Factory<T> factory,
            Resetter<T> resetter) {
        // The pool, factory and resetter are used as given; none of them is checked.
        return new FactoryPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> emptyResetter() {
        // Unchecked cast is sound only because the shared resetter ignores its argument.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    /**
     * Returns a pool which produces {@link List ArrayLists} with a maximum size of 20.
     */
    public static <T> Pools.Pool<List<T>> threadSafeList() {
        // Convenience overload: the same as threadSafeList(20).
        return threadSafeList(20);
    }

    /**
     * Allows classes requested from the pools to intercept pool events.
     *
     * <p>The returned verifier is marked as not recycled when the object is acquired and as
     * recycled when it is released.
     */
    public interface Poolable {
        /**
         * Called on every acquire and release of the object. A null return makes those calls
         * throw.
         */
        StateVerifier getVerifier();
    }

    /**
     * Allows objects to be reset before being re-added to the pool.
     *
     * @param <T> The type of object that will be reset before being added.
     */
    public interface Resetter<T> {
        /**
         * Runs on every release before the backing pool sees the instance, even when the pool then
         * drops it.
         */
        void reset(T object);
    }

    /**
     * Creates new instances of the specified type.
     *
     * @param <T> The type of object that will be created.
     */
    public interface Factory<T> {
        /**
         * Called only when the backing pool has nothing to hand out.
         */
        T create();
    }

    /**
     * Implementation of {@link Pools.Pool} that generates instances if the pool is empty.
     *
     * @param <T> The type of object within the pool.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        /**
         * Backing store for released instances; it decides how many are kept.
         */
        private final Pools.Pool<T> pool;
        /**
         * Used only when the backing pool returns null.
         */
        private final Factory<T> factory;
        /**
         * Applied on release, before the instance is offered back to the backing pool.
         */
        private final Resetter<T> resetter;

        FactoryPool(
                Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            // An empty backing pool yields null, which triggers creation through the factory.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    // The factory must not return null, or getClass() throws here.
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Marked as not recycled on every acquire, whether the instance was pooled or newly
            // created.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // Marked as recycled before the reset and before handing back, so later use of a
            // released object can be detected.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
            }
            // Runs before the pool decides, so a dropped instance is also left reset.
            resetter.reset(instance);
            // The result reports whether the backing pool kept the instance; when it is full the
            // instance is simply dropped.
            return pool.release(instance);
        }
    }
}
