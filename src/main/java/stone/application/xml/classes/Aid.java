/*
 * Holds one record of application settings bound to XML through XStream annotations, with each
 * public field mapped to the child element named in its alias. Most values stay as raw text in
 * String fields. Only TefBrandId, AidLength, TerminalCurrencyCode, TerminalCurrencyExponent and
 * TerminalType are Integer, so their element text must parse as a whole number. There are no
 * setters, so the fields are filled by direct assignment or by XStream reflection, and the getters
 * and toString only read them back.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Once XStream processes the annotations, each instance appears as an element named Aid rather
 * than under the fully qualified class name.
 */
@XStreamAlias("Aid")
public class Aid {

    /**
     * Element names and Java names differ in several places: element AID fills ApplicationId and
     * AppName fills ApplicationName. Searches of the XML must use the alias, not the field name.
     */
    @XStreamAlias("AID")
    public String ApplicationId;

    /**
     * This is Integer rather than int, so a missing BrandId element leaves null instead of 0, and
     * callers that unbox it must check for null first.
     */
    @XStreamAlias("BrandId")
    public Integer TefBrandId;

    @XStreamAlias("AppName")
    public String ApplicationName;

    /**
     * Unlike the String fields, which keep any text as is, AidLen must hold a decimal integer or
     * the conversion fails.
     */
    @XStreamAlias("AidLen")
    public Integer AidLength;

    @XStreamAlias("SelFlag")
    public String SelFlag;

    @XStreamAlias("Priority")
    public String Priority;

    @XStreamAlias("TargetPer")
    public String TargerPer;

    @XStreamAlias("MaxTargetPer")
    public String MaxTargerPer;

    @XStreamAlias("FloorLimitCheck")
    public String FloorLimitCheck;

    @XStreamAlias("RandTransSel")
    public String RandTransSel;

    @XStreamAlias("VelocityCheck")
    public String VelocityCheck;

    /**
     * FloorLimit, Threshold and the CTLS limit fields are kept as String, so nothing here checks
     * or scales them. Any arithmetic on them needs parsing by the caller.
     */
    @XStreamAlias("FloorLimit")
    public String FloorLimit;

    @XStreamAlias("Threshold")
    public String Threshold;

    /**
     * The TACDenial, TACDefault and TACOnline elements fill the three TerminalActionCode fields.
     */
    @XStreamAlias("TACDenial")
    public String TerminalActionCodeDenial;

    @XStreamAlias("TACDefault")
    public String TerminalActionCodeDefault;

    @XStreamAlias("TACOnline")
    public String TerminalActionCodeOnline;

    @XStreamAlias("dDol")
    public String dDol;

    @XStreamAlias("tDol")
    public String tDol;

    @XStreamAlias("Version")
    public String Version;

    @XStreamAlias("RiskMainData")
    public String RiskMainData;

    @XStreamAlias("Recidx")
    public String Recidx;

    @XStreamAlias("ApplicationType")
    public String ApplicationType;

    @XStreamAlias("TerminalCountry")
    public String TerminalCountry;

    /**
     * TerminalCurrencyCode is an Integer while TerminalCountry is a String. A country value keeps
     * any leading zeros, but a currency code does not: element text 007 becomes 7.
     */
    @XStreamAlias("TerminalCurrencyCode")
    public Integer TerminalCurrencyCode;

    @XStreamAlias("TerminalCurrencyExponent")
    public Integer TerminalCurrencyExponent;

    @XStreamAlias("AdditionalTerminalCapabilities")
    public String AdditionalTerminalCapabilities;

    @XStreamAlias("TerminalType")
    public Integer TerminalType;

    @XStreamAlias("CTLSZEROAM")
    public String CTLSZEROAM;

    @XStreamAlias("TCC")
    public String TCC;

    @XStreamAlias("CTLSMODE")
    public String CTLSMODE;

    @XStreamAlias("CTLSTRNLIM")
    public String CTLSTRNLIM;

    @XStreamAlias("CTLSFLRLIM")
    public String CTLSFLRLIM;

    @XStreamAlias("CTLSCVMLIM")
    public String CTLSCVMLIM;

    @XStreamAlias("CTLSAPPVER")
    public String CTLSAPPVER;

    @XStreamAlias("AcquirerNumber")
    public String AcquirerNumber;

    @XStreamAlias("MerchantId")
    public String MerchantId;

    @XStreamAlias("TerminalId")
    public String TerminalId;

    @XStreamAlias("Mcc")
    public String Mcc;

    @XStreamAlias("TerminalCapabilities")
    public String TerminalCapabilities;


