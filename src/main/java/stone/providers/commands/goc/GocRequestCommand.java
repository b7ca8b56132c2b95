/*
 * Builds the GOC request text from fields that callers set through the setters before calling
 * getCommand. getCommand appends the command id and then three blocks, each opened and closed with
 * the base class's block helpers. The first block is a fixed-width parameter block whose tail
 * depends on gcrAcqidx. The other two are tag blocks, each holding a 3-digit byte count and then
 * the hex tag string. Null tags are replaced with an empty string on the object itself, so
 * getCommand changes state as well as reading it.
 */
package stone.providers.commands.goc;

import stone.providers.commands.CommandRequestAbstract;

public class GocRequestCommand extends CommandRequestAbstract {
    final public int METHOD_MK_WK_DES_PIN = 0;
    final public int METHOD_MK_WK_TDES_PIN = 1;
    final public int METHOD_DUKPT_DES_PIN = 2;
    final public int METHOD_DUKPT_TDES_PIN = 3;

    Long amount;
    Long cashback;
    /**
     * These flags are primitives behind Boolean getters and setters, so passing null to a setter
     * throws NullPointerException on unboxing.
     */
    boolean exclist;
    boolean connect;
    Long method;
    Integer gcrAcqidx;
    /**
     * ruf is the only field with a default. It is written with width 1, and every other field
     * starts as null or false.
     */
    Integer ruf  = 0;
    Long keydix;
    String wkenc;
    boolean riskman;
    String flrlimit;
    Integer tpbrs;
    String tvbrs;
    Integer mtpbrs;
    Long acrprTransactionType;
    boolean acrprBypassPin;
    String acrprPinMsg;
    String acrprPinMsg2;
    String tags1;
    String tags2;


    public GocRequestCommand(){
        this.commandId = "GOC";

    }

