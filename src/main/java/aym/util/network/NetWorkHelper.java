/*
 * Finds a local IPv4 address by walking every network interface and its addresses in the order the
 * system lists them. Any failure gives "" instead of an exception.
 */
package aym.util.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetWorkHelper {

    /**
     * The first IPv4 address of this device that is not a loopback address, or "" if none.
     */
    public static String GetHostIp() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when no interface is found, in which case the
            // loop is skipped.
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress a = addrs.nextElement();
                    // IPv6 addresses are skipped even when no IPv4 one exists, giving "".
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Also reached when an exception was swallowed above.
        return "";
    }
}
