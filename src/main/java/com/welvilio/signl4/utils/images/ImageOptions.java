package com.welvilio.signl4.utils.images;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.l;

/**
 * Each override only narrows the return type to ImageOptions so chained calls keep this type. The
 * casts hold only while each super method returns this instance or an object of the same runtime
 * class.
 */
public final class ImageOptions extends com.bumptech.glide.q.h_2 implements Cloneable {

	@Override
	public ImageOptions d() {
		return (ImageOptions) super.d();
	}

	@Override
	public ImageOptions e() {
		return (ImageOptions) super.e();
	}

	/**
	 * The cast relies on the inherited copy keeping the runtime class ImageOptions.
	 */
	@Override
	public ImageOptions clone() {
		return (ImageOptions) super.clone();
	}

	@Override
	public ImageOptions i(Class<?> type) {
		return (ImageOptions) super.i(type);
	}

	@Override
	public ImageOptions j(com.bumptech.glide.load.engine.j option) {
		return (ImageOptions) super.j(option);
	}

	@Override
	public ImageOptions l(l option) {
		return (ImageOptions) super.l(option);
	}

	@Override
	public ImageOptions b0() {
		return (ImageOptions) super.b0();
	}

	@Override
	public ImageOptions c0() {
		return (ImageOptions) super.c0();
	}

	@Override
	public ImageOptions d0() {
		return (ImageOptions) super.d0();
	}

	@Override
	public ImageOptions e0() {
		return (ImageOptions) super.e0();
	}

	@Override
	public ImageOptions h0(int value) {
		return (ImageOptions) super.h0(value);
	}

	@Override
	public ImageOptions i0(int first, int second) {
		return (ImageOptions) super.i0(first, second);
	}

	@Override
	public ImageOptions j0(com.bumptech.glide.g_2 option) {
		return (ImageOptions) super.j0(option);
	}

	@Override
	public <Y> ImageOptions n0(com.bumptech.glide.load.g_2<Y> key,
						   Y value) {
		return (ImageOptions) super.n0(key, value);
	}

	@Override
	public ImageOptions o0(com.bumptech.glide.load.f_2 option) {
		return (ImageOptions) super.o0(option);
	}

	@Override
	public ImageOptions p0(float value) {
		return (ImageOptions) super.p0(value);
	}

	@Override
	public ImageOptions q0(boolean flag) {
		return (ImageOptions) super.q0(flag);
	}

	@Override
	public ImageOptions r0(com.bumptech.glide.load.l<Bitmap> option) {
		return (ImageOptions) super.r0(option);
	}

	@Override
	public ImageOptions v0(boolean flag) {
		return (ImageOptions) super.v0(flag);
	}

	@Override
	public ImageOptions b(com.bumptech.glide.q.a<?> _super) {
		return (ImageOptions) super.b(_super);
	}
}
