// Stand-in for the maker's unit mapping: the unit code as the advertisement carries it.
package com.qingniu.scale.decoder.utils;

public class UnitTransform {

    public static int bleToBroadcast(int unit) {
        return unit == 1 || unit == 2 ? unit : 0;
    }
}
