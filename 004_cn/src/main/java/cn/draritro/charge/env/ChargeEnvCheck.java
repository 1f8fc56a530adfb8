/*
 * Each public check looks for one sign of an emulator: fixed telephony values, device build
 * fields, or files, devices and /proc text known from emulator images. Each check returns a
 * boolean, so callers can combine them.
 */
package cn.draritro.charge.env;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * 模拟器环境检测（结果以 simulator 上报）
 */
public class ChargeEnvCheck {

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static boolean hasEmulatorImei(Context context) {
		// Putting the constant first makes equals return false instead of throwing when the
		// telephony value is null.
		return "000000000000000".equals(telephony(context).getDeviceId());
	}

	public static boolean hasEmulatorImsi(Context context) {
		return "310260000000000".equals(telephony(context).getSubscriberId());
	}

	public static boolean hasEmulatorPhoneNumber(Context context) {
		String number = telephony(context).getLine1Number();
		return number != null && number.startsWith("155552155");
	}

	public static boolean hasEmulatorOperator(Context context) {
		return "android".equalsIgnoreCase(telephony(context).getNetworkOperatorName());
	}

	public static boolean hasQemuDriver() {
		return fileContains("/proc/tty/drivers", "goldfish");
	}

	public static boolean hasEmulatorFiles() {
		return new File("/system/lib/libc_malloc_debug_qemu.so").exists() || new File("/sys/qemu_trace").exists()
				|| new File("/system/bin/qemu-props").exists();
	}

	public static boolean hasEmulatorBuild() {
		// One matching build field is enough; the checks run in order and stop at the first true
		// one.
		return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || "goldfish".equals(Build.HARDWARE)
				|| "ranchu".equals(Build.HARDWARE);
	}

	public static boolean hasEmulatorPipes() {
		return new File("/dev/socket/qemud").exists() || new File("/dev/qemu_pipe").exists();
	}

	public static boolean hasEmulatorCpu() {
		return fileContains("/proc/cpuinfo", "goldfish");
	}

	/**
	 * Reads at most 4096 bytes with a single read and decodes them in the default charset, so a
	 * word past that point is not seen. Any I/O error, such as a missing or unreadable file,
	 * counts as not found.
	 */
	private static boolean fileContains(String path, String word) {
		try {
			FileInputStream in = new FileInputStream(path);
			byte[] data = new byte[4096];
			int len = in.read(data);
			in.close();
			return len > 0 && new String(data, 0, len).contains(word);
		} catch (Exception e) {
			return false;
		}
	}
}
