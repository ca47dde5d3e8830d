package d.c.a.t.m;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.concurrent.atomic.AtomicBoolean;

public final class a {

    // Resetter that leaves released objects untouched.
    public static final e_2<Object> a_3 = new e_2<Object>() {
        @Override
        public void a(Object object) {
        }
    };

    public static <T extends d_2> Pools.Pool<T> a(int maxPoolSize, b_2<T> factory) {
        Pools.SynchronizedPool pool = new Pools.SynchronizedPool<>(maxPoolSize);
        e_2 resetter = a.a_3;
        return new c_2<>(pool, factory, resetter);
    }

    public static final class c_2<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> c;
        public final b_2<T> a_3;
        public final e_2<T> b;

        @Override
        public boolean release(T object) {
            // Marks the object as being back in the pool.
            if (object instanceof d_2) {
                ((d_2) object).k().set(true);
            }
            b.a(object);
            return c.release(object);
        }

        @Override
        public T acquire() {
            Object object = c.acquire();
            if (object == null) {
                object = a_3.a();
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + object.getClass());
                }
            }
            if (object instanceof d_2) {
                ((d_2) object).k().set(false);
            }
            return (T) object;
        }

        public c_2(Pools.Pool<T> pool, b_2<T> factory, e_2<T> resetter) {
            c = pool;
            this.a_3 = factory;
            b = resetter;
        }
    }

    public interface d_2 {
        AtomicBoolean k();
    }

    public interface e_2<T> {
        void a(T object);
    }

    public interface b_2<T> {
        T a();
    }
}
