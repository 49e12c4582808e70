/* Stand-in for the watch itself (a device, not a library): a plain BLE peripheral for runs and tests where there is
 * no radio (Robolectric). It advertises as "EVOC W1" (a ScanResult Robolectric's BluetoothLeScanner shadow can report,
 * see advertise()), takes the connection through the com.eldeza.ble replacement's GattLink hook (install()), offers the
 * two services the app uses (000e0e0d-… commands, 0f0e0e0d-… file transfer; each with one write and one notify
 * characteristic), and answers each command in the app's framing (A0 01 10 00 len | cmd key len value; reply cmd|0x80):
 * battery, model and serial number, bind/unbind, the settings it was sent (04/K set, 05/K get, 03/83 → 03/84 alarms), the health and
 * sport records it holds (JSON), the history files it holds (12/02..05 transfer; a sport file, golf rounds too, one at
 * a time until the app has uploaded it: 12/09), the dives it recorded (07/04 → 87/04), the plans it is sent (training
 * plans, marathon courses and plan: 09/07..0c, 0a/08) and gym courses (09/01 start, 09/02
 * control, 09/03 stop; the wearer's own control: courseControl()) and a fall it detects (fall()), and tells the phone of a
 * finished sport it has not had (88/05, once the phone's link is up). Everything it is sent is kept
 * (received()) and a later read returns it. Layout of the replies: see com.eldeza.app.ble.BleUtils.
 * A third service (53460001-…, the watch SDK's serial transport, com.lordanix.siflicore.blecore.SFBLEManager) takes the
 * SDK's OTA v3 messages (cateID 1; Sol2 protocol: version, file init, file start, slices, file end, total end): each is
 * answered in the shape com.lordanix.sifliotasdk.modules.sol2.packet.Sol2ResponseFactory reads, a reply to every slice,
 * and the files it is sent are kept (otaFiles(), otaMessages()); reader requests (cateID 3: log, assert, metrics, HCI)
 * get its log as one file (start 02, data 03, end 04, finish 0F, as SFReaderReponsePacketFactory reads them).
 * Wi-Fi file transfer (0a/…): it opens a hotspot the phone can join (openHotspot()) and takes the files the app sends
 * over FTP (ftp(): WatchFtpServer, on port 21 of a loopback address of its own, reported in 8a/03). */
