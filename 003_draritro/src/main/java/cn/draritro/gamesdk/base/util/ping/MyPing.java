/*
 * Records a host, its domain kind and whether a connection succeeded. Lists of these convert to
 * and from a JSON array of objects with domain, type and usable keys.
 */
package cn.draritro.gamesdk.base.util.ping;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One host of the domain list and whether it answered the last ping.
 */
public class MyPing {
    public String domain;
    public boolean usable;
    private DoMainEnum domainType;

    public MyPing(String domain, DoMainEnum domainType, boolean usable) {
        this.domain = domain;
        this.domainType = domainType;
        this.usable = usable;
    }

    public DoMainEnum getDomainType() {
        return domainType;
    }

    /**
     * Reads a list written by toJson; null when the text is no such list.
     */
    public static List<MyPing> getByJson(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<MyPing> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing key, a wrong type or an unknown kind name throws, and the whole list
                // becomes null instead of a partial list.
                list.add(new MyPing(item.getString("domain"), DoMainEnum.valueOf(item.getString("type")),
                        item.getBoolean("usable")));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(List<MyPing> list) {
        JSONArray array = new JSONArray();
        for (MyPing ping : list) {
            array.put(ping.toJsonObject());
        }
        return array.toString();
    }

    private JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            // If domainType is null, the chain stops after domain is put. That object then lacks
            // type and usable, so getByJson later rejects the whole list.
            json.put("domain", domain).put("type", domainType.name()).put("usable", usable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }
}
