/*
 * A worker thread that runs jobs against an FTP server: listing remote folders, downloading files,
 * deleting files, or deleting a flag file. Each job drops any old control connection and logs in
 * again, anonymously and in binary mode. Downloads and listings use active-mode data connections:
 * the thread listens on a local port and the server connects to it. run() copies the request
 * fields under this object's lock, then dispatches on mode. Results go to control through
 * dispatchFrame, addRecordFile and handleStatus, and the loop ends once running is false.
 */
package com.stream;

import android.util.Log;

import com.model.RemoteFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Scanner;

public class FtpClientThread extends Thread {

    /**
     * Receives downloaded data, listing entries and status codes from the jobs below.
     */
    Control control;
    private Socket socket;
    private BufferedReader reader;
    private BufferedWriter writer;
    /**
     * When true, protocol lines and read sizes are echoed to stdout or the log.
     */
    private boolean debug = false;
    /**
     * Set by connect() from the control socket's local address and used as the address in PORT
     * commands, so the server's data connection comes back to the same interface.
     */
    private String localAddress = null;
    private String host;
    private int port;

    /**
     * Nulls socket so that sendLine refuses to write until the next connect(); reader and writer
     * keep pointing at the closed streams.
     */
    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
            socket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each socket is closed in its own try, so a failure on the first does not skip the second;
     * either argument may be null.
     */
    private void closeSockets(Socket client, ServerSocket serverSocket) {
        try {
            if (client != null) {
                client.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null cmd only reads the pending reply, which is how connect() reads the greeting. The
     * result is the first three characters parsed as a number: "230 Login ok" gives 230. Any
     * failure (not connected, I/O error or timeout, null or short reply) is caught and gives 0,
     * which no caller treats as success.
     */
    private int sendCommand(String cmd) {
        try {
            if (cmd != null) {
                sendLine(cmd);
            }
            String rep = readReply();
            return Integer.parseInt(rep.substring(0, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void sendLine(String line) throws Exception {
        if (socket == null) {
            throw new Exception("not connect!");
        }
        writer.write(line + "\r\n");
        writer.flush();
        if (debug) {
            System.out.println(">" + line);
        }
    }

    /**
     * For a multi-line reply such as "220-Welcome", it keeps reading until a line starts with "220
     * " or the stream ends. Only the first line is returned, and its code is the same as the
     * closing line's.
     */
    private String readReply() throws IOException {
        String line = reader.readLine();
        if (debug) {
            System.out.println("<" + line);
        }
        if (line != null && line.length() > 3 && line.charAt(3) == '-') {
            String end = line.substring(0, 3) + " ";
            String next = line;
            while (next != null && !next.startsWith(end)) {
                next = reader.readLine();
                if (debug) {
                    System.out.println("<" + next);
                }
            }
        }
        return line;
    }

    /**
     * It expects 220 for the greeting, 331 for USER, 230 for PASS with an empty password and 200
     * for TYPE I (binary), and returns false at the first other code. I/O errors also give false.
     */
    private boolean connect() {
        int result;
        try {
            socket = new Socket(host, port);
            // A 10-second read timeout, so a silent server makes readReply throw instead of
            // blocking forever.
            socket.setSoTimeout(1000 * 10);
            localAddress = socket.getLocalAddress().getHostAddress();
            reader = new BufferedReader(new InputStreamReader(
                    socket.getInputStream()));
            writer = new BufferedWriter(new OutputStreamWriter(
                    socket.getOutputStream()));
            result = sendCommand(null);
            if (debug) {
                Log.e("ftpConnect", "cmd:\"\" result" + result);
            }
            if (result != 220) {
                return false;
            }

            result = sendCommand("USER " + "anonymous");

            if (debug) {
                Log.e("ftpConnect", "cmd:\"user\" result" + result);
            }

            if (result != 331) {
                return false;
            }

            result = sendCommand("PASS " + "");
            if (debug) {
                Log.e("ftpConnect", "cmd:\"pass\" result" + result);
            }
            if (result != 230) {
                return false;
            }

            result = sendCommand("TYPE I");
            if (debug) {
                Log.e("ftpConnect", "cmd:\"type I\" result" + result);
            }
            if (result != 200) {
                return false;
            }

            return true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each file is deleted as dir/name, plus videoDir/videoName when hasVideo is set. A reply
     * other than 250 is only logged, and the loop goes on to the next file.
     */
    void deleteFiles(RemoteFile[] files) {
        disconnect();

        if (!connect()) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            RemoteFile file = files[i];
            String deleteName = file.dir + "/" + file.name;
            int result = sendCommand("DELE " + deleteName);

            if (result != 250) {
                Log.e("deleteFile", "delete [" + deleteName + "] failed!:" + result);
            }

            if (file.hasVideo) {
                String deleteLowName = file.videoDir + "/" + file.videoName;
                result = sendCommand("DELE " + deleteLowName);
                if (result != 250) {
                    Log.e("deleteFile", "delete [" + deleteLowName + "] failed!:" + result);
                }
            }
        }
        disconnect();
    }

    /**
     * type 0 fetches dir/name and any other type fetches videoDir/videoName. With cache and type
     * 0, the whole file is gathered and delivered in one final dispatchFrame call. Otherwise each
     * chunk is delivered as it arrives, followed by a null end marker. The control connection is
     * dropped after each file and reopened while running stays true.
     */
    void downloadFiles(RemoteFile[] files, int type, boolean cache) {
        disconnect();

        if (!connect()) {
            return;
        }

        ServerSocket serverSocket = null;
        String myIP = null;
        int serverPort = 0;
        for (int i = 0; i < files.length; i++) {
            RemoteFile file = files[i];
            long fileLen = file.size;
            try {
                // Port 0 lets the system choose a free port, and a backlog of 1 is enough for the
                // one data connection the server opens.
                serverSocket = new ServerSocket(0, 1);
                serverPort = serverSocket.getLocalPort();
                myIP = localAddress;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // myIP keeps its value from earlier iterations; it is null only when localAddress was
            // never set, and then the whole batch stops.
            if (myIP == null) {
                return;
            }

            // Active mode: announce the local address and port as "h1,h2,h3,h4,p1,p2"
            int result = sendCommand("PORT "
                    + myIP.replace('.', ',') + "," + (serverPort >> 8) + ","
                    + (((serverPort << 8) >> 8) & 0xFF));
            // Port 50123 is sent as "195,203", because 50123 >> 8 = 195 and 50123 & 0xFF = 203
            // (195*256+203). Any reply other than 200 ends the batch.
            if (result != 200) {
                closeSockets(null, serverSocket);
                return;
            }
            String cmd = "RETR ";
            if (type == 0) {
                cmd += (file.dir + "/" + file.name);
            } else {
                cmd += (file.videoDir + "/" + file.videoName);
            }
            result = sendCommand(cmd);
            // 150 means the server is about to open the data connection; any other reply abandons
            // this file and every file after it.
            if (result != 150) {
                closeSockets(null, serverSocket);
                return;
            }
            Socket client = null;
            try {
                // Blocks until the server connects to the port announced by PORT.
                client = serverSocket.accept();
                byte[] buffer = new byte[1048576];
                byte[] cashBuffer = null;
                if (cache && type == 0) {
                    // The cached copy is sized from file.size, so the whole file is held in memory
                    // before delivery.
                    cashBuffer = new byte[(int) fileLen];
                }
                InputStream in = client.getInputStream();
                int readLength = 0;
                int cashLenght = 0;
                // The loop ends at end of stream or as soon as running is cleared, and it pauses
                // 10 ms after each chunk of up to 1 MiB.
                while ((readLength = in.read(buffer)) != -1 && running) {
                    if (cache && type == 0) {
                        System.arraycopy(buffer, 0, cashBuffer, cashLenght, readLength);
                        cashLenght += readLength;
                    }
                    if (debug) {
                        Log.e("readLength:","readLength: " + readLength);
                    }
                    if (!cache || type == 1) {
                        control.dispatchFrame(buffer, readLength, file, type, false);
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                in.close();
                client.close();
                serverSocket.close();
                // The server ends the transfer, so the control connection is closed here and
                // reopened below only if the thread is still running.
                disconnect();
                // The full buffer is delivered only when the transfer was not stopped; otherwise a
                // null buffer with final=true tells the receiver the file is finished.
                if (cache && running && type == 0) {
                    if (debug) {
                        Log.e("test","cashLenght：" + cashLenght);
                    }
                    control.dispatchFrame(cashBuffer, cashLenght, file, type, true);
                } else {
                    control.dispatchFrame(null, 0, file, type,  true);
                }

                if (running) {
                    connect();
                } else {
                    // readLength is -1 after a normal end of stream and positive when a stop cut
                    // the transfer short, so lastFile records only an interrupted file.
                    if (readLength > 0) {
                        lastFile = file;
                    }
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                closeSockets(client, serverSocket);
                disconnect();
            }
        }
    }

    /**
     * Probing with CWD decides which folders exist. The preview folder is listed only when both
     * /Video and /record_preview are present, and /Images when it is present.
     */
    void listRemote(boolean image, boolean video, boolean preview) {
        disconnect();
        if (!connect()) {
            disconnect();
            return;
        }

        boolean imageEnable = false, videoEnable = false,
                previewEnable = false;
        if (image) {
            int result = sendCommand("CWD /Images");
            if (result == 250) {
                imageEnable = true;
            }
        }

        if (video) {
            int result = sendCommand("CWD /Video");
            if (result == 250) {
                videoEnable = true;
            }
            result = sendCommand("CWD /record_preview");
            if (result == 250) {
                previewEnable = true;
            }
        }
        // Images and preview both present gives "Images,record_preview". Only preview gives
        // "record_preview". Video without preview and no Images sends the end marker and lists
        // nothing.
        String folder = imageEnable ? "Images" : null;
        if (videoEnable && previewEnable) {
            if (folder != null && folder.length() > 0) {
                folder += ",record_preview";
            } else {
                folder = "record_preview";
            }
        } else if (!imageEnable) {
            control.addRecordFile(null, 0, true);
            disconnect();
            return;
        }

        // The probes left the working directory in the last folder entered, so the listing starts
        // again from the root.
        int result = sendCommand("CWD /");
        if (result != 250) {
            disconnect();
            control.addRecordFile(null, 0, true);
            return;
        }

        try {
            ServerSocket serverSocket = new ServerSocket(0, 1);
            int serverPort = serverSocket.getLocalPort();
            String myIP = localAddress;
            if (myIP == null) {
                closeSockets(null, serverSocket);
                disconnect();
                control.addRecordFile(null, 0, true);
                return;
            }

            result = sendCommand("PORT "
                    + myIP.replace('.', ',') + "," + (serverPort >> 8) + ","
                    + (((serverPort << 8) >> 8) & 0xFF));
            if (result != 200) {
                closeSockets(null, serverSocket);
                disconnect();
                control.addRecordFile(null, 0, true);
                return;
            }
            // HYLIST is sent with the comma-separated folder list built above and must answer 150
            // before the data connection is accepted.
            String cmd = "HYLIST " + folder;
            result = sendCommand(cmd);
            if (result != 150) {
                closeSockets(null, serverSocket);
                disconnect();
                control.addRecordFile(null, 0, true);
                return;
            }
            Socket client = serverSocket.accept();
            String newCmd = null;
            BufferedReader br = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // The ninth field is the name, so a name with spaces keeps only its first word. A line
            // with fewer fields, or a non-numeric count, makes Scanner throw an unchecked
            // exception that the IOException handler below does not catch.
            while ((newCmd = br.readLine()) != null && running) {
                // Each line is a listing entry; only the size and the file name are used
                Scanner s = new Scanner(newCmd);
                String permission = s.next();
                int hardLink = s.nextInt();
                String owner = s.next();
                String group = s.next();
                long fileLen = s.nextLong();
                String timestamp = s.next();
                int day = s.nextInt();
                String year = s.next();
                String fileName = s.next();

                // Each entry is reported with final=false; the entry with a null name and
                // final=true sent below marks the end.
                control.addRecordFile(fileName, fileLen, false);

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            br.close();
            client.close();
            serverSocket.close();

            disconnect();
            // A null name with final=true ends the listing; each failure branch after a successful
            // login sends the same marker.
            control.addRecordFile(null, 0, true);
        } catch (IOException e) {
            e.printStackTrace();
            disconnect();
            control.addRecordFile(null, 0, true);
        }
    }

    /**
     * Reports -1 when login or CWD / fails, -2 when the DELE reply is not 250, and 0 on success.
     * Only the paths that reach DELE clear running and so end the thread.
     */
    void deleteFormatFlag() {
        disconnect();
        if (!connect()) {
            control.handleStatus(-1);
            disconnect();
            return;
        }
        int result = sendCommand("CWD /");
        if (result != 250) {
            disconnect();
            control.handleStatus(-1);
            return;
        }

        String deleteName = "FormatFlag";
        result = sendCommand("DELE " + deleteName);

        if (result != 250) {
            control.handleStatus(-2);
            Log.e("deleteFile", "delete [DELE " + deleteName + "] failed!:" + result);
        } else {
            control.handleStatus(0);
        }
        disconnect();
        running = false;
    }

    /**
     * When no request is pending, tmpMode stays 0 and the default branch sleeps 500 ms, so each
     * request runs once. fileList is copied into an array under the lock, so a job works on a
     * snapshot without holding the lock.
     */
    @Override
    public void run() {
        while (running) {
            boolean tmpImage = false, tmpVideo = false, tmpPreivew = false;
            RemoteFile[] tmpFiles = null;
            int tmpType = 0;
            int tmpMode = 0;
            synchronized (this) {
                if (pending) {
                    tmpImage = withImages;
                    tmpVideo = withVideo;
                    tmpPreivew = withPreview;
                    if (fileList != null) {
                        tmpFiles = new RemoteFile[fileList.size()];
                        for (int i = 0; i < fileList.size(); i++) {
                            tmpFiles[i] = fileList.get(i);
                        }
                    }
                    tmpType = pathType;
                    tmpMode = mode;
                    pending = false;
                }
            }

            // 1: list, 2/3: download, 4/5: delete, 6: delete the format flag
            switch (tmpMode) {
                case 1:
                    listRemote(tmpImage, tmpVideo, tmpPreivew);
                    break;
                case 2:
                case 3:
                    // The preview flag is passed as downloadFiles' cache argument.
                    downloadFiles(tmpFiles, tmpType, tmpPreivew);
                    break;
                case 4:
                case 5:
                    deleteFiles(tmpFiles);
                    break;
                case 6:
                    deleteFormatFlag();
                    break;
                default:
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
            }
        }
        // stopped becomes true only after the loop has exited and the last job has returned.
        stopped = true;
    }

    /**
     * mode, fileList, pathType and the with* flags describe one request and are read by run() only
     * while pending is set.
     */
    private int mode;
    private List<RemoteFile> fileList;
    private int pathType;
    private boolean withImages;
    private boolean withVideo;
    private boolean withPreview;
    /**
     * Cleared by run() after it copies the request fields.
     */
    private boolean pending;
    /**
     * Condition for run()'s loop and for the download and listing read loops; deleteFormatFlag
     * clears it.
     */
    private boolean running;
    private boolean stopped;
    /**
     * Set when a stop cuts off a download after data has been read.
     */
    private RemoteFile lastFile;
}
