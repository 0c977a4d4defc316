/*
 * Base screen for picking one item from a server list. onCreate builds the title bar and list,
 * shows a loading dialog and sends the subclass's request with the user's private token. onSuccess
 * fills the list with labels from getName, and a tap returns the chosen object as a result extra.
 * items keeps the objects in the same order as the shown labels, so a list position maps straight
 * to its object.
 */
package com.daltara.ejingwu.standard.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * 单选列表页：列表由子类的请求取得，点中的一项以 RESULT_OK 放在 getResultKey() 下返回
 */
public abstract class BaseSelectActivity<T extends Serializable> extends BaseActivity implements AdapterView.OnItemClickListener, ResponseCallback<Entity<List<T>>> {

    private ListView listView;
    /**
     * Starts empty so onSuccess can still build an adapter when the response carries no data.
     */
    private List<T> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getTitleText(), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        // The dialog stays up until onSuccess or onFailure dismisses it.
        showDefaultLoadingDialog();
        // The activity itself is the callback target; the second argument is passed as null.
        RequestManager.getInstance().sendRequest(createRequest(UserInfoHelper.getInstance().getPrivateToken()), null, this);
    }

    protected abstract String getTitleText();

    protected abstract Observable<Entity<List<T>>> createRequest(String token);

    protected abstract String getName(T item);

    protected abstract String getResultKey();

    @Override
    public void onSuccess(RequestType type, Entity<List<T>> data) {
        dismissLoadingDialog();
        // A null data field keeps the previous items, empty at first, instead of storing null, so
        // the loop below never iterates over null.
        if (data.getData() != null) {
            items = data.getData();
        }
        List<String> names = new ArrayList<>();
        for (T item : items) {
            names.add(getName(item));
        }
        // The empty view is attached only after loading. An AdapterView with no adapter counts as
        // empty, so setting it earlier would show the empty text while the request is still
        // running.
        listView.setEmptyView(findViewById(R.id.empty_tv));
        // Example: items [A, B] with labels "a" and "b" show two rows, and tapping row 1 returns
        // B.
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_only_string, R.id.tv, names));
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        dismissLoadingDialog();
        showToast(message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The object goes in as a Serializable extra, which is why T must be Serializable. The
        // caller reads it back under the same getResultKey().
        setResult(RESULT_OK, new Intent().putExtra(getResultKey(), items.get(position)));
        finish();
    }
}
