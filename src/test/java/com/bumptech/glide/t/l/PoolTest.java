/*
 * Checks both kinds of pool in FactoryPools. The list pool hands the released list back emptied.
 * The object pool holds one released item and marks it recycled through its StateVerifier while it
 * sits there.
 */
package com.bumptech.glide.t.l;

import static org.junit.Assert.*;

import androidx.core.util.Pools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolTest {

    static class Item implements FactoryPools.Poolable {
        Boolean recycled;
        final StateVerifier verifier = new StateVerifier() {
            @Override
            public void setRecycled(boolean isRecycled) {
                recycled = isRecycled;
            }
        };

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void poolsReuseResetAndMarkTheirObjects() {
        Pools.Pool<List<String>> lists = FactoryPools.threadSafeList();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        // The same list comes back, so release must have cleared it.
        assertSame(list, lists.acquire());
        assertTrue(list.isEmpty());

        Pools.Pool<Item> pool = FactoryPools.threadSafe(1, Item::new);
        Item a = pool.acquire(), b = pool.acquire();
        assertNotSame(a, b);
        assertFalse(a.recycled);
        assertTrue(pool.release(a));
        assertTrue(a.recycled);
        // The pool's size is one and a already fills it, so b is refused.
        assertFalse(pool.release(b));
        assertSame(a, pool.acquire());
        assertFalse(a.recycled);
        // With the pool empty again, acquire builds a fresh Item rather than returning the refused
        // b.
        assertNotSame(b, pool.acquire());
    }
}
