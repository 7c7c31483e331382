/*
 * Static helpers for string checks, random picks, writing zero-padded digits, clamped range
 * ratios, distances and per-channel ARGB colour math.
 */
package com.zenmevia.game;

import android.graphics.Color;

import java.util.List;
import java.util.Random;

public class Util {
	/**
	 * Null and whitespace-only strings both count as empty: null makes trim throw, the exception
	 * is swallowed and empty stays true.
	 */
	public static boolean isEmpty(String str) {
		boolean empty = true;
		try {
			if (str.trim().length() != 0) {
				empty = false;
			}
		} catch (Exception ex) {
		}

		return empty;
	}

	public static <T> T getRandom(List<T> list, Random rand) {
		// An empty list makes nextInt(0) throw IllegalArgumentException.
		int size = list.size();
		int index = rand.nextInt(size);
		return list.get(index);
	}

	/**
	 * Writes insertValue as insertLength decimal digits from insertAt onward, most significant
	 * first, subtracting each digit as it goes. For 42 with length 4: 42/1000 and 42/100 are below
	 * 1 and write '0', 42/10=4.2 writes '4' and leaves 2, then 2/1 writes '2'.
	 */
	public static void insert(char[] array, int insertAt, int insertValue, int insertLength) {
		for (int i = insertAt; i < (insertAt + insertLength); i++) {
			if (insertValue / Math.pow(10, insertLength - 1 - (i - insertAt)) < 1) {
				array[i] = '0';
			} else if (insertValue / Math.pow(10, insertLength - 1 - (i - insertAt)) < 10) {
				array[i] = Character.forDigit((int) (insertValue / Math.pow(10, insertLength - 1 - (i - insertAt))), 10);
				insertValue -= (int) (insertValue / Math.pow(10, insertLength - 1 - (i - insertAt)))
						* Math.pow(10, insertLength - 1 - (i - insertAt));
			}
		}
	}

	public static float rangePercent(float value, float lowerRange, float upperRange) {
		// The result is clamped to [0,1]: value 15 in 10..20 gives 0.5, 25 gives 1 and 5 gives 0.
		return Math.min(1, Math.max(0, (value - lowerRange) / (upperRange - lowerRange)));
	}

	public static float invertedRangePercent(float value, float lowerRange, float upperRange) {
		return 1 - rangePercent(value, lowerRange, upperRange);
	}

	public static float dist(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	public static float dist(float x1, float y1, float z1, float x2, float y2, float z2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2));
	}

	/**
	 * Blends each channel linearly with percent clamped to [0,1] and truncates the result: opaque
	 * black to opaque white at 0.5 gives 127 per colour channel.
	 */
	public static int colorTransition(int a, int b, float percent) {
		if (percent > 1f)
			percent = 1f;
		if (percent < 0f)
			percent = 0f;

		int newAlpha, newRed, newGreen, newBlue;

		newAlpha = (int) (Color.alpha(a) + (Color.alpha(b) - Color.alpha(a)) * percent);
		newRed = (int) (Color.red(a) + (Color.red(b) - Color.red(a)) * percent);
		newGreen = (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * percent);
		newBlue = (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * percent);

		return Color.argb(newAlpha, newRed, newGreen, newBlue);
	}

	/**
	 * Multiplies normalized channels, so 255 leaves the other value unchanged, and 128 times 128
	 * gives 64.25, truncated to 64.
	 */
	public static int colorMultiply(int a, int b) {
		return Color.argb((int) (Color.alpha(a) / 255f * (Color.alpha(b) / 255f) * 255f),
				(int) (Color.red(a) / 255f * (Color.red(b) / 255f) * 255f),
				(int) (Color.green(a) / 255f * (Color.green(b) / 255f) * 255f),
				(int) (Color.blue(a) / 255f * (Color.blue(b) / 255f) * 255f));
	}

	/**
	 * Alpha is fixed at 255, so the colour is always opaque; each RGB channel lies in 0 to 255.
	 */
	public static int getRandomColor(Random random) {
		return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}
}
