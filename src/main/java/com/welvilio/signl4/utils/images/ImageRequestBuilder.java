package com.welvilio.signl4.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.resource.bitmap.l;

import java.io.File;

/**
 * Every override only narrows the return type, so a chain started on this builder stays an
 * ImageRequestBuilder with the same TranscodeType. Each cast succeeds only if the super method
 * returns this builder or an object of the same runtime class. Otherwise a ClassCastException is
 * thrown at that call.
 */
@SuppressWarnings("UnusedDeclaration")
public class ImageRequestBuilder<TranscodeType> extends com.bumptech.glide.i_2<TranscodeType>
		implements Cloneable {

	/**
	 * Package-private. Instances come from ImageRequestManager.f(), which passes in the manager's
	 * own fields.
	 */
	ImageRequestBuilder(com.bumptech.glide.c_2 component,
						com.bumptech.glide.j manager,
						Class<TranscodeType> transcodeClass,
						Context context) {
		super(component, manager, transcodeClass, context);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> w0(com.bumptech.glide.q.g_2<TranscodeType> listener) {
		return (ImageRequestBuilder<TranscodeType>) super.w0(listener);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> b(com.bumptech.glide.q.a<?> _super) {
		return (ImageRequestBuilder<TranscodeType>) super.b(_super);
	}

	/**
	 * The copy must keep the runtime class ImageRequestBuilder for this cast to succeed.
	 */
	@Override
	public ImageRequestBuilder<TranscodeType> clone() {
		return (ImageRequestBuilder<TranscodeType>) super.clone();
	}

	@Override
	public ImageRequestBuilder<TranscodeType> i(Class<?> type) {
		return (ImageRequestBuilder<TranscodeType>) super.i(type);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> j(com.bumptech.glide.load.engine.j option) {
		return (ImageRequestBuilder<TranscodeType>) super.j(option);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> l(l
														option) {
		return (ImageRequestBuilder<TranscodeType>) super.l(option);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> J0(com.bumptech.glide.q.g_2<TranscodeType> listener) {
		return (ImageRequestBuilder<TranscodeType>) super.J0(listener);
	}

	/**
	 * K0, L0 and M0 take a Uri, a File and any Object respectively. All three return this builder
	 * type so the chain can continue.
	 */
	@Override
	public ImageRequestBuilder<TranscodeType> K0(Uri
															   uri) {
		return (ImageRequestBuilder<TranscodeType>) super.K0(uri);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> L0(File file) {
		return (ImageRequestBuilder<TranscodeType>) super.L0(file);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> M0(Object source) {
		return (ImageRequestBuilder<TranscodeType>) super.M0(source);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> c0() {
		return (ImageRequestBuilder<TranscodeType>) super.c0();
	}

	@Override
	public ImageRequestBuilder<TranscodeType> d0() {
		return (ImageRequestBuilder<TranscodeType>) super.d0();
	}

	@Override
	public ImageRequestBuilder<TranscodeType> e0() {
		return (ImageRequestBuilder<TranscodeType>) super.e0();
	}

	@Override
	public ImageRequestBuilder<TranscodeType> i0(int first, int second) {
		return (ImageRequestBuilder<TranscodeType>) super.i0(first, second);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> j0(com.bumptech.glide.g_2 option) {
		return (ImageRequestBuilder<TranscodeType>) super.j0(option);
	}

	@Override
	public <Y> ImageRequestBuilder<TranscodeType> n0(
			com.bumptech.glide.load.g_2<Y> key, Y value) {
		return (ImageRequestBuilder<TranscodeType>) super.n0(key, value);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> o0(com.bumptech.glide.load.f_2
																   option) {
		return (ImageRequestBuilder<TranscodeType>) super.o0(option);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> p0(float
															   value) {
		return (ImageRequestBuilder<TranscodeType>) super.p0(value);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> q0(boolean
															   flag) {
		return (ImageRequestBuilder<TranscodeType>) super.q0(flag);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> r0(com.bumptech.glide.load.l<Bitmap> option) {
		return (ImageRequestBuilder<TranscodeType>) super.r0(option);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> v0(boolean
															   flag) {
		return (ImageRequestBuilder<TranscodeType>) super.v0(flag);
	}

}
