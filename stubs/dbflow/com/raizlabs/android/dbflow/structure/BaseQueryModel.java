// Stand-in for the DBFlow library class BaseQueryModel, written from this app's calls.
package com.raizlabs.android.dbflow.structure;

/**
 * Base of query models: read-only results loaded by a QueryModelAdapter.
 */
public class BaseQueryModel {
}
