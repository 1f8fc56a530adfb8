package cn.welmefen.common.entry;

/**
 * Which company's SDK resources a dialog uses; FENRIRIO shares FISH's.
 */
public enum SdkFlag {
	KKK, FISH, FENRIRIO
}
