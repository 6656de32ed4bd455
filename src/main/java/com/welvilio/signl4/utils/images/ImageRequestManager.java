/*
 * Makes requests from this manager use ImageRequestBuilder and ImageOptions. The as method builds
 * the custom builder, which lets asBitmap, asDrawable and load, all reached through as in Glide,
 * cast their results. setRequestOptions wraps any plain options in ImageOptions first.
 */
package com.welvilio.signl4.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.RequestManagerTreeNode;

@SuppressWarnings("UnusedDeclaration")
public class ImageRequestManager extends com.bumptech.glide.RequestManager {

	public ImageRequestManager(com.bumptech.glide.Glide component, com.bumptech.glide.manager.Lifecycle source, RequestManagerTreeNode node, Context context) {
		super(component, source, node, context);
	}

	@Override
	public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
		// The glide and context fields belong to the superclass, so the builder shares this
		// manager's Glide instance and context.
		return new ImageRequestBuilder<>(glide, this, resourceClass, context);
	}

	@Override
	public ImageRequestBuilder<Bitmap> asBitmap() {
		return (ImageRequestBuilder<Bitmap>) super.asBitmap();
	}

	@Override
	public ImageRequestBuilder<Drawable> asDrawable() {
		return (ImageRequestBuilder<Drawable>) super.asDrawable();
	}

	@Override
	public ImageRequestBuilder<Drawable> load(Object source) {
		return (ImageRequestBuilder<Drawable>) super.load(source);
	}

	@Override
	protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
		if(options instanceof ImageOptions) {
			super.setRequestOptions(options);
		} else {
			// apply copies every setting into the new ImageOptions, so later casts to ImageOptions
			// succeed.
			super.setRequestOptions(new ImageOptions().apply(options));
		}
	}

}
