/*
 * Holds four strings describing the merchant's device: Android version, phone model,
 * merchantPhoneFactory and IMEI. Each starts null and changes only through its own setter. There
 * is no validation, so any string, null included, is accepted. UserModel creates one empty
 * instance per model and returns it from getUserPhone.
 */
package stone.user.device;

public class UserPhone
{
    private String merchantAndroidVersion;
    private String merchantPhoneModel;
    private String merchantPhoneFactory;
    private String merchantPhoneIMEI;

    public String getMerchantAndroidVersion()
    {
        return merchantAndroidVersion;
    }

    public void setMerchantAndroidVersion(String merchantAndroidVersion)
    {
        this.merchantAndroidVersion = merchantAndroidVersion;
    }

    public String getMerchantPhoneModel()
    {
        return merchantPhoneModel;
    }

    public void setMerchantPhoneModel(String merchantPhoneModel)
    {
        this.merchantPhoneModel = merchantPhoneModel;
    }

    public String getMerchantPhoneFactory()
    {
        return merchantPhoneFactory;
    }

    public void setMerchantPhoneFactory(String merchantPhoneFactory)
    {
        this.merchantPhoneFactory = merchantPhoneFactory;
    }

    public String getMerchantPhoneIMEI()
    {
        return merchantPhoneIMEI;
    }

    public void setMerchantPhoneIMEI(String merchantPhoneIMEI)
    {
        this.merchantPhoneIMEI = merchantPhoneIMEI;
    }

    /**
     * Each field is printed quoted, so an unset one shows as 'null'; UserModel.toString embeds
     * this text.
     */
    @Override
    public String toString()
    {
        return "UserPhone{" +
                "merchantAndroidVersion='" + merchantAndroidVersion + '\'' +
                ", merchantPhoneModel='" + merchantPhoneModel + '\'' +
                ", merchantPhoneFactory='" + merchantPhoneFactory + '\'' +
                ", merchantPhoneIMEI='" + merchantPhoneIMEI + '\'' +
                '}';
    }
}
