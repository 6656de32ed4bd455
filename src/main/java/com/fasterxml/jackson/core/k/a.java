/*
 * Declares a serializable f_2 implementation that carries one shared constant built from a
 * single-space string.
 */
package com.fasterxml.jackson.core.k;

import com.fasterxml.jackson.core.f_2;

import java.io.Serializable;

public class a implements f_2, Serializable {
    public static final com.fasterxml.jackson.core.io.c_2 g = new com.fasterxml.jackson.core.io.c_2(" ");
}
