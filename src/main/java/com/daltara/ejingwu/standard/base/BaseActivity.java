/*
 * Base screen for every subclass. On create it registers itself with the application-wide instance
 * and, if the subclass opts in, with the event bus; on destroy it undoes both. Bus events reach
 * overridable hooks on the main thread. It also provides keyboard helpers, toasts and a single
 * loading dialog, held in one field that show creates or updates and dismiss clears.
 */
package com.daltara.ejingwu.standard.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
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

public class BaseActivity extends AppCompatActivity {
    /**
     * Null whenever no dialog is open; dismissLoadingDialog resets it so the next show builds a
     * fresh one.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaltaraApplicationLike.getInstance().addBaseActivity(this);
        // Registering here and unregistering in onDestroy both ask isEventBusEnabled, so an
        // override must return the same value for the whole lifetime.
        if (isEventBusEnabled()) {
            EventBusUtil.register(this);
        }
    }

    /**
     * Subclasses return true to receive events through onEventReceived and onStickyEventReceived.
     */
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
     * Sticky subscription: on registration the bus delivers the last sticky Event posted, so a
     * screen opened after the post still gets it.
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
    protected void onDestroy() {
        super.onDestroy();
        DaltaraApplicationLike.getInstance().removeBaseActivity(this);
        if (isEventBusEnabled()) {
            EventBusUtil.unregister(this);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Requests the keyboard for this view with SHOW_FORCED; hiddenInput is the matching call to
     * close it.
     */
    public void showInput(View view) {
        (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)))
                .showSoftInput(view,
                        InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard of the window the view belongs to, so any attached view of that window
     * will do.
     */
    public void hiddenInput(View view) {
        (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)))
                .hideSoftInputFromWindow(view.getWindowToken(),
                        0);
    }

    /**
     * Uses the application context, so the toast does not hold on to this activity.
     */
    public void showToast(String s) {
        ToastUtils.ToastShort(DaltaraApplicationLike.getInstance().getAppContext(), s);
    }

    public void showToastResId(int resId) {
        ToastUtils.ToastShort(DaltaraApplicationLike.getInstance().getAppContext(), resId);
    }


    public void showDefaultLoadingDialog() {
        showLoadingDialogResId(R.string.dialog_loading);
    }

    public void showLoadingDialogResId(int strResId) {
        showLoadingDialog(getString(strResId));
    }

    /**
     * Null or empty text falls back to the default loading string. An existing dialog is reused
     * and only its message view changes. Any exception while creating, updating or showing is
     * printed and swallowed, so callers never see it.
     */
    public void showLoadingDialog(String content) {
        if (TextUtils.isEmpty(content)) {
            content = getString(R.string.dialog_loading);
        }
        try {
            if (null == loadingDialog) {
                loadingDialog = CommonUtils.CreateLoadingDialog(this,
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


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the dialog with the window, so it does not leak; the next show creates a new one.
        dismissLoadingDialog();
    }


}
