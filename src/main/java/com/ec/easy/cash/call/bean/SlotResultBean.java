/*
 * Serializable reward result that adds nothing to the gold and dollar of RewardBase.
 */
package com.ec.easy.cash.call.bean;

import java.io.Serializable;

public class SlotResultBean extends RewardBase implements Serializable {
}
