package com.welvilio.signl4.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.n.m;

@SuppressWarnings("UnusedDeclaration")
public class ImageRequestManager extends com.bumptech.glide.j {

	public ImageRequestManager(com.bumptech.glide.c_2 component, com.bumptech.glide.n.h_2 source, m node, Context context) {
		super(component, source, node, context);
	}

	/**
	 * Every builder made here is an ImageRequestBuilder, which is what lets m(), n() and s() cast
	 * their results.
	 */
	@Override
	public <ResourceType> ImageRequestBuilder<ResourceType> f(Class<ResourceType> resourceClass) {
		return new ImageRequestBuilder<>(j_2, this, resourceClass, k_2);
	}

	@Override
	public ImageRequestBuilder<Bitmap> m() {
		return (ImageRequestBuilder<Bitmap>) super.m();
	}

	@Override
	public ImageRequestBuilder<Drawable> n() {
		return (ImageRequestBuilder<Drawable>) super.n();
	}

	@Override
	public ImageRequestBuilder<Drawable> s(Object source) {
		return (ImageRequestBuilder<Drawable>) super.s(source);
	}

	/**
	 * Options that are not already ImageOptions are passed through a fresh ImageOptions via b().
	 * The options handed to super.x() are therefore always ImageOptions.
	 */
	@Override
	protected void x(com.bumptech.glide.q.h_2 options) {
		if(options instanceof ImageOptions) {
			super.x(options);
		} else {
			super.x(new ImageOptions().b(options));
		}
	}

}
