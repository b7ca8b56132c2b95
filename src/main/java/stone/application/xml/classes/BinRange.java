/*
 * With no field aliases, each child element of BinRng is named exactly as its field.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("BinRng")
public class BinRange {

    public Integer DataSetVersion;

    public String MinRange;

    public String MaxRange;

    public Integer TefBrandId;

}
