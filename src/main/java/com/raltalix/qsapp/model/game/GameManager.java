package com.raltalix.qsapp.model.game;

public class GameManager {
}
