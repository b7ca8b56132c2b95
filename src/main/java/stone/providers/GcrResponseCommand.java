/*
 * Parses the fixed-width text reply of a card-read command into card fields by reading them one
 * after another in the constructor through the inherited readInt, readString and readDateTime
 * helpers. The card type read near the start drives getEntryMode. The entry mode in turn decides
 * whether getCardHolderName and getExpirationDate return the fields from the reply or pull values
 * out of the first or second magnetic track. needPassword works only from the service code
 * embedded in the second track.
 */
package stone.providers;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import stone.application.enums.EntryMode;
import stone.providers.commands.CommandResponseAbstract;
import stone.utils.GlobalInformations;

/**
 * Class responsible for getting the data from the GCR command response
 */
class GcrResponseCommand extends CommandResponseAbstract {

    /**
     * Card type codes matched in getEntryMode: 0 and 5 map to magnetic stripe, and 3 and 6 map to
     * chip.
     */
    private final int MAGNETIC = 0;
    private final int ICC_EMV = 3;
    private final int CTLS_EMV = 6;
    private final int CTLS_AS_TARGE = 5;

    private int cardType;
    private int statusChip;
    private int appType;
    private int acqidx;
    private int recidx;
    /**
     * Declared track lengths are stored next to the fixed-width track strings, but nothing in this
     * class uses them to cut the tracks.
     */
    private int firstTrackSize;
    private String firstTrack;
    private int secondTrackSize;
    private String secondTrack;
    private int thirdTrackSize;
    private String thirdTrack;
    private int panSize;
    private String panCard;
    private int panSequenceNumber;
    private String applicationLabel;
    private int serviceCode;
    private String cardHolderName;
    /**
     * Returned by getExpirationDate only when the entry mode is chip.
     */
    private Date expirationDate;
    private String ruf;
    private int issuerCountryCode;
    private int credentialNetworkSize;
    private int networkApplicationIdentifierSize;
    private String applicationIdentifier;
    private String applicationLabelCredential;
    private String applicationPreferredName;
    private String applicationUsageControl;

    /**
     * The base class receives the raw reply and keeps the read position that each read call below
     * moves forward.
     */
    public GcrResponseCommand(String stringToParse) {
        super(stringToParse);

        // Fields are read strictly in this order with fixed widths, so changing one width or
        // moving one read shifts every field after it. If any read throws, parsing stops there.
        try {
            // The fixed reads up to credentialNetworkSize take 345 characters in total
            // (3+2+1+2+2+2+2+76+2+37+3+104+2+19+2+16+3+26+6+29+3+3). The optional tail adds 66
            // more when the value is 1 or 10 when it is 2.
            this.commandLength = this.readInt(3);
            this.cardType = this.readInt(2);
            this.statusChip = this.readInt(1);
            this.appType = this.readInt(2);
            this.acqidx = this.readInt(2);
            this.recidx = this.readInt(2);
            this.firstTrackSize = this.readInt(2);
            this.firstTrack = this.readString(76);
            this.secondTrackSize = this.readInt(2);
            this.secondTrack = this.readString(37);
            this.thirdTrackSize = this.readInt(3);
            this.thirdTrack = this.readString(104);
            this.panSize = this.readInt(2);
            this.panCard = this.readString(19);
            this.panSequenceNumber = this.readInt(2);
            this.applicationLabel = this.readString(16);
            this.serviceCode = this.readInt(3);
            this.cardHolderName = this.readString(26);
            // Six characters in year-month-day order, for example 271231 for day 31 of month 12 of
            // year 27.
            this.expirationDate = this.readDateTime(6, "yyMMdd");
            this.ruf = this.readString(29);
            this.issuerCountryCode = this.readInt(3);
            this.credentialNetworkSize = this.readInt(3);

            // Any value other than 1 or 2 reads no tail, so the four tail fields stay null and
            // networkApplicationIdentifierSize stays 0.
            if (credentialNetworkSize == 1) {
                this.networkApplicationIdentifierSize = this.readInt(2);
                this.applicationIdentifier = this.readString(32);
                this.applicationLabelCredential = this.readString(16);
                this.applicationPreferredName = this.readString(16);
            } else if (credentialNetworkSize == 2) {
                this.applicationUsageControl = this.readString(10);
            }

        } catch (Exception e) {
            // A reply whose header reports success is rejected instead of returning partially
            // read fields. An error reply carries only the header, and is returned for the caller
            // to read its status. Logged only when the first user model has this user code.
            if (GlobalInformations.getUserModel(0) != null
                    && GlobalInformations.getUserModel(0).getUserCode() == 1908) {
                Log.e("Erro", "Error in GcrResponse constructor");
                e.printStackTrace();
            }
            if (this.sucessInRequest())
                throw new IllegalArgumentException("Error in GcrResponse constructor", e);
        }
    }

    public int getCardType() {
        return cardType;
    }

    public int getStatusChip() {
        return statusChip;
    }

    public int getAppType() {
        return appType;
    }

    public int getAcqidx() {
        return acqidx;
    }

    public int getRecidx() {
        return recidx;
    }

    public String getFirstTrack() {
        return firstTrack;
    }

    public String getSecondTrack() {
        return secondTrack;
    }

    public String getThirdTrack() {
        return thirdTrack;
    }

