/*
 * Data holder for one installment period and, when present, the breakdown of its overdue amount.
 * InstallmentActivity fills it from JSON and InstallmentAdapter displays it. Every value,
 * including amounts and day counts, is kept as the string taken from the response.
 */
package com.priratra.emeibiz.core.installment;

public class Installment {

    private String period;
    /**
     * InstallmentAdapter compares this against UNREPAID, PAYOFF, OVERDUE and BAD_DEBT to pick the
     * row's icon and labels.
     */
    private String state;
    private String repayDate;
    private String overdueDays;
    private String periodAmount;
    /**
     * Null when the response item has no overdueAmtDetail object; the adapter shows the warning
     * button whenever it is set.
     */
    private OverdueDetail overdueDetail;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public String getOverdueDays() {
        return overdueDays;
    }

    public void setOverdueDays(String overdueDays) {
        this.overdueDays = overdueDays;
    }

    public OverdueDetail getOverdueDetail() {
        return overdueDetail;
    }

    public void setOverdueDetail(OverdueDetail overdueDetail) {
        this.overdueDetail = overdueDetail;
    }

    public String getPeriodAmount() {
        return periodAmount;
    }

    public void setPeriodAmount(String periodAmount) {
        this.periodAmount = periodAmount;
    }

    /**
     * Four overdue amounts, shown verbatim in the overdue dialog in field order.
     */
    public static class OverdueDetail {
        private String periodAmount;
        private String overdueInterest;
        private String overdueMgmtFee;
        private String derateAmount;

        public String getPeriodAmount() {
            return periodAmount;
        }

        public void setPeriodAmount(String periodAmount) {
            this.periodAmount = periodAmount;
        }

        public String getOverdueInterest() {
            return overdueInterest;
        }

        public void setOverdueInterest(String overdueInterest) {
            this.overdueInterest = overdueInterest;
        }

        public String getOverdueMgmtFee() {
            return overdueMgmtFee;
        }

        public void setOverdueMgmtFee(String overdueMgmtFee) {
            this.overdueMgmtFee = overdueMgmtFee;
        }

        public String getDerateAmount() {
            return derateAmount;
        }

        public void setDerateAmount(String derateAmount) {
            this.derateAmount = derateAmount;
        }
    }
}
