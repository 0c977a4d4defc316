/*
 * Binds the community-selection screen's views into fields of SelectLoginCommunityActivity and
 * wires its delete and search icons to the activity's onViewClicked. The constructor looks up each
 * view by id under the given root and fails if a required view is missing or has the wrong type.
 * It keeps the two clickable views so unbind can detach their listeners. unbind nulls every bound
 * field and listener, and a second call throws.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.QuickIndexBar;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class SelectLoginCommunityActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks that unbinding has already happened.
   */
  private SelectLoginCommunityActivity target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View deleteView;
  private View searchView;

  @UiThread
  public SelectLoginCommunityActivity_ViewBinding(final SelectLoginCommunityActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.delete_iv, "field 'deleteIv' and method 'onViewClicked'");
    target.deleteIv = Utils.castView(view, R.id.delete_iv, "field 'deleteIv'", ImageView.class);
    deleteView = view;
    // A DebouncingOnClickListener drops clicks that follow too quickly after one it has just
    // handled, so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The search field is only bound; it gets no listener here.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EmojiOrNotEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.refreshHeader = Utils.findRequiredViewAsType(source, R.id.rotate_header_list_view_frame, "field 'refreshHeader'", EjingwuPullToRefreshLayout.class);
    target.communityRv = Utils.findRequiredViewAsType(source, R.id.community_rv, "field 'communityRv'", RecyclerView.class);
    target.tvShowLetter = Utils.findRequiredViewAsType(source, R.id.tv_show_letter, "field 'tvShowLetter'", TextView.class);
    target.communityQib = Utils.findRequiredViewAsType(source, R.id.community_qib, "field 'communityQib'", QuickIndexBar.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLoginCommunityActivity target = this.target;
    // Stops a second unbind, which would otherwise reach the listener views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteIv = null;
    target.etSearch = null;
    target.ivSearch = null;
    target.refreshHeader = null;
    target.communityRv = null;
    target.tvShowLetter = null;
    target.communityQib = null;
    target.titleLayout = null;

    // Removing the listeners releases the anonymous classes that hold on to target.
    deleteView.setOnClickListener(null);
    deleteView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
