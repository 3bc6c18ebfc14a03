/*
 * Keeps the redirect address in one static field, which is filled from a system property when the
 * class loads and can be replaced through setServer. Every base URL comes straight from
 * BuildConfig; the socket host and port and the WebSocket URL also consult the field. setServer
 * installs a process-wide default ProxySelector that rereads the field on each connection, so
 * later changes take effect without reinstalling it.
 */
package com.dralero.ctsm.util.constant;

import com.dralero.ctsm.BuildConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * 各服务的根地址（取自 BuildConfig）。
 * 本机运行和测试时，设置 ctsm.server = "host:port"（系统属性，或 setServer）后，
 * 应用的全部后台流量都发往该地址上的替身服务：OkHttp3Utils 改写每个请求的 scheme/host/port，
 * WebSocket 连到 port+1，其余 HTTP（图片、七牛等）经默认 ProxySelector 交给它。未设置时用真实地址。
 */
public class Const {
    /**
     * Holds "host:port", or null for no redirect; the host and port are split at the last colon.
     */
    private static String server;

    static {
        setServer(System.getProperty("ctsm.server"));
    }

    public static String getServer() {
        return server;
    }

    public static void setServer(String hostPort) {
        server = hostPort;
        // Passing null leaves any installed selector in place, but that selector then sees server
        // == null and returns NO_PROXY, so redirection stops.
        if (hostPort != null) {
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    String host = uri.getHost();
                    // Non-http(s) schemes, URIs without a host, the redirect host itself and
                    // loopback names go direct, so requests to the redirect host are never proxied
                    // back to it.
                    if (server == null || host == null || !uri.getScheme().startsWith("http")
                            || host.equals(getServerHost()) || host.equals("localhost") || host.startsWith("127.")) {
                        return Collections.singletonList(Proxy.NO_PROXY);
                    }
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(getServerHost(), getServerPort())));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
        }
    }

    public static String getServerHost() {
        // Requires server to be set and to contain a colon; otherwise this throws.
        return server.substring(0, server.lastIndexOf(':'));
    }

    public static int getServerPort() {
        return Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
    }

    /** 旧版TCP报文服务（socket.SocketUtilWz）：设置开启时为替身的 port+2，否则为应用服务器 */
    public static String getSocketHost() {
        return server != null ? getServerHost() : URI.create(BuildConfig.BASE_ROOT_URL).getHost();
    }

    public static int getSocketPort() {
        // With a server value ending in ":9000", this gives 9002, the WebSocket uses 9001 and the
        // proxy uses 9000; without a redirect the port is fixed at 8083.
        return server != null ? getServerPort() + 2 : 8083;
    }

    public static String getBaseUrl() {
        return BuildConfig.BASE_DELIVERER_URL;
    }

    public static String getBaseUrlV3() {
        return BuildConfig.BASE_COURIER_URL;
    }

    public static String getUCUrl() {
        return BuildConfig.BASE_UC_URL;
    }

    public static String getUacctBaseUrl() {
        return BuildConfig.BASE_UACCT_BUINESS_URL;
    }

    public static String getCabinetBaseUrl() {
        return BuildConfig.BASE_CABINET_URL;
    }

    public static String getBaseUrlCabinet() {
        return BuildConfig.BASE_CABINET_V2_URL;
    }

    public static String getIDeliveryBaseUrl() {
        return BuildConfig.BASE_I_DELIVERY_URL;
    }

    public static String getBusinessBaseUrl() {
        return BuildConfig.BASE_BUSINESS_URL;
    }

    public static String getSiteBusinessBaseUrl() {
        return BuildConfig.BASE_SITE_BUSINESS_URL;
    }

    public static String getRootUrl() {
        return BuildConfig.BASE_ROOT_URL;
    }

    public static String getEBoxBaseUrl() {
        return BuildConfig.BASE_EBOX_URL;
    }

    public static String getConfigUrl() {
        return BuildConfig.BASE_CONFIG_URL;
    }

    public static String getWSUrl(String courierId) {
        String url = String.format(BuildConfig.BASE_WS, courierId);
        if (server != null) {
            URI uri = URI.create(url);
            // Only the raw path of the formatted URL is kept; the scheme becomes ws, and the host
            // and port come from the redirect.
            url = "ws://" + getServerHost() + ":" + (getServerPort() + 1) + uri.getRawPath();
        }
        return url;
    }
}
