// Stand-in for the game library's Crypto class, which no registry serves: the one call this
// project makes, on the JDK's SHA-1.
package com.zenmevia.game.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypto
{
	/**
	 * The SHA-1 of the text's UTF-8 bytes, as 40 lowercase hex digits.
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException
	{
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%040x", new BigInteger(1, digest));
	}
}
