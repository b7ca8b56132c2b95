// Stand-in for the missing stone.application.xml.classes.RecurringTransactionData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import stone.application.xml.enums.InstalmentTypeEnum;

public class RecurringTransactionData {
    private InstalmentTypeEnum instalmentType;
    public InstalmentTypeEnum getInstalmentType() { return instalmentType; }
    public void setInstalmentType(InstalmentTypeEnum instalmentType) { this.instalmentType = instalmentType; }
    private int totalNumberOfPayments;
    public void setTotalNumberOfPayments(int totalNumberOfPayments) { this.totalNumberOfPayments = totalNumberOfPayments; }
}
