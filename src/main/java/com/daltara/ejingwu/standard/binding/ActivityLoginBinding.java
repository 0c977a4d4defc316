/*
 * Gives the login layout's views typed fields. The static table maps view ids to slots 1 to 7, and
 * the constructor collects the views with mapBindings into an 8-slot array, where slot 0 is the
 * root layout, then casts each slot to its field. No variables are bound, so the dirty-flag
 * methods only track whether a rebind is pending. bind() accepts only a view carrying this
 * layout's tag.
 */
package com.daltara.ejingwu.standard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;

public class ActivityLoginBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slot indexes; it is filled once in the static block below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final TextView forgetPwdTv;
    public final TextView kickOffTipTv;
    public final Button loginBtn;
    /**
     * Starts at -1 so that a rebind counts as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    public final LinearLayout rootLayout;
    public final ImageView lookPwdIv;
    public final EditText phoneNumEt;
    public final EditText pwdEt;
    public final TextView registerTv;

    static {
        sViewsWithIds.put(R.id.phone_num, 1);
        sViewsWithIds.put(R.id.pwd, 2);
        sViewsWithIds.put(R.id.look_pwd_iv, 3);
        sViewsWithIds.put(R.id.login, 4);
        sViewsWithIds.put(R.id.forget_pwd, 5);
        sViewsWithIds.put(R.id.register, 6);
        sViewsWithIds.put(R.id.kickofftiptv, 7);
    }

    public ActivityLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 8 slots: the root at index 0 plus the seven ids in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.forgetPwdTv = (TextView) bindings[5];
        this.kickOffTipTv = (TextView) bindings[7];
        this.loginBtn = (Button) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's own tag is cleared after mapping, and setRootTag then associates this binding
        // with the root view.
        this.rootLayout.setTag(null);
        this.lookPwdIv = (ImageView) bindings[3];
        this.phoneNumEt = (EditText) bindings[1];
        this.pwdEt = (EditText) bindings[2];
        this.registerTv = (TextView) bindings[6];
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This sets the flag to nonzero so that hasPendingBindings() reports true until executeBindings() clears it.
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
        // Returns false because there are no observed fields, so no field change ever triggers a
        // rebind.
        return false;
    }

    public static ActivityLoginBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects views inflated from a different layout. A view with a null tag also fails this
        // check.
        if (!"layout/activity_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLoginBinding(bindingComponent, view);
    }
}
