package com.galvimex.andlnr.fragments.stats.keystats;

/**
 * Converts counts of scoring actions into points with fixed multipliers: five per attempt, two per
 * transformation, and three per penalty or drop.
 */
final class PointsCalculator {

    public static int attempsToPoints(int attemps){
        return attemps * 5;
    }

    public static int tranformationsToPoints(int tranforamtions){
        return tranforamtions * 2;
    }

    public static int penaltiesToPoints(int penalties){
        return penalties * 3;
    }

    public static int dropsToPoints(int drops){
        return drops * 3;
    }

}
