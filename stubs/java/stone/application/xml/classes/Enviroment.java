// Stand-in for the missing stone.application.xml.classes.Enviroment of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class Enviroment {
    private CardData card;
    public CardData getCard() { return card; }
    public void setCard(CardData card) { this.card = card; }
    private MerchantData merchant;
    public MerchantData getMerchant() { return merchant; }
    public void setMerchant(MerchantData merchant) { this.merchant = merchant; }
    private PoiData poi;
    public PoiData getPoi() { return poi; }
    public void setPoi(PoiData poi) { this.poi = poi; }
    private CardholderIdentificationData cardholderIdentification;
    public void setCardholderIdentification(CardholderIdentificationData cardholderIdentification) { this.cardholderIdentification = cardholderIdentification; }
}
