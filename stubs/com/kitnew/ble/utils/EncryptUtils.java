// Stand-in for the maker's cipher: its key is not here, so nothing decrypts and the licence check stays in force.
package com.kitnew.ble.utils;

public class EncryptUtils {

    public static String decrypt(String text) {
        return null;
    }
}
