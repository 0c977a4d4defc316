/*
 * Holds one pager page as final public fields: its tab title, the fragment instance, that
 * fragment's runtime class and its arguments bundle.
 */
package com.daltara.ejingwu.standard.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * ViewPageFragmentAdapter 的一页：标题、fragment 及其参数（name 不保存）
 */
public class PageEntry {
    public final String title;
    public final Fragment fragment;
    public final Class<?> fragmentClass;
    public final Bundle arguments;

    public PageEntry(String title, String name, Fragment fragment, Bundle arguments) {
        this.title = title;
        this.fragment = fragment;
        // When fragment is null, fragmentClass is null too.
        this.fragmentClass = fragment != null ? fragment.getClass() : null;
        this.arguments = arguments;
    }
}
