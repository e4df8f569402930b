/*
 * Subclasses RequestOptions only to keep its type through chained calls: every override calls the
 * superclass method and casts the result to GlideRequestOptions. It adds no fields, and being
 * final it ends the hierarchy.
 */
package com.obvonor.obvonor.components.image.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;

/**
 * Request options whose chained calls keep the {@link GlideRequestOptions} type.
 */
public final class GlideRequestOptions extends RequestOptions {
  @Override
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @Override
  public GlideRequestOptions sizeMultiplier(float value) {
    // The value scales the target size, e.g. 0.5 loads at half the view's size; Glide rejects
    // values outside 0 to 1.
    return (GlideRequestOptions) super.sizeMultiplier(value);
  }

  @Override
  public GlideRequestOptions placeholder(int resourceId) {
    return (GlideRequestOptions) super.placeholder(resourceId);
  }

  @Override
  public GlideRequestOptions override(int first, int second) {
    // first is the target width and second the height, in pixels, e.g. override(100, 50) asks for
    // a 100 by 50 result.
    return (GlideRequestOptions) super.override(first, second);
  }

  @Override
  public GlideRequestOptions downsample(DownsampleStrategy value) {
    return (GlideRequestOptions) super.downsample(value);
  }

  @Override
  public <T> GlideRequestOptions set(Option<T> option, T value) {
    // The type parameter ties the value to the option's type, so a mismatched value fails at
    // compile time.
    return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  public GlideRequestOptions transform(Transformation<Bitmap> value) {
    return (GlideRequestOptions) super.transform(value);
  }

  /**
   * GlideRequestManager applies plain RequestOptions through this overload on a new
   * GlideRequestOptions, so the result keeps this type.
   */
  @Override
  public GlideRequestOptions apply(RequestOptions options) {
    return (GlideRequestOptions) super.apply(options);
  }

  @Override
  public GlideRequestOptions priority(Priority value) {
    return (GlideRequestOptions) super.priority(value);
  }

  @Override
  public <T> GlideRequestOptions optionalTransform(Class<T> resourceClass, Transformation<T> value) {
    // Unlike transform, an optional transformation is skipped for resources it cannot handle
    // rather than failing the load.
    return (GlideRequestOptions) super.optionalTransform(resourceClass, value);
  }

  @Override
  public GlideRequestOptions skipMemoryCache(boolean value) {
    // true bypasses the memory cache for requests using these options; disk caching is set
    // separately through diskCacheStrategy.
    return (GlideRequestOptions) super.skipMemoryCache(value);
  }

  @Override
  public GlideRequestOptions error(int resourceId) {
    return (GlideRequestOptions) super.error(resourceId);
  }

  @Override
  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy value) {
    return (GlideRequestOptions) super.diskCacheStrategy(value);
  }

  @Override
  public GlideRequestOptions signature(com.bumptech.glide.load.Key value) {
    return (GlideRequestOptions) super.signature(value);
  }

  @Override
  public GlideRequestOptions optionalTransform(Transformation<Bitmap> value) {
    return (GlideRequestOptions) super.optionalTransform(value);
  }

  @Override
  public GlideRequestOptions decode(Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @Override
  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @Override
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  public GlideRequestOptions lock() {
    // After lock, any further change to these options throws; autoClone instead applies later
    // changes to a copy.
    return (GlideRequestOptions) super.lock();
  }

  @Override
  public GlideRequestOptions autoClone() {
    return (GlideRequestOptions) super.autoClone();
  }
}
