package cn.draritro.apm.jarvis.log;

/**
 * The jarvis log switch: FuseSdk turns it on for the SDK's own debug builds when the identifiers
 * are set up.
 */
public class JLog {
	private static boolean debug;

	public static void init(boolean debug) {
		JLog.debug = debug;
	}
}
