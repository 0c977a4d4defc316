/*
 * Fragment counterpart of the base activity. It opts into the event bus through isEventBusEnabled,
 * passes non-null bus events to overridable hooks on the main thread, and provides toasts,
 * keyboard hiding and a loading dialog held in one field. Unlike the activity, it does not
 * register with the application instance, and it builds the dialog from a context the caller
 * passes.
 */
package com.daltara.ejingwu.standard.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {
    private Dialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, both guarded by isEventBusEnabled, which
        // must therefore give the same answer both times.
        if (isEventBusEnabled()) {
            EventBusUtil.register(this);
        }
    }


    protected boolean isEventBusEnabled() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        if (event != null) {
            onEventReceived(event);
        }
    }

    /**
     * Sticky subscription: the last sticky Event posted is delivered right after registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(Event event) {
        if (event != null) {
            onStickyEventReceived(event);
        }
    }

    protected void onEventReceived(Event event) {

    }

    protected void onStickyEventReceived(Event event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (isEventBusEnabled()) {
            EventBusUtil.unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the dialog when detached so it neither stays on screen nor outlives the host.
        dismissLoadingDialog();
    }


    public void showToast(String s) {
        ToastUtils.ToastShort(DaltaraApplicationLike.getInstance().getAppContext(), s);
    }

    public void showToastResId(int resId) {
        ToastUtils.ToastShort(DaltaraApplicationLike.getInstance().getAppContext(), resId);
    }


    /**
     * The passed context builds the dialog, but the text comes from this fragment's resources via
     * getString, which needs the fragment to be attached.
     */
    public void showDefaultLoadingDialog(Context context) {
        showLoadingDialogResId(context, R.string.dialog_loading);
    }

    public void showLoadingDialogResId(Context context, int strResId) {
        showLoadingDialog(context, getString(strResId));
    }

    public void showLoadingDialog(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            content = getString(R.string.dialog_loading);
        }
        // Any dialog still held is dismissed and cleared first, so each call builds a new dialog
        // with the passed context.
        if (null != loadingDialog) {
            dismissLoadingDialog();
        }
        // Exceptions while creating or showing the dialog are printed and swallowed.
        try {
            if (null == loadingDialog) {
                loadingDialog = CommonUtils.CreateLoadingDialog(context,
                        content);
            } else {
                ((TextView) loadingDialog.getWindow().getDecorView().findViewById(R.id.id_tv_loadingmsg))
                        .setText(content);
            }
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        try {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on getActivity(), so it only works while the fragment is attached to an activity.
     */
    public void hideInput(View view) {
        (((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
