package com.obvonor.obvonor.components.image.glide;

/**
 * Application-wide Glide module; it adds no options of its own.
 */
public class ImageGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
