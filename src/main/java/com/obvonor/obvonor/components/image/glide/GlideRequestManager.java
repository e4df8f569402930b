package com.obvonor.obvonor.components.image.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.a.a.d.h;
import com.a.a.d.m;
import com.a.a.e_2;
import com.a.a.g.f;
import com.a.a.l;

import java.io.File;

/**
 * Request manager that hands out {@link GlideRequestBuilder}s and keeps its request options
 * as {@link GlideRequestOptions}.
 */
public class GlideRequestManager extends l {
  public GlideRequestManager(
      e_2 glide,
      h lifecycle,
      m treeNode) {
    super(glide, lifecycle, treeNode);
  }

  /**
   * Stored options are always GlideRequestOptions. Other f instances are first applied onto a new
   * GlideRequestOptions.
   */
  @Override
  protected void a(f requestOptions) {
    if (requestOptions instanceof GlideRequestOptions) {
      super.a(requestOptions);
    } else {
      super.a(new GlideRequestOptions().a(requestOptions));
    }
  }

  /**
   * Every builder requested by class is a GlideRequestBuilder. The casts in g, h, a(Object) and i
   * hold only if the superclass creates its builders through this method.
   */
  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> a(
      Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(a, this, resourceClass);
  }

  @Override
  public GlideRequestBuilder<Bitmap> g() {
    return (GlideRequestBuilder<Bitmap>) super.g();
  }

  @Override
  public GlideRequestBuilder<Drawable> h() {
    return (GlideRequestBuilder<Drawable>) super.h();
  }

  @Override
  public GlideRequestBuilder<Drawable> a(Object model) {
    return (GlideRequestBuilder<Drawable>) super.a(model);
  }

  @Override
  public GlideRequestBuilder<File> i() {
    return (GlideRequestBuilder<File>) super.i();
  }
}
