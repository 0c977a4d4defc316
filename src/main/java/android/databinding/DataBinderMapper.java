/*
 * Maps a data-binding layout to its generated binding in two steps. getLayoutId turns a view tag
 * such as "layout/activity_login_0" into an R.layout id. getDataBinder then switches on that id
 * and calls the matching bind with the view and component. The two methods agree on unknowns: an
 * unknown tag gives 0, and 0 matches no case in the switch, so it ends in null.
 */
package android.databinding;

import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.binding.ActivityLoginBinding;
import com.daltara.ejingwu.standard.binding.ActivitySearchWorkGuideBinding;
import com.daltara.ejingwu.standard.binding.FragmentMicroServiceBinding;

/**
 * Maps the layouts written for data binding to their binding classes, for DataBindingUtil.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Only the three layouts below have bindings. Any other id, including 0 from getLayoutId,
        // falls through to null.
        switch (layoutId) {
            case R.layout.activity_login:
                return ActivityLoginBinding.bind(view, bindingComponent);
            case R.layout.activity_search_work_guide:
                return ActivitySearchWorkGuideBinding.bind(view, bindingComponent);
            case R.layout.fragment_micro_service:
                return FragmentMicroServiceBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Multi-root layouts have no bindings here, so this overload always returns null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        // Tags are matched exactly with String.equals on the constant side, so a null tag matches
        // nothing and yields 0.
        if ("layout/activity_login_0".equals(tag)) {
            return R.layout.activity_login;
        }
        if ("layout/activity_search_work_guide_0".equals(tag)) {
            return R.layout.activity_search_work_guide;
        }
        if ("layout/fragment_micro_service_0".equals(tag)) {
            return R.layout.fragment_micro_service;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // No BR ids are mapped, so every id converts to null.
        return null;
    }
}
