package com.raltalix.qsapp.model.friendcircle;

public class FcRewardParame {
}
