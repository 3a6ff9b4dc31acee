/*
 * Holds a secret question's text and its numeric type.
 */
package com.raltalix.qsapp.model;

public class Secret {
    public int type;
    public String question;
}
