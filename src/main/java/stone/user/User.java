/*
 * A UserModel that keeps the default userCode of 0 and can copy the merchant fields from another
 * model.
 */
package stone.user;

public class User extends UserModel
{

    public User()
    {
        super();
    }

    public User(UserModel userModel)
    {
        super();
        // userCode is not copied, so copying a Partner gives 0 here; the address and phone
        // references are shared with the source.
        this.setMerchantAddress(userModel.getMerchantAddress());
        this.setMerchantDocumentNumber(userModel.getMerchantDocumentNumber());
        this.setMerchantName(userModel.getMerchantName());
        this.setMerchantPassword(userModel.getMerchantPassword());
        this.setMerchantUserPhone(userModel.getUserPhone());
        this.setMerchantSak(userModel.getMerchantSak());
        this.setStoneCode(userModel.getStoneCode());
    }
}
