package com.raltalix.qsapp.model.task;

public class VideoTextData {
}
