/*
 * Keeps the player's balances and counters in a singleton: cash, coins, cash rate, duration, two
 * counters and user info as LiveData, plus plain fields for level, running increments and a lock
 * count. -1 in cash, coins, cash rate and duration means not loaded yet. reset puts that back,
 * zeroes both counters and clears the increments. applyBalances copies dollar and gold from a
 * server reward.
 */
package com.ec.easy.cash.state;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ec.easy.cash.call.bean.RewardBase;
import com.ec.easy.cash.call.bean.UserInfo;

public class GameState {

    private MutableLiveData<Float> cash = new MutableLiveData<>();
    private MutableLiveData<Long> coins = new MutableLiveData<>();
    private MutableLiveData<Float> cashRate = new MutableLiveData<>();
    private MutableLiveData<Long> duration = new MutableLiveData<>();
    private MutableLiveData<Integer> countA = new MutableLiveData<>();
    private MutableLiveData<Integer> countB = new MutableLiveData<>();
    private MutableLiveData<UserInfo> bean = new MutableLiveData<>();
    private int level = 1;
    private int coinIncrement;
    private float cashIncrement;
    /**
     * Set by setLocks and lowered by releaseLock. hasLocks is true only while it is above zero.
     */
    private int locks = 0;

    /**
     * The -1 markers are visible to readers: getCoins and getCash return -1 before load, because
     * only null is mapped to 0.
     */
    private GameState() {
        super();
        setCash(-1f);
        setCoins(-1);
        setCashRate(-1f);
        setDuration(-1);
        countA.setValue(0);
        countB.setValue(0);
    }

    public static GameState getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * getCoinsData returns this same LiveData.
     */
    public MutableLiveData<Long> getCoinsLive() {
        return coins;
    }

    public MutableLiveData<UserInfo> getBeanLive() {
        return bean;
    }

    public MutableLiveData<Float> getCashLive() {
        return cash;
    }

    public LiveData<Integer> getCountALive() {
        return countA;
    }

    /**
     * Returns the icon of the posted UserInfo, or "" if none has been posted.
     */
    public String getBeanLabel() {
        if (bean != null && bean.getValue() != null) {
            return bean.getValue().icon;
        }
        return "";
    }

    public float getCashIncrement() {
        return cashIncrement;
    }

    public MutableLiveData<Long> getCoinsData() {
        return coins;
    }

    public void setDuration(long v) {
        duration.setValue(v);
    }

    public void setCashRate(float v) {
        cashRate.setValue(v);
    }

    public void setCoins(long l) {
        coins.setValue(l);
    }

    public void setCash(float v) {
        cash.setValue(v);
    }

    public void setCountA(int l) {
        countA.setValue(l);
    }

    public void setCountB(int l) {
        countB.setValue(l);
    }

    public void setLocks(int locks) {
        this.locks = locks;
    }

    public boolean hasLocks() {
        return locks > 0;
    }

    public long getCoins() {
        Long value = coins.getValue();
        return value == null ? 0 : value;
    }

    public int getCountB() {
        Integer value = countB.getValue();
        return value != null ? value : 0;
    }

    public int getCountA() {
        Integer value = countA.getValue();
        return value != null ? value : 0;
    }

    public float getCash() {
        Float value = cash.getValue();
        return value == null ? 0 : value;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Increments add up until resetIncrements or reset clears them.
     */
    public void addCoinIncrement(int n) {
        coinIncrement += n;
    }

    public void addCashIncrement(float n) {
        cashIncrement += n;
    }

    public void reset() {
        setCash(-1f);
        setCoins(-1);
        setCashRate(-1f);
        setDuration(-1);
        countA.setValue(0);
        countB.setValue(0);
        resetIncrements();
    }

    public void resetIncrements() {
        coinIncrement = 0;
        cashIncrement = 0;
    }

    /**
     * base must not be null. Only cash and coins change.
     */
    public void applyBalances(RewardBase base) {
        setCash(base.dollar);
        setCoins(base.gold);
    }

    public int getCoinIncrement() {
        return coinIncrement;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Has no floor, so it can go below zero. hasLocks then returns false.
     */
    public void releaseLock() {
        locks--;
    }

    private static class InstanceHolder {
        private static final GameState instance = new GameState();
    }
}
