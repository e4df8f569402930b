package com.obvonor.obvonor.components.image.glide;

import com.a.a.e_2;
import com.a.a.g.f;
import com.a.a.k;
import com.a.a.l;
import com.a.a.m;

/**
 * Request builder whose chained calls keep the {@link GlideRequestBuilder} type.
 */
public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> {
  /**
   * Package-private. In this package only GlideRequestManager.a(Class) creates these.
   */
  GlideRequestBuilder(
      e_2 glide,
      l requestManager,
      Class<TranscodeType> transcodeClass) {
    super(glide, requestManager, transcodeClass);
  }

  /**
   * Overrides only cast the superclass result to this type, so that result must be an instance of
   * this class.
   */
  @Override
  public GlideRequestBuilder<TranscodeType> a(f requestOptions) {
    return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(m<?, ? super TranscodeType> options) {
    return (GlideRequestBuilder<TranscodeType>) super.a(options);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(Object model) {
    return (GlideRequestBuilder<TranscodeType>) super.a(model);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(String url) {
    return (GlideRequestBuilder<TranscodeType>) super.a(url);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> b() {
    return (GlideRequestBuilder<TranscodeType>) super.b();
  }

  /**
   * clone returns b()'s result.
   */
  @Override
  public Object clone() {
    return b();
  }
}
