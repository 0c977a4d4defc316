/*
 * The call screen places an outgoing call through the SDK call service and follows its state.
 * onCreate reads the callee from the Intent, registers a Messenger whose handler turns service
 * messages into UI updates, then asks the service to prepare the call. State messages keep
 * callIndex current, and both the hangup button and onDestroy drop that index. onDestroy also
 * unregisters the messenger.
 */
package com.valvirex.sdk.activity.call;

import android.app.Activity;
import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.utils.SafeHandler;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.valvirex.sdk.NemoSdk;
import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.shared.call.CallState;

import api.IServiceAidl;

/**
 * 通话界面：按 Intent 中的呼叫信息经 SDK 服务呼出，显示对方名称和通话状态，可挂断；通话结束或客户端结束设置（3044）时关闭，关闭时挂断
 */
public class CallActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "CallActivity";

    /**
     * Fetched once in onCreate, then used by onClick and onDestroy.
     */
    private IServiceAidl callService;
    private Messenger messenger;
    private TextView stateView;
    /**
     * Stays -1 until the first state message arrives, so a hangup before that passes -1.
     */
    private int callIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_call);
        UserDevice device = CallIntent.getDevice(getIntent());
        // A virtualConferenceName extra, when present, replaces the device's display name as the
        // shown callee.
        String name = getIntent().getStringExtra("virtualConferenceName");
        ((TextView) findViewById(R.id.call_name)).setText(name != null ? name : device.getDisplayName());
        stateView = (TextView) findViewById(R.id.call_state);
        findViewById(R.id.call_hangup).setOnClickListener(this);

        callService = NemoSdk.getInstance().getCallService();
        // The handler is registered before prepareCall, so state messages produced by the call
        // setup already have a receiver.
        messenger = new Messenger(new StateHandler(this));
        try {
            callService.registerMessenger(messenger);
            // isSvcOrHard defaults to false when the extra is absent. The other arguments come
            // from CallIntent helpers and the callee device.
            callService.prepareCall(getIntent().getBooleanExtra("isSvcOrHard", false),
                    CallIntent.getPassword(getIntent()), CallIntent.getPeerType(getIntent()),
                    CallIntent.getCallMode(getIntent()), CallIntent.getRemoteUri(getIntent()),
                    device.getNemoNumber(), device.getDisplayName(), CallIntent.getSource(getIntent()));
        } catch (RemoteException e) {
            L.e(TAG, "cannot place the call", e);
            // A failed remote call closes the screen straight away.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Hangs up using the most recently reported call index, with the localized hangup string
        // as the reason.
        callService.dropCall(callIndex, getString(R.string.call_hangup));
        finish();
    }

    @Override
    protected void onDestroy() {
        // 以返回键或结束设置（3044）离开时也挂断，已结束的通话挂断不做什么
        callService.dropCall(callIndex, getString(R.string.call_hangup));
        callService.unregisterMessenger(messenger);
        super.onDestroy();
    }

    private void onCallState(CallState state, int index) {
        // Every state message overwrites callIndex, so later hangups target the index the service
        // reported last.
        callIndex = index;
        switch (state) {
            case CallState_Connecting:
                stateView.setText(R.string.call_connecting);
                break;
            case CallState_Connected:
                stateView.setText(R.string.call_connected);
                break;
            case CallState_Held:
                stateView.setText(R.string.call_held);
                break;
            case CallState_Disconnected:
                stateView.setText(R.string.call_ended);
                // The ended text is set, then the screen closes.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A static class, so it holds no hidden reference to the activity. The activity is given to
     * SafeHandler and comes back as the owner argument of handleMessage.
     */
    private static final class StateHandler extends SafeHandler {

        private StateHandler(CallActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Object owner, Message msg) {
            // 3003 carries a serialized CallState under "state" and an int under "callIndex"; 3044
            // only closes the screen; any other code is ignored.
            if (msg.what == 3003) {
                ((CallActivity) owner).onCallState((CallState) msg.getData().getSerializable("state"),
                        msg.getData().getInt("callIndex"));
            } else if (msg.what == 3044) {
                ((CallActivity) owner).finish();
            }
        }
    }
}
