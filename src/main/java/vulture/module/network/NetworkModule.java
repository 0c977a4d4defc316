/*
 * Reports the network state on request. Connectivity and type come from ConnectivityManager, and
 * the address from the local interfaces. Nothing is cached: each getState call reads both again.
 * When there is no connection, the type and address are empty strings.
 */
package vulture.module.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvirex.sdk.service.SdkServiceProxy;
import com.valvirex.shared.call.NetworkState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import vulture.module.core.BaseModule;
import vulture.module.core.ModuleId;

/**
 * 当前网络：由 ConnectivityManager 得知是否连通和类型，本机 IPv4 地址取自网卡
 */
public class NetworkModule extends BaseModule {

    public NetworkModule(Context context, SdkServiceProxy clients) {
        super(ModuleId.NETWORK_MODULE, context, clients);
    }

    public NetworkState getState() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as not connected.
        boolean connected = info != null && info.isConnected();
        return new NetworkState(connected, connected ? info.getTypeName() : "", connected ? ipAddress() : "");
    }

    /**
     * Returns the first IPv4 address that is not loopback, in interface enumeration order. That
     * address is not tied to the active network.
     */
    private static String ipAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces gives "", just as finding no address does.
            return "";
        }
        return "";
    }
}
