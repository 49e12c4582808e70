/* Stand-in for the watch's FTP server (part of the watch, not a library): the file side of a transfer the app makes
 * over Wi-Fi after the watch reports its address (0a/03 → 8a/03). A small passive-mode FTP server on plain sockets,
 * bound to a loopback address of its own (127.x.y.z, so several test JVMs on one machine can each hold port 21). It
 * takes any user and password (kept in logins()), serves the commands the app's FTP clients send (FTPUtil, FTPManager
 * on commons-net: USER PASS OPTS SYST FEAT TYPE PWD CWD CDUP MKD RMD DELE SIZE MLST PASV EPSV LIST NLST STOR APPE RETR
 * REST NOOP QUIT) and keeps every file it is sent in memory by absolute path (files(), file(path)). */
package com.eldeza.watch;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class WatchFtpServer implements Closeable {
    public final String host;
    public final int port;
    private final ServerSocket server;
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private final Set<String> dirs = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> logins = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean closed;

    private WatchFtpServer(ServerSocket server) {
        this.server = server;
        this.host = server.getInetAddress().getHostAddress();
        this.port = server.getLocalPort();
        dirs.add("/");
        Thread t = new Thread(this::acceptLoop, "watch-ftp " + host);
        t.setDaemon(true);
        t.start();
    }

    /** listens on [port] of a free loopback address 127.x.y.z of its own */
    public static WatchFtpServer start(int port) throws IOException {
        Random r = new Random();
        IOException last = null;
        for (int i = 0; i < 50; i++) {
            String ip = "127." + (1 + r.nextInt(250)) + "." + r.nextInt(256) + "." + (1 + r.nextInt(250));
            ServerSocket s = new ServerSocket();
            try {
                s.bind(new InetSocketAddress(InetAddress.getByName(ip), port));
                return new WatchFtpServer(s);
            } catch (BindException e) {
                s.close();
                last = e;
            }
        }
        throw last;
    }

    /** the files received, by absolute path ("/music/a.mp3") */
    public Map<String, byte[]> files() {
        synchronized (files) {
            return new LinkedHashMap<>(files);
        }
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    /** "user:password" of each login */
    public List<String> logins() {
        synchronized (logins) {
            return new ArrayList<>(logins);
        }
    }

    /** the commands received, in order (PASS without its value) */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    @Override
    public void close() {
        closed = true;
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> new Session(s).run(), "watch-ftp session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (closed) return;
            }
        }
    }

    private static String parent(String path) {
        int i = path.lastIndexOf('/');
        return i <= 0 ? "/" : path.substring(0, i);
    }

    private class Session {
        private final Socket control;
        private OutputStream out;
        private String cwd = "/";
        private String user = "";
        private ServerSocket passive;
        private long restart;

        Session(Socket control) {
            this.control = control;
        }

        private void reply(String line) throws IOException {
            out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        private String resolve(String arg) {
            String p = arg == null || arg.isEmpty() ? cwd : arg.startsWith("/") ? arg : (cwd.equals("/") ? "" : cwd) + "/" + arg;
            List<String> parts = new ArrayList<>();
            for (String s : p.split("/")) {
                if (s.isEmpty() || s.equals(".")) continue;
                if (s.equals("..")) {
                    if (!parts.isEmpty()) parts.remove(parts.size() - 1);
                } else parts.add(s);
            }
            return "/" + String.join("/", parts);
        }

        void run() {
            try (Socket c = control) {
                out = c.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                reply("220 watch FTP ready");
                String line;
                while ((line = in.readLine()) != null) {
                    int sp = line.indexOf(' ');
                    String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase();
                    String arg = sp < 0 ? "" : line.substring(sp + 1);
                    commands.add(cmd.equals("PASS") ? "PASS" : line);
                    if (!command(cmd, arg)) return;
                }
            } catch (IOException ignored) {
            } finally {
                closePassive();
            }
        }

        /** @return false once the session ends */
        private boolean command(String cmd, String arg) throws IOException {
            switch (cmd) {
                case "USER": user = arg; reply("331 password please"); break;
                // Any PASS is answered 230, even without a USER before it; the login is then
                // recorded with an empty user.
                case "PASS": logins.add(user + ":" + arg); reply("230 logged in"); break;
                case "OPTS": reply(arg.toUpperCase().startsWith("UTF8") ? "200 UTF8 on" : "501 unknown option"); break;
                case "SYST": reply("215 UNIX Type: L8"); break;
                case "FEAT": reply("211-Features:"); reply(" UTF8"); reply(" SIZE"); reply(" MLST type*;size*;"); reply("211 End"); break;
                case "TYPE": case "MODE": case "STRU": case "NOOP": reply("200 OK"); break;
                case "PWD": case "XPWD": reply("257 \"" + cwd + "\""); break;
                case "CWD": case "XCWD": {
                    String p = resolve(arg);
                    if (dirs.contains(p)) {
                        cwd = p;
                        reply("250 OK");
                    } else reply("550 no such directory");
                    break;
                }
                case "CDUP": cwd = parent(cwd); reply("250 OK"); break;
                case "MKD": case "XMKD": {
                    String p = resolve(arg);
                    if (dirs.contains(p) || files.containsKey(p) || !dirs.contains(parent(p))) reply("550 cannot create");
                    else {
                        dirs.add(p);
                        reply("257 \"" + p + "\" created");
                    }
                    break;
                }
                case "RMD": reply(dirs.remove(resolve(arg)) ? "250 removed" : "550 no such directory"); break;
                case "DELE": reply(files.remove(resolve(arg)) != null ? "250 deleted" : "550 no such file"); break;
                case "SIZE": {
                    byte[] f = files.get(resolve(arg));
                    reply(f != null ? "213 " + f.length : "550 no such file");
                    break;
                }
                case "MLST": {
                    String p = resolve(arg);
                    byte[] f = files.get(p);
                    if (f == null && !dirs.contains(p)) reply("550 no such file");
                    else {
                        reply("250- Listing " + p);
                        reply(" type=" + (f != null ? "file;size=" + f.length : "dir") + "; " + p);
                        reply("250 End");
                    }
                    break;
                }
                case "PASV": {
                    openPassive();
                    int p = passive.getLocalPort();
                    reply("227 Entering Passive Mode (" + host.replace('.', ',') + "," + (p >> 8) + "," + (p & 0xff) + ")");
                    break;
                }
                case "EPSV": openPassive(); reply("229 Entering Extended Passive Mode (|||" + passive.getLocalPort() + "|)"); break;
                // The offset stays set until a RETR uses it; STOR and APPE take no notice of it,
                // whereas in FTP a REST applies to the next transfer in either direction.
                case "REST": restart = Long.parseLong(arg.trim()); reply("350 restarting at " + restart); break;
                case "LIST": case "NLST": {
                    String p = resolve(arg.startsWith("-") ? "" : arg);
                    List<String> names = new ArrayList<>();
                    if (files.containsKey(p)) names.add(p);
                    else if (dirs.contains(p)) {
                        String prefix = p.equals("/") ? "/" : p + "/";
                        synchronized (dirs) {
                            for (String d : dirs) if (d.startsWith(prefix) && d.length() > prefix.length() && d.indexOf('/', prefix.length()) < 0) names.add(d);
                        }
                        synchronized (files) {
                            for (String f : files.keySet()) if (f.startsWith(prefix) && f.indexOf('/', prefix.length()) < 0) names.add(f);
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    for (String n : names) {
                        String name = n.substring(n.lastIndexOf('/') + 1);
                        if (cmd.equals("NLST")) sb.append(name);
                        else {
                            byte[] f = files.get(n);
                            // Each LIST line has a fixed link count, owner, group and date, where
                            // a Unix-style FTP listing gives each file its own values.
                            sb.append(f != null ? "-rw-r--r--" : "drwxr-xr-x").append(" 1 watch watch ")
                                    .append(f != null ? f.length : 0).append(" Jan 01 00:00 ").append(name);
                        }
                        sb.append("\r\n");
                    }
                    send(sb.toString().getBytes(StandardCharsets.UTF_8));
                    break;
                }
                case "RETR": {
                    byte[] f = files.get(resolve(arg));
                    if (f == null) {
                        reply("550 no such file");
                        break;
                    }
                    int from = (int) Math.min(restart, f.length);
                    restart = 0;
                    byte[] part = new byte[f.length - from];
                    System.arraycopy(f, from, part, 0, part.length);
                    send(part);
                    break;
                }
                case "STOR": case "APPE": {
                    String p = resolve(arg);
                    if (!dirs.contains(parent(p))) {
                        reply("553 no such directory");
                        break;
                    }
                    byte[] data = receive();
                    if (data == null) break;
                    byte[] old = files.get(p);
                    if (cmd.equals("APPE") && old != null) {
                        ByteArrayOutputStream all = new ByteArrayOutputStream();
                        all.write(old, 0, old.length);
                        all.write(data, 0, data.length);
                        data = all.toByteArray();
                    }
                    files.put(p, data);
                    reply("226 transfer complete");
                    break;
                }
                case "QUIT": reply("221 bye"); return false;
                default: reply("502 not implemented");
            }
            return true;
        }

        private void openPassive() throws IOException {
            closePassive();
            passive = new ServerSocket(0, 1, InetAddress.getByName(host));
            passive.setSoTimeout(30_000);
        }

        private void closePassive() {
            if (passive == null) return;
            try {
                passive.close();
            } catch (IOException ignored) {
            }
            passive = null;
        }

        private Socket accept() throws IOException {
            if (passive == null) {
                reply("425 use PASV first");
                return null;
            }
            reply("150 opening data connection");
            try {
                return passive.accept();
            } finally {
                closePassive();
            }
        }

        private void send(byte[] data) throws IOException {
            Socket d = accept();
            if (d == null) return;
            try (Socket s = d) {
                s.getOutputStream().write(data);
            }
            reply("226 transfer complete");
        }

        private byte[] receive() throws IOException {
            Socket d = accept();
            if (d == null) return null;
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            try (Socket s = d) {
                InputStream in = s.getInputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) all.write(buf, 0, n);
            }
            return all.toByteArray();
        }
    }
}
