package hu.dalnelio.development.camerademo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Request manager that hands out {@link GlideRequest} builders and keeps its options as
 * {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {

  public GlideRequests(
      Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode,
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Wraps plain options so that the stored options are always {@link GlideOptions}.
   */
  @Override
  protected void setRequestOptions(RequestOptions requestOptions) {
    // Plain options are wrapped, so the stored options are always GlideOptions.
    super.setRequestOptions(
        requestOptions instanceof GlideOptions
            ? requestOptions
            : new GlideOptions().apply(requestOptions));
  }

  @Override
  public GlideRequest<Bitmap> asBitmap() {
    // The cast holds only if the superclass result is a GlideRequest.
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequest<Drawable> load(File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @Override
  public <ResourceType> GlideRequest<ResourceType> as(
      Class<ResourceType> resourceClass) {
    // Every builder made here is the typed subclass, so casting the results of as() is valid.
    // Passes the inherited glide and context through.
    return new GlideRequest<>(
        glide, /*requestManager=*/ this, resourceClass, context);
  }
}
