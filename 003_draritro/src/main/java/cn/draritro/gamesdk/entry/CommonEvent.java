package cn.draritro.gamesdk.entry;

/**
 * Event of the deprecated KKKGameSdk.onEvent.
 */
public class CommonEvent {
}
