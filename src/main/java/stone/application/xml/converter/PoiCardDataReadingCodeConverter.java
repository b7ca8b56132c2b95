/*
 * Maps PoiCardDataReadingCodeEnum constants to four-letter codes when XStream writes XML, and maps
 * those codes back when it reads. marshal and unmarshal hold the same eight pairs, so a code added
 * to only one of them will not round-trip.
 */
package stone.application.xml.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import stone.application.xml.enums.PoiCardDataReadingCodeEnum;

/**
 * Converts accepted PoiCardDataReadingCodeEnum values to their correct strings and back.
 */
public class PoiCardDataReadingCodeConverter extends EnumConverter {

    @Override
    public boolean canConvert(Class c) {
        // This is an exact class match, so XStream picks this converter only for this enum type
        // and not for other enums.
        return c == PoiCardDataReadingCodeEnum.class;
    }

    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer,
                        MarshallingContext context) {

        // Constants are compared by identity, which is enough for enum values. An unlisted
        // constant, or null, reaches no setValue call, so nothing is written.
        if (object == PoiCardDataReadingCodeEnum.Tag)
            writer.setValue("TAGC");
        else if (object == PoiCardDataReadingCodeEnum.Physical)
            writer.setValue("PHYS");
        else if (object == PoiCardDataReadingCodeEnum.BarCode)
            writer.setValue("BRCD");
        else if (object == PoiCardDataReadingCodeEnum.MagneticStripe)
            writer.setValue("MGST");
        else if (object == PoiCardDataReadingCodeEnum.ICC)
            writer.setValue("CICC");
        else if (object == PoiCardDataReadingCodeEnum.AccountData)
            writer.setValue("DFLE");
        else if (object == PoiCardDataReadingCodeEnum.ProximityReader)
            writer.setValue("CTLS");
        else if (object == PoiCardDataReadingCodeEnum.EMVProximityReader)
            writer.setValue("ECTL");
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader,
                            UnmarshallingContext context) {
        // The element text is read once and tested against each code in turn with a case-sensitive
        // equals. For example, "TAGC" gives Tag but "tagc" matches nothing.
        String value = reader.getValue();

        // Text outside the eight codes falls through to the final else and returns null instead of
        // throwing.
        if (value.equals("TAGC"))
            return PoiCardDataReadingCodeEnum.Tag;
        else if (value.equals("PHYS"))
            return PoiCardDataReadingCodeEnum.Physical;
        else if (value.equals("BRCD"))
            return PoiCardDataReadingCodeEnum.BarCode;
        else if (value.equals("MGST"))
            return PoiCardDataReadingCodeEnum.MagneticStripe;
        else if (value.equals("CICC"))
            return PoiCardDataReadingCodeEnum.ICC;
        else if (value.equals("DFLE"))
            return PoiCardDataReadingCodeEnum.AccountData;
        else if (value.equals("CTLS"))
            return PoiCardDataReadingCodeEnum.ProximityReader;
        else if (value.equals("ECTL"))
            return PoiCardDataReadingCodeEnum.EMVProximityReader;
        else
            return null;
    }
}
