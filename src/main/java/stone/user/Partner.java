/*
 * A UserModel whose copy constructor sets userCode to 1 and copies the merchant fields from
 * another model; the no-argument constructor leaves the default 0.
 */
package stone.user;

public class Partner extends UserModel
{
    public Partner()
    {
        super();
    }

    public Partner(UserModel userModel)
    {
        super();
        this.userCode = 1;
        // The address and phone objects are shared with the source model, not duplicated, because
        // the setters store references.
        this.setMerchantAddress(userModel.getMerchantAddress());
        this.setMerchantDocumentNumber(userModel.getMerchantDocumentNumber());
        this.setMerchantName(userModel.getMerchantName());
        this.setMerchantPassword(userModel.getMerchantPassword());
        this.setMerchantUserPhone(userModel.getUserPhone());
        this.setMerchantSak(userModel.getMerchantSak());
        this.setStoneCode(userModel.getStoneCode());
    }

}
