/*
 * Lists spin prize outcomes: no win, money, jackpot, or one of four small games.
 */
package com.valtavik.godlike.slot.bonus8;

public enum PrizeType {
    nothing, //未中奖
    Money, //金额
    jackPot, //jackPot大奖
    firstGame,
    secondGame,
    thirdGame,
    fourthGame;
}
