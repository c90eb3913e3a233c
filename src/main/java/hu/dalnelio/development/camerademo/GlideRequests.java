package hu.dalnelio.development.camerademo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.a.a.l;
import c.a.a.q.h;
import c.a.a.q.m;

import java.io.File;

/**
 * Request manager that hands out {@link GlideRequest} builders and keeps its options as
 * {@link GlideOptions}.
 */
public class GlideRequests extends l {

  public GlideRequests(
      c.a.a.e_2 glide,
      h lifecycle,
      m treeNode,
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Wraps plain options so that the stored options are always {@link GlideOptions}.
   */
  @Override
  protected void s(c.a.a.t.e_2 requestOptions) {
    // Plain options are wrapped, so the stored options are always GlideOptions.
    super.s(
        requestOptions instanceof GlideOptions
            ? requestOptions
            : new GlideOptions().b(requestOptions));
  }

  @Override
  public GlideRequest<Bitmap> j() {
    // The cast holds only if the superclass result is a GlideRequest.
    return (GlideRequest<Bitmap>) super.j();
  }

  @Override
  public GlideRequest<Drawable> k() {
    return (GlideRequest<Drawable>) super.k();
  }

  public GlideRequest<Drawable> loadFile(File file) {
    return (GlideRequest<Drawable>) super.o(file);
  }

  @Override
  public <ResourceType> GlideRequest<ResourceType> i(
      Class<ResourceType> resourceClass) {
    // Every builder made here is the typed subclass, so casting the results of i() is valid.
    // Passes the inherited a and b through.
    return new GlideRequest<>(
        a, /*requestManager=*/ this, resourceClass, b);
  }
}
