package com.obvonor.obvonor.components.image.glide;

import android.graphics.Bitmap;

import com.a.a.c.b.h;
import com.a.a.c.d.a.k;
import com.a.a.c.i;
import com.a.a.c.m;
import com.a.a.g.f;
import com.a.a.i_2;

/**
 * Request options whose chained calls keep the {@link GlideRequestOptions} type.
 */
public final class GlideRequestOptions extends f {
  /**
   * Each override only narrows the return type. The cast succeeds only while the superclass method
   * returns an instance of this class; otherwise it throws ClassCastException.
   */
  @Override
  public GlideRequestOptions a() {
    return (GlideRequestOptions) super.a();
  }

  @Override
  public GlideRequestOptions a(float value) {
    return (GlideRequestOptions) super.a(value);
  }

  @Override
  public GlideRequestOptions a(int resourceId) {
    return (GlideRequestOptions) super.a(resourceId);
  }

  @Override
  public GlideRequestOptions a(int first, int second) {
    return (GlideRequestOptions) super.a(first, second);
  }

  @Override
  public GlideRequestOptions a(k value) {
    return (GlideRequestOptions) super.a(value);
  }

  @Override
  public <T> GlideRequestOptions a(i<T> option, T value) {
    return (GlideRequestOptions) super.a(option, value);
  }

  @Override
  public GlideRequestOptions a(m<Bitmap> value) {
    return (GlideRequestOptions) super.a(value);
  }

  /**
   * GlideRequestManager applies plain f options through this overload on a new
   * GlideRequestOptions, so the result keeps this type.
   */
  @Override
  public GlideRequestOptions a(f options) {
    return (GlideRequestOptions) super.a(options);
  }

  @Override
  public GlideRequestOptions a(i_2 value) {
    return (GlideRequestOptions) super.a(value);
  }

  @Override
  public <T> GlideRequestOptions a(Class<T> resourceClass, m<T> value) {
    return (GlideRequestOptions) super.a(resourceClass, value);
  }

  @Override
  public GlideRequestOptions a(boolean value) {
    return (GlideRequestOptions) super.a(value);
  }

  @Override
  public GlideRequestOptions b(int resourceId) {
    return (GlideRequestOptions) super.b(resourceId);
  }

  @Override
  public GlideRequestOptions b(h value) {
    return (GlideRequestOptions) super.b(value);
  }

  @Override
  public GlideRequestOptions b(com.a.a.c.h value) {
    return (GlideRequestOptions) super.b(value);
  }

  @Override
  public GlideRequestOptions b(m<Bitmap> value) {
    return (GlideRequestOptions) super.b(value);
  }

  @Override
  public GlideRequestOptions b(Class<?> resourceClass) {
    return (GlideRequestOptions) super.b(resourceClass);
  }

  /**
   * clone returns a()'s result, so it is subject to the same cast.
   */
  @Override
  public Object clone() {
    return a();
  }

  @Override
  public GlideRequestOptions e() {
    return (GlideRequestOptions) super.e();
  }

  @Override
  public GlideRequestOptions f() {
    return (GlideRequestOptions) super.f();
  }

  @Override
  public GlideRequestOptions g() {
    return (GlideRequestOptions) super.g();
  }

  @Override
  public GlideRequestOptions h() {
    return (GlideRequestOptions) super.h();
  }

  @Override
  public GlideRequestOptions i() {
    return (GlideRequestOptions) super.i();
  }
}
