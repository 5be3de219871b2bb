/*
 * A list of the rate options offered for one loan period, plus that period's label and the index
 * of the chosen option, where -1 means none chosen yet.
 */
package com.priratra.emeibiz.core.apply;

import java.util.ArrayList;

/**
 * 该期数的时间组
 */
public class PeriodGroup extends ArrayList<RateOption> {

    // 贷款期限
    private String periodLabel;
    // 已选择项
    private int selectedIndex;

    public String getPeriodLabel() {
        return periodLabel;
    }

    public void setPeriodLabel(String periodLabel) {
        this.periodLabel = periodLabel;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

}
