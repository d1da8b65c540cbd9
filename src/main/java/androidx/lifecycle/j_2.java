package androidx.lifecycle;

/**
 * Implementers must supply both accessors; neither has a default body.
 */
public interface j_2 {
    P_2.c_2 g();

    W.a_2 h();
}
