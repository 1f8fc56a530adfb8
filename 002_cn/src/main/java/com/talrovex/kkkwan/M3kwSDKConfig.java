/*
 * Holds one mutable static debug flag, which is off unless code sets it.
 */
package com.talrovex.kkkwan;

public class M3kwSDKConfig {
	public static boolean debugMode = false;
}
