package com.raltalix.qsapp.model.game;

import android.text.TextUtils;

import com.raltalix.qsapp.model.friendcircle.BaseInfo;

import java.io.Serializable;

/**
 * A player of the NYED game as listed on its pages: money in cents, score, rank total and the
 * game video (fkey). minute is the wait before the user may eat at this friend again.
 */
public class NyedFriend extends BaseInfo implements Serializable {
    public String nickName;
    public int status;
    public int type;
    public String fkey;
    public String videourl;
    public String thumburl;
    public int minute;
    public long t;
    public long time;
    public long amount;
    public long balance;
    public int money;
    public long rp_amount;
    public int score;
    public int total;
    public int isFriend;
    public int isEatoffi;
    public String desc;

    /**
     * The nickname the game shows, else the user name.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(nickName) ? username : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeaderUrl(String headurl) {
        this.headurl = headurl;
    }

    public double getAmount() {
        return amount / 100.0;
    }

    public float getBalance() {
        return balance / 100f;
    }

    public double getMoney() {
        return money / 100.0;
    }

    public double getRp_amount() {
        return rp_amount / 100.0;
    }

    public double getDisplayRp_Amount() {
        return getRp_amount();
    }

    public int getScore() {
        return score;
    }

    public int getTotal() {
        return total;
    }

    public boolean getIsEatoffi() {
        return isEatoffi == 1;
    }

    public boolean isFriend() {
        return isFriend == 1;
    }

    /**
     * True once the wait at this friend is over.
     */
    public boolean allowEat() {
        return minute <= 0;
    }
}
