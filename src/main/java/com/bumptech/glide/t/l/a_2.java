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
public final class a_2 {
    /**
     * Shared no-op resetter, cast to any element type by a(); it keeps no state, so one instance
     * serves every pool.
     */
    private static final g<Object> a = new g<Object>() {
        @Override
        public void a(Object object) {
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
    public static <T> Pools.Pool<List<T>> a(int maxPoolSize) {
        // Lists are cleared when released, so an acquired list always starts empty whether pooled
        // or newly created.
        return a(
                new Pools.SynchronizedPool(maxPoolSize), new d_2<List<T>>() {
                    @Override
                    public List<T> a() {
                        return new ArrayList<>();
                    }
                }, new g<List<T>>() {
                    @Override
                    public void a(List<T> object) {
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
    public static <T extends f> Pools.Pool<T> a(
            int maxPoolSize, d_2<T> factory) {
        // Only types implementing f get this overload, because the wrapper marks their verifier on
        // every acquire and release.
        return a(new Pools.SynchronizedPool<T>(maxPoolSize), factory);
    }

    /**
     * Return a pool of the given pool, creating objects using the factory when the pool is empty
     * and an instance is requested.
     *
     * @param factory The factory to use to create new instances.
     * @param pool The pool to actually store the instances.
     * @param <T> The type of object the pool will contain.
     */
    private static <T extends f> Pools.Pool<T> a(
            Pools.Pool<T> pool, d_2<T> factory) {
        // No reset step: objects go back into the pool exactly as released.
        return a(pool, factory, a_2.<T>a());
    }

    private static <T> Pools.Pool<T> a(
            Pools.Pool<T> pool,
            d_2<T> factory,
            g<T> resetter) {
        return new e_2<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> g<T> a() {
        // Unchecked cast is sound only because the shared resetter ignores its argument.
        return (g<T>) a;
    }

    /**
     * Returns a pool which produces {@link List ArrayLists} with a maximum size of 20.
     */
    public static <T> Pools.Pool<List<T>> b() {
        // Convenience overload: the same as a(20).
        return a(20);
    }

    /**
     * Allows classes requested from the pools to intercept pool events.
     *
     * <p>The returned verifier is marked as not recycled when the object is acquired and as
     * recycled when it is released.
     */
    public interface f {
        c_2 d();
    }

    /**
     * Allows objects to be reset before being re-added to the pool.
     *
     * @param <T> The type of object that will be reset before being added.
     */
    public interface g<T> {
        void a(T object);
    }

    /**
     * Creates new instances of the specified type.
     *
     * @param <T> The type of object that will be created.
     */
    public interface d_2<T> {
        T a();
    }

    /**
     * Implementation of {@link Pools.Pool} that generates instances if the pool is empty.
     *
     * @param <T> The type of object within the pool.
     */
    private static final class e_2<T> implements Pools.Pool<T> {
        /**
         * Backing store for released instances; it decides how many are kept.
         */
        private final Pools.Pool<T> c;
        private final d_2<T> a;
        private final g<T> b;

        e_2(
                Pools.Pool<T> pool, d_2<T> factory, g<T> resetter) {
            c = pool;
            a = factory;
            b = resetter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            // An empty backing pool yields null, which triggers creation through the factory.
            T result = c.acquire();
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    // The factory must not return null, or getClass() throws here.
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Marked as not recycled on every acquire, whether the instance was pooled or newly
            // created.
            if (result instanceof f) {
                ((f) result).d().a(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // Marked as recycled before the reset and before handing back, so later use of a
            // released object can be detected.
            if (instance instanceof f) {
                ((f) instance).d().a(true /*isRecycled*/);
            }
            b.a(instance);
            // The result reports whether the backing pool kept the instance; when it is full the
            // instance is simply dropped.
            return c.release(instance);
        }
    }
}
