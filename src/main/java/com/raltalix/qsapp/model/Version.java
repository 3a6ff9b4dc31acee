package com.raltalix.qsapp.model;

public class Version {
}
