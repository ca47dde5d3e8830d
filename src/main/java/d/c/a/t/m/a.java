package d.c.a.t.m;

import android.util.Log;

public final class a {

    // Resetter that leaves released objects untouched.
    public static final e_2<Object> a_3 = new e_2<Object>() {
        @Override
        public void a(Object object) {
        }
    };

    public static <T extends d_2> c.f.i.c_2<T> a(int maxPoolSize, b_2<T> factory) {
        c.f.i.e_2 pool = new c.f.i.e_2<>(maxPoolSize);
        e_2 resetter = a.a_3;
        return new c_2<>(pool, factory, resetter);
    }

    public static final class c_2<T> implements c.f.i.c_2<T> {
        public final c.f.i.c_2<T> c;
        public final b_2<T> a_3;
        public final e_2<T> b;

        @Override
        public boolean a(T object) {
            // Marks the object as being back in the pool.
            if (object instanceof d_2) {
                ((d.c.a.t.m.d_2.b_2) ((d_2) object).k()).a = true;
            }
            b.a(object);
            return c.a(object);
        }

        @Override
        public T b() {
            Object object = c.b();
            if (object == null) {
                object = a_3.a();
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + object.getClass());
                }
            }
            if (object instanceof d_2) {
                ((d.c.a.t.m.d_2.b_2) ((d_2) object).k()).a = false;
            }
            return (T) object;
        }

        public c_2(c.f.i.c_2<T> pool, b_2<T> factory, e_2<T> resetter) {
            c = pool;
            this.a_3 = factory;
            b = resetter;
        }
    }

    public interface d_2 {
        d.c.a.t.m.d_2 k();
    }

    public interface e_2<T> {
        void a(T object);
    }

    public interface b_2<T> {
        T a();
    }
}
