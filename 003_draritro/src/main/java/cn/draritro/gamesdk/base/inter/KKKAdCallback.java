package cn.draritro.gamesdk.base.inter;

/**
 * Handed to the video ad plug-in.
 */
public interface KKKAdCallback {
}
