/*
 * Keeps one process-wide, thread-safe table of adventure member beans keyed by account id, so
 * every caller of getInstance reads and writes the same data. Members go in through updateMember.
 * getAllMemberPositions turns them into map coordinates. removeMember drops one entry and clear
 * drops them all.
 */
package com.eldeza.app.ui.fragment.mi.conquer.util;

import com.amap.api.maps.model.LatLng;
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AdventureDataListManager {
    private static volatile AdventureDataListManager instance;
    private final ConcurrentHashMap<String, AdventureDataList.DataBean.AdventureDatasBean> memberMap = new ConcurrentHashMap<>();

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check stops two threads from both creating one.
     */
    public static AdventureDataListManager getInstance() {
        if (instance == null) {
            synchronized (AdventureDataListManager.class) {
                if (instance == null) {
                    instance = new AdventureDataListManager();
                }
            }
        }
        return instance;
    }

    // 更新或添加成员
    public void updateMember(AdventureDataList.DataBean.AdventureDatasBean msg) {
        // 更新或添加成员
        if (msg != null) {
            // A later bean with the same account id replaces the earlier one. A null account id
            // makes ConcurrentHashMap throw NullPointerException.
            memberMap.put(msg.getMemberAccountId(), msg);
        }
    }

    // 获取所有成员的经纬度
    public List<LatLng> getAllMemberPositions() {
        // A new list is built on each call, so callers may change it without touching the map.
        List<LatLng> positions = new ArrayList<>();
        for (AdventureDataList.DataBean.AdventureDatasBean msgBean : memberMap.values()) {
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
    public AdventureDataList.DataBean.AdventureDatasBean getMember(String memberAccountId) {
        return memberMap.get(memberAccountId);
    }

    // 清空所有数据
    public void clear() {
        memberMap.clear();
    }
}
