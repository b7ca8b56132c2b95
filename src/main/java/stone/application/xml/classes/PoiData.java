/*
 * Pairs an identification, read from child element Id into a GenericIdentification, with a system
 * name from SysNm. Both are exposed through plain getters and setters over public fields.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class PoiData {

    @XStreamAlias("Id")
    public GenericIdentification Identification;

    @XStreamAlias("SysNm")
    public String SystemName;

    public GenericIdentification getIdentification() {
        return Identification;
    }

    public void setIdentification(GenericIdentification identification) {
        Identification = identification;
    }

    public String getSystemName() {
        return SystemName;
    }

    public void setSystemName(String systemName) {
        SystemName = systemName;
    }


}
