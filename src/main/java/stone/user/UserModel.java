/*
 * Holds one merchant's profile: name, document number, password, merchantSak, stone code, device
 * phone data and address, plus an integer userCode. Every field has a plain getter and setter
 * except userCode. userCode has only a getter and is changed by subclasses such as Partner. The
 * phone and address start as empty objects, so their getters return non-null until a setter stores
 * null. Setters keep the given references without copying them.
 */
package stone.user;

import stone.user.device.UserPhone;

public class UserModel
{

    private String merchantDocumentNumber;
    private String merchantName;
    private String merchantPassword;
    private String merchantSak;
    /**
     * The getter is named getUserPhone while the setter is setMerchantUserPhone; the copy
     * constructors in User and Partner pair these two.
     */
    private UserPhone merchantUserPhone = new UserPhone();
    private Address merchantAddress = new Address();
    private String stoneCode;
    /**
     * 0 by default; Partner's copy constructor sets it to 1, and ConnectionValidator logs only
     * when it is 1908.
     */
    protected int userCode = 0;

    public String getMerchantName()
    {
        return merchantName;
    }

    public void setMerchantName(String merchantName)
    {
        this.merchantName = merchantName;
    }

    public String getMerchantSak()
    {
        return merchantSak;
    }

    public void setMerchantSak(String merchantSak)
    {
        this.merchantSak = merchantSak;
    }

    public String getMerchantPassword()
    {
        return merchantPassword;
    }

    public void setMerchantPassword(String merchantPassword)
    {
        this.merchantPassword = merchantPassword;
    }

    public String getMerchantDocumentNumber()
    {
        return merchantDocumentNumber;
    }

    public void setMerchantDocumentNumber(String merchantDocumentNumber)
    {
        this.merchantDocumentNumber = merchantDocumentNumber;
    }

    public UserPhone getUserPhone()
    {
        return merchantUserPhone;
    }

    public void setMerchantUserPhone(UserPhone merchantUserPhone)
    {
        this.merchantUserPhone = merchantUserPhone;
    }

    public Address getMerchantAddress()
    {
        return merchantAddress;
    }

    public void setMerchantAddress(Address merchantAddress)
    {
        this.merchantAddress = merchantAddress;
    }

    public String getStoneCode()
    {
        return stoneCode;
    }

    public void setStoneCode(String stoneCode)
    {
        this.stoneCode = stoneCode;
    }

    public int getUserCode()
    {
        return this.userCode;
    }

    /**
     * Lists every field except userCode.
     */
    @Override
    public String toString()
    {
        return "UserModel{" +
                "merchantUserPhone=" + merchantUserPhone +
                ", merchantName='" + merchantName + '\'' +
                ", merchantSak='" + merchantSak + '\'' +
                ", merchantPassword='" + merchantPassword + '\'' +
                ", merchantDocumentNumber='" + merchantDocumentNumber + '\'' +
                ", stoneCode='" + stoneCode + '\'' +
                ", merchantAddress=" + merchantAddress +
                '}';
    }
}
