/*
 * RewardBase with no fields of its own, so only gold and dollar apply.
 */
package com.ec.easy.cash.call.bean;

/**
 * Placeholder.
 */
public class EmptyReward extends RewardBase {
    public EmptyReward() {
    }
}