    /**
     * Builds a one-line dump of every field in declaration order. String fields are wrapped in
     * single quotes and Integer fields are not, and a null prints as the word null. For example, a
     * null ApplicationId and an AidLength of 7 give Aid{ApplicationId='null', … AidLength=7, ….
     */
    @Override
    public String toString() {
        // The string is assembled by hand, so a new field must be added here as well or it will
        // not appear.
        return "Aid{" +
                "ApplicationId='" + ApplicationId + '\'' +
                ", TefBrandId=" + TefBrandId +
                ", ApplicationName='" + ApplicationName + '\'' +
                ", AidLength=" + AidLength +
                ", SelFlag='" + SelFlag + '\'' +
                ", Priority='" + Priority + '\'' +
                ", TargerPer='" + TargerPer + '\'' +
                ", MaxTargerPer='" + MaxTargerPer + '\'' +
                ", FloorLimitCheck='" + FloorLimitCheck + '\'' +
                ", RandTransSel='" + RandTransSel + '\'' +
                ", VelocityCheck='" + VelocityCheck + '\'' +
                ", FloorLimit='" + FloorLimit + '\'' +
                ", Threshold='" + Threshold + '\'' +
                ", TerminalActionCodeDenial='" + TerminalActionCodeDenial + '\'' +
                ", TerminalActionCodeDefault='" + TerminalActionCodeDefault + '\'' +
                ", TerminalActionCodeOnline='" + TerminalActionCodeOnline + '\'' +
                ", dDol='" + dDol + '\'' +
                ", tDol='" + tDol + '\'' +
                ", Version='" + Version + '\'' +
                ", RiskMainData='" + RiskMainData + '\'' +
                ", Recidx='" + Recidx + '\'' +
                ", ApplicationType='" + ApplicationType + '\'' +
                ", TerminalCountry='" + TerminalCountry + '\'' +
                ", TerminalCurrencyCode=" + TerminalCurrencyCode +
                ", TerminalCurrencyExponent=" + TerminalCurrencyExponent +
                ", AdditionalTerminalCapabilities='" + AdditionalTerminalCapabilities + '\'' +
                ", TerminalType=" + TerminalType +
                ", CTLSZEROAM='" + CTLSZEROAM + '\'' +
                ", TCC='" + TCC + '\'' +
                ", CTLSMODE='" + CTLSMODE + '\'' +
                ", CTLSTRNLIM='" + CTLSTRNLIM + '\'' +
                ", CTLSFLRLIM='" + CTLSFLRLIM + '\'' +
                ", CTLSCVMLIM='" + CTLSCVMLIM + '\'' +
                ", CTLSAPPVER='" + CTLSAPPVER + '\'' +
                ", AcquirerNumber='" + AcquirerNumber + '\'' +
                ", MerchantId='" + MerchantId + '\'' +
                ", TerminalId='" + TerminalId + '\'' +
                ", Mcc='" + Mcc + '\'' +
                ", TerminalCapabilities='" + TerminalCapabilities + '\'' +
                '}';
    }

    /**
     * Each getter returns its public field unchanged, with no copying or default, so a value
     * absent from the XML comes back as null.
     */
    public String getApplicationId() {
        return ApplicationId;
    }

    public Integer getTefBrandId() {
        return TefBrandId;
    }

    public String getApplicationName() {
        return ApplicationName;
    }

    public Integer getAidLength() {
        return AidLength;
    }

    public String getSelFlag() {
        return SelFlag;
    }

    public String getPriority() {
        return Priority;
    }

    public String getTargerPer() {
        return TargerPer;
    }

    public String getMaxTargerPer() {
        return MaxTargerPer;
    }

    public String getFloorLimitCheck() {
        return FloorLimitCheck;
    }

    public String getRandTransSel() {
        return RandTransSel;
    }

    public String getVelocityCheck() {
        return VelocityCheck;
    }

    public String getFloorLimit() {
        return FloorLimit;
    }

    public String getThreshold() {
        return Threshold;
    }

    public String getTerminalActionCodeDenial() {
        return TerminalActionCodeDenial;
    }

    public String getTerminalActionCodeDefault() {
        return TerminalActionCodeDefault;
    }

    public String getTerminalActionCodeOnline() {
        return TerminalActionCodeOnline;
    }

    /**
     * The getter names follow the field spelling, keeping the lowercase first letter, which gives
     * getdDol and gettDol.
     */
    public String getdDol() {
        return dDol;
    }

    public String gettDol() {
        return tDol;
    }

    public String getVersion() {
        return Version;
    }

    public String getRiskMainData() {
        return RiskMainData;
    }

    public String getRecidx() {
        return Recidx;
    }

    public String getApplicationType() {
        return ApplicationType;
    }

    public String getTerminalCountry() {
        return TerminalCountry;
    }

    public Integer getTerminalCurrencyCode() {
        return TerminalCurrencyCode;
    }

    public Integer getTerminalCurrencyExponent() {
        return TerminalCurrencyExponent;
    }

    public String getAdditionalTerminalCapabilities() {
        return AdditionalTerminalCapabilities;
    }

    public Integer getTerminalType() {
        return TerminalType;
    }

    public String getCTLSZEROAM() {
        return CTLSZEROAM;
    }

    public String getTCC() {
        return TCC;
    }

    public String getCTLSMODE() {
        return CTLSMODE;
    }

    public String getCTLSTRNLIM() {
        return CTLSTRNLIM;
    }

    public String getCTLSFLRLIM() {
        return CTLSFLRLIM;
    }

    public String getCTLSCVMLIM() {
        return CTLSCVMLIM;
    }

    public String getCTLSAPPVER() {
        return CTLSAPPVER;
    }

    public String getAcquirerNumber() {
        return AcquirerNumber;
    }

    public String getMerchantId() {
        return MerchantId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public String getMcc() {
        return Mcc;
    }

    public String getTerminalCapabilities() {
        return TerminalCapabilities;
    }
}
