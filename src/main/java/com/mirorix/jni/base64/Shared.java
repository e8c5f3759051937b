/*
 * Holds the standard Base64 alphabet and its padding character.
 */
package com.mirorix.jni.base64;

class Shared {
  static String chars =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
  static char pad = '=';
}
