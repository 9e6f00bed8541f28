package com.ob.obsmarthouse.tools;

import com.ob.obsmarthouse.common.config.HostSettings;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.videogo.openapi.EZOpenSDK;

import java.io.IOException;

import standin.CloudServer;
import standin.GatewayServer;

/** Starts both stand-ins on 127.0.0.1 (free ports) and points the app's settings at them. */
public class StandIns {
    public final GatewayServer gateway = new GatewayServer();
    public final CloudServer cloud = new CloudServer();

    public StandIns() throws IOException {
        HostSettings.gatewayHost = "127.0.0.1";
        HostSettings.scanHosts = new String[]{"127.0.0.1"};
        // The port each start call returns is what gets stored, since 0 only asks for a free one.
        HostSettings.gatewayPort = gateway.start(0);
        HostSettings.gatewaySetupUrl = "http://127.0.0.1:" + gateway.startSetup(0);
        ServerConfig.ServerEndpoint.scheme = "http://";
        ServerConfig.ServerEndpoint.host = "127.0.0.1:" + cloud.start(0);
        EZOpenSDK.apiUrl = "http://" + ServerConfig.ServerEndpoint.host;
        HostSettings.pushPort = cloud.startPush(0);
    }

    public void stop() {
        gateway.stop();
        cloud.stop();
    }
}
