/*
 * Gives the work-guide search layout's views typed fields. Five view ids map to slots 1 to 5, the
 * constructor gathers them with mapBindings into a 6-slot array whose slot 0 is the root layout,
 * and each slot is cast to its field. With no bound variables, the dirty flag only records whether
 * a rebind is pending, and bind() accepts only a view tagged for this layout.
 */
package com.daltara.ejingwu.standard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;

public class ActivitySearchWorkGuideBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final ImageView backIv;
    public final TextView cancelTv;
    /**
     * Starts at -1 so that hasPendingBindings reports true from construction onward.
     */
    private long mDirtyFlags = -1L;
    /**
     * Private, unlike the view fields, so callers reach the root only through the binding's root
     * view.
     */
    private final LinearLayout rootLayout;
    public final TextView resultTv;
    public final RecyclerView rvList;
    public final EmojiOrNotEditText searchEt;

    static {
        sViewsWithIds.put(R.id.back_iv, 1);
        sViewsWithIds.put(R.id.search_et, 2);
        sViewsWithIds.put(R.id.cancleTv, 3);
        sViewsWithIds.put(R.id.result_tv, 4);
        sViewsWithIds.put(R.id.rv, 5);
    }

    public ActivitySearchWorkGuideBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root plus the five ids mapped above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.backIv = (ImageView) bindings[1];
        this.cancelTv = (TextView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root tag is cleared here and then replaced by setRootTag so the view links back to
        // this binding.
        this.rootLayout.setTag(null);
        this.resultTv = (TextView) bindings[4];
        this.rvList = (RecyclerView) bindings[5];
        this.searchEt = (EmojiOrNotEditText) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A nonzero value means a rebind is pending until executeBindings resets it to 0.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // No bound variables: only the dirty flags are cleared
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No bound variables
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so a change never requests a rebind.
        return false;
    }

    public static ActivitySearchWorkGuideBinding bind(View view, DataBindingComponent bindingComponent) {
        // Views from any other layout, or with a null tag, are rejected with an exception.
        if (!"layout/activity_search_work_guide_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySearchWorkGuideBinding(bindingComponent, view);
    }
}
