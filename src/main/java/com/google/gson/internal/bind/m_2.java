package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Wraps adapter b for declared type c; reads always go through b, while writes may switch to an
 * adapter for the value's runtime class.
 */
final class m_2 extends com.google.gson.TypeAdapter {
    private final Gson a;
    private final TypeAdapter b;
    private final Type c;

    m_2(Gson a, TypeAdapter b, Type c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    // Uses the value's own class when the declared type is a raw class or a type variable.
    private static Type e(Type fallback, Object value) {
        if (value != null && (fallback instanceof Class || fallback instanceof TypeVariable)) {
            return value.getClass();
        }
        return fallback;
    }

    // Follows the delegate chain and checks whether it ends in a k_2.c_2 adapter.
    private static boolean f(TypeAdapter adapter) {
        TypeAdapter current = adapter;
        while (current instanceof l_2) {
            TypeAdapter delegate = ((l_2) current).e();
            // Stops when an l_2 returns itself as its delegate, so a self-referencing chain cannot
            // loop forever.
            if (delegate == current) {
                break;
            }
            current = delegate;
        }
        return current instanceof k_2.c_2;
    }

    @Override
    public Object read(JsonReader reader) throws java.io.IOException {
        return this.b.read(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws java.io.IOException {
        TypeAdapter adapter = this.b;
        Type runtimeType = e(this.c, value);
        // Identity check works because e returns c itself when no runtime lookup applies,
        // including for a null value, so null is always written by b.
        if (runtimeType != this.c) {
            TypeAdapter chosen = this.a.getAdapter(TypeToken.get(runtimeType));
            adapter = chosen;
            // Prefer the declared adapter when the runtime one is a k_2.c_2 adapter and the declared one is not.
            if ((chosen instanceof k_2.c_2) && !f(this.b)) {
                adapter = this.b;
            }
        }
        adapter.write(writer, value);
    }
}
