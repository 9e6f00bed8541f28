/*
 * Keeps a push connection to the cloud open on a thread the constructor starts: it connects, sends
 * one JSON login, then reads text and passes each complete message ending in }END to
 * MessageHandler, keeping any partial remainder for the next read. close marks the client closed
 * and shuts the socket, which ends the blocking read; the error that causes is not printed.
 */
package com.ob.obsmarthouse.common.http;

import android.content.Context;

import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.config.HostSettings;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.util.MessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The cloud push channel: connects to the cloud host on the push port, signs in with the token and
 * the phone's id, and hands each pushed message (framed "STR...END") to MessageHandler.
 */
public class LocalClient {
    /**
     * Made up front so close can shut it even while the connect is still pending.
     */
    private final Socket socket = new Socket();
    private volatile boolean closed;

    public LocalClient(Context context, final String token, final String uuid) {
        final MessageHandler messageHandler = new MessageHandler(context.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String host = ServerConfig.ServerEndpoint.host;
                    // the cloud host setting may carry the HTTP port; the push port is its own setting
                    if (host.contains(":")) host = host.substring(0, host.indexOf(':'));
                    // Waits up to 20 seconds for the connection.
                    socket.connect(new InetSocketAddress(host, HostSettings.pushPort), 20000);
                    JSONObject login = new JSONObject();
                    // One login object: b the token, c the uuid, d the platform and app version.
                    login.put("b", token).put("c", uuid).put("d", "Android:" + SmartApp.getVersionName());
                    socket.getOutputStream().write(login.toString().getBytes(StandardCharsets.UTF_8));
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[30 * 1024];
                    StringBuilder pending = new StringBuilder();
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        pending.append(new String(buffer, 0, len, StandardCharsets.UTF_8));
                        int end;
                        // end lands just past the }, so end + 3 is past END: with } at index 9,
                        // end is 10 and the message is characters 0..12; what follows stays
                        // pending for the next read.
                        while ((end = pending.indexOf("}END") + 1) > 0) {
                            messageHandler.handle(pending.substring(0, end + 3));
                            pending.delete(0, end + 3);
                        }
                    }
                } catch (IOException | JSONException e) {
                    if (!closed) e.printStackTrace();
                }
            }
        }, "push").start();
    }

    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
