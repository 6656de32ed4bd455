/*
 * Calls the callback's methods in a fixed order, one more for each value of m1's field i: above 0
 * it calls f with the bundle under key h, or null, then j, h, k and g at 2 through 5.
 */
package com.google.android.gms.common.api.internal;

final class l1 implements Runnable
{
	private final m1 i;
	private final LifecycleCallback g;
	private final String h;

	l1(m1 lifecycle,
						LifecycleCallback callback,
						String bundleKey)
	{
		this.i = lifecycle;
		this.g = callback;
		this.h = bundleKey;
	}

	@Override
	public final void run()
	{
		if(i.i > 0)
			g.f(i.j != null ? i.j.getBundle(h) : (null));
		if(i.i >= 2)
			g.j();
		if(i.i >= 3)
			g.h();
		if(i.i >= 4)
			g.k();
		if(i.i >= 5)
			g.g();
	}
}
