// Stand-in for the old support library's LruCache (com.android.support:support-v4, served only
// by Google's repository and left out of the build for AndroidX). The job queue library still
// names it; like the Jetifier's rewrite of that name, it is AndroidX's LruCache under the old one.
package android.support.v4.util;

public class LruCache<K, V> extends androidx.collection.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
