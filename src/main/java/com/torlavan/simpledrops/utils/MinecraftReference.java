package com.torlavan.simpledrops.utils;

/**
 * Houses references to commonly accessed "magic" values
 */
public class MinecraftReference {
    /**
     * Pickup delay in ticks (2 seconds)
     */
    public static final int PICKUP_DELAY = 40;
}
