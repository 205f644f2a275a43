/*
 * Holds four counts, reportNum and useNum for both the month and the year. All four are kept as
 * strings, and each setter trims its value and passes null through. A missing count therefore
 * reaches display code as null rather than 0.
 */
package cn.com.solvitro.jkq.main.square;

/**
 * 本月和本年的上报数、办结数
 */
public class UseAndReport {
    private String reportNumMonth;

    private String useNumMonth;

    private String reportNumYear;

    private String useNumYear;

    public String getReportNumMonth() {
        return reportNumMonth;
    }

    public void setReportNumMonth(String reportNumMonth) {
        this.reportNumMonth = reportNumMonth == null ? null : reportNumMonth.trim();
    }

    public String getUseNumMonth() {
        return useNumMonth;
    }

    public void setUseNumMonth(String useNumMonth) {
        this.useNumMonth = useNumMonth == null ? null : useNumMonth.trim();
    }

    public String getReportNumYear() {
        return reportNumYear;
    }

    public void setReportNumYear(String reportNumYear) {
        this.reportNumYear = reportNumYear == null ? null : reportNumYear.trim();
    }

    public String getUseNumYear() {
        return useNumYear;
    }

    public void setUseNumYear(String useNumYear) {
        this.useNumYear = useNumYear == null ? null : useNumYear.trim();
    }
}
