/*
 * Runs FTP uploads and downloads on the Apache Commons Net FTPClient and turns their progress into
 * FtpListener callbacks. connect logs the shared client in on a separate thread. addUploadTask
 * queues an UploadTask on a small pool; the task counts the local files, builds the remote
 * directory chain from the root, then streams each file, resuming with APPE when a remote copy
 * exists and isCover is false. addDownloadTask queues a DownloadTask that logs in with its own
 * FTPClient, counts the remote files, then copies them, resuming from each local file's length.
 * Worker and timer threads post Message codes instead of calling listeners: connect and upload
 * codes go to the outer handler, and every code from a DownloadTask goes to that task's own
 * handler. An UploadTask does nothing unless connect has already connected the shared client.
 */
package com.eldeza.app.ui.fragment.sb.man.map.util;

import android.os.Handler;
import android.os.Message;

import com.eldeza.app.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPManager {

    public static final String TAG = "FTPManager";
    /**
     * Upload codes, read only by the outer handler. Their values overlap the DOWN_* values
     * (UP_START and DOWN_START are both 1), so a code's meaning depends on which handler receives
     * it.
     */
    public static final int UP_START = 1;
    public static final int UP_OVER = 2;
    public static final int UP_ERROR = 3;
    public static final int UP_BREAK = 4;
    public static final int UP_UPDATE = 5;
    public static final int UP_SIZE_ERROR = 6;

    /**
     * Download codes, read only by a DownloadTask's own handler. DOWN_BREAK is 4 and DOWN_ERROR is
     * 5, the reverse of their declaration order.
     */
    public static final int DOWN_START = 1;
    public static final int DOWN_UPDATE = 2;
    public static final int DOWN_OVER = 3;
    public static final int DOWN_ERROR = 5;
    public static final int DOWN_BREAK = 4;

    //连接消息
    public static final int CONNECT_START = 11;
    public static final int CONNECT_ERROR = 12;
    public static final int CONNECT_SUCCESS = 13;

    /**
     * Capacity of the pool's waiting queue. A new task is dropped only when 100 tasks are already
     * waiting and all three threads are busy; the oldest waiting task is then discarded to make
     * room.
     */
    private static int queueDeep = 100;


    /**
     * Executes both upload and download tasks. The outer handler calls shutdownNow on UP_ERROR and
     * UP_SIZE_ERROR. After that, DiscardOldestPolicy discards every task handed to execute without
     * any message, so no later upload or download on this instance ever starts.
     */
    private ThreadPoolExecutor tpe;

    /**
     * Control connection shared by connect and every UploadTask. A DownloadTask declares its own
     * client field, which hides this one inside that class.
     */
    private FTPClient client;

    private String host;
    private int port = FTP.DEFAULT_PORT; // 端口号
    private String username;
    private String password;


    /**
     * Holds only the most recently added task of each kind, and the set...InterceptFlag methods
     * act on that one alone. An earlier task that is still queued or running keeps its own flag.
     */
    private UploadTask uploadTask = null;
    private DownloadTask downloadTask = null;


    /**
     * Remote names are passed as new String(name.getBytes(LOCAL_CHARSET), SERVER_CHARSET). For
     * example, a one-character Chinese name gives two GBK bytes, or three once UTF-8 is active, as
     * that many ISO-8859-1 characters. LOCAL_CHARSET is static, so when any server accepts OPTS
     * UTF8 ON, every instance and every later task encodes names as UTF-8.
     */
    private static String SERVER_CHARSET = "ISO-8859-1";
    private static String LOCAL_CHARSET = "GBK";

    /**
     * Set by connect and read by the outer handler for connect and upload events. UploadTask does
     * not store the listener passed to addUploadTask, so upload callbacks reach this one.
     */
    private FtpListener ftpListener;

    /*******************************************
     * 构造方法 start
     **********************************************/

    public FTPManager(String host, String username, String password) {
        // FTP.DEFAULT_PORT is the standard control port 21.
        this(host, FTP.DEFAULT_PORT, username, password);
    }

    public FTPManager(String host, int port, String username, String password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;

        // One core thread and at most three. Because the queue is bounded, extra threads start
        // only after 100 tasks are waiting, and a keep-alive of 0 ends those extra threads as soon
        // as they go idle. Tasks therefore normally run one at a time in queue order.
        tpe = new ThreadPoolExecutor(1, 3, 0, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(queueDeep),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        if (client == null) {
            // The timeouts below are in milliseconds, except setControlKeepAliveTimeout, which
            // takes seconds, so its 60 means one minute.
            client = new FTPClient();
            //设置默认超时300s
            client.setDefaultTimeout(300 * 1000);
            // 设置连接超时300s
            client.setConnectTimeout(300 * 1000);
            // 设置传输超时300s
            client.setDataTimeout(300 * 1000);
            // 设置心跳间隔1分钟
            client.setControlKeepAliveTimeout(60);
            // 设置心跳超时时间300s
            client.setControlKeepAliveReplyTimeout(300 * 1000);
        }
    }

    /**
     * 连接服务器
     *
     * @param ftpListener
     */
    public void connect(final FtpListener ftpListener) {
        // Stored before the thread starts, so the CONNECT_START posted at once is already
        // delivered to this listener.
        this.ftpListener = ftpListener;
        // A plain thread rather than the pool, so a connect neither waits behind queued transfers
        // nor is stopped by tpe.shutdownNow.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(CONNECT_START);
                    // CONNECT_START is posted even when the client is already connected; the
                    // listener sees start followed by connected either way.
                    if (client.isConnected()) {
                        LogUtils.i(TAG, "FTP已连接,无需重连");
                    }
                    // An existing connection is reused as it stands: no new login, file type or
                    // passive mode is applied, and control goes straight to CONNECT_SUCCESS.
                    if (!client.isConnected()) {
                        LogUtils.i(TAG, "FTP未连接,开始连接...");
                        client.connect(host, port);
                        // The boolean from login is not checked. The positive-completion test on
                        // the next line reads the reply to the last command sent, which is 230
                        // after a good login and 530 after a rejected one.
                        client.login(username, password);

                        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                            LogUtils.i(TAG, "FTP连接失败");
                            client.disconnect();
                            Message message = new Message();
                            message.what = CONNECT_ERROR;
                            message.obj = "用户名或密码错误";
                            // The outer handler ignores obj for CONNECT_ERROR and passes its own
                            // fixed text to the listener, so this string reaches only this message
                            // object.
                            handler.sendMessage(message);
                            return;
                        }

                        // 尝试启用 UTF-8 支持，但不强制
                        if (FTPReply.isPositiveCompletion(client.sendCommand("OPTS UTF8", "ON"))) {
                            // Because LOCAL_CHARSET is static, this switch also changes how names
                            // are encoded for tasks on other FTPManager instances.
                            LOCAL_CHARSET = "UTF-8";
                        }
                        // The control encoding stays ISO-8859-1 (SERVER_CHARSET), so every name,
                        // bridged from its LOCAL_CHARSET bytes, reaches the server as those bytes.
                        // FTP's default transfer type is ASCII, which can rewrite line endings.
                        // Binary mode keeps byte counts equal on both sides, and the size checks
                        // and restart offsets depend on that.
                        client.setFileType(FTP.BINARY_FILE_TYPE);
                        // 启用被动模式
                        client.enterLocalPassiveMode();
                    }
                    // This point is reached both after a fresh login and when the client was
                    // already connected.
                    Message message = new Message();
                    message.what = CONNECT_SUCCESS;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Any failure, from the socket connect, login or setup, closes the connection,
                    // so a later connect call starts over with a new login.
                    try {
                        client.disconnect();
                    } catch (IOException ioe) {
                        // 忽略关闭时的异常
                    }
                    LogUtils.i(TAG, "FTP连接错误：" + e.getMessage());
                    Message message = new Message();
                    message.what = CONNECT_ERROR;
                    message.obj = "连接FTP服务器失败！";
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * 添加下载任务
     *
     * @param remoteDir
     * @param remoteFile
     * @param localDir
     * @param ftpListener
     */
    public void addDownloadTask(String remoteDir, String remoteFile, String localDir, FtpListener ftpListener) {
        // The task is built on the caller's thread, and so is its Handler field. That thread must
        // have a Looper, or the Handler constructor throws before anything is queued.
        downloadTask = new DownloadTask(remoteDir, remoteFile, localDir, ftpListener);
        tpe.execute(downloadTask);
    }

    /**
     * 设置是否拦截下载
     *
     * @param interceptFlag
     */
    public void setDownloadInterceptFlag(boolean interceptFlag) {
        // The running copy loop checks the flag once per 1 KB buffer, so a stop takes effect after
        // the current read. A stopped run posts no DOWN_OVER.
        if (downloadTask != null) {
            downloadTask.setInterceptFlag(interceptFlag);
        }
    }

    /**
     * 添加上传任务
     *
     * @param localDir
     * @param remoteDir
     * @param ftpListener
     */
    public void addUploadTask(String localDir, String remoteDir, FtpListener ftpListener) {
        // isCover is always true here, so an existing remote file is deleted and sent again in
        // full rather than resumed.
        uploadTask = new UploadTask(localDir, remoteDir, true, ftpListener);
        tpe.execute(uploadTask);
    }

    /**
     * 添加上传任务
     *
     * @param localFileList
     * @param remoteDir
     * @param ftpListener
     */
    public void addUploadTask(List<String> localFileList, String remoteDir, FtpListener ftpListener) {
        // Same as the single-path form; each list entry may be a file or a directory and is
        // uploaded into remoteDir.
        uploadTask = new UploadTask(localFileList, remoteDir, true, ftpListener);
        tpe.execute(uploadTask);
    }

    /**
     * 设置是否拦截上传
     *
     * @param interceptFlag
     */
    public void setUploadInterceptFlag(boolean interceptFlag) {
        // UploadTask also calls this on its own failures. It flags whichever task was added last,
        // which is the one reporting the failure only while no newer task has been added.
        if (uploadTask != null) {
            uploadTask.setInterceptFlag(interceptFlag);
        }
    }

    /**
     * 上传线程
     */
    class UploadTask implements Runnable {

        /**
         * Left null in single-path mode, where localDir is uploaded; when non-null, localDir is
         * unused.
         */
        private List<String> localFileList = null;
        /**
         * Count of files begun so far across the whole task, starting at 1 for the first file. It
         * is reported with localFileCount as the pathIndex of pathTotal pair.
         */
        private int index = 0;
        private String currentPath = "";
        private Timer timer = null;
        private TimerTask timeTask = null;
        /**
         * A simple watchdog handshake: progress steps and startTime/stopTime set it to true, and
         * the 15-second timer clears it. A tick that finds it already false reports a timeout.
         */
        private volatile boolean watchdogFlag = true;
        private String localDir;
        private String remoteDir;
        private volatile boolean interceptFlag;
        /**
         * Bytes counted across all files of the task, including remote bytes that already existed.
         * indexSize * 100 / localFileSize gives the overall percent sent as arg2.
         */
        private long indexSize;
        /**
         * Sum of every local file's length, computed before any transfer; it is the divisor for
         * the overall percent.
         */
        private long localFileSize;
        private int localFileCount;
        /**
         * When true, an existing remote file is deleted before sending; when false, a shorter
         * remote file is extended from its current size.
         */
        private boolean isCover;

        /**
         * The ftpListener parameter is accepted but not stored; events go to the outer handler and
         * from there to the listener given to connect.
         */
        public UploadTask(String localDir, String remoteDir, boolean isCover, FtpListener ftpListener) {
            this.localDir = localDir;
            this.remoteDir = remoteDir;
            interceptFlag = false;
            indexSize = 0;
            localFileSize = 0;
            index = 0;
            localFileCount = 0;
            currentPath = "";
            this.isCover = isCover;//是否覆盖远程文件，true为覆盖，flase为将本地文件追加到远程文件后面
        }

        public UploadTask(List<String> localFileList, String remoteDir, boolean isCover, FtpListener ftpListener) {
            this.localFileList = localFileList;
            this.remoteDir = remoteDir;
            interceptFlag = false;
            indexSize = 0;
            localFileSize = 0;
            index = 0;
            localFileCount = 0;
            currentPath = "";
            this.isCover = isCover;//是否覆盖远程文件，true为覆盖，false为将本地文件追加到远程文件后面
        }

        public void setInterceptFlag(boolean interceptFlag) {
            this.interceptFlag = interceptFlag;
        }

        @Override
        public void run() {
            try {
                // When the shared client is not connected, run ends without posting anything, so
                // the listener gets no start, error or success.
                if (client.isConnected()) {
                    Message message = new Message();
                    message.what = UP_START;
                    handler.sendMessage(message);
                    if (localFileList == null) {
                        File localFile = new File(localDir);
                        if (!localFile.exists()) {
                            // This and the other early exits first set the intercept flag, then
                            // post UP_ERROR, which makes the outer handler shut the pool down.
                            setUploadInterceptFlag(true);
                            message = new Message();
                            message.what = UP_ERROR;
                            message.obj = "文件不存在！";
                            handler.sendMessage(message);
                            return;
                        }

                        // Counting happens before any directory is created, so every progress
                        // message already has the final file count and total byte size.
                        if (!calculateUploadFileCount(localFile)) {
                            setUploadInterceptFlag(true);
                            return;
                        }
                        // Creates each missing level from the root, so remoteDir "a/b" ends up as
                        // /a/b on the server.
                        boolean dirCreated = CreateDirecroty(remoteDir);
                        if (!dirCreated) {
                            setUploadInterceptFlag(true);
                            message = new Message();
                            message.what = UP_ERROR;
                            message.obj = "创建服务器远程目录失败";
                            handler.sendMessage(message);
                            return;
                        }
                        // A false result means the failing step has already posted its own
                        // UP_ERROR, UP_BREAK or UP_SIZE_ERROR, so nothing more is sent here.
                        if (!upload(localFile, remoteDir)) {
                            return;
                        }
                    } else {
                        if (!calculateUploadFileCount(localFileList)) {
                            setUploadInterceptFlag(true);
                            return;
                        }
                        boolean dirCreated = CreateDirecroty(remoteDir);
                        if (!dirCreated) {
                            setUploadInterceptFlag(true);
                            message = new Message();
                            message.what = UP_ERROR;
                            message.obj = "创建服务器远程目录失败";
                            handler.sendMessage(message);
                            return;
                        }
                        if (!upload(localFileList, remoteDir)) {
                            return;
                        }
                    }
                    // A run whose flag was set ends without UP_OVER, so the listener gets no
                    // success for a stopped upload.
                    if (!interceptFlag) {
                        handler.sendEmptyMessage(UP_OVER);
                    }
                }
            } catch (Exception e) {
                LogUtils.i(TAG, "run: e:" + e.getMessage());
                setUploadInterceptFlag(true);
                Message message = new Message();
                message.what = UP_ERROR;
                message.obj = e.getMessage();
                handler.sendMessage(message);
                e.printStackTrace();
            }
        }

        //计算文件数量大小
        private boolean calculateUploadFileCount(File localFile) {
            // Recurses through directories and counts only regular files. For example, a folder
            // holding a.txt (10 bytes) and sub/b.txt (5 bytes) gives a count of 2 and a size of
            // 15. The totals add onto the fields rather than replacing them.
            try {
                if (localFile.isFile()) {
                    localFileSize += localFile.length();
                    localFileCount++;
                } else {
                    // listFiles returns null for a path it cannot read. The loop then throws, and
                    // the catch reports the read error.
                    File[] files = localFile.listFiles();
                    for (File file : files) {
                        if (file.isDirectory()) {
                            if (!calculateUploadFileCount(file)) {
                                return false;
                            }
                        } else {
                            localFileSize += file.length();
                            localFileCount++;
                        }
                    }
                }
            } catch (Exception e) {
                Message message = new Message();
                message.what = UP_ERROR;
                message.obj = "读取本地文件数量异常！";
                handler.sendMessage(message);
                e.printStackTrace();
                return false;
            }
            return true;
        }

        //计算文件数量大小
        private boolean calculateUploadFileCount(List<String> localFileList) {
            // A failing entry has already posted UP_ERROR inside the File overload, so this
            // returns false without a second message.
            boolean uploadedFlag = true;
            try {
                for (String filePath : localFileList) {
                    File localFile = new File(filePath);
                    // Each entry adds to the same field totals, so a list of two folders gives one
                    // combined count and size.
                    if (!calculateUploadFileCount(localFile)) {
                        return false;
                    }
                }
            } catch (Exception e) {
                uploadedFlag = false;
                Message message = new Message();
                message.what = UP_ERROR;
                message.obj = "读取本地文件数量异常！";
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return uploadedFlag;
        }

        //断点上传
        private boolean upload(File localFile, String remoteDir) {
            // For a directory, its entries are uploaded into remoteDir. Each subdirectory is made
            // inside the current remote directory and then handled by a recursive call on
            // remoteDir + "/" + name. An empty directory leaves the loop with nothing to do and
            // returns true.
            boolean uploadedFlag = false;
            try {
                File files[];
                // A single file is wrapped in a one-element array so that files and directories go
                // through the same loop.
                if (localFile.isFile()) {
                    files = new File[1];
                    files[0] = localFile;
                } else {
                    files = localFile.listFiles();
                }
                for (File file : files) {
                    // The working directory is reset before every entry, because a recursive call
                    // or the previous file's work may have left it elsewhere. uploadSingleFile
                    // resolves the bare file name against it.
                    boolean changeWorkingDirectoryResult = client.changeWorkingDirectory(new String(remoteDir.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    LogUtils.e(TAG, "upload(File localFile)---changeWorkingDirectory: " + remoteDir);
                    LogUtils.e(TAG, "是否切换成功: " + changeWorkingDirectoryResult);
                    String finalRemoteWorkingPath = client.printWorkingDirectory();
                    LogUtils.e(TAG, "切换后的实际路径: " + finalRemoteWorkingPath);
                    if (file.isFile()) {
                        index++;
                        // The joined path is only informational; uploadSingleFile keeps just the
                        // part after the last slash.
                        uploadedFlag = uploadSingleFile(file, remoteDir + "/" + file.getName());
                        if (!uploadedFlag) {
                            return uploadedFlag;
                        }
                    } else {
                        // The result is ignored, so a directory that already exists does not stop
                        // the upload; the recursive call then changes into it.
                        client.makeDirectory(new String(file.getName().getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                        uploadedFlag = upload(file, remoteDir + "/" + file.getName());
                        if (!uploadedFlag) {
                            return uploadedFlag;
                        }
                    }
                }
                // Reached only when every entry succeeded, since each failure returns early with
                // false.
                uploadedFlag = true;
            } catch (Exception e) {
                LogUtils.i(TAG, "upload---> eeee: " + e.getMessage());
                setUploadInterceptFlag(true);
                Message message = new Message();
                message.what = UP_ERROR;
                message.obj = e.getMessage();
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return uploadedFlag;
        }

        //断点上传
        private boolean upload(List<String> localFileList, String remoteDir) {
            // Mirrors the File overload, but the top-level entries come from the list instead of a
            // directory listing. An empty list returns true and uploads nothing.
            boolean uploadedFlag = false;
            try {
                for (String filePath : localFileList) {
                    File file = new File(filePath);
                    LogUtils.e(TAG, "upload(List<String> localFileList)----changeWorkingDirectory: " + remoteDir);
                    // As in the File overload, entries are resolved against this directory, but
                    // the result of the change is not logged here.
                    client.changeWorkingDirectory(new String(remoteDir.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    if (file.isFile()) {
                        index++;
                        uploadedFlag = uploadSingleFile(file, remoteDir + "/" + file.getName());
                        if (!uploadedFlag) {
                            return uploadedFlag;
                        }
                    } else {
                        client.makeDirectory(new String(file.getName().getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                        uploadedFlag = upload(file, remoteDir + "/" + file.getName());
                        if (!uploadedFlag) {
                            return uploadedFlag;
                        }
                    }
                }
                uploadedFlag = true;
            } catch (Exception e) {
                LogUtils.i(TAG, "upload e--->: " + e.getMessage());
                setUploadInterceptFlag(true);
                Message message = new Message();
                message.what = UP_ERROR;
                message.obj = e.getMessage();
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return uploadedFlag;
        }

        //断点续传
        private boolean uploadSingleFile(File singleFile, String remoteFile) throws IOException {
            boolean uploadedFlag = false;
            try {
                // Each file gets its own watchdog timer, and the finally block stops it on every
                // exit, including the early returns.
                startTime();
                // Only the bare name is sent to the server, for example "dir/sub/a.txt" becomes
                // "a.txt", relative to the working directory set by the caller.
                if (remoteFile.contains("/")) {
                    remoteFile = remoteFile.substring(remoteFile.lastIndexOf("/") + 1);
                }
                // Progress messages name the file only, without its folder.
                currentPath = singleFile.getName();
                //检测远程是否存在文件
                FTPFile ftpFile = client.mlistFile(new String(remoteFile.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                // The result of the delete is not checked; the file is then treated as absent and
                // sent in full with STOR.
                if (isCover && ftpFile != null) {
                    client.deleteFile(new String(remoteFile.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    ftpFile = null;
                }

                // Resume path: a remote copy exists and isCover is false.
                if (ftpFile != null) {
                    long remoteSize = ftpFile.getSize();
                    long localSize = singleFile.length();
                    // Bytes already on the server count toward overall progress before any are
                    // sent.
                    indexSize += remoteSize;
                    // Equal sizes mean the file is complete, so it reports 100 percent for this
                    // file and skips the transfer. For example, with localFileSize 2000 and
                    // indexSize now 1000, arg2 is 50.
                    if (remoteSize == localSize) {
                        long total = indexSize * 100 / localFileSize;
                        Message message = new Message();
                        message.what = UP_UPDATE;
                        Map map = new HashMap();
                        map.put("path", currentPath);
                        map.put("total", localFileCount);
                        map.put("index", index);
                        message.obj = map;

                        message.arg1 = 100;
                        message.arg2 = (int) total;
                        handler.sendMessage(message);
                        return true;
                    } else if (remoteSize > localSize) {
                        Message message = new Message();
                        message.what = UP_ERROR;
                        message.obj = "服务器远程文件错误";
                        handler.sendMessage(message);
                        return uploadedFlag;
                    }
                    // APPE adds the new bytes after the remote content. Skipping remoteSize local
                    // bytes lines the two up: with local 1000 and remote 400, the last 600 bytes
                    // are sent.
                    OutputStream out = client.appendFileStream(new String(remoteFile.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    FileInputStream in = new FileInputStream(singleFile);
                    in.skip(remoteSize);
                    byte[] buffer = new byte[1024];
                    int ur = 0; //本次已上传大小
                    // basePercent is one hundredth of the file, so position is the whole per-file
                    // percent. For example, localSize 50,000 gives basePercent 500, and a remote
                    // size of 12,000 starts at position 24.
                    long basePercent = localSize / 100;
                    long position = remoteSize / basePercent;
                    while ((ur = in.read(buffer)) != -1) {
                        // The flag is checked before writing, so a stop discards the buffer just
                        // read.
                        if (interceptFlag) {
                            break;
                        }
                        out.write(buffer, 0, ur);

                        remoteSize = remoteSize + ur;
                        indexSize = indexSize + ur;
                        long newPosition = remoteSize / basePercent;
                        long total = indexSize * 100 / localFileSize;
                        if (newPosition > position) {
                            // Only a rise in the whole percent counts as progress, which caps
                            // messages at about one per percent and feeds the watchdog at the same
                            // rate.
                            watchdogFlag = true;
                            position = newPosition;
                            Message message = new Message();
                            message.what = UP_UPDATE;
                            Map map = new HashMap();
                            map.put("path", currentPath);
                            map.put("total", localFileCount);
                            map.put("index", index);
                            message.obj = map;

                            message.arg1 = (int) position;
                            message.arg2 = (int) total;
                            handler.sendMessage(message);
                        }
                    }
                    // The data stream must be closed before completePendingCommand, which reads
                    // the server's final reply for the transfer.
                    out.flush();
                    out.close();
                    in.close();
                    // After a stop, the closed data stream can make the server report a failed
                    // transfer, which leads to UP_BREAK.
                    uploadedFlag = client.completePendingCommand();  //true:文件上传成功
                    if (uploadedFlag) {
                        //用于上传完成时判断本地文件和服务器文件大小,不一致则判定上传失败
                        FTPFile file = client.mlistFile(new String(remoteFile.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                        // A size mismatch after a reported success posts UP_SIZE_ERROR, and the
                        // outer handler then shuts the pool down.
                        if (file.getSize() == singleFile.length()) {
                            LogUtils.i(TAG, "传输完成，远程文件大小和本地文件大小一致：" + "remoteSize:" + file.getSize() + ",localSize：" + singleFile.length());
                        } else {
                            setUploadInterceptFlag(true);
                            LogUtils.i(TAG, "传输失败，远程文件大小和本地文件大小不一致：" + "remoteSize:" + file.getSize() + ",localSize：" + singleFile.length());
                            uploadedFlag = false;
                            handler.sendEmptyMessage(UP_SIZE_ERROR);
                        }
                    } else {
                        // A negative final reply posts UP_BREAK; the task stops, but the pool
                        // stays up.
                        handler.sendEmptyMessage(UP_BREAK);
                    }
                } else {
                    long localSize = singleFile.length();
                    LogUtils.i(TAG, "uploadSingleFile localSize: " + localSize);
                    // storeFileStream returns null when the server refuses to open the transfer.
                    // The first write then throws, and the outer catch reports UP_ERROR.
                    OutputStream os = client.storeFileStream(new String(remoteFile.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    FileInputStream in = null;
                    byte[] buffer = new byte[4 * 1024];
                    int ur = 0;
                    long uploadTotal = 0L; // 已上传大小
                    long basePercent = localSize / 100; // 基准大小
                    // 防止除数为零
                    if (basePercent <= 0) basePercent = 1;
                    // Starts at 0, so the first message comes after the first whole percent. For
                    // example, a 1,000,000-byte file has basePercent 10,000, and the first update
                    // comes once 10,000 bytes have gone out.
                    long position = uploadTotal / basePercent; // 初始进度

                    try {
                        in = new FileInputStream(singleFile);
                        while ((ur = in.read(buffer)) != -1) {
                            if (interceptFlag) {
                                break;
                            }
                            os.write(buffer, 0, ur);
                            uploadTotal += ur;
                            indexSize += ur; // 全局上传大小（跨文件）

                            // Same per-file and overall calculation as the resume path, but
                            // counted from zero, since nothing was on the server before.
                            long newPosition = uploadTotal / basePercent;
                            long total = indexSize * 100 / localFileSize; // 全局进度（需 localFileSize 不为 0）

                            if (newPosition > position) {
                                watchdogFlag = true;
                                position = newPosition;
                                Message message = new Message();
                                message.what = UP_UPDATE;
                                Map map = new HashMap();
                                map.put("path", currentPath);
                                map.put("total", localFileCount);
                                map.put("index", index);
                                message.obj = map;
                                message.arg1 = (int) position;
                                message.arg2 = (int) total;
                                handler.sendMessage(message);
                            }
                        }
                        // The finally below closes both streams before completePendingCommand
                        // runs, even when a write throws.
                        os.flush();
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    }
                    // Same check on the final reply, and the same size comparison afterwards, as
                    // in the resume path.
                    uploadedFlag = client.completePendingCommand();
                    if (uploadedFlag) {
                        // 用于上传完成时判断本地文件和服务器文件大小,不一致则判定上传失败
                        FTPFile file = client.mlistFile(new String(remoteFile.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                        if (file.getSize() == singleFile.length()) {
                            LogUtils.i(TAG, "传输完成，远程文件大小和本地文件大小一致：" + "remoteSize:" + file.getSize() + ",localSize：" + singleFile.length());
                        } else {
                            LogUtils.i(TAG, "传输失败，远程文件大小和本地文件大小不一致：" + "remoteSize:" + file.getSize() + ",localSize：" + singleFile.length());
                            setUploadInterceptFlag(true);
                            uploadedFlag = false;
                            handler.sendEmptyMessage(UP_SIZE_ERROR);
                        }
                    } else {
                        handler.sendEmptyMessage(UP_BREAK);
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failed MLST lookup after the transfer, ends this file
                // with UP_ERROR and sets the intercept flag.
                LogUtils.i(TAG, "uploadSingleFile e--->: " + e.getMessage());
                setUploadInterceptFlag(true);
                Message message = new Message();
                message.what = UP_ERROR;
                message.obj = e.getMessage();
                handler.sendMessage(message);
                e.printStackTrace();
            } finally {
                // Stopping here cancels the per-file Timer thread, so no timeout can be reported
                // for a file that has already finished.
                stopTime();
            }

            return uploadedFlag;
        }

        //开启定时器，每十五秒检查一次进度，如果十五秒内进度未更新则判定此
        //文件上传超时，并发送上传错误的消息
        private void startTime() {
            // A new Timer, with its own thread, is made for each file.
            timer = new Timer();
            timeTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The first tick, 1 second in, only clears the flag that startTime set.
                        // After that, each tick needs a percent step within the previous 15
                        // seconds; for a 1 MB file, that means at least 10 KB every 15 seconds.
                        if (watchdogFlag) {
                            watchdogFlag = false;
                            return;
                        }
                        // The timer itself touches neither the streams nor the loop; it posts
                        // UP_ERROR, and the outer handler reacts by shutting the pool down.
                        LogUtils.i(TAG, "startTime run: ");
                        Message message = new Message();
                        message.what = UP_ERROR;
                        message.obj = "上传文件失败！：超时";
                        handler.sendMessage(message);
                        // Cancels the timer from its own thread, so no second timeout is posted
                        // for the same file.
                        stopTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        watchdogFlag = false;
                    }
                }
            };
            // Set before scheduling, so the first tick counts as having seen progress.
            watchdogFlag = true;
            // Arguments are a 1 s delay and a 15 s period, both in milliseconds.
            timer.schedule(timeTask, 1 * 1000, 15 * 1000); // 延迟1秒启动，周期为15秒
        }

        private void stopTime() {
            // A second call finds timer null and only resets the flag.
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
            // Leaves the flag true, so a following startTime begins from a fresh state.
            watchdogFlag = true;
        }

        /**
         * 循环创建远程目录，如果路径中任何一级目录已存在则跳过
         *
         * @param remoteFile 远程目录路径，如 "a/b/c/d"
         * @return 所有路径创建成功返回 true；任一级目录切换或创建失败返回 false
         * @throws Exception FTP 操作中可能抛出的异常
         */
        public boolean CreateDirecroty(String remoteFile) throws Exception {
            // 步骤1：切换到根目录（所有操作的基准路径）
            if (!client.changeWorkingDirectory("/")) {
                System.err.println("切换至根目录失败");
                return false;
            }
            // 步骤2：按目录层级拆分路径
            String[] directories = remoteFile.split("/");
            // 步骤3：循环处理每一级目录
            for (String dir : directories) {
                // Java's split keeps leading and inner empty strings but drops trailing ones, so
                // "/a//b/" gives "", "a", "", "b". Skipping the empty ones keeps leading, doubled
                // or trailing slashes from making nameless directories.
                if (dir.isEmpty()) {
                    continue; // 跳过空字符串（如路径开头的"/"导致的空元素）
                }
                // Each level is encoded by itself, so the server receives the same bytes that
                // upload later sends for the whole path.
                String serverDir = new String(dir.getBytes(LOCAL_CHARSET), SERVER_CHARSET);
                // 尝试切换到当前目录
                boolean changeResult = client.changeWorkingDirectory(serverDir);
                // Trying the change first keeps existing levels untouched; a directory is created
                // only when entering it fails.
                if (!changeResult) {
                    // 若切换失败，创建目录
                    boolean makeResult = client.makeDirectory(serverDir);
                    if (!makeResult) {
                        System.err.println("创建目录失败: " + dir);
                        return false;
                    }
                    // 创建成功后切换到该目录
                    changeResult = client.changeWorkingDirectory(serverDir);
                    if (!changeResult) {
                        System.err.println("无法进入刚创建的目录: " + dir);
                        return false;
                    }
                }
            }
            // Leaves the working directory at the last level. An empty path, or one made only of
            // slashes, stays at the root and still returns true.
            return true;
        }
    }

    /**
     * 下载线程
     */
    class DownloadTask implements Runnable {
        /**
         * remoteDir is changed into first. An empty remoteFile means the whole tree under
         * remoteDir is copied; otherwise only that entry is copied to localDir/remoteFile.
         */
        private String remoteDir;
        private String remoteFile;
        private String localDir;
        /**
         * Each task logs in on its own connection, so downloads never share a control connection
         * with connect or with uploads. Inside this class, client refers to this field.
         */
        private FTPClient client;
        private boolean interceptFlag;
        private FtpListener ftpListener;
        /**
         * Set by calculateFtpFileCount before any bytes move, and used as pathTotal and as the
         * overall-percent divisor.
         */
        private int ftpFileCount;
        private long ftpFileSize;
        /**
         * Bytes counted across all files, including bytes already present in local files.
         */
        private long indexSize;
        private int index = 0;
        private String currentPath = "";


        /**
         * Runs on the thread calling addDownloadTask, which also creates this task's handler;
         * events therefore arrive on that thread's Looper.
         */
        public DownloadTask(String remoteDir, String remoteFile, String localDir, FtpListener ftpListener) {
            this.remoteDir = remoteDir;
            this.remoteFile = remoteFile;
            this.localDir = localDir;
            this.ftpListener = ftpListener;
            // A new client is never connected, so run always logs in. Its timeouts are 30 s
            // instead of the shared client's 300 s.
            this.client = new FTPClient();
            interceptFlag = false;

            //设置默认超时30s
            client.setDefaultTimeout(30 * 1000);
            // 设置连接超时30s
            client.setConnectTimeout(30 * 1000);
            // 设置传输超时30s
            client.setDataTimeout(30 * 1000);
            // 设置心跳间隔1分钟
            client.setControlKeepAliveTimeout(60);
            // 设置心跳超时时间30s
            client.setControlKeepAliveReplyTimeout(30 * 1000);

            index = 0;
            ftpFileCount = 0;
            ftpFileSize = 0;
            indexSize = 0;
            currentPath = "";
        }

        public void setInterceptFlag(boolean interceptFlag) {
            this.interceptFlag = interceptFlag;
        }

        @Override
        public void run() {
            try {
                // Goes to this task's handler, which calls start on the listener passed to
                // addDownloadTask.
                handler.sendEmptyMessage(CONNECT_START);
                // Login failure posts CONNECT_ERROR and returns before the logout and disconnect
                // at the end of run.
                if (!client.isConnected()) {
                    client.connect(host, port);
                    client.login(username, password);

                    int reply = client.getReplyCode();
                    if (!FTPReply.isPositiveCompletion(reply)) {
                        client.disconnect();
                        Message message = new Message();
                        message.what = CONNECT_ERROR;
                        message.obj = "用户名或密码错误";
                        handler.sendMessage(message);
                        return;
                    }

                    if (FTPReply.isPositiveCompletion(client.sendCommand("OPTS UTF8", "ON"))) {
                        LOCAL_CHARSET = "UTF-8";
                    }
                    // Unlike the shared client, this client's control encoding follows
                    // LOCAL_CHARSET as it stands after the UTF-8 probe.
                    client.setControlEncoding(LOCAL_CHARSET);
                    client.setFileType(FTP.BINARY_FILE_TYPE);
                    client.enterLocalPassiveMode();
                }
                // This task's handler treats CONNECT_SUCCESS like DOWN_START and reports
                // progress(0, 0, "", 0, 0); no connected callback is made for downloads.
                Message message = new Message();
                message.what = CONNECT_SUCCESS;
                handler.sendMessage(message);
            } catch (Exception e) {
                // After this disconnect the client reports not connected, so the transfer section
                // below is skipped.
                try {
                    client.disconnect();
                } catch (IOException ioe) {
                    // 忽略关闭时的异常
                }
                Message message = new Message();
                message.what = CONNECT_ERROR;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            // Runs only when the login above succeeded.
            if (client.isConnected()) {
                Message message = new Message();
                message.what = DOWN_START;
                handler.sendMessage(message);

                //确定要下载的文件的数量
                boolean downloadedFlag = calculateFtpFileCount(remoteDir, remoteFile);
                if (downloadedFlag) {
                    downloadedFlag = download(remoteDir, remoteFile, localDir);
                    // DOWN_OVER is sent only when every file was copied and no stop was requested.
                    if (downloadedFlag && !interceptFlag) {
                        handler.sendEmptyMessage(DOWN_OVER);
                    }
                }
                // Logout and disconnect end this task's private connection; failures are ignored,
                // since the task is done either way.
                try {
                    client.logout();
                } catch (IOException e) {
                    // 忽略关闭时的异常
                }
                try {
                    client.disconnect();
                } catch (IOException e) {
                    // 忽略关闭时的异常
                }
            }
        }

        //确定要下载的文件的数量
        private boolean calculateFtpFileCount(String remoteDir, String remoteFile) {
            boolean downloadedFlag = true;
            try {
                // A wrong top directory stops the task before anything is downloaded.
                boolean result = client.changeWorkingDirectory(new String(remoteDir.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                if (!result) {
                    Message message = new Message();
                    message.what = DOWN_ERROR;
                    message.obj = "服务器路径错误！";
                    handler.sendMessage(message);
                    return result;
                }

                FTPFile[] files;
                // With a named file, only its MLST entry is counted; a null entry makes the loop
                // throw, and the catch reports the read error.
                if (!remoteFile.isEmpty()) {
                    FTPFile ftpFile = client.mlistFile(new String(remoteFile.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    files = new FTPFile[1];
                    files[0] = ftpFile;
                } else {
                    files = client.listFiles();
                }
                for (FTPFile file : files) {
                    // Without filtering, entries such as "." or ".." in a listing would make the
                    // recursion revisit the same directory or climb above it.
                    if (remoteFile.isEmpty() && !isPlainName(file.getName())) {
                        continue;
                    }
                    if (file.isDirectory()) {
                        // A subdirectory is counted by a recursive call on its full path, which
                        // changes the working directory. download later changes directories again
                        // by path, so it does not rely on where this leaves it.
                        downloadedFlag = calculateFtpFileCount(remoteDir + "/" + file.getName(), "");
                    } else {
                        ftpFileCount++;
                        ftpFileSize += file.getSize();
                    }
                }
            } catch (Exception e) {
                downloadedFlag = false;
                Message message = new Message();
                message.what = DOWN_ERROR;
                message.obj = "读取服务器文件数量异常！";
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return downloadedFlag;
        }

        //断点下载
        private boolean download(String remoteDir, String remoteFile, String localDir) {
            boolean downloadedFlag = false;
            try {
                // The result is not checked here, since calculateFtpFileCount has already verified
                // the top directory.
                client.changeWorkingDirectory(new String(remoteDir.getBytes(LOCAL_CHARSET), SERVER_CHARSET));

                // Single-file mode: the file lands at localDir/remoteFile, with parent folders
                // created as needed.
                if (!remoteFile.isEmpty()) {
                    FTPFile ftpFile = client.mlistFile(new String(remoteFile.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    // The MLST reply names the file in its raw ISO-8859-1 form, which
                    // copySingleFile would encode a second time, so it takes the caller's name.
                    ftpFile.setName(remoteFile);
                    // Incremented before the copy, so the first file reports index 1 of
                    // ftpFileCount.
                    index++;
                    currentPath = remoteDir + "/" + remoteFile;
                    File file = new File(localDir + "/" + remoteFile);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    downloadedFlag = copySingleFile(ftpFile, file);
                    if (!downloadedFlag) {
                        return downloadedFlag;
                    }
                } else {
                    // Listing by path rather than by working directory means each recursive call
                    // lists its own directory, whatever the working directory was left as.
                    FTPFile[] files = client.listFiles(new String(remoteDir.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    downloadedFlag = true;
                    for (FTPFile file : files) {
                        if (file.isFile()) {
                            // Names that are not plain single names are skipped, so a listed name
                            // cannot turn the local path into anything other than one entry inside
                            // localDir.
                            if (!isPlainName(file.getName())) {
                                LogUtils.i(TAG, "跳过无效文件名: " + file.getName());
                                continue;
                            }
                            File localFile = new File(localDir + "/" + file.getName());
                            if (!localFile.getParentFile().exists()) {
                                localFile.getParentFile().mkdirs();
                            }
                            index++;
                            currentPath = remoteDir + "/" + file.getName();
                            downloadedFlag = copySingleFile(file, localFile);
                            if (!downloadedFlag) {
                                return downloadedFlag;
                            }
                        }
                    }

                    // A second pass descends into subdirectories only after all plain files of
                    // this directory are copied, so files are fetched level by level within each
                    // branch.
                    for (FTPFile file : files) {
                        if (file.isDirectory()) {
                            if (!isPlainName(file.getName())) {
                                LogUtils.i(TAG, "跳过无效目录名: " + file.getName());
                                continue;
                            }
                            // The local path mirrors the remote one, one level deeper on each
                            // recursive call.
                            downloadedFlag = download(remoteDir + "/" + file.getName(), "", localDir + "/" + file.getName());
                            if (!downloadedFlag) {
                                return downloadedFlag;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception posts DOWN_ERROR. The returned value stays at whatever
                // downloadedFlag held when the exception hit.
                Message message = new Message();
                message.what = DOWN_ERROR;
                message.obj = "下载文件异常！";
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return downloadedFlag;
        }

        //服务器返回的文件名必须是单级名称
        private boolean isPlainName(String name) {
            // True only for a non-empty name other than "." or ".." that contains no '/' or '\'.
            // For example, "a.txt" passes, while "..", "sub/a.txt" and "a\b" fail.
            return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                    && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
        }

        private boolean copySingleFile(FTPFile ftpFile, File file) {
            boolean downloadedFlag = false;
            try {
                // The size comes from the listing or MLST entry, not from a separate SIZE request.
                long remoteSize = ftpFile.getSize();
                // An existing local file is treated as a partial download and resumed from its
                // length.
                if (file.exists()) {
                    long localSize = file.length();
                    // Local bytes count toward overall progress before any new bytes arrive.
                    indexSize += localSize;
                    // A local file at least as long as the remote one counts as done, and no
                    // transfer is made. For example, with ftpFileSize 4000 and indexSize 1000,
                    // arg2 is 25; a zero total reports 100.
                    if (localSize >= remoteSize) {
                        long progress = ftpFileSize == 0 ? 100 : indexSize * 100L / ftpFileSize;
                        Message message = new Message();
                        message.what = DOWN_UPDATE;
                        Map map = new HashMap();
                        map.put("path", currentPath);
                        map.put("total", ftpFileCount);
                        map.put("index", index);
                        message.obj = map;
                        message.arg1 = 100;
                        message.arg2 = (int) progress;
                        handler.sendMessage(message);
                        return true;
                    }

                    System.out.println("断点续传");
                    //进行断点续传，并记录状态
                    FileOutputStream out = new FileOutputStream(file, true);
                    InputStream in = null;
                    try {
                    // REST makes the server start at localSize. With 300 of 1000 bytes held
                    // locally, only the remaining 700 are sent.
                    client.setRestartOffset(localSize);
                    in = client.retrieveFileStream(new String(ftpFile.getName().getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    byte[] bytes = new byte[1024];
                    int c;
                    // step is one hundredth of the remote size, and process is the per-file
                    // percent already held. For example, remoteSize 10,000 gives step 100, and
                    // 3,000 local bytes start at 30. Files under 100 bytes have step 0 and post no
                    // progress messages.
                    long step = remoteSize / 100;
                    long process = step == 0 ? 0 : localSize / step;
                    while ((c = in.read(bytes)) != -1) {
                        // Checked before writing, so a stop drops the buffer just read.
                        if (interceptFlag) {
                            break;
                        }
                        out.write(bytes, 0, c);
                        localSize += c;
                        indexSize += c;
                        long currentProcess = step == 0 ? 0 : localSize / step;
                        long progress = indexSize * 100L / ftpFileSize;
                        if (currentProcess > process) {
                            process = currentProcess;
                            Message message = new Message();
                            message.what = DOWN_UPDATE;
                            Map map = new HashMap();
                            map.put("path", currentPath);
                            map.put("total", ftpFileCount);
                            map.put("index", index);
                            message.obj = map;
                            message.arg1 = (int) process;
                            message.arg2 = (int) progress;
                            handler.sendMessage(message);
                        }
                    }
                    } finally {
                        // Both streams are closed before completePendingCommand, which then reads
                        // the server's final reply for the transfer.
                        out.close();
                        if (in != null) {
                            in.close();
                        }
                    }
                    // A negative final reply posts DOWN_BREAK, and the false result makes download
                    // and run end without DOWN_OVER.
                    downloadedFlag = client.completePendingCommand();
                    if (!downloadedFlag) {
                        handler.sendEmptyMessage(DOWN_BREAK);
                    }
                } else {
                    // A new FileOutputStream creates the file, or truncates it; no REST is sent,
                    // so the transfer starts at byte 0.
                    OutputStream out = new FileOutputStream(file);
                    InputStream in = null;
                    byte[] bytes = new byte[1024];
                    int c;
                    long localSize = 0L;  //已下载的文件大小
                    // Same per-file step as the resume path, with the percent starting at 0 and no
                    // local bytes.
                    long step = remoteSize / 100;
                    long process = 0L;
                    try {
                        in = client.retrieveFileStream(new String(ftpFile.getName().getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                        while ((c = in.read(bytes)) != -1) {
                            if (interceptFlag) {
                                break;
                            }
                            out.write(bytes, 0, c);
                            localSize += c;
                            indexSize += c;
                            long currentProcess = step == 0 ? 0 : localSize / step;
                            long progress = indexSize * 100L / ftpFileSize;
                            if (currentProcess > process) {
                                process = currentProcess;
                                Message message = new Message();
                                message.what = DOWN_UPDATE;
                                Map map = new HashMap();
                                map.put("path", currentPath);
                                map.put("total", ftpFileCount);
                                map.put("index", index);
                                message.obj = map;
                                message.arg1 = (int) process;
                                message.arg2 = (int) progress;
                                handler.sendMessage(message);
                            }
                        }
                    } finally {
                        out.close();
                        if (in != null) {
                            in.close();
                        }
                    }
                    downloadedFlag = client.completePendingCommand();
                    if (!downloadedFlag) {
                        handler.sendEmptyMessage(DOWN_BREAK);
                    }
                }
            } catch (Exception e) {
                Message message = new Message();
                message.what = DOWN_ERROR;
                message.obj = "下载文件异常！";
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return downloadedFlag;
        }
        /**
         * Created when the task is constructed and bound to that thread's Looper. It hides the
         * outer handler inside this class, so every message this task posts, including its connect
         * codes, is read with the DOWN_* meanings and goes to this task's listener.
         */
        private final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only DOWN_ERROR passes the message text on; CONNECT_ERROR uses a fixed text.
                switch (msg.what) {
                    case CONNECT_START:
                        if (ftpListener != null) {
                            ftpListener.start();
                        }
                        break;
                    case CONNECT_ERROR:
                        if (ftpListener != null) {
                            ftpListener.error("连接失败！");
                        }
                        break;
                    case CONNECT_SUCCESS:
                    case DOWN_START:
                        if (ftpListener != null) {
                            ftpListener.progress(0, 0, "", 0, 0);
                        }
                        break;
                    case DOWN_UPDATE:
                        if (ftpListener != null) {
                            int arg1 = msg.arg1;
                            int arg2 = msg.arg2;
                            Map map = (Map) msg.obj;
                            String path = (String) map.get("path");
                            int total = (int) map.get("total");
                            int index = (int) map.get("index");
                            ftpListener.progress(arg1, arg2, path, total, index);
                        }
                        break;
                    case DOWN_OVER:
                        if (ftpListener != null) {
                            ftpListener.success();
                        }
                        break;
                    case DOWN_BREAK:
                        if (ftpListener != null) {
                            ftpListener.breakTask();
                        }
                        break;
                    case DOWN_ERROR:
                        if (ftpListener != null) {
                            String msgStr = (String) msg.obj;
                            ftpListener.error(msgStr);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Bound to the Looper of the thread that constructed FTPManager. It serves connect, every
     * UploadTask and the upload watchdog timers.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.i(TAG, "handleMessage msg.what: " + msg.what);
            LogUtils.i(TAG, "handleMessage msg.obj: " + msg.obj);
            // Each case calls the listener only when one has been set by connect.
            switch (msg.what) {
                case CONNECT_START:
                    if (ftpListener != null) {
                        ftpListener.start();
                    }
                    break;
                case CONNECT_ERROR:
                    if (ftpListener != null) {
                        ftpListener.error("连接失败！");
                    }
                    break;
                // This case has no break, so after connected the listener also gets the UP_START
                // progress(0, 0, "", 0, 0) call.
                case CONNECT_SUCCESS:
                    if (ftpListener != null) {
                        ftpListener.connected();
                    }
                case UP_START:
                    if (ftpListener != null) {
                        ftpListener.progress(0, 0, "", 0, 0);
                    }
                    break;
                case UP_UPDATE:
                    if (ftpListener != null) {
                        int arg1 = msg.arg1;
                        int arg2 = msg.arg2;
                        Map obj = (Map) msg.obj;
                        String path = (String) obj.get("path");
                        int total = (int) obj.get("total");
                        int index = (int) obj.get("index");

                        ftpListener.progress(arg1, arg2, path, total, index);
                    }
                    break;
                case UP_OVER:
                    if (ftpListener != null) {
                        ftpListener.success();
                    }
                    break;
                case UP_ERROR:
                    if (ftpListener != null) {
                        String errorMsg = (String) msg.obj;
                        ftpListener.error(errorMsg);
                        // shutdownNow interrupts the running task and drops the queued ones, but
                        // only when a listener is set. From then on every new task on this
                        // instance is discarded.
                        tpe.shutdownNow();
                    }
                    break;
                case UP_BREAK:
                    if (ftpListener != null) {
                        ftpListener.breakTask();
                    }
                    break;
                case UP_SIZE_ERROR:
                    if (ftpListener != null) {
                        ftpListener.sizeError();
                        tpe.shutdownNow();
                    }
                    break;
            }
        }
    };

    /**
     * Callbacks arrive on the thread whose Looper backs the handler that received the message,
     * never on a worker or timer thread.
     */
    public interface FtpListener {
        void start();

        /**
         * process is the current file's percent (arg1), total is the overall percent (arg2), and
         * pathTotal and pathIndex are the file count and the position of the current file.
         */
        void progress(int process, int total, String currentPath, int pathTotal, int pathIndex);

        void success();

        void error(String msg);

        void breakTask();

        /**
         * Posted only by uploads, when the remote size after a transfer differs from the local
         * file's length.
         */
        void sizeError();

        /**
         * Called only for a successful connect, not when a DownloadTask logs in.
         */
        void connected();
    }
}
