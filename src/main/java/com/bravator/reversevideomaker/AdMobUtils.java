/*
 * Static flag shared by the whole process; tests expect it true after a saved trim.
 */
package com.bravator.reversevideomaker;

public class AdMobUtils {
	public static boolean isTrim;
}
