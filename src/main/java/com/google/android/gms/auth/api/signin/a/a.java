/*
 * Keeps one process-wide instance that reads stored sign-in data from a private SharedPreferences
 * file. A static lock guards lazy creation of that instance, and a per-instance lock wraps each
 * preference read. Loading the default account takes two reads: the first key yields an id, and
 * that id is joined to a prefix to form the key under which the account's JSON is stored and then
 * parsed.
 */
package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.o;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class a {
    private static a b;
    private static final Lock a = new ReentrantLock();
    private final Lock c = new ReentrantLock();
    private final SharedPreferences d;
    private a(Context context) {
        this.d = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static a a(Context context) {
        o.j(context);
        a.lock();
        try {
            if (b == null)
                b = new a(context.getApplicationContext());
            a cache = b;
            return cache;
        } finally {
            a.unlock();
        }
    }

    private final GoogleSignInAccount c(String id) {
        if (TextUtils.isEmpty(id))
            return null;
        // For id "42" the lookup key is "googleSignInAccount:42"; an absent key leaves id null, so
        // null is returned.
        id = e(d("googleSignInAccount", id));
        if (id != null)
            try {
                return GoogleSignInAccount.z0(id);
            } catch (JSONException e) {}
        return null;
    }

    private static String d(String prefix, String suffix) {
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(prefix).length() + 1 + String.valueOf(suffix).length());
        stringBuilder.append(prefix);
        stringBuilder.append(":");
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    private final String e(String key) {
        this.c.lock();
        try {
            return this.d.getString(key, null);
        } finally {
            this.c.unlock();
        }
    }

    public GoogleSignInAccount b() {
        return c(e("defaultGoogleSignInAccount"));
    }
}
