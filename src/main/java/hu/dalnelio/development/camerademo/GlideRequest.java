package hu.dalnelio.development.camerademo;

import android.content.Context;

import c.a.a.k;
import c.a.a.l;

import java.io.File;

/**
 * Request builder whose methods return this typed class.
 */
public class GlideRequest<TranscodeType> extends k<TranscodeType> implements Cloneable {

  GlideRequest(
      c.a.a.e_2 glide,
      l requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequest<TranscodeType> r(File file) {
    // Returns this rather than the superclass result, keeping the typed builder for chaining.
    super.r(file);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> s(Object o) {
    super.s(o);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> t(String string) {
    super.t(string);
    return this;
  }

  /**
   * Sets a resource id as the placeholder on the current options.
   */
  public GlideRequest<TranscodeType> placeholderResource(int resourceId) {
    // Options that are not GlideOptions are first copied into a new GlideOptions. Then f0 is
    // applied and the result is stored back in g.
    g = (g() instanceof GlideOptions
        ? (GlideOptions) g()
        : new GlideOptions().b(g)).f0(resourceId);
    return this;
  }

  /**
   * Delegates to x.
   */
  public GlideRequest<TranscodeType> thumbnailMultiplier(float sizeMultiplier) {
    super.x(sizeMultiplier);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> b(c.a.a.t.e_2 o) {
    super.b(o);
    return this;
  }

  public GlideRequest<TranscodeType> noTransition() {
    g = (g() instanceof GlideOptions
        ? (GlideOptions) g()
        : new GlideOptions().b(g)).noTransition();
    return this;
  }
}
