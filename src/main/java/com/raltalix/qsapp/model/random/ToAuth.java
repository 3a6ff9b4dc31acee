package com.raltalix.qsapp.model.random;

import java.util.List;

/**
 * The certification tags granted to the user.
 */
public class ToAuth {
    public String authInstruction;
    public List<String> tagName;
}
