package com.raltalix.qsapp.events;

/**
 * Tells an open chat that its title (the group name) changed.
 */
public class TitleEvent {
    private String tilte;

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }
}
