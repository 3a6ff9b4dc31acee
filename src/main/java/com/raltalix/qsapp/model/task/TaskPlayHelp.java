package com.raltalix.qsapp.model.task;

import java.util.List;

/**
 * How to play a task: a title and paragraphs.
 */
public class TaskPlayHelp {
    public String title;
    public List<String> content;
}
