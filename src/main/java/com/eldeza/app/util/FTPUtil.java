/*
 * Runs FTP uploads and downloads on a small thread pool through Apache Commons Net and reports
 * their progress to an FtpListener through an Android Handler. Each add call builds a task that
 * owns its own FTPClient and Handler, remembers it as the current task for the interrupt setters,
 * and hands it to the shared pool. A task first connects and logs in, asks the server for UTF-8
 * names, and selects binary, passive transfers. It then walks the local or remote tree once to
 * total file count and bytes, so it can report an overall percentage, and copies file by file,
 * resuming a partial file when the sizes on each side show one. The pool thread posts messages and
 * the Handler delivers them on the Looper of the thread that created the task; the static
 * LOCAL_CHARSET is shared by every task of every instance.
 */
package com.eldeza.app.util;

import android.os.Handler;
import android.os.Message;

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

/**
 * Holds the server address, the credentials and one pool; the inner task classes read host, port,
 * username and password from the enclosing instance when they connect, not when they are built.
 */
public class FTPUtil {

    public static final String TAG="FTPUtil";
    // 下载前发送信号
    public static final int DOWN_START = 1;
    // 服务器返回数据时发送信号
    public static final int DOWN_UPDATE = 2;
    // 完成下载后发送信号
    public static final int DOWN_OVER = 3;
    // 中断下载后发送信号
    public static final int DOWN_BREAK = 4;
    // 显示下载错误信息
    public static final int DOWN_ERROR = 5;

    // 上传前发送信号
    public static final int UP_START = 1;
    // 完成上传后发送信号
    public static final int UP_OVER = 2;
    // 显示上传错误信息
    public static final int UP_ERROR = 3;
    // 中断上传后发送信号
    public static final int UP_BREAK = 4;
    // 上传进度更新时发送信号
    public static final int UP_UPDATE = 5;

    /**
     * The connection signals use 11 to 13, outside the 1 to 5 range that the DOWN_ and UP_ signals
     * share, so each task's handler can tell the connection phase from the transfer phase. UP_ and
     * DOWN_ values overlap (UP_OVER equals DOWN_UPDATE), so a code only has meaning to the handler
     * of the task that sent it.
     */
    public static final int CONNECT_START = 11;
    public static final int CONNECT_ERROR = 12;
    public static final int CONNECT_SUCCESS = 13;

    /**
     * Static and mutable: it starts as GBK, and any task whose server accepts OPTS UTF8 ON
     * switches it to UTF-8 for every later name conversion in the process; nothing sets it back.
     */
    private static String LOCAL_CHARSET = "GBK";
    /**
     * Only used to decode the bytes of a name taken in LOCAL_CHARSET, giving one char per byte,
     * since ISO-8859-1 maps each of its 256 byte values to exactly one char; a name of three
     * two-byte characters becomes a six-char string.
     */
    private static String SERVER_CHARSET = "ISO-8859-1";

    /**
     * Capacity of the pool's work queue, the number of tasks that can wait before the pool adds
     * threads or drops work.
     */
    private static int queueDeep = 100;
    private ThreadPoolExecutor tpe;
    private  String host;
    private  int port;
    private String username;
    private String password;

    /**
     * Only the most recently added task of each kind is kept here, so the interrupt setters reach
     * that task alone; earlier queued or running tasks keep their own flags.
     */
    private UploadTask uploadTask = null;
    private DownloadTask downloadTask = null;

    /**
     * Callbacks run on the Looper thread the task's Handler is bound to, not on the pool thread.
     * For transfer updates progress receives this file's percent, the overall percent, the path or
     * name, the total file count and the 1-based index of the current file; the connect and start
     * signals send all zeros and an empty string.
     */
    public interface FtpListener {
        void start();  // 开始

        // 错误
        void error(String errMsg);

        // 完成
        void success();

        // 进度信息
        void progress(int total, int current, String info, int totalFiles, int currentFile);

        // 任务中断
        void breakTask();
    }


