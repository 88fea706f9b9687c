/*
 * Small replacement for BaseRecyclerViewAdapterHelper 3's LoadMoreModule, written for this app:
 * not the real library. Only the marker interface an adapter implements; no load-more behaviour.
 */
package com.chad.library.adapter.base.module;

public interface LoadMoreModule {
}
