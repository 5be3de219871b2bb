/*
 * Holds one month's income figures from the server list. getYear and getMonth split
 * statisticalMonth by position: the first four characters are the year, and the rest is the month
 * with any leading zero dropped.
 */
package com.priratra.emeibiz.core.organizationmain;

/**
 * 机构业务员收益实体
 */
public class IncomeItem {

    private String accumulatedIncome;// 累计收益
    private String highestIncome;// 最高收益
    private String statisticalMonth;// 统计月份

    public String getAccumulatedIncome() {
        return accumulatedIncome;
    }

    public void setAccumulatedIncome(String accumulatedIncome) {
        this.accumulatedIncome = accumulatedIncome;
    }

    public void setHighestIncome(String highestIncome) {
        this.highestIncome = highestIncome;
    }

    public void setStatisticalMonth(String statisticalMonth) {
        this.statisticalMonth = statisticalMonth;
    }

    /**
     * 月份
     */
    public String getMonth() {
        // For "201603" the tail is "03", which the check below trims to "3". A value shorter than
        // four characters throws here.
        String tmpMonth = statisticalMonth.substring(4);
        if (tmpMonth.startsWith("0")) {
            tmpMonth = tmpMonth.substring(1);
        }
        return tmpMonth;
    }

    /**
     * 年份
     */
    public String getYear() {
        return statisticalMonth.substring(0, 4);
    }
}
