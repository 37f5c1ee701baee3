/*
 * Keeps the coin count in one lazily created instance; addPoints adds any amount to it, negatives
 * included.
 */
package com.taltetra.mappstreetmaster.store.managers;

public class CoinsManager {
    private static CoinsManager instance;
    public int coins;

    public static CoinsManager get() {
        if (instance == null)
            instance = new CoinsManager();
        return instance;
    }

    public void addPoints(int points) {
        coins += points;
    }
}
