/*
 * Plain holder of one stored order. The constructor sets every field except id, which OrderDao
 * fills from the row after reading. A bean built for insert therefore keeps id 0 until it is read
 * back.
 */
package cn.draritro.gamesdk.base.db.bean;

import org.json.JSONObject;

/**
 * A paid order whose notice to the channel's notify URL has not been confirmed yet.
 */
public class OrderBean {
    /**
     * Row key, 0 until it is set from the database; OrderDao updates and deletes match on it.
     */
    public long id;
    public String userId;
    public String channelId;
    public String channelNotifyUrl;
    public JSONObject jsonData;
    public long createTime;
    /**
     * Stored and read back as given; nothing in this class changes it.
     */
    public int failCount;

    public OrderBean(String userId, String channelId, String channelNotifyUrl, JSONObject jsonData,
                     long createTime, int failCount) {
        this.userId = userId;
        this.channelId = channelId;
        this.channelNotifyUrl = channelNotifyUrl;
        this.jsonData = jsonData;
        this.createTime = createTime;
        this.failCount = failCount;
    }

    @Override
    public String toString() {
        return "OrderBean{id=" + id + ", userId='" + userId + "', channelId='" + channelId
                + "', channelNotifyUrl='" + channelNotifyUrl + "', jsonData=" + jsonData
                + ", createTime=" + createTime + ", failCount=" + failCount + "}";
    }
}
