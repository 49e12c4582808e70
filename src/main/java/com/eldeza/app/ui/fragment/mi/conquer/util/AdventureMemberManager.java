/*
 * Thread-safe singleton holding the latest WebSocket location message for each team member, keyed
 * by account id. updateMember stores the inner MsgBean of each LocusWebSocket under the outer
 * message's account id. getAllMemberPositions turns the stored coordinates into LatLng points, and
 * removeMember or clear drop entries.
 */
package com.eldeza.app.ui.fragment.mi.conquer.util;

import com.amap.api.maps.model.LatLng;
import com.eldeza.app.ui.fragment.mi.conquer.bean.LocusWebSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AdventureMemberManager {
    private static volatile AdventureMemberManager instance;
    private final ConcurrentHashMap<String, LocusWebSocket.MsgBean> memberMap = new ConcurrentHashMap<>();

    public static AdventureMemberManager getInstance() {
        if (instance == null) {
            synchronized (AdventureMemberManager.class) {
                if (instance == null) {
                    instance = new AdventureMemberManager();
                }
            }
        }
        return instance;
    }

    // 更新或添加成员
    public void updateMember(LocusWebSocket msg) {
        // 更新或添加成员
        if (msg != null && msg.getMsg() != null) {
            // Messages without an inner MsgBean are dropped. A newer message for the same account
            // replaces the older one, so only the latest position is kept.
            memberMap.put(msg.getMemberAccountId(), msg.getMsg());
        }
    }

    // 获取所有成员的经纬度
    public List<LatLng> getAllMemberPositions() {
        List<LatLng> positions = new ArrayList<>();
        for (LocusWebSocket.MsgBean msgBean : memberMap.values()) {
            // 忽略经纬度为0的成员
            if (msgBean.getLatitude() != 0 && msgBean.getLongitude() != 0) {
                positions.add(new LatLng(msgBean.getLatitude(), msgBean.getLongitude()));
            }
        }
        return positions;
    }

    // 移除成员
    public void removeMember(String memberAccountId) {
        memberMap.remove(memberAccountId);
    }

    // 获取特定成员的信息
    public LocusWebSocket.MsgBean getMember(String memberAccountId) {
        // Returns null when no message has been stored for that account id.
        return memberMap.get(memberAccountId);
    }

    // 清空所有数据
    public void clear() {
        memberMap.clear();
    }
}
