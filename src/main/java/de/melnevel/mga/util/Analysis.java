/*
 * The two kinds of analysis: ACCURACY and MEASSUREMENT.
 */
package de.melnevel.mga.util;

public enum Analysis {
	
	ACCURACY, MEASSUREMENT
}
