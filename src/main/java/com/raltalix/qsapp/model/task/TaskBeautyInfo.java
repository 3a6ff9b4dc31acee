package com.raltalix.qsapp.model.task;

/**
 * The beauty score a task gave the user's video, with its title, text and display style.
 */
public class TaskBeautyInfo {
    public String title;
    public String desc;
    public int style;
    public int score;

    public int getScore() {
        return score;
    }
}
