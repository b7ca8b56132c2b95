// Stand-in for the missing stone.application.xml.classes.MerchantParameters of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class MerchantParameters {
    public MerchantAddress address;
    public String saleAffiliationKey;
    public String identificationCode;
    public String companyName;
    public static class MerchantAddress {
        public String District;
        public String Street;
        public String Neighborhood;
    }
}
