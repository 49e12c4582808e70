/* Part of the local stand-in for the app's backend (the real servers cannot be reached here): the team web socket
 * (wss://…/diving-conquer/ws-conquer) that TeamDetailAc opens through WebSocketManager, served with Java-WebSocket on a
 * local port of its own (BackendServer starts it; BackendHost sends the socket's URL here). A connection names its
 * account with the X-Access-Token header and its team with the teamId header. Frames are LocusWebSocket JSON:
 * {"msgType":…, "nickName":…, "msg":{…}}. What a member sends is done on the backend's store as the matching HTTP call
 * (startOrEndAdventure, leaveTeam, disbandTeam, transferLeadership) or kept as the member's live place in the team's
 * adventure data (position, read back by adventureData/data/list), then relayed to every connection of that team and
 * of the sender: {"msgType", "memberAccountId", "nickName", "selfFlag" (the receiver is the sender), "msgStatus":true,
 * "msg":{…, "teamId", "memberAccountId", "nickName"}}. A frame that cannot be done is answered to its sender alone
 * with {"code", "msg", "msgStatus":false}. A member joining over HTTP (team/join) is told to the team as "joinTeam". */
package com.eldeza.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TeamSocket extends WebSocketServer {

    static final String PATH = "/diving-conquer/ws-conquer";
    private static final String TEAM = "diving-conquer/app/conquer/team";
    private static final String PLACES = "diving-conquer/app/conquer/adventureData/data";

    /** what a connection is: its account (token, id) and the team it was opened for */
    private static final class Link {
        final String token;
        final String owner;
        final String teamId;

        Link(String token, String owner, String teamId) {
            this.token = token;
            this.owner = owner;
            this.teamId = teamId;
        }
    }

    private final BackendServer backend;
    private final CountDownLatch started = new CountDownLatch(1);

    TeamSocket(BackendServer backend) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.backend = backend;
        setReuseAddr(true);
        setDaemon(true);
    }

    TeamSocket open() {
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this;
    }

    /** The socket's base URL (http form, as BackendHost rewrites the app's ws/wss URL). */
    String url() {
        return "http://127.0.0.1:" + getPort();
    }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith(PATH)) {
            conn.close(1008, "unknown path");
            return;
        }
        String token = handshake.getFieldValue("X-Access-Token");
        String owner = backend.ownerOf(token);
        if (owner == null) {
            conn.send(error(401, "请求未授权"));
            conn.close(1008, "unauthorized");
            return;
        }
        conn.setAttachment(new Link(token, owner, handshake.getFieldValue("teamId")));
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Link from = conn.getAttachment();
        if (from == null) return;
        JsonObject frame;
        try {
            frame = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException notJson) {
            conn.send(error(400, "消息格式错误"));
            return;
        }
        JsonObject msg = frame.get("msg") instanceof JsonObject ? frame.getAsJsonObject("msg") : new JsonObject();
        String type = Store.text(frame.get("msgType"));
        String teamId = from.teamId;
        String nickName = Store.text(frame.get("nickName"));
        if (nickName.isEmpty()) nickName = nickName(from.owner, from.teamId); // before a leave takes the member out
        JsonObject params = new JsonObject();
        JsonObject reply;
        switch (type) {
            case "position":
                if (!place(from.owner, teamId, nickName, msg)) {
                    conn.send(error(400, "不是该队伍的队员"));
                    return;
                }
                break;
            case "startOrEndAdventure":
                params.add("startFlag", msg.get("startFlag"));
                params.add("teamMemberId", msg.get("teamMemberId"));
                String of = teamOfMember(Store.text(msg.get("teamMemberId")));
                if (of == null) {
                    conn.send(error(400, "队员不存在"));
                    return;
                }
                teamId = of;
                reply = backend.call(from.token, "POST", TEAM + "/startOrEndAdventure", params);
                if (failed(conn, reply)) return;
                break;
            case "leaveTeam":
                params.addProperty("teamId", teamId);
                if (failed(conn, backend.call(from.token, "POST", TEAM + "/leave", params))) return;
                break;
            case "disbandTeam":
                params.addProperty("teamId", teamId);
                if (failed(conn, backend.call(from.token, "DELETE", TEAM + "/disband", params))) return;
                break;
            case "transferLeadership":
                params.addProperty("teamId", teamId);
                params.add("newLeaderId", msg.get("newLeaderId"));
                if (failed(conn, backend.call(from.token, "PUT", TEAM + "/transferLeadership", params))) return;
                break;
            default:
                conn.send(error(400, "未知的消息类型: " + type));
                return;
        }
        msg.addProperty("teamId", teamId);
        relay(teamId, type, from.owner, nickName, msg);
    }

    /** Tells the team (and every connection of the sender) what a member did. */
    void relay(String teamId, String type, String sender, String nickName, JsonObject msg) {
        msg.addProperty("memberAccountId", sender);
        msg.addProperty("nickName", nickName);
        List<WebSocket> to = new ArrayList<>();
        for (WebSocket c : getConnections()) {
            Link l = c.getAttachment();
            if (l != null && c.isOpen() && (sender.equals(l.owner) || teamId.equals(l.teamId))) to.add(c);
        }
        for (WebSocket c : to) {
            Link l = c.getAttachment();
            JsonObject out = new JsonObject();
            out.addProperty("msgType", type);
            out.addProperty("memberAccountId", sender);
            out.addProperty("nickName", nickName);
            out.addProperty("selfFlag", sender.equals(l.owner));
            out.addProperty("msgStatus", true);
            out.add("msg", msg);
            c.send(out.toString());
        }
    }

    private static boolean failed(WebSocket conn, JsonObject reply) {
        if (reply.get("code").getAsInt() == 200) return false;
        conn.send(error(reply.get("code").getAsInt(), Store.text(reply.get("msg"))));
        return true;
    }

    private static String error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("msgStatus", false);
        return o.toString();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown(); // the server itself failed to start
    }

    /** The sender's row of the team (memberVOList), or null when the account is not in the team. */
    private JsonObject member(String teamId, String owner) {
        JsonObject team = teamId == null ? null : backend.store().find(TEAM, null, "teamId", teamId);
        if (team == null) return null;
        for (JsonElement e : team.getAsJsonArray("memberVOList")) {
            if (owner.equals(Store.text(e.getAsJsonObject().get("memberAccountId")))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Keeps a member's live place in the team's adventure data (one row per member); false when not a member. */
    private boolean place(String owner, String teamId, String nickName, JsonObject msg) {
        synchronized (backend) {
            JsonObject m = member(teamId, owner);
            if (m == null) return false;
            JsonObject row = null;
            for (JsonObject o : backend.store().coll(PLACES)) {
                if (teamId.equals(Store.text(o.get("teamId"))) && owner.equals(Store.text(o.get("memberAccountId")))) row = o;
            }
            if (row == null) {
                JsonObject fresh = new JsonObject();
                fresh.addProperty("teamId", teamId);
                fresh.addProperty("memberAccountId", owner);
                fresh.addProperty("hiddenFlag", false);
                // a member's figures start at nothing covered yet (the list serves them as texts)
                fresh.addProperty("costTime", "0");
                fresh.addProperty("avgSpeed", "0");
                fresh.addProperty("distance", "0");
                row = backend.store().add(PLACES, owner, fresh);
            }
            row.add("teamMemberId", m.get("teamMemberId"));
            row.add("role", m.get("role"));
            row.add("avatar", m.get("avatar"));
            row.addProperty("nickName", nickName.isEmpty() ? Store.text(m.get("nickName")) : nickName);
            row.addProperty("status", 1);
            row.add("latitude", msg.get("latitude"));
            row.add("longitude", msg.get("longitude"));
            row.addProperty("recordTime", Store.now());
            return true;
        }
    }

    /** The team a membership (teamMemberId) belongs to, or null. */
    private String teamOfMember(String teamMemberId) {
        synchronized (backend) {
            for (JsonObject t : backend.store().coll(TEAM)) {
                for (JsonElement e : t.getAsJsonArray("memberVOList")) {
                    if (teamMemberId.equals(Store.text(e.getAsJsonObject().get("teamMemberId")))) return Store.text(t.get("teamId"));
                }
            }
            return null;
        }
    }

    /** The sender's name as the team knows it. */
    private String nickName(String owner, String teamId) {
        synchronized (backend) {
            JsonObject m = member(teamId, owner);
            return m == null ? "" : Store.text(m.get("nickName"));
        }
    }
}
