package hu.dalnelio.development.camerademo;

import android.graphics.Bitmap;

import c.a.a.i;
import c.a.a.p.h;
import c.a.a.p.m;
import c.a.a.p.q.c.k;

/**
 * Request options whose builder methods return this typed class.
 */
public final class GlideOptions extends c.a.a.t.e_2 implements Cloneable {

    @Override
    public final GlideOptions o(k value) {
        // Each override narrows the return type by casting the superclass result. The cast holds
        // only while that result is a GlideOptions.
        return (GlideOptions) super.o(value);
    }

    @Override
    public final GlideOptions Y() {
        // Returns this instead of the superclass result, so the caller keeps the same instance.
        super.Y();
        return this;
    }

    @Override
    public final GlideOptions Z() {
        return (GlideOptions) super.Z();
    }

    @Override
    public final GlideOptions a0() {
        return (GlideOptions) super.a0();
    }

    @Override
    public final GlideOptions b0() {
        return (GlideOptions) super.b0();
    }

    @Override
    public final GlideOptions e0(int first, int second) {
        return (GlideOptions) super.e0(first, second);
    }

    @Override
    public final GlideOptions f0(int resourceId) {
        return (GlideOptions) super.f0(resourceId);
    }

    @Override
    public final GlideOptions g0(i value) {
        return (GlideOptions) super.g0(value);
    }

    @Override
    public final <T> GlideOptions j0(c.a.a.p.i<T> key, T value) {
        return (GlideOptions) super.j0(key, value);
    }

    @Override
    public final GlideOptions k0(h value) {
        return (GlideOptions) super.k0(value);
    }

    @Override
    public final GlideOptions m0(float value) {
        return (GlideOptions) super.m0(value);
    }

    @Override
    public final GlideOptions n0(boolean flag) {
        return (GlideOptions) super.n0(flag);
    }

    @Override
    public final GlideOptions o0(m<Bitmap> value) {
        return (GlideOptions) super.o0(value);
    }

    @Override
    public final GlideOptions s0(boolean flag) {
        return (GlideOptions) super.s0(flag);
    }

    @Override
    public final GlideOptions b(c.a.a.t.e_2 options) {
        return (GlideOptions) super.b(options);
    }

    @Override
    public final GlideOptions c() {
        return (GlideOptions) super.c();
    }

    /**
     * Exposes d() under a readable name.
     */
    public final GlideOptions noTransition() {
        return (GlideOptions) super.d();
    }

    @Override
    public final GlideOptions e() {
        return (GlideOptions) super.e();
    }

    @Override
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public final GlideOptions i(Class<?> type) {
        return (GlideOptions) super.i(type);
    }

    @Override
    public final GlideOptions m(c.a.a.p.o.i value) {
        return (GlideOptions) super.m(value);
    }
}
