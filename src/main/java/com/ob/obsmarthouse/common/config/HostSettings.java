package com.ob.obsmarthouse.common.config;

/**
 * Where the app finds the gateway (OBox) and the cloud push channel. Mutable statics, like
 * ServerConfig.ServerEndpoint, so tests and the start can point them at 127.0.0.1.
 */
public class HostSettings {
    /** The gateway's address in setup mode and for a manual local login. */
    public static String gatewayHost = "192.168.2.3";
    /** The addresses a gateway scan tries, in order. Nothing else is scanned. */
    public static String[] scanHosts = {gatewayHost};
    /** TCP port of the gateway's command channel. */
    public static int gatewayPort = 6000;
    /** The gateway's setup-mode HTTP answer (ConfigOBoxActivity). */
    public static String gatewaySetupUrl = "http://" + gatewayHost;
    /** TCP port of the cloud's push channel, on the cloud host. */
    public static int pushPort = 8000;
    /** How long a gateway request waits for its reply before what 1000. */
    public static int replyTimeoutMs = 3000;
}
