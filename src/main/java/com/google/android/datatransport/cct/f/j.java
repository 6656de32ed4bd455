/*
 * Wraps a list of m in an AutoValue type created through d_2, and builds an encoder configured
 * with b_2.a_4 and a true flag.
 */
package com.google.android.datatransport.cct.f;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class j {
  public static j a(List<m> list) {
    return new d_2(list);
  }

  public static com.google.firebase.encoders.a b() {
    return new com.google.firebase.encoders.g.d_2()
            .g(b_2.a_4)
            .h(true)
            .f();
  }

  public abstract List<m> c();
}
