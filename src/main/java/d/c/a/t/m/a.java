/*
 * Object pooling: threadSafe wraps a synchronized pool of a given size in a FactoryPool. The
 * FactoryPool creates objects through its factory when the pool is empty, and it flags each
 * Poolable object as being in or out of the pool.
 */
package d.c.a.t.m;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.concurrent.atomic.AtomicBoolean;

public final class a {

    // Resetter that leaves released objects untouched.
    public static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    /**
     * Builds a synchronized pool that holds at most maxPoolSize idle objects and has no reset step
     * on release.
     */
    public static <T extends Poolable> Pools.Pool<T> threadSafe(int maxPoolSize, Factory<T> factory) {
        Pools.SynchronizedPool pool = new Pools.SynchronizedPool<>(maxPoolSize);
        Resetter resetter = a.EMPTY_RESETTER;
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        @Override
        public boolean release(T object) {
            // Marks the object as being back in the pool.
            if (object instanceof Poolable) {
                ((Poolable) object).inPool().set(true);
            }
            // The reset runs before the object is handed back to the pool.
            resetter.reset(object);
            // Returns false when the underlying pool is already full, and the object is then not
            // kept.
            return pool.release(object);
        }

        @Override
        public T acquire() {
            Object object = pool.acquire();
            // An empty pool returns null, so the factory builds a fresh object, which is logged
            // when verbose logging is enabled for the FactoryPools tag.
            if (object == null) {
                object = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + object.getClass());
                }
            }
            // The flag is cleared so that holders see the object as checked out of the pool.
            if (object instanceof Poolable) {
                ((Poolable) object).inPool().set(false);
            }
            return (T) object;
        }

        public FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }
    }

    /**
     * Pooled objects implement this to expose a flag that tells whether they are currently in the
     * pool.
     */
    public interface Poolable {
        AtomicBoolean inPool();
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    public interface Factory<T> {
        T create();
    }
}
