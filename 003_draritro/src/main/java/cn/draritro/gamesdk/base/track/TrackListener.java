package cn.draritro.gamesdk.base.track;

import org.json.JSONObject;

/**
 * Supplies what every tracking event carries and where it goes.
 */
public interface TrackListener {
    JSONObject getCommonParam();

    JSONObject getRoleParam();

    String getFuseDomain();
}
