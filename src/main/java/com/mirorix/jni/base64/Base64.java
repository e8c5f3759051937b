/*
 * Encodes bytes as padded Base64, packing each three input bytes into a 24-bit number and cutting
 * it into four 6-bit indices into Shared.chars.
 */
package com.mirorix.jni.base64;

public class Base64 {
	// standard padded Base64 of the alphabet and pad in Shared
	public static char[] encode(byte[] data) {
		// Output is rounded up to whole four-character groups: 4 input bytes give (4 + 2) / 3 * 4
		// = 8 chars.
		char[] out = new char[(data.length + 2) / 3 * 4];
		for (int i = 0, o = 0; i < data.length; i += 3, o += 4) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xff;
			}
			out[o] = Shared.chars.charAt(n >> 18 & 63);
			out[o + 1] = Shared.chars.charAt(n >> 12 & 63);
			out[o + 2] = i + 1 < data.length ? Shared.chars.charAt(n >> 6 & 63) : Shared.pad;
			out[o + 3] = i + 2 < data.length ? Shared.chars.charAt(n & 63) : Shared.pad;
		}
		return out;
	}
}
