/*
 * Holds one key record bound to the XML element Capk, with each field mapped to the child element
 * in its alias. Exponent and Modulus are kept as text, and their lengths arrive separately as
 * Integer ExponentLength and ModulusLength. Nothing here checks one against the other. toString
 * and the getters only read the public fields back.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Capk")
public class Capks {

    @XStreamAlias("CapkIdx")
    public String CapkIdx;

    @XStreamAlias("CheckSum")
    public String CheckSum;

    @XStreamAlias("CheckSumStatus")
    public String CheckSumStatus;

    /**
     * DataSetVersion is a Double here, so element text 1 reads back as 1.0 in toString.
     */
    @XStreamAlias("DataSetVersion")
    public Double DataSetVersion;

    @XStreamAlias("Exponent")
    public String Exponent;

    @XStreamAlias("Modulus")
    public String Modulus;

    @XStreamAlias("RID")
    public String RID;

    @XStreamAlias("RecIdx")
    public String RecIdx;

    @XStreamAlias("ExponentLen")
    public Integer ExponentLength;

    @XStreamAlias("ModulusLen")
    public Integer ModulusLength;

    /**
     * AcquirerNumber is an Integer in this class, while the field of the same name in Aid is a
     * String.
     */
    @XStreamAlias("AcquirerNumber")
    public Integer AcquirerNumber;


    /**
     * Null fields print as null. String fields are quoted and numeric ones are not.
     */
    @Override
    public String toString() {
        return "Capks{" +
                "CapkIdx='" + CapkIdx + '\'' +
                ", CheckSum='" + CheckSum + '\'' +
                ", CheckSumStatus='" + CheckSumStatus + '\'' +
                ", DataSetVersion=" + DataSetVersion +
                ", Exponent='" + Exponent + '\'' +
                ", Modulus='" + Modulus + '\'' +
                ", RID='" + RID + '\'' +
                ", RecIdx='" + RecIdx + '\'' +
                ", ExponentLength=" + ExponentLength +
                ", ModulusLength=" + ModulusLength +
                ", AcquirerNumber=" + AcquirerNumber +
                '}';
    }

    public String getCapkIdx() {
        return CapkIdx;
    }

    public String getCheckSum() {
        return CheckSum;
    }

    public String getCheckSumStatus() {
        return CheckSumStatus;
    }

    public Double getDataSetVersion() {
        return DataSetVersion;
    }

    public String getExponent() {
        return Exponent;
    }

    public String getModulus() {
        return Modulus;
    }

    public String getRID() {
        return RID;
    }

    public String getRecIdx() {
        return RecIdx;
    }

    public Integer getExponentLength() {
        return ExponentLength;
    }

    public Integer getModulusLength() {
        return ModulusLength;
    }

    public Integer getAcquirerNumber() {
        return AcquirerNumber;
    }

}
