/*
 * Formats byte counts for display and picks a list icon from a file name's extension.
 */
package com.alpha.mp3cutter;

import java.util.Locale;

public class Util {

	/** One decimal past the first unit: si counts in 1000s, otherwise in 1024s. */
	public static String fileSizeString(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		String[] units = si ? new String[] { "kB", "MB", "GB" } : new String[] { "KiB", "MiB", "GiB" };
		double value = bytes / (double) unit;
		int i = 0;
		// Units stop at GiB, so 2 << 40 bytes in 1024 steps gives 2048.0 GiB, and 1536 gives 1.5
		// KiB.
		for (; value >= unit && i < units.length - 1; i++)
			value /= unit;
		return String.format("%.1f %s", value, units[i]);
	}

	public static int getIcon(String fileName) {
		// Lowercasing makes the match ignore case, and each suffix includes its dot, so a bare mp3
		// gets the plain icon.
		String name = fileName.toLowerCase(Locale.ROOT);
		if (name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".ogg") || name.endsWith(".m4a"))
			return R.drawable.x_music;
		return R.drawable.x_file;
	}

}