    /**
     * 构造函数
     * @param host
     * @param port
     * @param username
     * @param password
     */
    public FTPUtil(String host, int port, String username, String password){
        // Nothing connects here; each task opens its own connection when it runs.
        this.host=host;
        this.port=port;
        this.username=username;
        this.password=password;
        // With core size 1 and a queue of 100, the first task runs on the single core thread and
        // the next 100 wait in order; only when the queue is full does the pool start up to two
        // more threads, and past that DiscardOldestPolicy drops the longest-waiting task to admit
        // the new one. A keep-alive of 0 lets those extra threads end as soon as they are idle.
        tpe = new ThreadPoolExecutor(1, 3, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(queueDeep), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public FTPUtil(String host, String username, String password){
       // Port 21 is the standard FTP control port.
       this(host,21,username,password);
    }

    /**
     * 中断FTP下载
     * @param isBreak
     */
    public void setDownloadInterceptFlag(boolean isBreak) {
        // Setting true makes the running download stop at its next buffer read; it does nothing
        // when no download was ever added.
        if(downloadTask!=null){
            downloadTask.setInterceptFlag(isBreak);
        }
    }

    /**
     * 添加下载任务
     *
     * @param remotePath
     * @param remoteFile
     * @param localPath
     * @param ftpListener
     */
    public void addDownloadTask(String remotePath,String remoteFile, String localPath,final FtpListener ftpListener) {
        // Building the task here, on the caller's thread, also builds its Handler, which binds to
        // this thread's Looper; the calling thread must therefore have a Looper (the main thread
        // does), and every listener callback is delivered on it.
        downloadTask = new DownloadTask(remotePath, remoteFile, localPath, ftpListener);
        tpe.execute(downloadTask);
    }

    /**
     * 上传文件夹到FTP服务器
     * @param localPath
     * @param remotePath
     * @param ftpListener
     */
    public void addUploadTask(String localPath, String remotePath, final FtpListener ftpListener) {
        // Passing true means any remote file of the same name is deleted and sent again rather
        // than resumed.
        uploadTask = new UploadTask(localPath, remotePath, true, ftpListener);
        tpe.execute(uploadTask);
    }

    /**
     * 上传文件列表
     * @param localFileList
     * @param remotePath
     * @param ftpListener
     */
    public void addUploadTask(List<String> localFileList, String remotePath, final FtpListener ftpListener) {
        // Entries of the list may be files or directories; a directory entry is walked recursively
        // by the same code as the folder upload.
        uploadTask = new UploadTask(localFileList, remotePath, true, ftpListener);
        tpe.execute(uploadTask);
    }

    /**
     * 设置上传中断标志
     */
    public void setUploadInterceptFlag(boolean interceptFlag) {
        // Setting true stops the current file at its next buffer and makes the next file refuse to
        // start, which ends the walk without UP_OVER.
        if(uploadTask!=null){
            uploadTask.setInterceptFlag(interceptFlag);
        }
    }

    /**
     * Logout and disconnect errors are swallowed so that cleanup cannot replace the task's own
     * result; disconnect is still tried when logout fails, and nothing is done for a client that
     * never connected or was already disconnected.
     */
    private static void closeClient(FTPClient client) {
        if (client.isConnected()) {
            try {
                client.logout();
            } catch (IOException e) {
            }
            try {
                client.disconnect();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 上传文件任务
     */
    class UploadTask implements Runnable{

        /**
         * One client per task, so tasks on different pool threads never share a control connection
         * or its working directory.
         */
        private FTPClient client;
        private FtpListener ftpListener;
        private String localDir;
        private List<String> localFileList = null;
        private String remoteDir;
        private boolean isCover;
        /**
         * Written from the caller's thread through setInterceptFlag and read by the pool thread
         * before each file and before each buffer write.
         */
        private boolean interceptFlag;

        /**
         * Bytes counted so far over all files, including bytes already present on the server;
         * numerator of the overall percent.
         */
        private long indexSize;
        /**
         * Total bytes of all files to send, filled in by calculateUploadFileCount before any
         * transfer; denominator of the overall percent.
         */
        private long localFileSize;
        private int localFileCount;
        /**
         * 1-based position of the file being sent, raised just before each uploadSingleFile call
         * and reported as "index".
         */
        private int index = 0;
        /**
         * File name only, without its directory, reported to the listener as "path".
         */
        private String currentPath = "";
        private Timer timer=null;
        private TimerTask timeTask=null;
        /**
         * Volatile because the pool thread sets it on each progress message and stopTime, while
         * the Timer thread reads and clears it on each tick.
         */
        private volatile boolean watchdogFlag =true;

        public UploadTask(String localDir, String remoteDir, boolean isCover, FtpListener ftpListener) {
            this.localDir = localDir;
            this.remoteDir = remoteDir;
            this.ftpListener = ftpListener;
            this.client = new FTPClient();

            interceptFlag = false;
            // 10 * 60000 ms is ten minutes for the connect, socket and data timeouts; the list
            // constructor below uses 30 seconds instead.
            client.setDefaultTimeout(10 * 60000);
            client.setConnectTimeout(10 * 60000);
            client.setDataTimeout(10 * 60000);
            client.setControlKeepAliveTimeout(60);    // 设置控制连接保活60s
            client.setControlKeepAliveReplyTimeout(10 * 60000);

            this.indexSize = 0;
            this.localFileSize = 0;
            this.index = 0;
            this.localFileCount = 0;
            this.currentPath = "";
            this.isCover = isCover;
        }

        public UploadTask(List<String> localFileList, String remoteDir, boolean isCover, FtpListener ftpListener) {
            this.localFileList = localFileList;
            this.remoteDir = remoteDir;
            this.ftpListener = ftpListener;
            this.client = new FTPClient();
            interceptFlag = false;
            // 30 * 1000 ms is thirty seconds, a much shorter limit than the folder upload uses.
            client.setDefaultTimeout(30 * 1000);
            client.setConnectTimeout(30 * 1000);
            client.setDataTimeout(30 * 1000);
            client.setControlKeepAliveTimeout(60);    // 设置控制连接保活60s
            client.setControlKeepAliveReplyTimeout(30 * 1000);

            this.indexSize = 0;
            this.localFileSize = 0;
            this.index = 0;
            this.localFileCount = 0;
            this.currentPath = "";
            this.isCover = isCover;
        }

        public void setInterceptFlag(boolean isBreak) {
            interceptFlag = isBreak;
        }

        @Override
        public void run() {
            // Connection phase; a failure here does not return early, and the transfer phase below
            // runs only if the client is still connected.
            try {
                Message _msg = new Message();
                _msg.what = CONNECT_START;
                handler.sendEmptyMessage(_msg.what);
                // A freshly built client is not connected, so the first run always connects here.
                if (!client.isConnected()) {
                    client.connect(host, port);
                    client.login(username, password);
                    // Checks the reply to the login; only a 2xx positive completion counts as
                    // logged in, otherwise the connection is dropped and the listener told.
                    if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                        client.disconnect();
                        _msg = new Message();
                        _msg.what = CONNECT_ERROR;
                        _msg.obj = "用户名或密码错误";
                        handler.sendMessage(_msg);
                    }
                    if(FTPReply.isPositiveCompletion(client.sendCommand("OPTS UTF8", "ON"))){   // 开启服务器对UTF-8的支持，如果服务器支持就用UTF-8编码，否则就使用本地编码（GBK）
                        LOCAL_CHARSET = "UTF-8";
                    }

                    // Set after connect, so it decodes listings only. Commands and replies keep
                    // the ISO-8859-1 the connection opened with, hence the SERVER_CHARSET names.
                    client.setControlEncoding(LOCAL_CHARSET);
                    // Binary mode keeps bytes unchanged, so remote sizes can be compared with
                    // local lengths when deciding to skip or resume; passive mode makes the client
                    // open each data connection.
                    client.setFileType(FTP.BINARY_FILE_TYPE);   // 二进制传输
                    client.enterLocalPassiveMode();
                }
                _msg = new Message();
                _msg.what = CONNECT_SUCCESS;
                handler.sendMessage(_msg);
            } catch (Exception e) {
                try {
                    client.disconnect();
                } catch (IOException e2) {
                }
                Message _msg = new Message();
                _msg.what = CONNECT_ERROR;
                _msg.obj = "连接FTP服务器失败！";
                handler.sendMessage(_msg);
            }
            // Transfer phase; it reports UP_START, totals the work, makes sure the remote target
            // exists and then walks the local files.
            try {
                if(client.isConnected()) {
                    Message _msg = new Message();
                    _msg.what = UP_START;
                    handler.sendMessage(_msg);
                    // A null list means the task was built from a single local path, a file or a
                    // directory.
                    if(null==localFileList) {
                        File localDirFile = new File(this.localDir);
                        if (!localDirFile.exists()) {
                            Message msg = new Message();
                            msg.what = UP_ERROR;
                            msg.obj = "文件不存在！";
                            handler.sendMessage(msg);
                            return;
                        }
                        // Totals must be known before the first byte is sent, since every progress
                        // message divides by localFileSize.
                        calculateUploadFileCount(localDirFile);
                        // CreateDirecroty leaves the working directory at remoteDir, so
                        // printWorkingDirectory returns its absolute path, which becomes the base
                        // of every remote path in the walk.
                        boolean flag = CreateDirecroty(remoteDir);
                        if (!flag) {
                            Message msg = new Message();
                            msg.what = UP_ERROR;
                            msg.obj = "创建服务器远程目录失败";
                            handler.sendMessage(msg);
                            return;
                        }
                        // A false result has already posted its own error or break message, so run
                        // only returns, and the finally block still closes the connection.
                        if (!upload(localDirFile, client.printWorkingDirectory())) {
                            return;
                        }
                    }else{
                        calculateUploadFileCount(localFileList);
                        boolean flag = CreateDirecroty(remoteDir);
                        if (!flag) {
                            Message msg = new Message();
                            msg.what = UP_ERROR;
                            msg.obj = "创建服务器远程目录失败";
                            handler.sendMessage(msg);
                            return;
                        }
                        if (!upload(localFileList, client.printWorkingDirectory())) {
                            return;
                        }
                    }
                    // UP_OVER is sent only when the user did not interrupt; an interrupted run
                    // ends with no final signal.
                    if (!interceptFlag) {
                        handler.sendEmptyMessage(UP_OVER);
                    }
                }
            } catch (Exception e) {
                // Exceptions from the directory or listing steps are reported as UP_ERROR, whose
                // handler also shuts the shared pool down.
                LogUtils.i(TAG,"run: e:"+e.getMessage());
                Message msg = new Message();
                msg.what = UP_ERROR;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the early returns above, so the connection is
                // closed once the task ends.
                closeClient(client);
            }
        }

        /**
         * Counts regular files and adds their lengths, recursing into subdirectories; directories
         * themselves add nothing. A folder holding a.txt of 100 bytes and sub/b.txt of 50 bytes
         * gives a count of 2 and a size of 150.
         */
        private boolean calculateUploadFileCount(File localPathDir) {
            try {
                if (localPathDir.isFile()) {
                    localFileSize += localPathDir.length();
                    localFileCount++;
                } else {
                    for (File file : localPathDir.listFiles()) {
                        if (file.isDirectory()) {
                            calculateUploadFileCount(file);
                        } else {
                            localFileSize += file.length();
                            localFileCount++;
                        }
                    }
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = UP_ERROR;
                msg.obj = "读取本地文件数量异常！";
                handler.sendMessage(msg);
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Each entry adds its length and one to the count, whether or not it exists.
         */
        private boolean calculateUploadFileCount(List<String> localFileLstDir) {
            try {
                for (String localFileDir:localFileLstDir) {
                    File file = new File(localFileDir);
                    localFileSize += file.length();
                    localFileCount++;
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = UP_ERROR;
                msg.obj = "读取本地文件数量异常！";
                handler.sendMessage(msg);
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * A single file is wrapped in a one-element array so files and folders go through the same
         * loop.
         */
        private boolean upload(File localFileDir, String remoteFilePath) {
            boolean flag;
            try {
                File[] files;
                if (localFileDir.isFile()) {
                    files = new File[]{localFileDir};
                } else {
                    files = localFileDir.listFiles();
                }
                for (File file : files) {
                    String filename = file.getName();
                    // The working directory is reset before every entry because the recursive call
                    // leaves it inside a child, while makeDirectory and uploadSingleFile resolve
                    // bare names against the current directory.
                    client.changeWorkingDirectory(remoteFilePath);
                    if (file.isFile()) {
                        // Raised before the transfer, so the first file reports index 1.
                        index++;
                        // A false from any file, whether interrupted, failed or broken, stops the
                        // whole walk at once.
                        if (!uploadSingleFile(file, remoteFilePath + "/" + filename)) {
                            return false;
                        }
                    } else {
                        // The result of makeDirectory is not checked, so a directory already on
                        // the server does not stop the walk; the recursive call then enters it by
                        // its full path.
                        client.makeDirectory(filename);
                        if (!upload(file, remoteFilePath + "/" + filename)) {
                            return false;
                        }
                    }
                }
                flag = true;
            } catch (Exception e) {
                // Failures of the walk itself, such as a listing or directory change that throws,
                // are logged and reported as UP_ERROR.
                LogUtils.i(TAG,"upload---> eeee: " +e.getMessage());
                Message msg = new Message();
                msg.what = UP_ERROR;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
                e.printStackTrace();
                flag = false;
            }
            return flag;
        }

        /**
         * Same walk as the File version, with the caller's list taking the place of a directory
         * listing; directory entries recurse through the File version.
         */
        private boolean upload(List<String> localFileDirList, String remoteFilePathDir) {
            boolean flag;
            try {
                for (String localFileDir : localFileDirList) {
                    File file = new File(localFileDir);
                    String filename = file.getName();
                    client.changeWorkingDirectory(remoteFilePathDir);
                    if (file.isFile()) {
                        index++;
                        if (!uploadSingleFile(file, remoteFilePathDir + "/" + filename)) {
                            return false;
                        }
                    } else {
                        client.makeDirectory(filename);
                        if (!upload(file, remoteFilePathDir + "/" + filename)) {
                            return false;
                        }
                    }
                }
                flag = true;
            } catch (Exception e) {
                LogUtils.i(TAG,"upload e--->: "+e.getMessage());
                Message msg = new Message();
                msg.what = UP_ERROR;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
                e.printStackTrace();
                flag = false;
            }
            return flag;
        }

        /**
         * 上传单个文件到FTP服务器
         * @param localFile
         * @param remoteFilePath
         * @return
         */
        private boolean uploadSingleFile(File localFile, String remoteFilePath) throws IOException {
            // Checked before touching the server, so after an interrupt the next file returns
            // false and the callers unwind the walk.
            if (interceptFlag) {
                return false;
            }
            String remoteFileName = remoteFilePath;
            try {
                // Each file gets its own watchdog, stopped in the finally block whatever the
                // outcome.
                startTime();    // 开启看门狗线程
                // Only the last path segment is sent to the server, resolved against the working
                // directory the caller set; "/home/up/a.txt" becomes "a.txt".
                if (remoteFilePath.contains("/")) {
                    remoteFileName = remoteFilePath.substring(remoteFilePath.lastIndexOf("/") + 1);
                }
                currentPath=localFile.getName();
                // A listing with exactly one entry is taken to mean the file already exists on the
                // server.
                FTPFile[] files = client.listFiles(new String(remoteFileName.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                // Every add method in this class passes isCover as true, so a single existing
                // match is deleted and the file goes through the plain store branch.
                if(isCover && files!=null && files.length==1){
                    client.deleteFile(new String(remoteFileName.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    files=null;
                }

                if (files != null && files.length == 1) {
                    long remoteSize = files[0].getSize();
                    long localSize = localFile.length();
                    // Bytes already on the server are counted before the comparison, so the
                    // overall percent includes them whether the file is skipped or resumed.
                    indexSize+=remoteSize;
                    if (remoteSize == localSize) {
                        // Equal sizes mean the file is complete: it is skipped and reported at 100
                        // percent for this file. With indexSize 500 and localFileSize 2000 the
                        // overall value is 25.
                        int step =(int)(indexSize * 100 / localFileSize);
                        Message msg = new Message();
                        msg.what = UP_UPDATE;
                        Map<String,Object> hashMap= new HashMap<>();
                        hashMap.put("path",currentPath);
                        hashMap.put("total",localFileCount);
                        hashMap.put("index",index);
                        msg.obj = hashMap;
                        msg.arg1 = 100;
                        msg.arg2 = step;
                        handler.sendMessage(msg);
                        return true;
                    } else if (remoteSize > localSize) {
                        Message msg = new Message();
                        msg.what = UP_ERROR;
                        msg.obj = "服务器远程文件错误";
                        handler.sendMessage(msg);
                        return false;
                    }
                    // APPE writes to the end of the remote file and the local stream skips the
                    // same number of bytes, so only the missing tail is sent.
                    OutputStream out = client.appendFileStream(new String(remoteFileName.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    FileInputStream in = new FileInputStream(localFile);
                    try {
                    in.skip(remoteSize);
                    byte[] bytes = new byte[1024];
                    int c;
                    // step is one percent of this file, and progress is reported only when the
                    // whole-percent count rises. Resuming 1000 bytes with 400 on the server gives
                    // step 10 and a starting process of 40.
                    long step = localSize / 100;
                    long localreadbytes = remoteSize;
                    long process = step != 0 ? remoteSize / step : 0;
                    while ((c = in.read(bytes)) != -1) {
                        // An interrupt stops the loop between buffers; the bytes already sent
                        // stay, and the transfer is still closed and completed below.
                        if (interceptFlag) {
                            stopTime(); // 停止看门狗线程
                            break;
                        }
                        out.write(bytes, 0, c);
                        indexSize+=c;
                        localreadbytes += c;
                        long nowProcess = step != 0 ? localreadbytes / step : 0;
                        int progress = (int)(indexSize * 100 / localFileSize);
                        // At most one message per percentage point, which also sets watchdogFlag
                        // to show the watchdog the transfer is alive.
                        if (nowProcess > process) {
                            watchdogFlag=true;
                            Message msg = new Message();
                            msg.what = UP_UPDATE;
                            Map<String,Object> hashMap= new HashMap<>();
                            hashMap.put("path",currentPath);
                            hashMap.put("total",localFileCount);
                            hashMap.put("index",index);
                            msg.obj = hashMap;
                            msg.arg1 = (int)nowProcess;
                            msg.arg2 = progress;
                            handler.sendMessage(msg);
                            process = nowProcess;
                        }
                    }
                    out.flush();
                    } finally {
                        // Both streams must be closed before completePendingCommand, which waits
                        // for the server's final reply on the control connection.
                        in.close();
                        if (out != null) {
                            out.close();
                        }
                    }
                    // A negative final reply is reported as UP_BREAK and ends the walk.
                    if (client.completePendingCommand()) {
                        return true;
                    } else {
                        handler.sendEmptyMessage(UP_BREAK);
                        return false;
                    }
                } else {
                    // STOR creates the remote file, or replaces it, and sends the whole local file
                    // from its start.
                    long localSize = localFile.length();
                    OutputStream out = client.storeFileStream(new String(remoteFileName.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    FileInputStream in = new FileInputStream(localFile);
                    try {
                    byte[] bytes = new byte[1024];
                    int c;
                    long localreadbytes = 0L;
                    // With a 250000-byte file step is 2500, so the first message comes once 2500
                    // bytes are sent; a file under 100 bytes gives step 0, nowProcess stays 0 and
                    // it sends no progress messages at all.
                    long step = localSize / 100;
                    long process = step != 0 ? localreadbytes / step : 0;
                    while ((c = in.read(bytes)) != -1) {
                        if (interceptFlag) {
                            stopTime(); // 停止看门狗线程
                            break;
                        }
                        out.write(bytes, 0, c);
                        localreadbytes += c;
                        indexSize+=c;
                        long nowProcess = step != 0 ? localreadbytes / step : 0;
                        // Overall percent across all files, sent alongside this file's percent as
                        // arg2.
                        int nowprogress = (int)(indexSize * 100 / localFileSize);
                        if (nowProcess > process) {
                            watchdogFlag=true;
                            Message msg = new Message();
                            msg.what = UP_UPDATE;
                            Map<String,Object> hashMap= new HashMap<>();
                            hashMap.put("path",currentPath);
                            hashMap.put("total",localFileCount);
                            hashMap.put("index",index);
                            msg.obj = hashMap;
                            msg.arg1 = (int)nowProcess;
                            msg.arg2 = nowprogress;
                            handler.sendMessage(msg);
                            process = nowProcess;
                        }
                    }
                    out.flush();
                    } finally {
                        in.close();
                        if (out != null) {
                            out.close();
                        }
                    }

                    // As in the resume branch, the final reply decides between success and
                    // UP_BREAK.
                    if (client.completePendingCommand()) {
                        return true;
                    } else {
                        handler.sendEmptyMessage(UP_BREAK);
                        return false;
                    }
                }
            } catch (Exception e) {
                // Any I/O failure during the transfer is reported as UP_ERROR and stops the walk.
                LogUtils.i(TAG,"uploadSingleFile e--->: "+e.getMessage());
                Message msg = new Message();
                msg.what = UP_ERROR;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
                e.printStackTrace();
                return false;
            } finally {
                // Stops the watchdog on every exit; a second call after an interrupt finds timer
                // null and does nothing.
                stopTime(); // 停止看门狗线程
            }
        }

        /**
         * 创建远程文件夹
         * @param remoteFilePath
         * @return
         * @throws Exception
         */
        public boolean CreateDirecroty(String remoteFilePath) throws Exception {
            // Fast path: if the whole path can be entered, nothing is created and the working
            // directory is already in place.
            if (client.changeWorkingDirectory(new String(remoteFilePath.getBytes(LOCAL_CHARSET), SERVER_CHARSET))) {
                return true;
            }
            // Walks the path one segment at a time. For "/a/b" the leading slash moves start to 1,
            // giving "a" (1 to 2), then "b" (3 to 4); start then becomes 5 and end falls back to
            // 4, which ends the loop.
            int start = 0;
            int end = 0;
            if (remoteFilePath.startsWith("/")) {
                start = 1;
            }
            end = remoteFilePath.indexOf("/", start);
            if (end == -1) {
                end = remoteFilePath.length();
            }
            do {

                String subDirectory = new String(remoteFilePath.substring(start, end).getBytes(LOCAL_CHARSET), SERVER_CHARSET);
                // Each segment is entered if it exists and created then entered if not, so the
                // working directory ends at the full path; segments are resolved from the current
                // directory.
                if (!client.changeWorkingDirectory(subDirectory)) {
                    if (client.makeDirectory(subDirectory)) {
                        client.changeWorkingDirectory(subDirectory);
                    } else {
                        // A segment that can neither be entered nor created stops the walk and run
                        // reports the failure.
                        System.out.println("创建目录失败");
                        return false;
                    }
                }
                // A trailing slash adds no empty segment: for "a/" start becomes 2 and end falls
                // back to the length 2, so the loop ends.
                start = end + 1;
                end = remoteFilePath.indexOf("/", start);
                if (end == -1) {
                    end = remoteFilePath.length();
                }
            } while (end > start);

            return true;
        }

        /**
         * 看门狗
         */
        private void startTime() {
            // Each call builds a fresh Timer, which has its own thread, so a timer must be
            // cancelled through stopTime before another is started.
            timer = new Timer();
            timeTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Each tick clears the flag; if it was already clear, no progress message
                        // was sent since the last tick, and the upload is reported as timed out.
                        if(watchdogFlag){
                            watchdogFlag=false;
                        }else {
                            LogUtils.i(TAG,"startTime run: ");
                            Message msg = new Message();
                            msg.what = UP_ERROR;
                            msg.obj ="上传文件失败！："+"超时";
                            handler.sendMessage(msg);
                            // Reports the timeout once and cancels the timer; the UP_ERROR handler
                            // then shuts down the pool.
                            stopTime();
                        }
                    } catch (Exception e) {
                       e.printStackTrace();
                    }finally {
                        watchdogFlag=false;
                    }
                }
            };
            watchdogFlag=true;
            // The first tick comes after 1 second and then every 15 seconds. Started at time 0
            // with the flag set, the tick at 1 s clears it, and unless a progress message sets it
            // again before 16 s, that tick reports a timeout.
            timer.schedule(timeTask, 1000,15000);
        }

        /**
         * Cancels the timer and sets the flag again so a later watchdog starts from a fed state;
         * it is a no-op once timer is null.
         */
        private void stopTime() {
            if (timer != null) {
                timer.cancel();
                timer = null;
                watchdogFlag=true;
            }
        }

        /**
         * 上传文件监听器
         */
        private final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Messages from the pool thread and the Timer thread are handled here one at a
                // time, in the order they were sent, on the Looper thread.
                switch (msg.what) {
                    case  CONNECT_START:
                        if (ftpListener != null) {
                            ftpListener.start();
                        }
                        break;
                    case CONNECT_ERROR:
                        // The listener gets a fixed text; the reason placed in msg.obj is not
                        // used.
                        if(ftpListener!=null)
                            ftpListener.error("连接失败！");
                        break;
                    case  CONNECT_SUCCESS:
                        if (ftpListener != null) {
                            ftpListener.progress(0,0,"",0,0);
                        }
                        break;
                    case UP_START:
                        if (ftpListener != null) {
                            ftpListener.progress(0,0,"",0,0);
                        }
                        break;
                    case UP_ERROR:
                        if (ftpListener != null) {
                            ftpListener.error((String) msg.obj);
                            // Shutting down the shared pool interrupts running tasks and drops
                            // queued ones; later add calls are silently dropped by
                            // DiscardOldestPolicy on the shut-down pool. This happens only when a
                            // listener is set.
                            tpe.shutdownNow();
                        }
                        break;
                    case UP_OVER:
                        if (ftpListener != null) {
                            ftpListener.success();
                        }
                        break;
                    case UP_BREAK:
                        if (ftpListener != null) {
                            ftpListener.breakTask();
                        }
                        break;
                    case UP_UPDATE:
                        if (ftpListener != null) {
                            // arg1 is this file's percent and arg2 the overall percent, passed
                            // with name, file count and index in the order progress declares.
                            int nowProcess = msg.arg1;
                            int nowprogress = msg.arg2;
                            Map<String,Object> hashMap= (Map<String, Object>) msg.obj;
                            String path = (String)hashMap.get("path");
                            int localFileCount = (int)hashMap.get("total");
                            int index =(int)hashMap.get("index") ;
                            ftpListener.progress(nowProcess, nowprogress,path,localFileCount,index);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 下载文件任务
     */
    class DownloadTask implements  Runnable{

        /**
         * One client per task, as in the upload task, so the working directory changes of the walk
         * belong to this task alone.
         */
        private FTPClient client;
        private FtpListener ftpListener;
        private String remoteDir;
        private String remoteFile;
        private String localDir;
        private boolean interceptFlag;
        private int ftpFileCount;
        /**
         * Compound += narrows each long size into this int, so the total is meaningful only below
         * Integer.MAX_VALUE bytes.
         */
        private int ftpFileSize;
        /**
         * Bytes counted so far across all files, including bytes already present locally;
         * numerator of the overall percent.
         */
        private int indexSize;
        private int index=0;
        private String currentPath="";

        public DownloadTask(String remoteDir,String remoteFile,String localDir,FtpListener ftpListener){
            this.remoteDir=remoteDir;
            this.remoteFile=remoteFile;
            this.localDir=localDir;
            this.ftpListener=ftpListener;
            this.client=new FTPClient();

            interceptFlag = false;
            // 1 * 60000 ms is one minute for the connect, socket and data timeouts.
            client.setDefaultTimeout(1 * 60000);
            client.setConnectTimeout(1 * 60000);
            client.setDataTimeout(1 * 60000);
            client.setControlKeepAliveTimeout(60);    // 设置控制连接保活60s
            client.setControlKeepAliveReplyTimeout(1 * 60000);

            index=0;
            ftpFileCount=0;
            ftpFileSize=0;
            indexSize=0;
            currentPath="";
        }

        public void setInterceptFlag(boolean isBreak) {
            interceptFlag = isBreak;
        }

        @Override
        public void run() {
            try {
                Message _msg = new Message();
                _msg.what = CONNECT_START;
                handler.sendEmptyMessage(_msg.what);
                // Same connection sequence as the upload task, including the switch of the static
                // LOCAL_CHARSET when the server accepts UTF-8.
                if (!client.isConnected()) {
                    client.connect(host, port);
                    client.login(username, password);
                    if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                        client.disconnect();
                        _msg = new Message();
                        _msg.what = CONNECT_ERROR;
                        _msg.obj = "用户名或密码错误";
                        handler.sendMessage(_msg);
                    }
                    if(FTPReply.isPositiveCompletion(client.sendCommand("OPTS UTF8", "ON"))){   // 开启服务器对UTF-8的支持，如果服务器支持就用UTF-8编码，否则就使用本地编码（GBK）
                        LOCAL_CHARSET = "UTF-8";
                    }

                    client.setControlEncoding(LOCAL_CHARSET);
                    client.setFileType(FTP.BINARY_FILE_TYPE);   // 二进制传输
                    client.enterLocalPassiveMode();
                }
                _msg = new Message();
                _msg.what = CONNECT_SUCCESS;
                handler.sendMessage(_msg);
            } catch (Exception e) {
                try {
                    client.disconnect();
                } catch (IOException e2) {
                }
                Message _msg = new Message();
                _msg.what = CONNECT_ERROR;
                _msg.obj = "连接FTP服务器失败！";
                handler.sendMessage(_msg);
            }
            // Transfer phase runs only after a successful connection: totals first, then the copy,
            // and DOWN_OVER only when both succeed and the user did not interrupt.
            if(client.isConnected()) {
                Message _msg = new Message();
                _msg.what = DOWN_START;
                handler.sendMessage(_msg);
                if (calculateFtpFileCount(this.remoteDir, this.remoteFile)) {
                    if (download(this.remoteDir, this.remoteFile, this.localDir)) {
                        if (!interceptFlag) {
                            handler.sendEmptyMessage(DOWN_OVER);
                        }
                    }
                }
            }
            // Closes the connection after the transfer phase; after a failed connection the client
            // is already disconnected and this does nothing.
            closeClient(client);
        }

        private boolean calculateFtpFileCount(String remotePath, String remoteFileName) {
            try {
                // A path that cannot be entered is reported as DOWN_ERROR and the false result
                // stops run before any copy.
                boolean flag = client.changeWorkingDirectory(new String(remotePath.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                if (!flag) {
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    msg.obj = "服务器路径错误！";
                    handler.sendMessage(msg);
                    return flag;
                }
                FTPFile[] files;
                // A non-empty name asks the server for that one entry with MLST; an empty name
                // lists the whole current directory.
                if (!remoteFileName.isEmpty()) {
                    files = new FTPFile[]{client.mlistFile(new String(remoteFileName.getBytes(LOCAL_CHARSET), SERVER_CHARSET))};
                } else {
                    files = client.listFiles();
                }

                for (FTPFile file : files) {
                    if (file.isDirectory()) {
                        // Subdirectories are counted through their full path with an empty name;
                        // flag takes the result of the most recent recursive call.
                        flag = calculateFtpFileCount(remotePath + "/" + file.getName(), "");
                    } else {
                        ftpFileCount++;
                        ftpFileSize+=file.getSize();
                    }
                }
                return flag;
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = DOWN_ERROR;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
                e.printStackTrace();
                return false;
            }
        }

        private boolean download(String remotePath, String remoteFileName, String localPath) {
            boolean flag;
            try {
                // Entering remotePath first matters because copySingleFile retrieves by bare name,
                // resolved against the current directory.
                client.changeWorkingDirectory(new String(remotePath.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                if (!remoteFileName.isEmpty()) {
                    FTPFile ff = client.mlistFile(new String(remoteFileName.getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    // The MLST reply names the file in its raw ISO-8859-1 form, which
                    // copySingleFile would encode a second time, so it takes the caller's name.
                    ff.setName(remoteFileName);
                    // The index is raised before the copy, so the first file reports 1.
                    index++;
                    currentPath=remotePath+"/"+remoteFileName;
                    File localFile = new File(localPath + "/" + remoteFileName);
                    // Missing local parent directories are created before the output file is
                    // opened.
                    if (!localFile.getParentFile().exists()) {
                        localFile.getParentFile().mkdirs();
                    }
                    flag = copySingleFile(ff, localFile);
                    if (!flag) return flag;
                } else {
                    // Files are copied in a first loop and subdirectories in a second, because
                    // each recursive call moves the working directory into a child and the
                    // bare-name retrievals of this level must happen before that.
                    FTPFile[] fs = client.listFiles(new String(remotePath.getBytes(LOCAL_CHARSET),SERVER_CHARSET));
                    // Starts false, so a remote directory with no files and no subdirectories
                    // returns false and run sends no DOWN_OVER.
                    flag = false;
                    for (FTPFile f : fs) {
                        if (f.isFile()) {
                            File localFile = new File(localPath + "/" + f.getName());
                            // Entries whose local path would not fall strictly inside localPath
                            // are skipped and not copied.
                            if (!isInsideDir(localPath, localFile)) {
                                continue;
                            }
                            if (!localFile.getParentFile().exists()) {
                                localFile.getParentFile().mkdirs();
                            }
                            index++;
                            currentPath=remotePath+"/"+ f.getName();
                            flag = copySingleFile(f, localFile);
                            if (!flag) return flag;
                        }
                    }
                    for (FTPFile d : fs) {
                        if (d.isDirectory() && isInsideDir(localPath, new File(localPath + "/" + d.getName()))) {
                            // Each subdirectory is entered by its full path, and flag keeps the
                            // result of the last one.
                            flag = download(remotePath + "/" + d.getName(), "", localPath + "/" + d.getName());
                        }
                    }
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = DOWN_ERROR;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
                e.printStackTrace();
                flag = false;
            }
            return flag;
        }

        /**
         * Compares canonical paths against the base plus a separator. With base "/sdcard/dl/",
         * "a.txt" gives "/sdcard/dl/a.txt" and passes, while ".." gives "/sdcard" and "." gives
         * "/sdcard/dl", both rejected.
         */
        private boolean isInsideDir(String dirPath, File file) throws IOException {
            String base = new File(dirPath + "/").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            String path = file.getCanonicalPath();
            return path.startsWith(base) && path.length() > base.length();
        }

        private boolean copySingleFile(FTPFile remoteFile, File localFile) {
            try {
                int progress = 0;
                int step;
                long process = 0;
                long localreadbytes = 0L;
                long remotesize = remoteFile.getSize();
                // A local file that already exists is either taken as complete or resumed from its
                // current length.
                if (localFile.exists()) {
                    long localSize = localFile.length();
                    indexSize+=localSize;
                    // A local file at least as long as the remote one counts as done; its length
                    // joins indexSize and it is reported at 100 percent.
                    if (localSize >= remotesize) {
                        progress = (int)(indexSize * 100L / ftpFileSize);
                        Message msg = new Message();
                        msg.what = DOWN_UPDATE;
                        Map<String,Object> hashMap= new HashMap<>();
                        hashMap.put("path",currentPath);
                        hashMap.put("total",ftpFileCount);
                        hashMap.put("index",index);
                        msg.obj = hashMap;
                        msg.arg1 = (int) 100;
                        msg.arg2 = progress;
                        handler.sendMessage(msg);
                        return true;
                    }
                    System.out.println("断点续传");
                    // Opened in append mode so the new bytes follow those already on disk.
                    FileOutputStream out = new FileOutputStream(localFile, true);
                    try {
                    // The restart offset makes the client send REST before RETR, so the server
                    // starts sending at that byte.
                    client.setRestartOffset(localSize);
                    InputStream in = client.retrieveFileStream(new String(remoteFile.getName().getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    byte[] bytes = new byte[1024];
                    int c;
                    // Resuming 1000 bytes with 300 present gives step1 10 and process 30, so the
                    // next message comes when the file reaches 31 percent.
                    long step1 = remotesize / 100;
                    process = step1 != 0 ? localSize / step1 : 0;
                    // 续传进度从本地已有大小算起
                    localreadbytes = localSize;
                    while ((c = in.read(bytes)) != -1) {
                        if (interceptFlag) {
                            break;
                        }
                        out.write(bytes, 0, c);
                        localreadbytes += c;
                        indexSize+= c;
                        if (step1 != 0)
                            step = (int) (localreadbytes / step1);
                        else
                            step = 0;
                        progress = (int)(indexSize * 100L / ftpFileSize);
                        if (step > process) {
                            Message msg = new Message();
                            msg.what = DOWN_UPDATE;
                            Map<String,Object> hashMap= new HashMap<>();
                            hashMap.put("path",currentPath);
                            hashMap.put("total",ftpFileCount);
                            hashMap.put("index",index);
                            msg.obj = hashMap;
                            msg.arg1 = step;
                            msg.arg2 = progress;
                            handler.sendMessage(msg);
                            process = step;
                        }
                    }
                    // The data stream is closed before completePendingCommand, which reads the
                    // server's final reply.
                    in.close();
                    } finally {
                        out.close();
                    }
                    // A negative final reply is reported as DOWN_BREAK and ends the walk.
                    if (client.completePendingCommand()) {
                        return true;
                    } else {
                        handler.sendEmptyMessage(DOWN_BREAK);
                        return false;
                    }
                } else {
                    // A new stream creates the local file, so the whole remote file is fetched
                    // from its start.
                    OutputStream out = new FileOutputStream(localFile);
                    try {
                    InputStream in = client.retrieveFileStream(new String(remoteFile.getName().getBytes(LOCAL_CHARSET), SERVER_CHARSET));
                    byte[] bytes = new byte[1024];
                    int c;
                    long step1 = remotesize / 100;
                    while ((c = in.read(bytes)) != -1) {
                        if (interceptFlag) {
                            break;
                        }
                        out.write(bytes, 0, c);
                        localreadbytes += c;
                        indexSize+= c;
                        if (step1 !=0)
                            step = (int)(localreadbytes / step1);
                        else
                            step = 0;
                        // The 100L makes the multiplication long, so indexSize times 100 does not
                        // overflow int before the division.
                        progress = (int)(indexSize * 100L / ftpFileSize);
                        if (step > process) {
                            Message msg = new Message();
                            msg.what = DOWN_UPDATE;
                            Map<String,Object> hashMap= new HashMap<>();
                            hashMap.put("path",currentPath);
                            hashMap.put("total",ftpFileCount);
                            hashMap.put("index",index);
                            msg.obj = hashMap;
                            msg.arg1 = step;
                            msg.arg2 = progress;
                            handler.sendMessage(msg);
                            process = step;
                        }
                    }
                    in.close();
                    } finally {
                        out.close();
                    }
                    if (client.completePendingCommand()) {
                        return true;
                    } else {
                        handler.sendEmptyMessage(DOWN_BREAK);
                        return false;
                    }
                }
            } catch (Exception e) {
                // Any failure during the copy is reported as DOWN_ERROR and stops the walk.
                Message msg = new Message();
                msg.what = DOWN_ERROR;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
                e.printStackTrace();
                return false;
            }
        }

        /**
         * 下载文件监听器
         */
        private final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case  CONNECT_START:
                        if (ftpListener != null) {
                            ftpListener.start();
                        }
                        break;
                    case CONNECT_ERROR:
                        if(ftpListener!=null)
                            ftpListener.error("连接失败！");
                        break;
                    case  CONNECT_SUCCESS:
                        if (ftpListener != null) {
                            ftpListener.progress(0,0,"",0,0);
                        }
                        break;
                    case DOWN_START:
                        if (ftpListener != null) {
                            ftpListener.progress(0,0,"",0,0);
                        }
                        break;
                    // Unlike an upload error, a download error leaves the shared pool running.
                    case DOWN_ERROR:
                        if (ftpListener != null) {
                            ftpListener.error((String) msg.obj);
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
                    case DOWN_UPDATE:
                        if (ftpListener != null) {
                            int nowProcess = msg.arg1;
                            int nowprogress = msg.arg2;
                            Map<String,Object> hashMap= (Map<String, Object>) msg.obj;
                            String path = (String)hashMap.get("path");
                            int ftpFileCount = (int)hashMap.get("total");
                            int index =(int)hashMap.get("index") ;
                            ftpListener.progress(nowProcess, nowprogress,path,ftpFileCount,index);
                        }
                        break;
                }
            }
        };
    }
}