    public int getPanSize() {
        return panSize;
    }

    public String getPanCard() {
        return panCard;
    }

    public int getPanSequenceNumber() {
        return panSequenceNumber;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    /**
     * For chip reads this returns the name field from the reply. For magnetic reads it returns the
     * piece after the first '^' of the first track, so "B4111^DOE/JOHN^2712" gives "DOE/JOHN".
     * With no '^', or with an unknown card type, it returns an empty string.
     */
    public String getCardHolderName() {
        if (this.getEntryMode() == EntryMode.CHIP_N_PIN)
            return this.cardHolderName;
        else if (this.getEntryMode() == EntryMode.MAGNETIC_STRIPE) {
            if (this.getFirstTrack().split("\\^").length >= 2)
                return this.getFirstTrack().split("\\^")[1];
            else
                return new String();
        } else {
            return new String();
        }

    }

    /**
     * Any card type other than the four constants gives null, so callers comparing the result to
     * either mode match neither.
     */
    public EntryMode getEntryMode() {
        switch (this.cardType) {
            case MAGNETIC:
            case CTLS_AS_TARGE:
                return EntryMode.MAGNETIC_STRIPE;
            case ICC_EMV:
            case CTLS_EMV:
                return EntryMode.CHIP_N_PIN;
            default:
                return null;
        }
    }

    /**
     * Chip reads return the parsed reply field. Magnetic reads derive the date from the second
     * track. A parse error or an unknown entry mode gives the current time rather than null.
     */
    public Date getExpirationDate() {
        if (this.getEntryMode() == EntryMode.CHIP_N_PIN)
            return this.expirationDate;
        else if (this.getEntryMode() == EntryMode.MAGNETIC_STRIPE) {
            try {
                // expiration date (YYMM) follows the separator in the second track
                String extractSecondTrack = this.getSecondTrack().split("=")[1].substring(0, 4);
                // For example, a track with "=2712101" yields "2712", which is parsed as year 27,
                // month 12.
                SimpleDateFormat sdf = new SimpleDateFormat("yyMM");
                return sdf.parse(extractSecondTrack);
            } catch (Exception e) {
                e.printStackTrace();
                return Calendar.getInstance().getTime();
            }
        } else {
            return Calendar.getInstance().getTime();
        }
    }

    /**
     * Starts as true and becomes false only when the second track has an '=' and the third digit
     * of the service code is not 0, 3, 5, 6 or 7. The service code is the three characters at
     * offsets 4 to 6 after the '='. For example, "=2712101" gives service code "101", whose third
     * digit is '1', so no password is needed.
     */
    public boolean needPassword() {
        boolean needPassword = true;
        if (this.getSecondTrack() != null && this.getSecondTrack().split("=").length >= 2) {
            String serviceCode = this.getSecondTrack().split("=")[1].substring(4, 7);
            if (serviceCode.charAt(2) != '0' && serviceCode.charAt(2) != '3' && serviceCode.charAt(2) != '5'
                    && serviceCode.charAt(2) != '6' && serviceCode.charAt(2) != '7')
                needPassword = false;
        }
        return needPassword;
    }

    public String getRuf() {
        return ruf;
    }

    public int getIssuerCountryCode() {
        return issuerCountryCode;
    }

    public int getCredentialNetworkSize() {
        return credentialNetworkSize;
    }

    public int getNetworkApplicationIdentifierSize() {
        return networkApplicationIdentifierSize;
    }

    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    public String getApplicationLabelCredential() {
        return applicationLabelCredential;
    }

    public String getApplicationPreferredName() {
        return applicationPreferredName;
    }

    public String getApplicationUsageControl() {
        return applicationUsageControl;
    }

    /**
     * Includes every parsed field, among them the full track and PAN text, but leaves out
     * commandLength.
     */
    @Override
    public String toString() {
        return "GcrResponseCommand{" +
                "cardType=" + cardType +
                ", statusChip=" + statusChip +
                ", appType=" + appType +
                ", acqidx=" + acqidx +
                ", recidx=" + recidx +
                ", firstTrackSize=" + firstTrackSize +
                ", firstTrack='" + firstTrack + '\'' +
                ", secondTrackSize=" + secondTrackSize +
                ", secondTrack='" + secondTrack + '\'' +
                ", thirdTrackSize=" + thirdTrackSize +
                ", thirdTrack='" + thirdTrack + '\'' +
                ", panSize=" + panSize +
                ", panCard='" + panCard + '\'' +
                ", panSequenceNumber=" + panSequenceNumber +
                ", applicationLabel='" + applicationLabel + '\'' +
                ", serviceCode=" + serviceCode +
                ", cardHolderName='" + cardHolderName + '\'' +
                ", expirationDate=" + expirationDate +
                ", ruf=" + ruf +
                ", issuerCountryCode=" + issuerCountryCode +
                ", credentialNetworkSize=" + credentialNetworkSize +
                ", networkApplicationIdentifierSize=" + networkApplicationIdentifierSize +
                ", applicationIdentifier='" + applicationIdentifier + '\'' +
                ", applicationLabelCredential='" + applicationLabelCredential + '\'' +
                ", applicationPreferredName='" + applicationPreferredName + '\'' +
                ", applicationUsageControl='" + applicationUsageControl + '\'' +
                '}';
    }

}
