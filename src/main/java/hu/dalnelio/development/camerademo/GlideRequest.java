/*
 * Narrows RequestBuilder's fluent methods to return GlideRequest, so request chains keep the typed
 * builder. load, thumbnail and apply call super and return this, while clone, placeholder and
 * dontAnimate return super's result cast.
 */
package hu.dalnelio.development.camerademo;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

/**
 * Request builder whose methods return this typed class.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Package-private; GlideRequests.as creates these with itself as the request manager.
   */
  GlideRequest(
      Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequest<TranscodeType> clone() {
    // The cast relies on super.clone keeping the runtime class.
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequest<TranscodeType> load(File file) {
    super.load(file);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> load(Object o) {
    super.load(o);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> load(String string) {
    super.load(string);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> placeholder(int resourceId) {
    // The builder is itself the options, so placeholder() applies to this request.
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  /**
   * Also requests a copy scaled by sizeMultiplier to show as a thumbnail.
   */
  @Override
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    super.thumbnail(sizeMultiplier);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> o) {
    super.apply(o);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }
}
