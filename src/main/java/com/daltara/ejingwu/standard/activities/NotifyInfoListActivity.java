/*
 * Shows the paged list of notifications and turns a tapped one into the matching detail screen.
 * The swipe-refresh base drives paging through requestData, onLoadMore, parseResponse and
 * createAdapter, and list replies go to the base's requestCallback. A tap marks the item read,
 * then openNotifyDetail sends a detail request chosen by the item's type, with this activity as
 * callback, so the reply comes through onSuccess to dispatchResponse, which opens the next
 * activity. pageIndex and lastShowDay carry over between pages, so paging and the per-day date
 * headers continue from the previous page. The lazily built gson and the token field are shared by
 * the request and reply sides.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.NotifyInfoListAdapter;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.bean.NotifyInfoBean;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.fragments.CallPoliceListFragment;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.DeviceUuidFactory;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.igexin.sdk.PushManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 消息中心
 */
public class NotifyInfoListActivity extends BaseSwipeRefreshActivity implements ResponseCallback {
    /**
     * Replies to the detail requests that named this activity as callback arrive here; the cast
     * assumes every reply body is a JsonObject, and all routing by request type happens in
     * dispatchResponse.
     */
    @Override
    public void onSuccess( RequestType requestType, Object response) {
        dispatchResponse(requestType, (JsonObject) response);
    }

    /**
     * Page number sent to getJwNoticeList with a fixed size of 10; requestData resets it to 1 and
     * onLoadMore advances it, so it always names the last page requested.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Token used by the detail requests in openNotifyDetail; it is read once in onCreate and
     * replaced by the re-login reply, while the list requests read the current token from
     * UserInfoHelper on every call.
     */
    private String token;

    /**
     * Created on the first requestData call and then reused by dispatchResponse to parse detail
     * replies, so the detail branches depend on requestData having run before them.
     */
    private Gson gson;

    /**
     * Back-user flag from UserInfoHelper; in dispatchResponse it chooses between two target
     * screens for the alarm, consultation and message-board replies.
     */
    private boolean isLeader;

    /**
     * 记录上一条数据展示的天，用于确实每条item中需不需要展示时间
     */
    private long lastShowDay = DateUtil.getZeroHourToday();

