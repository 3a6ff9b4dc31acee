package com.raltalix.qsapp.model.friendcircle;

import android.util.Pair;

import java.io.Serializable;

/**
 * A mention inside a comment text: its position "start,length".
 */
public class Mentionrule implements Serializable {
    public String position;

    /**
     * Parses a position "start,length" into (start, length); a missing or bad value gives (0, 0).
     */
    public static Pair<Integer, Integer> point(String position) {
        int start = 0;
        int length = 0;
        if (position != null) {
            String[] parts = position.split(",");
            try {
                start = Integer.parseInt(parts[0].trim());
                if (parts.length > 1) {
                    length = Integer.parseInt(parts[1].trim());
                }
            } catch (NumberFormatException e) {
                start = 0;
                length = 0;
            }
        }
        return Pair.create(start, length);
    }
}
