/*
 * Hosts PersionalFragment alone in activity_single_container, with arguments that show the back
 * control and hide the notification control.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.fragments.PersionalFragment;

/**
 *单个Fragment容器，展示PersionalFragment
 */
public class PersionalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_container);
        // On a recreate the restored fragment is already in the container.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    /**
     * The fragment is built by class name with its argument Bundle and added, not replaced, into
     * R.id.container, so calling this twice would stack two copies.
     */
    private void showFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBack", true);
        bundle.putBoolean("isShowNotify", false);
        String className = PersionalFragment.class.getName();
        Fragment fragment = Fragment.instantiate(this, className, bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment);
        transaction.commit();
    }
}
