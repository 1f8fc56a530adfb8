package cn.draritro.gamesdk.base.inter;

import cn.draritro.gamesdk.base.entity.ResultInfo;

/**
 * Reply of a server request or a dialog step; the info may be null.
 */
public interface IRequestCallback {
    void onResponse(ResultInfo info);
}
