/*
 * Generic Gson model for one page of results plus the continuation token used to fetch the next
 * page. It also acts as its own ParameterizedType.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class PagedResult<T> implements ParameterizedType {
    @SerializedName("ContinuationToken")
    public ContinuationToken continuationToken;
    @SerializedName("Results")
    public T[] results;

    /**
     * Uses the runtime class of the results array, so results must be non-null before this is
     * called or it throws.
     */
    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{results.getClass()};
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public Type getRawType() {
        return PagedResult.class;
    }
}
