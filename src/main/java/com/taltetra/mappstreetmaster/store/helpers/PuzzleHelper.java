package com.taltetra.mappstreetmaster.store.helpers;

import java.util.ArrayList;

/**
 * The puzzle's state that the rewarded video acts on; the puzzle's screen belongs to the game.
 */
public class PuzzleHelper {
    /**
     * The piece the user picked.
     */
    public static int clickOn;
    public static ArrayList<Integer> removedPieces = new ArrayList<Integer>();

    public static void removePiece(int piece) {
        removedPieces.add(piece);
    }
}
