/*
 * Connects ConsultReplyActivity's annotated fields and its click handler to the views under a
 * given root. Each view is looked up by id through ButterKnife's Utils as a required view and cast
 * to the field's type. The type field and the reply button also get debouncing click listeners
 * that forward to onViewClicked. unbind undoes all of this by clearing the fields and removing
 * both listeners, and a second call throws IllegalStateException.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class ConsultReplyActivity_ViewBinding implements Unbinder {
  private ConsultReplyActivity target;

  /**
   * These two views are kept so that unbind can remove their click listeners.
   */
  private View consultTypeView;
  private View consultReplyView;

  @UiThread
  public ConsultReplyActivity_ViewBinding(final ConsultReplyActivity target, View source) {
    this.target = target;

    View view;
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.consultCb = Utils.findRequiredViewAsType(source, R.id.consult_cb, "field 'consultCb'", CheckBox.class);
    target.consultEt = Utils.findRequiredViewAsType(source, R.id.consult_et, "field 'consultEt'", EmojiOrNotEditText.class);
    // This view serves as both a field and a click source, so it is found first and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.consult_type_tv, "field 'consultTypeTv' and method 'onViewClicked'");
    target.consultTypeTv = Utils.castView(view, R.id.consult_type_tv, "field 'consultTypeTv'", TextView.class);
    consultTypeView = view;
    // Both views route to onViewClicked. The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.consult_reply_btn, "field 'consultReplyBtn' and method 'onViewClicked'");
    target.consultReplyBtn = Utils.castView(view, R.id.consult_reply_btn, "field 'consultReplyBtn'", Button.class);
    consultReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsultReplyActivity target = this.target;
    // Clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.consultCb = null;
    target.consultEt = null;
    target.consultTypeTv = null;
    target.consultReplyBtn = null;
    target.parent = null;

    consultTypeView.setOnClickListener(null);
    consultTypeView = null;
    consultReplyView.setOnClickListener(null);
    consultReplyView = null;
  }
}
