/*
 * Keeps a TCP session to a server alive and passes its text to a MessageHandler. The constructor
 * starts connect on a shared pool thread, which opens the socket, sends the login JSON, then
 * starts the heartbeat and a reader loop. The reader hands each received chunk, split at END/STR
 * boundaries, to the handler. The heartbeat resends the login JSON every two minutes and calls
 * connect again when a write fails, replacing the shared socket field that the heartbeat writes
 * to.
 */
package com.ob.obsmarthouse.common.http;

import android.util.Log;

import com.google.gson.Gson;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.util.LogUtil;
import com.ob.obsmarthouse.common.util.MessageHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServerListener {

    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * The queue is unbounded, so the pool stays at its 5 core threads and extra tasks wait; each
     * reader loop holds one thread until its socket ends.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 20, 20, TimeUnit.SECONDS, taskQueue);
    private int port;
    private String host;
    private Socket socket;
    /**
     * Holds at most 30 KB per read; only the reader loop writes into it.
     */
    private byte[] buffer = new byte[1024 * 30];
    private MessageHandler messageHandler;
    private String loginJson;
    private Gson gson;
    private LoginInfo loginInfo;
    private ScheduledExecutorService heartbeatExecutor;

    public ServerListener(String host, int port, String user, String password, String roomID) {
        this.host = host;
        this.port = port;
        this.loginInfo = new LoginInfo(user, password, roomID);
        this.gson = new Gson();
        connect();
        messageHandler = new MessageHandler(SmartApp.getInstance().getBaseContext());
    }

    private void connect() {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("xsf", "socket new");
                    // On reconnect the old socket is closed first, which makes the old reader's
                    // blocked read throw and end its loop.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    socket = new Socket();
                    // Built once and reused by every later connect and heartbeat write.
                    if (loginJson == null) {
                        loginJson = gson.toJson(loginInfo);
                    }
                    InetSocketAddress address = new InetSocketAddress(host, port);
                    try {
                        // Waits up to 20 seconds; on failure the exception is only printed, so a
                        // failed first attempt starts neither heartbeat nor reader.
                        socket.connect(address, 20000);
                        socket.getOutputStream().write(loginJson.getBytes());
                        startHeartbeat();
                        startReading();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void startReading() {
        // Captured so this loop keeps reading its own socket even after connect replaces the
        // field.
        final Socket readSocket = socket;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    int len;
                    try {
                        len = readSocket.getInputStream().read(buffer);
                        LogUtil.log("xsf", "len ==" + len);
                        // A negative length means the server closed the stream; the loop ends
                        // without reconnecting, leaving recovery to the next failed heartbeat
                        // write.
                        if (len < 0) {
                            return;
                        }
                        // Only the first len bytes are decoded, using the platform default
                        // charset.
                        String content = new String(Arrays.copyOfRange(buffer, 0, len));
                        LogUtil.log("xsf", "content ==" + content);
                        // Several messages may arrive together; split them at the END/STR boundary
                        if (content.contains("ENDSTR")) {
                            // For example "aENDSTRb" becomes "aEND|STRb" and splits into "aEND"
                            // and "STRb", each handled separately.
                            String[] ss = content.replace("ENDSTR", "END|STR").split("\\|");
                            for (int i = 0; i < ss.length; i++) {
                                LogUtil.log("xsf", "content 1 ==" + ss[i]);
                                messageHandler.handle(ss[i]);
                            }
                        } else {
                            messageHandler.handle(content);
                        }
                        Arrays.fill(buffer, (byte) 0);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
    }

    // Resends the login JSON every two minutes as a heartbeat; reconnects when the write fails
    private void startHeartbeat() {
        // Only one scheduler is ever created; later reconnects reuse it, and its task always
        // writes to the current socket field.
        if (heartbeatExecutor == null) {
            heartbeatExecutor = Executors.newScheduledThreadPool(1);
            heartbeatExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    try {
                        socket.getOutputStream().write(loginJson.getBytes());
                        Log.d("ServerListener", "run: heart");
                    } catch (IOException e) {
                        e.printStackTrace();
                        connect();
                    }
                }
            }, 1000 * 120, 1000 * 120, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Gson serializes these fields with login as the JSON sent on connect and as each heartbeat.
     */
    private class LoginInfo {

        // The field names are the JSON keys Gson sends to the server
        private String b;
        private String c;
        private String d;

        /**
         * The token parameter receives the roomID passed to the ServerListener constructor.
         */
        public LoginInfo(String user, String password, String token) {
            this.b = user;
            this.c = password;
            this.d = token;
        }
    }
}
