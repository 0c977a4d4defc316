/*
 * Shows the signed-in user's own alarm records as a paged list below a header with two alarm
 * buttons, and drives the one-tap alarm flow. requestData and onLoadMore ask for pages of 10
 * records, and parseList turns each reply into AlarmInfo objects for the base class's list. The
 * one-key button opens a notice dialog. Confirming it checks the location permission, takes one
 * location fix, posts an alarm with it and then opens CallPoliceInfoActivity. The other button
 * opens that activity directly. Detail and alarm screens are started with request code 500, and an
 * OK result from any of them refreshes the list.
 */
package com.daltara.ejingwu.standard.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.CallPoliceDetailActivity;
import com.daltara.ejingwu.standard.activities.CallPoliceInfoActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.adapters.AlertRecordAdapter;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.base.BaseMenuSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.ItemRemoveRecyclerView;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PreWarningFragment class for 微警情
 */
public class PreWarningFragment extends BaseMenuSwipeRefreshFragment implements View.OnClickListener, AMapLocationListener,
		ResponseCallback<JsonObject> {
	private static final String TAG = PreWarningFragment.class.getSimpleName();

	/**
	 * Replaced by a new list on every parsed reply that has records; it is the list parseList
	 * returns.
	 */
	private List<AlarmInfo> alarmList;
	private AlertRecordAdapter alertAdapter;

	private Gson gson;
	private AMapLocationClient locationClient;

	/**
	 * Measured in createHeaderView; headerHeight minus itemHeight is the scroll distance at which
	 * the scroll listener shows or hides alarmListItem.
	 */
	private int headerHeight;
	private int itemHeight;
	/**
	 * Page last requested: reset to 1 by requestData and increased by one on each onLoadMore.
	 */
	private int pageNumber;
	/**
	 * Set in requestData and reused by onLoadMore, so later pages keep the same order as the
	 * first.
	 */
	private String orderBy;

	/**
	 * The notice dialog from the latest showCallPoliceDialog call. For type 1 it stays open
	 * through the permission, location and post steps and is closed only in onSuccess.
	 */
	private OriDialog callPoliceDialog;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupAdapter();
		setupListeners();
	}

	/**
	 * Gives the empty state the same two alarm buttons as the list header, both routed to onClick;
	 * if inflating or wiring fails, null is returned instead of a view.
	 */
	@Override
	protected View createEmptyView() {
		View emptyView = null;
		try {
			emptyView = View.inflate(getContext(), R.layout.pre_warning_empty_view, null);
			emptyView.findViewById(R.id.one_key_callpolice).setOnClickListener(this);
			emptyView.findViewById(R.id.random_record).setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			emptyView = null;
		}

		return emptyView;
	}

	/**
	 * Sets up the title bar only: a centred title, a right icon that opens the notification list
	 * and a left icon that opens the personal page, each ignoring a fast double click.
	 */
	private void setupAdapter() {
		titleLayout.setVisibility(View.VISIBLE);
		titleLayout.setTitle(getString(R.string.tab_micro_police), TitleLayout.WhichPlace.CENTER);

		titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(v.getContext(), NotifyInfoListActivity.class);
					startActivity(intent);
				}
			}
		});
		titleLayout.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(getActivity(), PersionalActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void setupListeners() {

		// scrolledDistance becomes more negative while dy > 0 moves content up and moves back
		// toward zero while dy < 0. With headerHeight 300 and itemHeight 60 the threshold is 240:
		// alarmListItem becomes visible once the total reaches 240 while scrolling down, and is
		// hidden again at 240 or less while scrolling back up.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			int scrolledDistance = 0;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				scrolledDistance -= dy;

				if (dy > 0) {
					if (Math.abs(scrolledDistance) >= headerHeight - itemHeight) {
						alarmListItem.setVisibility(View.VISIBLE);
					}
				} else {
					if (Math.abs(scrolledDistance) <= headerHeight - itemHeight) {
						alarmListItem.setVisibility(View.GONE);
					}
				}
			}
		});

		recyclerView.setOnItemClickListener(new ItemRemoveRecyclerView.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (!CommonUtils.isFastDoubleClick()) {
					BaseQuickAdapter baseQuickAdapter = ((BaseQuickAdapter) recyclerView.getAdapter());
					// The header takes position 0, so a tap at position 1 reads adapter item 0.
					AlarmInfo alarmInfo = (AlarmInfo) baseQuickAdapter.getItem(position - 1);// 因为有头部的原因

					Intent intent = new Intent(getContext(), CallPoliceDetailActivity.class);
					intent.putExtra(CallPoliceListFragment.ALARM_INFO_KEY, alarmInfo);
					// Request code 500 makes onActivityResult refresh the list when the detail
					// screen returns RESULT_OK.
					startActivityForResult(intent, 500);
				}
			}

			@Override
			public void onDeleteClick(int position) {
				if (!CommonUtils.isFastDoubleClick()) {
					if (position == 0) {
						return;// 不能删除头部
					}

					BaseQuickAdapter baseQuickAdapter = (BaseQuickAdapter) recyclerView.getAdapter();
					AlarmInfo alarmInfo = (AlarmInfo) baseQuickAdapter.getItem(position - 1);//因为有头部的原因
					// The loading dialog shown here is closed by deleteCallback on both success
					// and failure; nothing happens when the record lookup gives null.
					if (alarmInfo != null) {
						showDefaultLoadingDialog(getActivity());

						String alarmId = alarmInfo.getAlertId();
						String baseToken = UserInfoHelper.getInstance().getPrivateToken();
						RequestManager.getInstance().sendRequest(RequestManager.getInstance().getApiService().deleteAppAlerts(baseToken, alarmId),
								RequestType.DATA_REQUEST_TYPE_APP_ALERT_DELETE, deleteCallback);
					}
				}
			}
		});
	}

	/**
	 * Used only for the delete request. Either way it first closes the loading dialog, then calls
	 * refresh() after success or toasts the server's error text after failure.
	 */
	private ResponseCallback<JsonObject> deleteCallback = new ResponseCallback<JsonObject>() {

		@Override
		public void onSuccess(RequestType requestType, JsonObject response) {
			dismissLoadingDialog();

			refresh();
		}

		@Override
		public void onFailure(RequestType requestType, String error, int errno) {
			dismissLoadingDialog();

			showToast(error);
		}
	};

	@Override
	protected boolean isEventBusEnabled() {
		return true;
	}

	/**
	 * Only code 260 is handled: its data is cast to String and shown as the title bar's right
	 * notification text.
	 */
	@Override
	protected void onEventReceived(Event event) {
		switch (event.getCode()) {
			case 260:
				String notifyNum = (String) event.getData();
				titleLayout.setRightNotifyTv(notifyNum);
				break;
			default:
				break;
		}
	}

	@Override
	protected void requestData() {
		// Starts over from page 1. The Gson made here is the one parseList uses, so a list reply
		// cannot be parsed before the first requestData call.
		pageNumber = 1;
		if (gson == null) {
			gson = new Gson();
		}
		String baseToken = UserInfoHelper.getInstance().getPrivateToken();
		orderBy = "update_time desc";

		// Replies go to the base class's requestCallback, which is separate from this fragment's
		// own onSuccess and onFailure.
		RequestManager.getInstance().sendRequest(
				RequestManager.getInstance().getApiService().queryMyAlerts(baseToken, pageNumber, 10, "1,3,4", orderBy),
				RequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST, requestCallback);
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	protected void onLoadMore() {
		// Incremented before sending, so the first load-more after requestData asks for page 2;
		// every other argument matches requestData.
		pageNumber++;

		String baseToken = UserInfoHelper.getInstance().getPrivateToken();

		RequestManager.getInstance().sendRequest(
				RequestManager.getInstance().getApiService().queryMyAlerts(baseToken, pageNumber, 10, "1,3,4", orderBy),
				RequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST, requestCallback);
	}

	/**
	 * Left empty because taps on records are handled by the ItemRemoveRecyclerView listener from
	 * setupListeners, which also allows for the header.
	 */
	@Override
	protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
	}

	/**
	 * Returns null when the reply has no "data" array, has an empty one, or is not valid JSON.
	 * Otherwise it returns a fresh list with one AlarmInfo per element, in reply order.
	 */
	@Override
	protected List parseList(RequestType requestType, String rawJsonString) {
		List<AlarmInfo> list = null;

		try {
			JSONObject json = new JSONObject(rawJsonString);
			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				int size = jsonArray.length();
				alarmList = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					AlarmInfo alarmInfo = gson.fromJson(object.toString(), AlarmInfo.class);
					alarmList.add(alarmInfo);
				}
				list = alarmList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * The adapter starts with no data. The header made here also sets headerHeight and itemHeight
	 * for the scroll listener.
	 */
	@Override
	protected BaseQuickAdapter createAdapter() {
		alertAdapter = new AlertRecordAdapter(R.layout.item_alert_record, null);
		alertAdapter.addHeaderView(createHeaderView(this));
		return alertAdapter;
	}

	private View createHeaderView(View.OnClickListener listener) {
		View header = View.inflate(getContext(), R.layout.alarm_list_header_view, null);

		header.findViewById(R.id.one_key_callpolice).setOnClickListener(listener);
		header.findViewById(R.id.random_record).setOnClickListener(listener);

		LinearLayout alarmListItem = (LinearLayout) header.findViewById(R.id.alarm_list_item);
		LinearLayout headerLl = (LinearLayout) header.findViewById(R.id.header_ll);

		// The header is not attached yet, so both views are measured with an UNSPECIFIED spec to
		// learn their natural heights before the first layout pass.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		headerLl.measure(w, h);
		alarmListItem.measure(w, h);

		headerHeight = headerLl.getMeasuredHeight();
		itemHeight = alarmListItem.getMeasuredHeight();

		return header;
	}

	/**
	 * Shared by the header and empty-view buttons. A tap is ignored on a fast double click or when
	 * CommonUtils.isCheckVerify returns false. Otherwise the dialog opens with type 1 for the
	 * one-key button and type 3 for the other.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.one_key_callpolice:
				if (!CommonUtils.isFastDoubleClick()) {
					if (CommonUtils.isCheckVerify(getActivity())) {
						showCallPoliceDialog(1);
					}
				}
				break;
			case R.id.random_record:
				if (!CommonUtils.isFastDoubleClick()) {
					if (CommonUtils.isCheckVerify(getActivity())) {
						showCallPoliceDialog(3);
					}
				}
				break;
		}
	}

	/**
	 * Request code 100 is the only code permissionCallback acts on. A grant with that code reaches
	 * startLocation just as an existing grant does here.
	 */
	private void checkLocationPermission() {
		if (AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
			startLocation();
		} else {
			AndPermission.with(this).requestCode(100).permission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}).callback(permissionCallback).start();
		}
	}

	private void startLocation() {
		// A new tap releases the client of an earlier one that is still locating.
		if (locationClient != null) {
			locationClient.onDestroy();
		}
		AMapLocationClientOption locationOption;
		// 地图定位
		locationOption = new AMapLocationClientOption();
		locationClient = new AMapLocationClient(getActivity());
		locationClient.setLocationListener(this);
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setInterval(2000);
		// Needed so the fix carries the address that submitCallPolice sends.
		locationOption.setNeedAddress(true);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// An error code of 0 is a successful fix. The client is stopped and released at its first
		// answer, so one tap posts one alarm, or shows this toast once, even though the interval
		// is 2000 ms; after a failure the user taps again.
		locationClient.stopLocation();
		locationClient.onDestroy();
		locationClient = null;
		if (aMapLocation.getErrorCode() == 0) {
			//上传数据
			submitCallPolice(aMapLocation);
		} else {
			ToastUtils.ToastLong(getActivity(), R.string.network_error);
		}
	}

	/**
	 * Sends the fix as "longitude,latitude" together with the address text. For example, longitude
	 * 120.5 and latitude 30.25 give "120.5,30.25". The reply comes back to this fragment's
	 * onSuccess or onFailure.
	 */
	private void submitCallPolice(AMapLocation aMapLocation) {
		String lon = String.valueOf(aMapLocation.getLongitude());
		String lat = String.valueOf(aMapLocation.getLatitude());
		String position = lon + "," + lat;
		String locAddress = aMapLocation.getAddress();

		String baseToken = UserInfoHelper.getInstance().getPrivateToken();

		RequestManager.getInstance().sendRequest(
				RequestManager.getInstance().getApiService().createAlert(baseToken, null, null, null,
						null, null, null, null, "1", position, locAddress),
				RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE, this);
	}

	@Override
	public void onSuccess(RequestType requestType, JsonObject response) {
		// Only the alarm post is handled. The reply's alertId goes to CallPoliceInfoActivity with
		// type 1 under request code 500, and the notice dialog is closed last. If alertId is
		// missing, the JSONException skips all of this, so the dialog stays open and no screen
		// opens.
		if (requestType == RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				String alertId = jsonObject.getString("alertId");
				Intent intent = new Intent(getActivity(), CallPoliceInfoActivity.class);
				intent.putExtra("alertId", alertId);
				intent.putExtra("call_police_type", 1);
				startActivityForResult(intent, 500);
				ToastUtils.ToastLong(getActivity(), getString(R.string.callpolice_submit_success));

				callPoliceDialog.dismiss();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A failed alarm post always shows the generic no-connection text, not the server's error. The
	 * notice dialog stays open, so confirming again repeats the location and post steps.
	 */
	@Override
	public void onFailure(RequestType requestType, String error, int errCode) {
		if (requestType == RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE) {
			ToastUtils.ToastLong(getActivity(), R.string.http_error_no_connection);
		}
	}

	/**
	 * Answers the permission request made in checkLocationPermission; only code 100 starts
	 * locating.
	 */
	private PermissionListener permissionCallback = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
			if (requestCode == 100) {
				startLocation();
			}
		}

		@Override
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
			// The settings prompt appears only when AndPermission.hasAlwaysDeniedPermission reports true for the denied list.
			// Otherwise the denial ends with no message.
			if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
				OriDialog dialog = new OriDialog(getActivity(), null,
						getString(R.string.need_location_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
				dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
					@Override
					public void onClickEnter() {
						// Opens this app's own details page in system settings, where the
						// permission can be switched on.
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
						startActivity(intent);
					}
				});
				dialog.show();
			}
		}
	};

	/**
	 * Builds a new notice dialog on each call and stores it in callPoliceDialog. For type 1,
	 * confirming starts the permission and location path without closing the dialog. For type 3,
	 * confirming opens CallPoliceInfoActivity with an empty alertId and closes the dialog. Any
	 * other type gets the second button label, and confirming does nothing.
	 */
	public void showCallPoliceDialog(final int type) {
		String enterBtn = "";
		if (type == 1) {
			enterBtn = getString(R.string.report_110);
		} else {
			enterBtn = getString(R.string.report_police);
		}
		callPoliceDialog = new OriDialog(getContext(), getString(R.string.callpolice_need_know), getString(R.string.callpolice_tips), enterBtn, getString(R.string.dialog_cancel));
		callPoliceDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {

			@Override
			public void onClickEnter() {
				if (type == 1) {
					checkLocationPermission();
				} else if (type == 3) {
					Intent intent = new Intent(getActivity(), CallPoliceInfoActivity.class);
					intent.putExtra("call_police_type", 3);
					intent.putExtra("alertId", "");
					startActivityForResult(intent, 500);
					callPoliceDialog.dismiss();
				}
			}

			@Override
			public void onClickCancel() {
				callPoliceDialog.dismiss();
			}

			@Override
			public void onClickPhoneBack() {
				callPoliceDialog.dismiss();
			}
		});

		int enterColor = getContext().getResources().getColor(R.color.color_authing);
		callPoliceDialog.setTitleTextColor(enterColor);
		callPoliceDialog.setContentTextGravity(Gravity.LEFT);
		callPoliceDialog.setContentTextSize(14);

		int cancelColor = getContext().getResources().getColor(R.color.gray);
		callPoliceDialog.setCancelTextColor(cancelColor);
		callPoliceDialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Locating for an alarm ends with the page.
		if (locationClient != null) {
			locationClient.onDestroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen and CallPoliceInfoActivity both use code 500; only a RESULT_OK answer
		// refreshes the list.
		if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}
}