package com.eldeza.watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.eldeza.ble.EasyBLE;
import com.eldeza.ble.GattLink;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WatchStandIn implements GattLink.Factory {
    public static final UUID SERVICE = UUID.fromString("000e0e0d-0c0b-0a09-0807-060544332211");
    public static final UUID WRITE = UUID.fromString("010e0e0d-0c0b-0a09-0807-060544332211");
    public static final UUID NOTIFY = UUID.fromString("020e0e0d-0c0b-0a09-0807-060544332211");
    public static final UUID SERVICE12 = UUID.fromString("0f0e0e0d-0c0b-0a09-0807-060544332211");
    public static final UUID WRITE12 = UUID.fromString("1f0e0e0d-0c0b-0a09-0807-060544332211");
    public static final UUID NOTIFY12 = UUID.fromString("2f0e0e0d-0c0b-0a09-0807-060544332211");
    /** the watch SDK's serial transport (see SFBLEManager) */
    public static final UUID SF_SERVICE = UUID.fromString("53460001-4c44-4e58-8000-00805f9b34fb");
    public static final UUID SF_WRITE = UUID.fromString("53460002-4c44-4e58-8000-00805f9b34fb");
    public static final UUID SF_NOTIFY = UUID.fromString("53460003-4c44-4e58-8000-00805f9b34fb");
    /** slice length and reply frequency the watch gives in its file init answer */
    public int otaSliceLength = 1024;
    /** its Wi-Fi hotspot (0a/01 opens it, answered 8a/01 {"ssid","pwd"}); the phone joins it for an FTP transfer */
    public String hotspotSsid = "EVOC-W1";
    public String hotspotPwd = "watch1234";
    /** null: a file announced with 0a/03 is taken (8a/03 the address of its FTP server); else the code it refuses with */
    public Integer fileRefusal;
    /** its map storage (bytes); 01/0d "map" answers "map;free;total", free = this less what /navione holds on its FTP server */
    public long mapStorage = 4L << 30;
    /** 01/0d "mapVersion": the map_verson.json the app last put in /navione over FTP, else this (nothing installed) */
    public String mapVersion = "{}";

    private synchronized String storage(String type) {
        Map<String, byte[]> held = ftp == null ? Collections.<String, byte[]>emptyMap() : ftp.files();
        if (type.equals("mapVersion")) {
            byte[] f = held.get("/navione/map_verson.json");
            return f != null ? new String(f, StandardCharsets.UTF_8) : mapVersion;
        }
        long used = 0;
        for (Map.Entry<String, byte[]> e : held.entrySet()) if (e.getKey().startsWith("/navione/")) used += e.getValue().length;
        return type + ";" + (mapStorage - used) + ";" + mapStorage;
    }
    private WatchFtpServer ftp;
    /** Wi-Fi networks in its range other than its own (name → password): the phone's local-only hotspot while it is on.
     *  0a/02 (the phone's hotspot name and password) joins one when both match (8a/02 1), else 8a/02 0. */
    public static final Map<String, String> hotspotsInRange = new java.util.concurrent.ConcurrentHashMap<>();

    /** its FTP server (started by the first 0a/03): port 21 of a loopback address of its own (see WatchFtpServer) */
    public synchronized WatchFtpServer ftp() {
        if (ftp == null) {
            try {
                ftp = WatchFtpServer.start(21);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return ftp;
    }

    /**
     * Opens its hotspot where Robolectric's Wi-Fi shadow (found by reflection, as in advertise()) shows it to the phone:
     * in the scan results, and once the phone enables a saved network of that name and password, the phone is on it
     * (connection info and a network-state broadcast, as Android reports a join).
     */
    private void openHotspot() {
        try {
            final Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            final android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            final Object sw = shadow(wm);
            android.net.wifi.ScanResult r = new android.net.wifi.ScanResult();
            r.SSID = hotspotSsid;
            r.BSSID = address.toLowerCase();
            r.capabilities = "[WPA2-PSK-CCMP][ESS]";
            r.level = -40;
            r.frequency = 2412;
            sw.getClass().getMethod("setScanResults", List.class).invoke(sw, new ArrayList<>(Collections.singletonList(r)));
            app.sendBroadcast(new android.content.Intent(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            final String ssid = hotspotSsid, pwd = hotspotPwd;
            Thread t = new Thread(() -> {
                long until = System.currentTimeMillis() + 120_000;
                while (System.currentTimeMillis() < until) {
                    try {
                        Thread.sleep(50);
                        android.util.Pair<?, ?> last = (android.util.Pair<?, ?>) sw.getClass().getMethod("getLastEnabledNetwork").invoke(sw);
                        if (last == null) continue;
                        for (android.net.wifi.WifiConfiguration c : wm.getConfiguredNetworks()) {
                            if (last.first.equals(c.networkId) && ("\"" + ssid + "\"").equals(c.SSID)
                                    && ("\"" + pwd + "\"").equals(c.preSharedKey)) {
                                android.net.wifi.WifiInfo info = (android.net.wifi.WifiInfo) Class.forName("org.robolectric.shadows.ShadowWifiInfo")
                                        .getMethod("newInstance").invoke(null);
                                Object si = shadow(info);
                                si.getClass().getMethod("setSSID", String.class).invoke(si, ssid);
                                si.getClass().getMethod("setBSSID", String.class).invoke(si, address.toLowerCase());
                                si.getClass().getMethod("setNetworkId", int.class).invoke(si, c.networkId);
                                si.getClass().getMethod("setSupplicantState", android.net.wifi.SupplicantState.class)
                                        .invoke(si, android.net.wifi.SupplicantState.COMPLETED);
                                handler.post(() -> {
                                    try {
                                        sw.getClass().getMethod("setConnectionInfo", android.net.wifi.WifiInfo.class).invoke(sw, info);
                                    } catch (Exception ignored) {
                                    }
                                    app.sendBroadcast(new android.content.Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION));
                                });
                                return;
                            }
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }, "watch hotspot");
            t.setDaemon(true);
            t.start();
        } catch (Exception ignored) {
        }
    }

    /** one command as the watch received it (application layer) */
    public static class Packet {
        public final int cmd;
        public final int key;
        public final byte[] value;

        Packet(int cmd, int key, byte[] value) {
            this.cmd = cmd;
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return String.format("%02x/%02x %s", cmd, key, hex(value));
        }
    }

    public final String address;
    public final String name;
    public int battery = 80;
    public String firmware = "1.0.0";
    public String model = "DOF6";
    public String hardware = "V1";
    /** serial number, reported with the model (01/02 → 81/02 "firmware;model;serial") */
    public String serial;
    /** advertised pairing status byte as the app reads it: 0x31 paired RT500, 0x30 unpaired RT500, 0x41/0x40 SFLI */
    public int pairingStatus = 0x31;
    public boolean china = true;
    public boolean bound;
    /** the conquer routes it holds, route id → name (13/0b lists the ids, 13/08 is one held, 13/0c its name, 13/09
     *  renames one {"road_id","road_name"}, 13/0d deletes one; each answered 93/K, 01 done / 00 not held) */
    public final Map<String, String> routes = Collections.synchronizedMap(new java.util.LinkedHashMap<String, String>());
    /** marks the wearer made in a team adventure, {"markers":[…]} batches the app fetches one by one (see adventureMarks()) */
    private final List<String> markBatches = Collections.synchronizedList(new ArrayList<String>());
    /** the state it reports (03/80 → 83/80, text): "空闲" idle */
    public String state = "空闲";
    /** the state it is in while a gym course runs on it (09/01 started it): "健身课程" */
    public static final String COURSE = "健身课程";
    /** the state it is in while a shaping (rosecare) course runs on it (09/06 entered it): "塑形课程" */
    public static final String SHAPING = "塑形课程";
    /** on the wrist (a course does not start on a watch not worn: 89/01 "06") */
    public boolean worn = true;
    private final List<Packet> received = Collections.synchronizedList(new ArrayList<Packet>());
    /** stored values: "04/K" settings, "03/83" alarms, "02/K" pushes, … */
    private final Map<String, byte[]> store = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** when it last took its GPS assistance file (ms; it came with a fresh one); asked 01/0e, it is valid for a day */
    public long gpsFileTime = System.currentTimeMillis();
    private static final long GPS_FILE_VALID = 24L * 60 * 60 * 1000;
    /** latest values asked 06/03 under another name than the records they come from: VO2max and training load from the
     *  performance records, emotion from the sentiment records, the motion record from the finished sport it holds;
     *  temperature also carries the body temperatures (healTemperature) as "body" */
    private static final Map<String, String> LATEST = new HashMap<>();
    static {
        LATEST.put("oxygenLoad", "performanceData");
        LATEST.put("emotion", "sentiment");
        LATEST.put("motionRecord", "recentSports");
        LATEST.put("temperature", "temperature");
    }
    /** JSON records by type ("heatRate", "sleep", … ; "sport/01" sport records of type 01; "recentSports" the finished sport, see recentSports()) */
    private final Map<String, String> records = Collections.synchronizedMap(new HashMap<String, String>());
    /** history files by file type + sport type ("0201", "f000", …), oldest first; a sport file (type 02: sports, golf
     *  rounds and practice) is sent one at a time and kept until the app says it is uploaded (12/09 01) */
    private final Map<String, List<byte[]>> files = Collections.synchronizedMap(new HashMap<String, List<byte[]>>());
    /** the dives it recorded, each the JSON of a DivingData (one day of one kind: its divingType 04, 05 or 06) */
    public final List<String> dives = Collections.synchronizedList(new ArrayList<String>());
    /** plans it was sent: marathon courses (09/08, JSON), the marathon plan under way (0a/08, JSON; null: none) and the
     *  days of it the wearer has done (09/0c, one byte a day), training plans (09/07) */
    public final List<String> marathonCourses = Collections.synchronizedList(new ArrayList<String>());
    public String marathonPlan;
    public byte[] marathonDays = new byte[0];
    public final List<String> trainPlans = Collections.synchronizedList(new ArrayList<String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** the log it hands to the watch SDK's reader (log / assert / metrics / HCI reads) */
    public byte[] log = "00:00:01 boot\n00:00:02 ble adv start\n".getBytes(StandardCharsets.UTF_8);
    /** reader requests received (types, in order) */
    private final List<Integer> readerRequests = Collections.synchronizedList(new ArrayList<Integer>());
    /** OTA v3 messages received (command types, in order) */
    private final List<Integer> otaMessages = Collections.synchronizedList(new ArrayList<Integer>());
    /** files the SDK delivered: resource files by name, the control file as "ctrl", images as "image/<id>" */
    private final Map<String, byte[]> otaFiles = Collections.synchronizedMap(new HashMap<String, byte[]>());

    public WatchStandIn() {
        this("C0:FF:EE:00:00:01", "EVOC W1");
    }

    public WatchStandIn(String address, String name) {
        this.address = address;
        this.name = name;
        this.serial = "W1" + address.replace(":", "");
        store.put("04/02", new byte[]{0, 17, 30, 22, 0});
        store.put("04/03", new byte[4]);
        store.put("04/05", new byte[]{1});
        store.put("04/06", new byte[]{1});
        store.put("04/07", new byte[]{1});
        // goals the wearer set on the watch: steps, kcal, activity minutes, floors (16 bit LE each)
        store.put("04/1b", new byte[]{(byte) 0x40, 0x1f, (byte) 0x2c, 0x01, 30, 0, 10, 0});
        // its drink setting as it comes: reminders off (interval 2 h, no cups chosen), 250 ml cups, 2000 ml a day
        store.put("04/12", new byte[]{0, 2, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xfa, 0, (byte) 0xd0, 0x07});
    }

    /** routes the BLE replacement's GATT traffic for this address to this watch */
    public WatchStandIn install() {
        EasyBLE.setGattLinkFactory(this);
        return this;
    }

    public void uninstall() {
        if (EasyBLE.getGattLinkFactory() == this) EasyBLE.setGattLinkFactory(null);
        if (ftp != null) ftp.close();
    }

    public List<Packet> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** the last command received with cmd/key, or null */
    public Packet last(int cmd, int key) {
        List<Packet> l = received();
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i).cmd == cmd && l.get(i).key == key) return l.get(i);
        }
        return null;
    }

    public byte[] stored(String cmdSlashKey) {
        return store.get(cmdSlashKey);
    }

    /** what the watch holds under "04/K" (a setting) or "03/83" (alarms) before the app reads it */
    public void putStored(String cmdSlashKey, byte[] value) {
        store.put(cmdSlashKey, value);
    }

    /** the JSON records it holds of [type] (e.g. "golfMaps", "golfCourses"), or null */
    public String records(String type) {
        return records.get(type);
    }

    public void putRecords(String type, String json) {
        records.put(type, json);
        // a sport the wearer just finished: the phone has not had it; a connected phone gets it now (88/05)
        if ("recentSports".equals(type)) {
            recentSportsHad = false;
            final Link l = link;
            if (l != null) handler.post(() -> l.recentSports(SERVICE));
        }
    }

    public void putFile(String fileTypeSportType, byte[] content) {
        files.computeIfAbsent(fileTypeSportType.toLowerCase(), k -> new ArrayList<>()).add(content);
    }

    /** the sport files (type 02) of [sportType] it still holds */
    public int filesHeld(String sportType) {
        List<byte[]> l = files.get("02" + sportType.toLowerCase());
        return l == null ? 0 : l.size();
    }

    public List<Integer> otaMessages() {
        synchronized (otaMessages) {
            return new ArrayList<>(otaMessages);
        }
    }

    public List<Integer> readerRequests() {
        synchronized (readerRequests) {
            return new ArrayList<>(readerRequests);
        }
    }

    public Map<String, byte[]> otaFiles() {
        synchronized (otaFiles) {
            return new HashMap<>(otaFiles);
        }
    }

    // ------------------------------------------------------------------ advertising

    /** set while the watch is in a gym class workout: it then advertises its live data (see broadcastWorkout()) */
    private byte[] workoutRecord;

    /**
     * The wearer works out in a gym class: the watch advertises, in place of its name, its live data as service data
     * of 0x1814 (flags, then 1b 16 14 18: serial number (13 bytes), time (seconds, 4 LE), heart rate (1), calories
     * (2 LE), medium/high intensity minutes (2 LE), training minutes (2 LE)), and hands it to the scanner as
     * advertise() does. @return false where there is no scanner shadow
     */
    public boolean broadcastWorkout(long timeSeconds, int heartRate, int calories, int strengthMinutes, int trainingMinutes) {
        byte[] r = new byte[31];
        r[0] = 2; r[1] = 0x01; r[2] = 0x06;
        r[3] = 0x1b; r[4] = 0x16; r[5] = 0x14; r[6] = 0x18;
        byte[] sn = serial.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(sn, 0, r, 7, Math.min(13, sn.length));
        for (int i = 0; i < 4; i++) r[20 + i] = (byte) (timeSeconds >> (8 * i));
        r[24] = (byte) heartRate;
        r[25] = (byte) calories; r[26] = (byte) (calories >> 8);
        r[27] = (byte) strengthMinutes; r[28] = (byte) (strengthMinutes >> 8);
        r[29] = (byte) trainingMinutes; r[30] = (byte) (trainingMinutes >> 8);
        workoutRecord = r;
        return advertise();
    }

    public byte[] advertisingRecord() {
        if (workoutRecord != null) return workoutRecord.clone();
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(2); o.write(0x01); o.write(0x06);
        o.write(n.length + 1); o.write(0x09); o.write(n, 0, n.length);
        o.write(8); o.write(0xff); o.write(0xd4); o.write(0x20);
        o.write(0); o.write(0); o.write(0); o.write(0); o.write(pairingStatus);
        return o.toByteArray();
    }

    public ScanResult scanResult() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ScanRecord record;
        try {
            record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) advertisingRecord());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new ScanResult(device, 0x1b, 1, 0, 0xff, 127, -50, 0, record, SystemClock.elapsedRealtimeNanos());
    }

    /**
     * Switches the adapter on and hands scanResult() to Robolectric's scanner shadow (found by reflection, so this
     * class needs no test library). @return false where there is no such shadow
     */
    public boolean advertise() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Object shadowAdapter = shadow(adapter);
            shadowAdapter.getClass().getMethod("setEnabled", boolean.class).invoke(shadowAdapter, true);
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            Object shadowScanner = shadow(scanner);
            shadowScanner.getClass().getMethod("addScanResult", ScanResult.class).invoke(shadowScanner, scanResult());
            // scans already running see it too (the shadow reports held results only when a scan starts)
            for (Object cb : (java.util.Set<?>) shadowScanner.getClass().getMethod("getScanCallbacks").invoke(shadowScanner)) {
                ((android.bluetooth.le.ScanCallback) cb).onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Object shadow(Object real) throws Exception {
        return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
    }

    private void setBond(boolean bonded) {
        try {
            Object s = shadow(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
            s.getClass().getMethod("setBondState", int.class).invoke(s, bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        } catch (Exception ignored) {
        }
    }

    // ------------------------------------------------------------------ GATT

    @Override
    public GattLink open(Context context, BluetoothDevice device, GattLink.Callback callback) {
        return address.equalsIgnoreCase(device.getAddress()) ? (link = new Link(callback)) : null;
    }

    /** the link the app opened last */
    private Link link;
    /** the phone has had the finished sport it holds ("recentSports", 88/05): sent once, not again on 08/05 */
    private volatile boolean recentSportsHad;

    /** the link drops (out of range): the app is told the watch disconnected */
    public void drop() {
        final Link l = link;
        if (l != null) l.disconnect();
    }

    /**
     * The wearer works the course running on the watch (09/02 to the app): 01 pause, 02 resume, 03 end, 04 exit,
     * 05 previous, 06 next. @return false when no course runs on it (the watch has nothing to control)
     */
    public boolean courseControl(int code) {
        final Link l = link;
        if (l == null || !COURSE.equals(state)) return false;
        if (code == 0x04) state = "空闲";
        handler.post(() -> l.notify(SERVICE, 0x09, 0x02, new byte[]{(byte) code}));
        return true;
    }

    /**
     * The wearer's marks of a team adventure reach the app: the first batch as 93/0a, each further one when the app
     * asks with 13/0a, then an empty 93/0a (no more). @return false when the app is not connected
     */
    public boolean adventureMarks(String... batches) {
        final Link l = link;
        if (l == null || batches.length == 0) return false;
        markBatches.clear();
        for (int i = 1; i < batches.length; i++) markBatches.add(batches[i]);
        handler.post(() -> l.notify(SERVICE, 0x93, 0x0a, utf8(batches[0])));
        return true;
    }

    /**
     * The wearer calls for help during a team adventure: 13/04 to the app, the JSON of where and when
     * ({"type","latitude","longitude","time"}). @return false when the app is not connected
     */
    public boolean sos(String json) {
        final Link l = link;
        if (l == null) return false;
        handler.post(() -> l.notify(SERVICE, 0x13, 0x04, utf8(json)));
        return true;
    }

    /**
     * The wearer falls: with fall detection on (04/08 01, as the app sets it) the watch tells the app, 01/10.
     * @return false when the app is not connected or fall detection is off
     */
    public boolean fall() {
        final Link l = link;
        byte[] on = store.get("04/08");
        if (l == null || on == null || on.length == 0 || on[0] != 1) return false;
        handler.post(() -> l.notify(SERVICE, 0x01, 0x10, new byte[0]));
        return true;
    }

    /**
     * The watch finds its GPS assistance data (the almanac) out of date and asks the app for new: 03/4e, no value.
     * @return false when the app is not connected
     */
    public boolean askForGps() {
        final Link l = link;
        if (l == null) return false;
        handler.post(() -> l.notify(SERVICE, 0x03, 0x4e, new byte[0]));
        return true;
    }

    /**
     * The wearer works the shaping course running on the watch (09/04 to the app): 01 pause, 02 resume, 03 end,
     * 04 exit. @return false when no shaping course runs on it
     */
    public boolean shapingControl(int code) {
        final Link l = link;
        if (l == null || !SHAPING.equals(state)) return false;
        if (code == 0x04) state = "空闲";
        handler.post(() -> l.notify(SERVICE, 0x09, 0x04, new byte[]{(byte) code}));
        return true;
    }

    private static BluetoothGattService service(UUID service, UUID write, UUID notify) {
        BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        n.addDescriptor(new BluetoothGattDescriptor(GattLink.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(n);
        return s;
    }

    private class Link implements GattLink {
        private final Callback callback;
        private final List<BluetoothGattService> services = Arrays.asList(
                service(SERVICE, WRITE, NOTIFY), service(SERVICE12, WRITE12, NOTIFY12), service(SF_SERVICE, SF_WRITE, SF_NOTIFY));
        private final Set<UUID> notifying = new HashSet<>();
        private final Map<UUID, ByteArrayOutputStream> incoming = new HashMap<>();
        private boolean connected, closed;
        private int mtu = 23;

        Link(Callback callback) {
            this.callback = callback;
        }

        @Override
        public boolean connect() {
            // a watch that advertises itself paired (0x31, 0x41) holds the phone's bond as the system keeps it
            if ((pairingStatus & 0x0f) == 1) setBond(true);
            handler.post(() -> {
                if (closed) return; // the app closed this link before it came up: it reports nothing
                connected = true;
                callback.onConnectionStateChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            });
            return true;
        }

        @Override
        public void disconnect() {
            handler.post(() -> {
                if (!connected) return;
                connected = false;
                callback.onConnectionStateChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            });
        }

        @Override
        public void close() {
            connected = false;
            closed = true;
        }

        @Override
        public boolean discoverServices() {
            handler.post(() -> callback.onServicesDiscovered(BluetoothGatt.GATT_SUCCESS));
            return true;
        }

        @Override
        public List<BluetoothGattService> getServices() {
            return services;
        }

        @Override
        public boolean requestMtu(int m) {
            handler.post(() -> {
                mtu = Math.min(m, 517);
                callback.onMtuChanged(mtu, BluetoothGatt.GATT_SUCCESS);
            });
            return true;
        }

        @Override
        public boolean setNotification(UUID service, UUID characteristic, boolean enable) {
            if (enable) notifying.add(characteristic);
            else notifying.remove(characteristic);
            final byte[] v = enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            handler.post(() -> callback.onDescriptorWrite(service, characteristic, CCCD, v, BluetoothGatt.GATT_SUCCESS));
            // the phone's link is up: the watch tells it of the finished sport it has not had
            if (enable && NOTIFY.equals(characteristic)) handler.post(() -> recentSports(service));
            return true;
        }

        /** 88/05: the finished sport it holds (JSON: name, datetime yyyyMMdd, calorie, usetime h:mm), if the phone has not had it */
        void recentSports(UUID service) {
            String json = records.get("recentSports");
            if (json == null || recentSportsHad || !connected || !notifying.contains(NOTIFY)) return;
            recentSportsHad = true;
            notify(service, 0x88, 0x05, utf8(json));
        }

        @Override
        public boolean writeCharacteristic(UUID service, UUID characteristic, byte[] value, int writeType) {
            if (!connected) return false;
            final byte[] v = value.clone();
            if (SF_SERVICE.equals(service)) {
                handler.post(() -> {
                    callback.onCharacteristicWrite(service, characteristic, v, BluetoothGatt.GATT_SUCCESS);
                    sfPack(v);
                });
                return true;
            }
            handler.post(() -> {
                callback.onCharacteristicWrite(service, characteristic, v, BluetoothGatt.GATT_SUCCESS);
                ByteArrayOutputStream in = incoming.get(service);
                if (in == null) incoming.put(service, in = new ByteArrayOutputStream());
                in.write(v, 0, v.length);
                byte[] buf = in.toByteArray();
                int used = 0;
                while (buf.length - used >= 6) {
                    if ((buf[used] & 0xff) != 0xA0) {
                        used++;
                        continue;
                    }
                    int total = 6 + ((buf[used + 4] & 0xff) | (buf[used + 5] & 0xff) << 8);
                    if (buf.length - used < total) break;
                    handle(service, Arrays.copyOfRange(buf, used, used + total));
                    used += total;
                }
                in.reset();
                in.write(buf, used, buf.length - used);
            });
            return true;
        }

        // ------------------------------------------------------------ the SDK's serial transport

        private final ByteArrayOutputStream sfIn = new ByteArrayOutputStream();
        private String sfFile;
        private ByteArrayOutputStream sfData = new ByteArrayOutputStream();

        /** one pack: cateID, flag (0 whole, 1 first, 2 more, 3 last), length (2, LE), payload */
        private void sfPack(byte[] v) {
            if (v.length < 4) return;
            int flag = v[1] & 0xff, len = Math.min(u16(v, 2), v.length - 4);
            if (flag == 0 || flag == 1) sfIn.reset();
            sfIn.write(v, 4, len);
            if (flag == 0 || flag == 3) {
                byte[] msg = sfIn.toByteArray();
                sfIn.reset();
                if (v[0] == 1 && msg.length >= 4) ota(u16(msg, 0), Arrays.copyOfRange(msg, 4, msg.length));
                if (v[0] == 3 && msg.length >= 1) reader(msg[0] & 0xff);
            }
        }

        /** one OTA v3 message: type, body; answered with type + 1, body starting with result code 0 */
        private void ota(int type, byte[] body) {
            otaMessages.add(type);
            switch (type) {
                case 0x28: // version: version (2) and type (1) as asked, no reboot
                    sfReply(0x29, new byte[]{0, 0, body[0], body[1], body[2], 0});
                    return;
                case 0x2B: { // file init: fresh start, file system block 4096, slice length, a reply to every slice
                    int s = otaSliceLength;
                    sfReply(0x2C, new byte[]{0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0x10, 0, 0,
                            (byte) s, (byte) (s >> 8), 1, (byte) s, (byte) (s >> 8), 1, 0});
                    return;
                }
                case 0x2D:
                    sfReply(0x2E, new byte[]{0, 0, 0, 0, 0, 0});
                    return;
                case 0x2F: {
                    int fileType = body[0] & 0xff;
                    sfData = new ByteArrayOutputStream();
                    if (fileType == 2) { // control file: kept whole; nothing held from an earlier run
                        otaFiles.put("ctrl", Arrays.copyOfRange(body, 5, body.length));
                        sfFile = null;
                        sfReply(0x30, new byte[]{0, 0, 2, 0, 0, 0, 0, 0, 0, 1});
                        return;
                    }
                    if (fileType == 3 || fileType == 4) {
                        sfFile = "image/" + (body[9] & 0xff);
                    } else {
                        int n = u16(body, 18);
                        sfFile = new String(body, 20, Math.min(n, body.length - 20), StandardCharsets.UTF_8);
                    }
                    sfReply(0x30, new byte[]{0, 0, (byte) fileType});
                    return;
                }
                case 0x31: { // slice: index (4), file id (2), type (1), length (2), data
                    int n = u16(body, 7);
                    sfData.write(body, 9, Math.min(n, body.length - 9));
                    sfReply(0x32, new byte[]{0, 0, body[0], body[1], body[2], body[3]});
                    return;
                }
                case 0x33:
                    if (sfFile != null) otaFiles.put(sfFile, sfData.toByteArray());
                    sfReply(0x34, new byte[]{0, 0});
                    return;
                case 0x35:
                    sfReply(0x36, new byte[]{0, 0});
                    return;
                case 0x38:
                    sfReply(0x39, new byte[]{0, 0});
                    return;
                default:
            }
        }

        private void sfReply(int type, byte[] body) {
            byte[] msg = new byte[4 + body.length];
            msg[0] = (byte) type; msg[1] = (byte) (type >> 8);
            msg[2] = (byte) body.length; msg[3] = (byte) (body.length >> 8);
            System.arraycopy(body, 0, msg, 4, body.length);
            sfSend(1, msg);
        }

        /** a reader request (cateID 3): the log, assert, metrics and HCI reads get the held log as one file */
        private void reader(int type) {
            readerRequests.add(type);
            if (type != 0x01 && type != 0x11 && type != 0x14 && type != 0x29) return;
            byte[] file = log.clone();
            sfSend(3, new byte[]{0x02, (byte) file.length, (byte) (file.length >> 8), (byte) (file.length >> 16), (byte) (file.length >> 24)});
            int id = 0;
            for (int i = 0; i < file.length; i += 160, id++) {
                byte[] chunk = Arrays.copyOfRange(file, i, Math.min(file.length, i + 160));
                byte[] p = new byte[5 + chunk.length];
                p[0] = 0x03; p[1] = (byte) id; p[2] = (byte) (id >> 8);
                System.arraycopy(chunk, 0, p, 5, chunk.length);
                sfSend(3, p);
            }
            sfSend(3, new byte[]{0x04});
            sfSend(3, new byte[]{0x0F});
        }

        /** one whole serial-transport pack (flag 0) as one notification */
        private void sfSend(int cateID, byte[] payload) {
            if (!connected || !notifying.contains(SF_NOTIFY)) return;
            byte[] pack = new byte[4 + payload.length];
            pack[0] = (byte) cateID; pack[1] = 0;
            pack[2] = (byte) payload.length; pack[3] = (byte) (payload.length >> 8);
            System.arraycopy(payload, 0, pack, 4, payload.length);
            handler.post(() -> callback.onCharacteristicChanged(SF_SERVICE, SF_NOTIFY, pack));
        }

        /** sends one packet as notifications of the service's notify characteristic, cut to the MTU */
        void notify(UUID service, int cmd, int key, byte[] value) {
            UUID ch = service.equals(SERVICE12) ? NOTIFY12 : NOTIFY;
            if (!connected || !notifying.contains(ch)) return;
            byte[] p = packet(cmd, key, value);
            int size = Math.max(1, mtu - 3);
            for (int i = 0; i < p.length; i += size) {
                final byte[] piece = Arrays.copyOfRange(p, i, Math.min(p.length, i + size));
                handler.post(() -> callback.onCharacteristicChanged(service, ch, piece));
            }
        }

        private void handle(UUID service, byte[] packet) {
            if (packet.length < 10) return;
            int cmd = packet[6] & 0xff, key = packet[7] & 0xff;
            byte[] value = Arrays.copyOfRange(packet, 10, packet.length);
            received.add(new Packet(cmd, key, value));
            int reply = cmd | 0x80;
            byte[] okay = {1};
            switch (cmd) {
                case 0x01:
                    switch (key) {
                        case 0x01: notify(service, reply, key, new byte[]{(byte) battery}); return;
                        case 0x02: notify(service, reply, key, utf8(firmware + ";" + model + ";" + serial)); return;
                        case 0x03: bound = true; setBond(true); break;
                        case 0x04: case 0x05: bound = false; setBond(false); store.clear(); break;
                        case 0x08: notify(service, reply, key, utf8(hardware + ";" + firmware)); return;
                        case 0x09: notify(service, reply, key, new byte[]{(byte) (china ? 1 : 0)}); return;
                        case 0x0c: notify(service, reply, key, new byte[]{0}); return;
                        case 0x0d: notify(service, reply, key, utf8(storage(new String(value, StandardCharsets.UTF_8)))); return;
                        case 0x0e: { // is its GPS assistance file still valid (01, 00 expired), then the asker's text back
                            byte[] r = new byte[value.length + 1];
                            r[0] = (byte) (System.currentTimeMillis() - gpsFileTime < GPS_FILE_VALID ? 1 : 0);
                            System.arraycopy(value, 0, r, 1, value.length);
                            notify(service, reply, key, r);
                            return;
                        }
                        default: store.put("01/" + String.format("%02x", key), value);
                    }
                    notify(service, reply, key, okay);
                    return;
                case 0x03:
                    if (key == 0x84) {
                        notify(service, reply, key, orEmpty(store.get("03/83")));
                    } else if (key == 0x80) {
                        notify(service, reply, key, utf8(state));
                    } else {
                        store.put("03/" + String.format("%02x", key), value);
                        notify(service, reply, key, okay);
                    }
                    return;
                case 0x05:
                    notify(service, reply, key, orEmpty(store.get("04/" + String.format("%02x", key))));
                    return;
                case 0x06:
                    if (key == 0x01 || key == 0x02 || key == 0x03) {
                        String type = key == 0x03 ? new String(value, StandardCharsets.UTF_8) : jsonField(value, "type");
                        boolean latest = key == 0x03 && LATEST.containsKey(type); // the newest of the records it keeps of that kind
                        String kept = records.get(latest ? LATEST.get(type) : type);
                        if (latest && "motionRecord".equals(type) && kept != null) kept = "[" + kept + "]";
                        String body = latest && "temperature".equals(type) && records.containsKey("healTemperature")
                                ? ",\"body\":" + records.get("healTemperature") : "";
                        notify(service, reply, key, utf8("{\"type\":\"" + type + "\",\"records\":" + (kept != null ? kept : "[]") + body + "}"));
                        return;
                    }
                    break;
                case 0x07:
                    if (key == 0x01) {
                        // the sport types it holds records for ("sport/<type>"), one byte each
                        ByteArrayOutputStream types = new ByteArrayOutputStream();
                        synchronized (records) {
                            for (String k : records.keySet()) {
                                if (k.startsWith("sport/")) types.write(Integer.parseInt(k.substring(6), 16));
                            }
                        }
                        synchronized (files) {
                            for (Map.Entry<String, List<byte[]>> f : files.entrySet()) {
                                if (f.getKey().startsWith("02") && !f.getValue().isEmpty()) types.write(Integer.parseInt(f.getKey().substring(2), 16));
                            }
                        }
                        notify(service, reply, key, types.toByteArray());
                        return;
                    }
                    if (key == 0x04) { // the dives of the days asked ({"date","days"}), one a packet, then an empty one
                        java.time.LocalDate to = java.time.LocalDate.parse(jsonField(value, "date"));
                        int days = com.google.gson.JsonParser.parseString(new String(value, StandardCharsets.UTF_8)).getAsJsonObject().get("days").getAsInt();
                        for (String d : new ArrayList<>(dives)) {
                            com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(d).getAsJsonObject();
                            java.time.LocalDate day = java.time.LocalDate.of(o.get("year").getAsInt(), o.get("month").getAsInt(), o.get("day").getAsInt());
                            if (day.isAfter(to) || !day.isAfter(to.minusDays(days))) continue;
                            byte[] json = utf8(d), v = new byte[json.length + 1];
                            v[0] = (byte) o.get("divingType").getAsInt();
                            System.arraycopy(json, 0, v, 1, json.length);
                            notify(service, reply, key, v);
                        }
                        notify(service, reply, key, new byte[0]);
                        return;
                    }
                    if (key == 0x03) {
                        String type = jsonField(value, "sportType").toLowerCase();
                        String held = records.get("sport/" + type);
                        notify(service, reply, key, utf8("{\"sportType\":\"" + type + "\",\"records\":"
                                + (held != null ? held : "[]") + "}"));
                        return;
                    }
                    break;
                case 0x09:
                    // gym courses: 01 start (answered 89/01 with why it can or cannot), 02 the app's control of the
                    // running course (01 pause, 02 resume, 03 end, 04 exit), 03 stop what it is doing (89/03), after
                    // which it enters the course and says so (09/01 01)
                    if (key == 0x01) {
                        int why = !COURSE.equals(state) && !"空闲".equals(state) ? (state.contains("导航") ? 4 : 3)
                                : battery < 20 ? 5 : !worn ? 6 : 1;
                        if (why == 1) state = COURSE;
                        notify(service, reply, key, new byte[]{(byte) why});
                        return;
                    }
                    if (key == 0x03) {
                        boolean busy = !COURSE.equals(state) && !"空闲".equals(state);
                        notify(service, reply, key, new byte[]{(byte) (busy ? 1 : 0)});
                        if (busy) {
                            state = COURSE;
                            notify(service, 0x09, 0x01, new byte[]{1});
                        }
                        return;
                    }
                    // shaping (rosecare) courses, the same way: 06 enter one (the course as JSON; 89/06 why it can or
                    // cannot), 05 stop what it is doing (89/05), then it enters it (09/06 01); 04 the app's control
                    if (key == 0x06) {
                        store.put("09/06", value);
                        int why = !SHAPING.equals(state) && !"空闲".equals(state) ? (state.contains("导航") ? 4 : 3)
                                : battery < 20 ? 5 : !worn ? 6 : 1;
                        if (why == 1) state = SHAPING;
                        notify(service, reply, key, new byte[]{(byte) why});
                        return;
                    }
                    if (key == 0x05) {
                        boolean busy = !SHAPING.equals(state) && !"空闲".equals(state);
                        notify(service, reply, key, new byte[]{(byte) (busy ? 1 : 0)});
                        if (busy) {
                            state = SHAPING;
                            notify(service, 0x09, 0x06, new byte[]{1});
                        }
                        return;
                    }
                    // plans: 07 a training plan, 08 a marathon course (89/08 03 while it is in a sport), 09 how many courses
                    // it holds, 0a stop the marathon plan under way, 0b that plan's number (its planId), 0c its days done
                    if (key == 0x07 || key == 0x08) {
                        boolean busy = key == 0x08 && !"空闲".equals(state);
                        if (!busy) (key == 0x07 ? trainPlans : marathonCourses).add(new String(value, StandardCharsets.UTF_8));
                        notify(service, reply, key, new byte[]{(byte) (busy ? 3 : 1)});
                        return;
                    }
                    if (key == 0x09) {
                        notify(service, reply, key, new byte[]{(byte) marathonCourses.size()});
                        return;
                    }
                    if (key == 0x0a) {
                        marathonPlan = null;
                        marathonDays = new byte[0];
                        notify(service, reply, key, okay);
                        return;
                    }
                    if (key == 0x0b) {
                        int n = marathonPlan == null ? 0 : com.google.gson.JsonParser.parseString(marathonPlan).getAsJsonObject().get("planId").getAsInt();
                        notify(service, reply, key, new byte[]{(byte) n, (byte) (n >> 8)});
                        return;
                    }
                    if (key == 0x0c) {
                        notify(service, reply, key, marathonDays);
                        return;
                    }
                    if (key == 0x04 && value.length > 0) {
                        store.put("09/04", value);
                        if (value[0] == 0x04) state = "空闲";
                        notify(service, reply, key, okay);
                        return;
                    }
                    if (key == 0x02 && value.length > 0) {
                        store.put("09/02", value);
                        if (value[0] == 0x04) state = "空闲";
                        notify(service, reply, key, okay);
                        return;
                    }
                    break;
                case 0x0a:
                    // Wi-Fi file transfer: 01 open its hotspot (8a/01 its name and password), 03 a file announced (8a/03
                    // the address of its FTP server as text, or the one-byte code it refuses with); 02 the phone's
                    // hotspot (joined when in range, see hotspotsInRange), 04 transfer ended, 05 transfer done (a GPS file renews gpsFileTime): kept and answered ok below
                    if (key == 0x01) {
                        openHotspot();
                        notify(service, reply, key, utf8("{\"ssid\":\"" + hotspotSsid + "\",\"pwd\":\"" + hotspotPwd + "\"}"));
                        return;
                    }
                    if (key == 0x02) {
                        store.put("0a/02", value);
                        String v = new String(value, StandardCharsets.UTF_8);
                        boolean joined = false;
                        try {
                            com.google.gson.JsonObject j = com.google.gson.JsonParser.parseString(v.substring(v.indexOf('{'))).getAsJsonObject();
                            String ssid = j.get("ssid").getAsString().replaceAll("^\"|\"$", "");
                            joined = j.get("pwd").getAsString().replaceAll("^\"|\"$", "").equals(hotspotsInRange.get(ssid));
                        } catch (RuntimeException ignored) { // no name or password: nothing to join
                        }
                        notify(service, reply, key, new byte[]{(byte) (joined ? 1 : 0)});
                        return;
                    }
                    if (key == 0x03) {
                        store.put("0a/03", value);
                        // a marathon plan comes over BLE (0a/08): 01 send it
                        notify(service, reply, key, fileRefusal != null ? new byte[]{(byte) (int) fileRefusal}
                                : "MARATHON".equals(jsonField(value, "type")) ? okay : utf8(ftp().host));
                        return;
                    }
                    if (key == 0x08) { // the marathon plan announced (its JSON): now under way, no day done
                        marathonPlan = new String(value, StandardCharsets.UTF_8);
                        marathonDays = new byte[0];
                        notify(service, reply, key, okay);
                        return;
                    }
                    if (key == 0x05 && store.containsKey("0a/03") && "GPS".equals(jsonField(store.get("0a/03"), "type")))
                        gpsFileTime = System.currentTimeMillis(); // it took a fresh GPS assistance file
                    break;
                case 0x0b:
                    if (key == 0x05) { // is the current face the photo face (set by a 03/7f style)
                        notify(service, reply, key, new byte[]{(byte) (store.containsKey("03/7f") ? 1 : 0)});
                        return;
                    }
                    break;
                case 0x08:
                    if (key == 0x05) {
                        recentSports(service); // asked again (08/05): only a sport the phone has not had
                        return;
                    }
                    break;
                case 0x11:
                    // golf: 01 the courses it holds (putRecords("golfCourses", {"golfClubList":[...]})), 04 the courses the
                    // app tells it to remove (kept as "11/04" and dropped from the held list)
                    if (key == 0x01) {
                        String held = records.get("golfCourses");
                        notify(service, reply, key, utf8(held != null ? held : "{}")); // none held: no list
                        return;
                    }
                    if (key == 0x04) {
                        store.put("11/04", value);
                        dropCourses(new String(value, StandardCharsets.UTF_8));
                        String kept = WatchGolf.collect(records.get("golfCourses"), new String(value, StandardCharsets.UTF_8));
                        if (kept != null) records.put("golfCourses", kept);
                        notify(service, reply, key, okay);
                        return;
                    }
                    if (key == 0x02) { // course maps it holds for the club asked (WatchGolf)
                        notify(service, reply, key, utf8(WatchGolf.crcList(records.get("golfMaps"), new String(value, StandardCharsets.UTF_8))));
                        return;
                    }
                    if (key == 0x03) { // the maps just sent over FTP are now held (their crc32s)
                        store.put("11/03", value);
                        String[] held = WatchGolf.update(records.get("golfMaps"), records.get("golfCourses"), new String(value, StandardCharsets.UTF_8));
                        records.put("golfMaps", held[0]);
                        if (held[1] != null) records.put("golfCourses", held[1]);
                        notify(service, reply, key, okay);
                        return;
                    }
                    break;
                case 0x13:
                    if (key == 0x0a) { // the app asks for the next batch of marks
                        notify(service, reply, key, markBatches.isEmpty() ? new byte[0] : utf8(markBatches.remove(0)));
                        return;
                    }
                    if (key == 0x0b || key == 0x08 || key == 0x0c || key == 0x09 || key == 0x0d) {
                        String text = new String(value, StandardCharsets.UTF_8);
                        if (key == 0x0b) {
                            StringBuilder ids = new StringBuilder();
                            synchronized (routes) {
                                for (String id : routes.keySet()) ids.append(ids.length() == 0 ? "" : ",").append('"').append(id).append('"');
                            }
                            notify(service, reply, key, utf8("{\"lineIds\":[" + ids + "]}"));
                        } else if (key == 0x0c) {
                            notify(service, reply, key, utf8(routes.containsKey(text) ? routes.get(text) : ""));
                        } else if (key == 0x09) {
                            String id = jsonField(value, "road_id");
                            boolean held = routes.containsKey(id);
                            if (held) routes.put(id, jsonField(value, "road_name"));
                            notify(service, reply, key, new byte[]{(byte) (held ? 1 : 0)});
                        } else {
                            boolean held = key == 0x08 ? routes.containsKey(text) : routes.remove(text) != null;
                            notify(service, reply, key, new byte[]{(byte) (held ? 1 : 0)});
                        }
                        return;
                    }
                    break;
                case 0x12:
                    if (key == 0x01 && value.length >= 2) {
                        sendFile(service, String.format("%02x%02x", value[0], value[1]), 0);
                        return;
                    }
                    if (key == 0x09 && sending != null) { // the file sent was uploaded (01: drop it) or not; then the next
                        List<byte[]> held = files.get(sending);
                        if (value.length > 0 && value[0] == 1 && held != null && held.size() > sendingIndex) held.remove(sendingIndex);
                        else sendingIndex++;
                        if (held == null || held.size() <= sendingIndex) {
                            sending = null;
                            notify(service, 0x12, 0x05, new byte[0]);
                        } else sendFile(service, sending, sendingIndex);
                        return;
                    }
                    if (key == 0x08) { // its file list (92/08, text): the files on its FTP server, then its history files
                        notify(service, reply, key, utf8(fileList()));
                        return;
                    }
                    if (key != 0x07 && key != 0x06) return;
                    break;
                case 0x92:
                    return;
                default:
                    break;
            }
            store.put(String.format("%02x/%02x", cmd, key), value);
            notify(service, reply, key, okay);
        }

        /** the files it holds, a path a line: those on its FTP server, then each history file as /history/<file type><sport type>/<n> */
        private String fileList() {
            StringBuilder list = new StringBuilder();
            Map<String, byte[]> held = ftp == null ? Collections.<String, byte[]>emptyMap() : ftp.files();
            for (String path : held.keySet()) list.append(path).append('\n');
            synchronized (files) {
                for (Map.Entry<String, List<byte[]>> e : files.entrySet()) {
                    for (int i = 0; i < e.getValue().size(); i++) list.append("/history/").append(e.getKey()).append('/').append(i + 1).append('\n');
                }
            }
            return list.toString();
        }

        /** takes the clubs the app marked removed (addFlag 2) out of the held course list */
        private void dropCourses(String json) {
            try {
                org.json.JSONArray sent = new org.json.JSONObject(json).optJSONArray("golfClubList");
                String held = records.get("golfCourses");
                if (sent == null || held == null) return;
                org.json.JSONObject list = new org.json.JSONObject(held);
                org.json.JSONArray clubs = list.optJSONArray("golfClubList"), kept = new org.json.JSONArray();
                for (int i = 0; clubs != null && i < clubs.length(); i++) {
                    boolean drop = false;
                    for (int j = 0; j < sent.length(); j++) {
                        org.json.JSONObject s = sent.getJSONObject(j);
                        drop |= s.optInt("addFlag") == 2 && s.optString("clubId").equals(clubs.getJSONObject(i).optString("clubId"));
                    }
                    if (!drop) kept.put(clubs.getJSONObject(i));
                }
                list.put("golfClubList", kept);
                records.put("golfCourses", list.toString());
            } catch (org.json.JSONException ignored) {
            }
        }

        /** the sport file type the app is being sent, and which of them (the next one goes on 12/09) */
        private String sending;
        private int sendingIndex;

        /**
         * A held history file goes out as 12/02 start, 12/03 chunks, 12/04 SHA-1; a sport file (type 02) then waits for
         * 12/09 (the next, or 12/05 after the last), the others end with 12/05; none held: 92/01 "no file".
         */
        private void sendFile(UUID service, String type, int index) {
            List<byte[]> held = files.get(type);
            byte[] content = held == null || held.size() <= index ? null : held.get(index);
            byte ft = (byte) Integer.parseInt(type.substring(0, 2), 16), st = (byte) Integer.parseInt(type.substring(2, 4), 16);
            sending = null;
            if (content == null) {
                notify(service, 0x92, 0x01, new byte[]{3, ft, st});
                return;
            }
            notify(service, 0x92, 0x01, new byte[]{1});
            long t = System.currentTimeMillis() / 1000;
            notify(service, 0x12, 0x02, new byte[]{ft, st, (byte) t, (byte) (t >> 8), (byte) (t >> 16), (byte) (t >> 24)});
            for (int i = 0; i < content.length; i += 200) {
                notify(service, 0x12, 0x03, Arrays.copyOfRange(content, i, Math.min(content.length, i + 200)));
            }
            try {
                notify(service, 0x12, 0x04, MessageDigest.getInstance("SHA-1").digest(content));
            } catch (Exception ignored) {
            }
            if (ft == 2) {
                sending = type;
                sendingIndex = index;
                return;
            }
            notify(service, 0x12, 0x05, new byte[0]);
        }
    }

    /** the app's framing: A0 01 10 00 len(2, LE) | cmd key len(2, LE) value */
    public static byte[] packet(int cmd, int key, byte[] value) {
        int app = 4 + value.length;
        byte[] p = new byte[6 + app];
        p[0] = (byte) 0xA0; p[1] = 1; p[2] = 16; p[3] = 0;
        p[4] = (byte) app; p[5] = (byte) (app >> 8);
        p[6] = (byte) cmd; p[7] = (byte) key;
        p[8] = (byte) value.length; p[9] = (byte) (value.length >> 8);
        System.arraycopy(value, 0, p, 10, value.length);
        return p;
    }

    private static int u16(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    private static byte[] orEmpty(byte[] b) {
        return b == null ? new byte[0] : b;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** the string value of a top-level field of a small JSON object (the queries BleUtils sends) */
    private static String jsonField(byte[] json, String field) {
        String s = new String(json, StandardCharsets.UTF_8);
        int i = s.indexOf("\"" + field + "\"");
        if (i < 0) return "";
        int a = s.indexOf('"', s.indexOf(':', i) + 1);
        int b = s.indexOf('"', a + 1);
        return a < 0 || b < 0 ? "" : s.substring(a + 1, b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
