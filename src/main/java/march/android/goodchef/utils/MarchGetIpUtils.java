/*
 * Finds the device's IPv4 address in one of two ways: from the WiFi connection info, or by
 * scanning all network interfaces for the first non-loopback IPv4 address. Both methods return the
 * dotted string, or null when nothing fits.
 */
package march.android.goodchef.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取本机 IP(支付时上传)
 */
public class MarchGetIpUtils {

    private MarchGetIpUtils() {
    }

    /**
     * WiFi 下的 IPv4 地址; WiFi 未开启或未连接时为 null
     */
    public static String getLocalIpAddressByWIFI(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        int ip = wifiInfo.getIpAddress();
        // WifiInfo reports 0 when no address is assigned, so 0 is treated the same as not
        // connected.
        if (ip == 0) {
            return null;
        }
        return intToIp(ip);
    }

    /**
     * 移动网络(或其他网络接口)下第一个非回环的 IPv4 地址; 没有时为 null
     */
    public static String getLocalIpAddressByGPRS() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface intf = interfaces.nextElement();
                Enumeration<InetAddress> addresses = intf.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // The first match wins, in the order the system lists interfaces and
                    // addresses. IPv6 addresses are passed over, so an interface that has only
                    // IPv6 yields nothing.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    /** WifiInfo 的 int(小端)转为点分形式 */
    private static String intToIp(int i) {
        // The lowest byte is the first octet; for example, 0x0101A8C0 gives 192.168.1.1. The
        // arithmetic shift is harmless because every byte is masked with 0xFF.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
    }
}
