package com.solberex.fireworks;

/**
 * Whether the user owns premium (no ads and the special fireworks), as the store reports it.
 */
public class Premium {
    public static final String PRICE = "$0.99";
    public static boolean hasPremium = false;
    /**
     * The number of special fireworks that premium adds; FireworkDefinition.build() sets it.
     */
    public static int ADDITIONAL;
}
