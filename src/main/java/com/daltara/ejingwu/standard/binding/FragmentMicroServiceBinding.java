package com.daltara.ejingwu.standard.binding;

import android.databinding.l;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * View binding for the micro service fragment layout. It has no bound variables.
 */
public class FragmentMicroServiceBinding extends l {

    private static final l.b_2 sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final GridView gridView;
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;
    public final TitleLayout titleLayout;

    static {
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.gridview, 2);
    }

    public FragmentMicroServiceBinding(android.databinding.d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 slots: root at 0, title at 1 and grid at 2, as mapped above.
        final Object[] bindings = a(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.gridView = (GridView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // This clears the layout tag that bind checked.
        this.rootLayout.setTag(null);
        this.titleLayout = (TitleLayout) bindings[1];
        a(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        e();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void b() {
        // No bound variables: only the dirty flags are cleared
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    public static FragmentMicroServiceBinding bind(View view, android.databinding.d_2 bindingComponent) {
        // This throws instead of binding a view from another layout.
        if (!"layout/fragment_micro_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMicroServiceBinding(bindingComponent, view);
    }
}
