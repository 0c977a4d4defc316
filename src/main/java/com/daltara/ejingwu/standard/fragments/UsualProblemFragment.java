/*
 * A search page for common problems, made of a search box, a result count line and a child
 * UsualProblemListFragment that runs the queries. Typing only records the keyword. The keyword
 * reaches the list when the search icon is tapped, or at once when the box becomes empty, which
 * queries again with no keyword. After each reply the list reports the server's total through
 * onResultCount, which fills the count line.
 */
package com.daltara.ejingwu.standard.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.utils.CommonUtils;

/**
 * Des: 常见问题页面
 */
public class UsualProblemFragment extends BaseFragment implements TextWatcher, View.OnClickListener, UsualProblemListFragment.ResultCountListener {

    private EditText searchEdit;
    //对应的删除图标
    private ImageView clearIcon;
    private TextView resultText;
    /**
     * Trimmed text of the search box, updated on every change, so it may differ from the keyword
     * last sent to the list.
     */
    private String keyword;
    private UsualProblemListFragment listFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_usual_problem, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View v) {
        searchEdit = v.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);

        resultText = v.findViewById(R.id.tv_result);

        clearIcon = v.findViewById(R.id.delete_iv);
        clearIcon.setOnClickListener(this);

        ImageView searchImg = v.findViewById(R.id.iv_search);
        searchImg.setOnClickListener(this);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The list fragment is created and committed only once per instance. It is placed through
        // this fragment's child fragment manager, which shows it again in the container of a view
        // made anew.
        if (listFragment == null) {
            listFragment = new UsualProblemListFragment();
            listFragment.setCountListener(this);
            fragmentTransaction.replace(R.id.usual_list_fl, listFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Reads the box rather than s and trims it, so text made only of spaces counts as empty. In
     * that case the clear icon hides and the list is queried again with no keyword.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            clearIcon.setVisibility(View.GONE);
            listFragment.setKeyword(keyword);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_iv:
                // Emptying the box fires onTextChanged, which hides this icon and resets the list.
                searchEdit.setText("");
                break;
            case R.id.iv_search:
                // The keyboard is hidden even when the tap itself is dropped as a fast double
                // click.
                hideKeyboard();
                if (!CommonUtils.isFastDoubleClick()) {
                    if (listFragment != null) {
                        listFragment.setKeyword(keyword);
                    }
                }
                break;
        }
    }

    public void hideKeyboard() {
        hideInput(searchEdit);
    }

    @Override
    public void onResultCount(int count) {
        if (TextUtils.isEmpty(keyword)) {
            resultText.setVisibility(View.GONE);
            resultText.setText("");
        } else {
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(Html.fromHtml("根据关键字<font color=\"#0074E5\">" + keyword + "</font>为您搜索到<font color=\"#0074E5\">"
                    + String.valueOf(count) + "</font>条结果"));
        }
    }
}