    private int userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = UserInfoHelper.getInstance().getPrivateToken();
        isLeader = UserInfoHelper.getInstance().isBackUser();
        userType = UserInfoHelper.getInstance().getAppType();
        bindViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Returning to the screen with a new intent, like coming back in onRestart, reloads from
        // the first page so newly arrived notifications appear.
        startRefresh();
    }

    private void bindViews() {
        titleLayout.setTitle(getResources().getString(R.string.message_notification), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startRefresh();
    }

    @Override
    protected void requestData() {
        if (gson == null) {
            gson = new Gson();
        }

        // A refresh restarts paging and resets the day marker to today's midnight, so a first item
        // created today shows no date header while an older first item does.
        pageIndex = 1;
        lastShowDay = DateUtil.getZeroHourToday();

        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        // The reply goes to the base class's requestCallback, not to this activity's onSuccess, so
        // it never reaches dispatchResponse.
        requestManager.sendRequest( requestManager.getApiService().getJwNoticeList(privateToken, pageIndex, pageSize), RequestType.DATA_REQUEST_TYPE_GET_NOTIFYLIST, requestCallback);
    }

    @Override
    protected void onItemClick( BaseQuickAdapter adapter, View view, int position) {
        // The double-click guard keeps a quick second tap from sending a second read mark and
        // opening the detail twice.
        if(!CommonUtils.isFastDoubleClick()){
            NotifyInfoBean notifyInfoBean = (NotifyInfoBean) adapter.getItem(position);
            String privateToken = UserInfoHelper.getInstance().getPrivateToken();
            // The read mark is sent with a null callback, so its reply is ignored; the red dot is
            // hidden in the tapped row straight away instead of waiting for the server or
            // reloading the list.
            RequestManager requestManager = RequestManager.getInstance();
            //标记已读
            requestManager.sendRequest(
                    requestManager.getApiService().readNotice(privateToken, notifyInfoBean.getId()),
                    RequestType.DATA_REQUEST_TYPE_READ_NOTICE,
                    null);

            //mark read
            view.findViewById(R.id.red_icon).setVisibility(View.GONE);
            // The detail request is sent right after the read mark without waiting for it, so both
            // requests can be in flight together.
            openNotifyDetail(notifyInfoBean);
        }
    }

    /**
     * 根据类型执行相应的操作
     * @param notifyInfoBean
     */
    private void openNotifyDetail(NotifyInfoBean notifyInfoBean) {
        // Each type code maps to one detail request whose RequestType tags the reply for
        // dispatchResponse. Codes 4 and 14 share the information lookup, and codes 5, 12 and 13
        // all call getMessagesByIds, told apart only by the RequestType they pass. An unlisted
        // code sends nothing and shows no loading dialog.
        switch (notifyInfoBean.getType()){
            case 4:
            case 14:
                //获取资讯详情
                showDefaultLoadingDialog();
                String infoId = notifyInfoBean.getMsgId();
                RequestManager.getInstance().sendRequest(
                        RequestManager.getInstance().getApiService().getJwContentsByIds(token, infoId),
                        RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, this);
                break;
            case 2:
                //获取报警列表
                showDefaultLoadingDialog();
                String alarmId = notifyInfoBean.getMsgId();
                RequestManager.getInstance().sendRequest(
                        RequestManager.getInstance().getApiService().queryAlertsByIds(token, alarmId),
                        RequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST, this);
                break;
            case 5:
                //获取咨询详情
                showDefaultLoadingDialog();
                String consultId = notifyInfoBean.getMsgId();
                RequestManager.getInstance().sendRequest(
                        RequestManager.getInstance().getApiService().getMessagesByIds(token, consultId),
                        RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, this);
                break;
            case 3:
                //重新登录后进入认证页面
                showDefaultLoadingDialog();
                // Type 3 uses no message id: it logs in again with the saved account, whose first
                // entry is decoded with the login_account key and whose second is sent unchanged
                // as the password. The device UUID and the push client id go along, the id as an
                // empty string when the push SDK has none.
                String[] localAccount = UserInfoHelper.getInstance().getSavedAccount();
                String deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString();
                String password =  localAccount[1];
                String userName = CyptoUtils.decode("login_account",localAccount[0]);
                RequestManager.getInstance().sendRequest(
                        RequestManager.getInstance().getApiService().login(userName, password, deviceId,PushManager.getInstance().getClientid(this)==null?"":PushManager.getInstance().getClientid(this)),
                        RequestType.DATA_REQUEST_TYPE_LOGIN, this);
                break;
            case 6:
                //查询无犯罪证明详情
                showDefaultLoadingDialog();
                String criminalId = notifyInfoBean.getMsgId();
                RequestManager.getInstance().sendRequest(
                        RequestManager.getInstance().getApiService().queryCriminalDetail(token, criminalId),
                        RequestType.DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID, this);
                break;
            case 12:
                //局长信箱详情
                showDefaultLoadingDialog();
                String directorMailboxId = notifyInfoBean.getMsgId();
                RequestManager.getInstance().sendRequest(
                        RequestManager.getInstance().getApiService().getMessagesByIds(token, directorMailboxId),
                        RequestType.DATA_REQUEST_TYPE_GET_DIRECTOR_MAILBOX_BY_ID, this);
                break;
            case 13:
                //留言板详情
                showDefaultLoadingDialog();
                String findPoliceId = notifyInfoBean.getMsgId();
                RequestManager.getInstance().sendRequest(
                        RequestManager.getInstance().getApiService().getMessagesByIds(token, findPoliceId),
                        RequestType.DATA_REQUEST_TYPE_GET_FIND_POLICE_BY_ID, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLoadMore() {
        // The page number is advanced before sending, and lastShowDay is not reset, so the first
        // item of the new page is compared with the last item of the previous page.
        pageIndex += 1;
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest( requestManager.getApiService().getJwNoticeList(privateToken, pageIndex, pageSize), RequestType.DATA_REQUEST_TYPE_GET_NOTIFYLIST, requestCallback);
    }

    @Override
    protected List  parseResponse(RequestType requestType, JsonObject result) {
        // A JSON null data field gives a null list, and any parse error is logged and also gives
        // null; day marking runs only on a non-empty list.
        List<NotifyInfoBean> outDatas = null;
        try {
            if (result.get("data").isJsonNull()) {
                outDatas = null;
            } else {
                outDatas = GsonUtils.jsonToList(result.getAsJsonArray("data"), NotifyInfoBean.class);
                if (outDatas != null && outDatas.size() > 0) {
                    outDatas = appendPage(outDatas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            outDatas = null;
        }
        return outDatas;
    }

    /**
     * Sets each item's showTime by comparing the midnight of its creation time with lastShowDay,
     * then moves lastShowDay to that item's day, so only the first item of each day shows a date.
     * For example, after a refresh lastShowDay is today's midnight, and items created today at
     * 10:00, today at 08:00 and yesterday at 20:00 get false, false and true. Null items are
     * skipped and leave lastShowDay unchanged. The list is changed in place and returned.
     */
    private List<NotifyInfoBean> appendPage(List<NotifyInfoBean> outDatas) {

        if (outDatas != null) {
            for (int i = 0; i < outDatas.size(); i++) {
                if (outDatas.get(i) == null) {
                    continue;
                }
                long zeroHour = DateUtil.getZeroHourByTime(outDatas.get(i).getCreateTimeStmap());
                if (zeroHour == lastShowDay) {
                    outDatas.get(i).setShowTime(false);
                } else {
                    outDatas.get(i).setShowTime(true);
                }
                lastShowDay = DateUtil.getZeroHourByTime(outDatas.get(i).getCreateTimeStmap());
            }
        }
        return outDatas;
    }

    @Override
    protected BaseQuickAdapter  createAdapter() {
        return new NotifyInfoListAdapter(R.layout.item_notify_info_list, null);
    }


    public void dispatchResponse( RequestType type,  JsonObject response) {
        // Every reply first dismisses the loading dialog shown by openNotifyDetail. Most branches
        // then read only the first element of the data array, convert it with gson and hand the
        // bean to the next screen. A JSON null data field gives a content-out-of-date toast in the
        // branches that check for it, and an empty array opens nothing.
        dismissLoadingDialog();
        switch (type) {
            case DATA_REQUEST_TYPE_GET_INFORMATION:
                if (response.get("data").isJsonNull()) {
                    showToastResId(R.string.content_outofdate);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject itemJO = jsonArray.optJSONObject(0);
                            InformationBean bean = gson.fromJson(itemJO.toString(), InformationBean.class);
                            Intent intent = new Intent(this, InformationDetailActivity.class);
                            intent.putExtra("info_type", bean.getInfoType());
                            intent.putExtra("data", bean);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // This branch does not test for JSON null data; optJSONArray then returns null, so
            // nothing opens and no toast is shown.
            case DATA_REQUEST_TYPE_GET_ALERT_LIST:
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject itemJO = jsonArray.optJSONObject(0);
                        AlarmInfo alarmInfo = gson.fromJson(itemJO.toString(), AlarmInfo.class);
                        // Back users open AlarmDetailActivity under the alarm_info key, and others
                        // open CallPoliceDetailActivity under the key defined by
                        // CallPoliceListFragment.
                        if (isLeader) {
                            Intent intent = new Intent(this, AlarmDetailActivity.class);
                            intent.putExtra("alarm_info", alarmInfo);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, CallPoliceDetailActivity.class);
                            intent.putExtra(CallPoliceListFragment.ALARM_INFO_KEY, alarmInfo);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DATA_REQUEST_TYPE_GET_CONSULT_LIST:
                if (response.get("data").isJsonNull()) {
                    showToastResId(R.string.content_outofdate);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject itemJO = jsonArray.optJSONObject(0);
                            MessageInfo messageInfo = gson.fromJson(itemJO.toString(), MessageInfo.class);
                            if (messageInfo != null) {
                                Intent intent = new Intent();
                                // The same MessageInfo opens one detail screen for both kinds of
                                // user, and only the view_status extra differs, 2 for back users
                                // and 0 otherwise.
                                if (isLeader) {
                                    intent.putExtra("view_status", 2);
                                } else {
                                    intent.putExtra("view_status", 0);
                                }
                                intent.putExtra("data", messageInfo);
                                intent.setClass(this, ConsultDetailActivity.class);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                break;
            case DATA_REQUEST_TYPE_LOGIN:
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Unlike the other branches, the login reply holds an object, not an array, in
                    // data.
                    JSONObject dataJO = jsonObject.optJSONObject("data");
                    if (dataJO != null) {
                        Session session = gson.fromJson(dataJO.toString(), Session.class);
                        UserInfoHelper instance = UserInfoHelper.getInstance();
                        // The stored user and token are replaced, and the token field is updated
                        // too, so later detail requests from this screen use the new session.
                        instance.setUser(session.getUser());
                        instance.setPrivateToken(session.getToken());
                        token = session.getToken();
                        // Map keys are saved only when the session carries a yuntun entry.
                        if(session.getYuntun()!=null){
                            UserInfoHelper.getInstance().saveMapKeys(session.getYuntun().getKey(), session.getYuntun().getTableid(), session.getUser().getYtCode()+"", true);
                        }
                        // The new user's status picks the screen: 1 opens VerifyModifyActivity,
                        // and any other value opens VerifyInfoActivity.
                        if (instance.getUser().getStatus() == 1) {
                            startActivity(new Intent(this, VerifyModifyActivity.class));
                        } else {
                            startActivity(new Intent(this, VerifyInfoActivity.class));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID:
                if (response.get("data").isJsonNull()) {
                    showToastResId(R.string.content_outofdate);
                } else {
                    // Here data is a single object converted by GsonUtils. The certificate's
                    // authStatus chooses the screen: 9 opens PostExpressActivity with the id, 3
                    // opens SelfGetActivity with the invalid time, department name and QR code,
                    // and any other value opens the certificate detail with pageType 1. Every
                    // launch adds FLAG_ACTIVITY_NEW_TASK.
                    final CertificateBean bean = GsonUtils.jsonToBean(response.getAsJsonObject("data"), CertificateBean.class);
                    if (bean != null) {
                        if (bean.getAuthStatus() == 9) {
                            Intent intent = new Intent(this, PostExpressActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("criminalId", bean.getId());
                            startActivity(intent);
                        } else if (bean.getAuthStatus() == 3) {
                            Intent intent = new Intent(this, SelfGetActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("getTime", bean.getInvalidTime());
                            intent.putExtra("getAddress", bean.getDeptName());
                            intent.putExtra("qrCode", bean.getQrcode());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, PoliceCertificateDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("pageType", 1);
                            intent.putExtra("data", bean);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case DATA_REQUEST_TYPE_GET_DIRECTOR_MAILBOX_BY_ID:
                if (response.get("data").isJsonNull()) {
                    showToastResId(R.string.content_outofdate);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject itemJO = jsonArray.optJSONObject(0);
                            MessageInfo messageInfo = gson.fromJson(itemJO.toString(), MessageInfo.class);
                            if (messageInfo != null) {
                                Intent intent = new Intent(this, MailBoxDetailActivity.class);
                                intent.putExtra("data", messageInfo);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case DATA_REQUEST_TYPE_GET_FIND_POLICE_BY_ID:
                // As in the alarm branch, a JSON null data field opens nothing and shows no toast.
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject itemJO = jsonArray.optJSONObject(0);
                        MessageInfo messageInfo = gson.fromJson(itemJO.toString(), MessageInfo.class);
                        if (messageInfo != null) {
                            // Back users get the message itself in LeaveWordDetailActivity; others
                            // go to HistoricalQuestionsActivity with only the from_notice flag and
                            // without the message.
                            if (isLeader) {
                                Intent intent = new Intent();
                                intent.putExtra("data", messageInfo);
                                intent.setClass(this, LeaveWordDetailActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, HistoricalQuestionsActivity.class);
                                intent.putExtra("from_notice", true);
                                startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    @Override
    public void onFailure( RequestType type, String message, int code) {
        // A failed detail request shows the server message and closes the loading dialog that
        // openNotifyDetail opened.
        showToast(message);
        dismissLoadingDialog();
    }
}
