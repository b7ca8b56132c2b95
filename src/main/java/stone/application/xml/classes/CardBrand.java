/*
 * With no aliases, the elements are named after the fields as written.
 */
package stone.application.xml.classes;

public class CardBrand {

    public Integer BrandType;

    public String Description;

    public Integer Id;


}
