package androidx.lifecycle;

class B_2 implements n_2 {

    private final Object n;
    private final c_2.a_2 o;

    B_2(Object target) {
        this.n = target;
        // Looked up once from the target's runtime class, then reused for every event.
        o = c_2.c.c(target.getClass());
    }

    @Override
    public void c(p_2 source, l_2.a_2 event) {
        o.a(source, event, n);
    }
}
