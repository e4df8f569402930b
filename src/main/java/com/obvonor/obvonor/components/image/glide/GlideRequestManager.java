package com.obvonor.obvonor.components.image.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Request manager that hands out {@link GlideRequestBuilder}s and keeps its request options
 * as {@link GlideRequestOptions}.
 */
public class GlideRequestManager extends RequestManager {
  public GlideRequestManager(
      Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode) {
    super(glide, lifecycle, treeNode);
  }

  /**
   * Stored options are always GlideRequestOptions. Other RequestOptions instances are first applied onto a new
   * GlideRequestOptions.
   */
  @Override
  protected void setRequestOptions(RequestOptions requestOptions) {
    if (requestOptions instanceof GlideRequestOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
    }
  }

  /**
   * Every builder requested by class is a GlideRequestBuilder. The casts in asBitmap, asDrawable, load(Object) and downloadOnly
   * hold only if the superclass creates its builders through this method.
   */
  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> as(
      Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(glide, this, resourceClass);
  }

  @Override
  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequestBuilder<Drawable> load(Object model) {
    return (GlideRequestBuilder<Drawable>) super.load(model);
  }

  @Override
  public GlideRequestBuilder<File> downloadOnly() {
    return (GlideRequestBuilder<File>) super.downloadOnly();
  }
}
