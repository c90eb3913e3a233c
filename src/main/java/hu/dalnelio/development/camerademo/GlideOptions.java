/*
 * Narrows the fluent RequestOptions methods to return GlideOptions, so option chains keep this
 * type for callers. Each override calls the superclass and casts its result, except lock, which
 * returns this. Passing back super's result rather than this matters because a locked options
 * object with auto-clone enabled returns a modified copy instead of changing itself.
 */
package hu.dalnelio.development.camerademo;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose builder methods return this typed class.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    public final GlideOptions downsample(DownsampleStrategy value) {
        return (GlideOptions) super.downsample(value);
    }

    /**
     * The superclass result is dropped and this is returned, so no cast is needed.
     */
    @Override
    public final GlideOptions lock() {
        super.lock();
        return this;
    }

    @Override
    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public final GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    /**
     * Fixes the target width and height in pixels for requests using these options.
     */
    @Override
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public final GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    public final GlideOptions priority(Priority value) {
        return (GlideOptions) super.priority(value);
    }

    /**
     * Generic over the option's value type, so the key and the value must agree at compile time.
     */
    @Override
    public final <T> GlideOptions set(Option<T> key, T value) {
        return (GlideOptions) super.set(key, value);
    }

    @Override
    public final GlideOptions signature(Key value) {
        return (GlideOptions) super.signature(value);
    }

    @Override
    public final GlideOptions sizeMultiplier(float value) {
        return (GlideOptions) super.sizeMultiplier(value);
    }

    @Override
    public final GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    @Override
    public final GlideOptions transform(Transformation<Bitmap> value) {
        return (GlideOptions) super.transform(value);
    }

    @Override
    public final GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    /**
     * Takes the settings of any BaseRequestOptions, not only GlideOptions, and applies them to
     * this object.
     */
    @Override
    public final GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    /**
     * Once this is enabled, later changes to a locked instance work on a copy, and the other
     * overrides pass that copy back through their casts.
     */
    @Override
    public final GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    @Override
    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    public final GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    /**
     * The cast holds because the superclass clone keeps the runtime class of this object.
     */
    @Override
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public final GlideOptions decode(Class<?> type) {
        return (GlideOptions) super.decode(type);
    }

    @Override
    public final GlideOptions diskCacheStrategy(DiskCacheStrategy value) {
        return (GlideOptions) super.diskCacheStrategy(value);
    }
}
