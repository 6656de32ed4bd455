/*
 * Holds three separator characters that are fixed at construction and default to colon, comma and
 * comma.
 */
package com.fasterxml.jackson.core.k;

import java.io.Serializable;

public class c_2 implements Serializable
{
    private final char g;
    private final char h;
    private final char i;

    public c_2() {
        this(':', ',', ',');
    }

    /**
     * Returns a new default instance on each call rather than a shared one.
     */
    public static c_2 a() {
        return new c_2();
    }

    public c_2(char first,
            char second, char third)
    {
        this.g = first;
        this.h = second;
        this.i = third;
    }
}
