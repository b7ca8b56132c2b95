/*
 * Maps TransactionChannelCodeEnum constants to four-letter codes when XStream writes XML, and
 * reads them back the same way. The two methods must keep the same four pairs to round-trip.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.TransactionChannelCodeEnum;

/**
 * Converts accepted TransactionChannelCodeEnum values to their correct strings and back.
 */
public class TransactionChannelCodeConverter extends EnumConverter {

    @Override
    public boolean canConvert(Class c) {

        // This is an exact class match, so XStream uses this converter only for this enum.
        return c == TransactionChannelCodeEnum.class;
    }

    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer,
                        MarshallingContext context) {

        // An unlisted constant or null makes no setValue call, so no text is written.
        if (object == TransactionChannelCodeEnum.MailOrder)
            writer.setValue("MAIL");
        else if (object == TransactionChannelCodeEnum.TelephoneOrder)
            writer.setValue("TLPH");
        else if (object == TransactionChannelCodeEnum.ElectronicCommerce)
            writer.setValue("ECOM");
        else if (object == TransactionChannelCodeEnum.TelevisionPayment)
            writer.setValue("TVPY");
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader,
                            UnmarshallingContext context) {
        String value = reader.getValue();

        // Matching is case-sensitive: "ECOM" gives ElectronicCommerce, while "ecom" or any unknown
        // code returns null.
        if (value.equals("MAIL"))
            return TransactionChannelCodeEnum.MailOrder;
        else if (value.equals("TLPH"))
            return TransactionChannelCodeEnum.TelephoneOrder;
        else if (value.equals("ECOM"))
            return TransactionChannelCodeEnum.ElectronicCommerce;
        else if (value.equals("TVPY"))
            return TransactionChannelCodeEnum.TelevisionPayment;
        else
            return null;
    }
}
