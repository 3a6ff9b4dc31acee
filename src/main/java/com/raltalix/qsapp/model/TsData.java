package com.raltalix.qsapp.model;

public class TsData {
}