    @Override
    public String getCommand(){
        this.addStringAtCommand( this.getCommandId());
        // Each value is written at a fixed width in this order, so changing a width or the order
        // shifts every later field.
        this.startCommandBlock();
        {
            this.addLongAtCommand( this.getAmount(), 12);
            this.addLongAtCommand( this.getCashback(), 12);
            this.addBooleanAtCommand(this.getExclist());
            this.addBooleanAtCommand( this.getConnect());
            this.addIntAtCommand( 1, this.getRuf());
            this.addLongAtCommand(this.getMethod(), 0);
            this.addLongAtCommand(this.getKeydix(),2);
            // The three padded strings use '0' as right padding, to 32, 8 and 8 characters
            // respectively.
            this.addStringAtCommandWithPaddingRight(this.getWkenc(), '0',32);
            this.addBooleanAtCommand(this.getRiskman());
            this.addStringAtCommandWithPaddingRight(this.getFlrlimit(), '0',8);
            this.addLongAtCommand(this.getTpbrs(),2);
            this.addStringAtCommandWithPaddingRight(this.getTvbrs(), '0',8);
            this.addLongAtCommand(this.getMtpbrs(),2);

            // Comparing the Integer with an int unboxes it, so gcrAcqidx must be set before
            // getCommand or a NullPointerException is thrown. Value 1 writes a length of 3, then
            // the transaction type (width 2) and the bypass flag. Value 2 writes a length of 32
            // and then 32 message characters. Any other value writes a length of 0 and no data.
            if (this.getGcrAcqidx() == 1){
                this.addLongAtCommand(3,3);
                this.addLongAtCommand(this.getAcrprTransactionType(), 2);
                this.addBooleanAtCommand(this.getAcrprBypassPin());
            } else if (this.getGcrAcqidx() == 2){
                this.addLongAtCommand(32,3);
                // With no second message, the first one fills all 32 characters. Otherwise each
                // message is padded to 16, giving 16+16 = 32 and matching the written length.
                if(this.getAcrprPinmsg2() == null) {
                    // A null first message becomes an empty string, so it is written as 32 spaces.
                    this.addStringAtCommandWithPaddingRight(this.getAcrprPinmsg() == null ? "" : this.getAcrprPinmsg(), ' ',32);
                }
                else{
                    this.addStringAtCommandWithPaddingRight(this.getAcrprPinmsg() == null ? "" : this.getAcrprPinmsg(), ' ',16);
                    this.addStringAtCommandWithPaddingRight(this.getAcrprPinmsg2(), ' ',16);

                }
            } else {
                this.addLongAtCommand(0,3);
            }
        }

        this.stopCommandBlock();

        this.startCommandBlock();
            {
                int tLength;
                if(this.getTags1() != null) {
                    // The count is in bytes, taken as two hex characters per byte. For example,
                    // tags1 "9F0B" has 4 characters, so 2 is written. Integer division drops an
                    // odd trailing character from the count, but the string is still written
                    // whole.
                    tLength=this.getTags1().length()/2;
                } else {
                    tLength=0;
                    // This stores the empty string in the request, so later calls to getTags1
                    // return "" instead of null.
                    this.setTags1("");
                }
                this.addLongAtCommand(tLength,3);
                this.addStringAtCommand(this.getTags1());
            }
        this.stopCommandBlock();

        // The second tag block follows the same rule as the first, using tags2.
        this.startCommandBlock();
        {
            int tLength;
            if(this.getTags2() != null) {
                tLength = this.getTags2().length() / 2;
            } else {
                tLength = 0;
                this.setTags2("");
            }
            this.addLongAtCommand(tLength,3);
            this.addStringAtCommand(this.getTags2());
        }
        this.stopCommandBlock();

        return this.command;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Long getCashback() {
        return cashback;
    }

    public void setCashback(Long cashback) {
        this.cashback = cashback;
    }

    public Boolean getExclist() {
        return exclist;
    }

    public void setExclist(Boolean exclist) {
        this.exclist = exclist;
    }

    public Boolean getConnect() {
        return connect;
    }

    public void setConnect(Boolean connect) {
        this.connect = connect;
    }

    public Long getMethod() {
        return method;
    }

    public void setMethod(Long method) {
        this.method = method;
    }

    public Integer getRuf() {
        return ruf;
    }

    public void setRuf(Integer ruf) {
        this.ruf = ruf;
    }

    public Long getKeydix() {
        return keydix;
    }

    public void setKeydix(Long keydix) {
        this.keydix = keydix;
    }

    public String getWkenc() {
        return wkenc;
    }

    public void setWkenc(String wkenc) {
        this.wkenc = wkenc;
    }

    public Boolean getRiskman() {
        return riskman;
    }

    public void setRiskman(Boolean riskman) {
        this.riskman = riskman;
    }

    public String getFlrlimit() {
        return flrlimit;
    }

    public void setFlrlimit(String flrlimit) {
        this.flrlimit = flrlimit;
    }

    public Integer getTpbrs() {
        return tpbrs;
    }

    public void setTpbrs(Integer tpbrs) {
        this.tpbrs = tpbrs;
    }

    public String getTvbrs() {
        return tvbrs;
    }

    public void setTvbrs(String tvbrs) {
        this.tvbrs = tvbrs;
    }

    public Integer getMtpbrs() {
        return mtpbrs;
    }

    public void setMtpbrs(Integer mtpbrs) {
        this.mtpbrs = mtpbrs;
    }

    public Long getAcrprTransactionType() {
        return acrprTransactionType;
    }

    public void setAcrprTransactionType(Long acrprTransactionType) {
        this.acrprTransactionType = acrprTransactionType;
    }

    public Boolean getAcrprBypassPin() {
        return acrprBypassPin;
    }

    public void setAcrprBypassPin(Boolean acrprBypassPin) {
        this.acrprBypassPin = acrprBypassPin;
    }

    public String getAcrprPinmsg() {
        return acrprPinMsg;
    }

    public void setAcrprPinMsg(String acrprPinMsg) {
        this.acrprPinMsg = acrprPinMsg;
    }

    public String getAcrprPinmsg2() {
        return acrprPinMsg2;
    }

    public void setAcrprPinMsg2(String acrprPinMsg2) {
        this.acrprPinMsg2 = acrprPinMsg2;
    }

    public String getTags1() {
        return tags1;
    }

    public void setTags1(String tags1) {
        this.tags1 = tags1;
    }

    public String getTags2() {
        return tags2;
    }

    public void setTags2(String tags2) {
        this.tags2 = tags2;
    }

    public Integer getGcrAcqidx() {
        return gcrAcqidx;
    }

    public void setGcrAcqidx(Integer gcrAcqidx) {
        this.gcrAcqidx = gcrAcqidx;
    }

    /**
     * getCNE returns this fixed string. getCommand does not write it.
     */
    private final String CNE="9F0B";
    public String getCNE(){
        return this.CNE;
    }
}
