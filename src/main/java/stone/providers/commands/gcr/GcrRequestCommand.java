/*
 * Builds the GCR request from the amount, the application type, the current date and time, a table
 * version and a list of application ids, all as fixed-width fields in one block. The table version
 * comes from GlobalInformations.alternativeTabVer when it is set and from the built-in default
 * otherwise, and getCommand clears that override after use, so it applies to a single built
 * command.
 */
package stone.providers.commands.gcr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stone.providers.commands.CommandRequestAbstract;
import stone.utils.GlobalInformations;

public class GcrRequestCommand extends CommandRequestAbstract {

    boolean ctlson;
    String  acqidxreq, date, time, qtdapp;
    String tabver = "3714633297";
    Integer apptypreq;
    Long amount;
    List<Integer> idappList;


    public String getCommand() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyMMdd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss");
        // Date and time are both formatted from this one instant, so the two fields describe the
        // same moment.
        Date now = Calendar.getInstance().getTime();

        addStringAtCommand(getCommandId());
        startCommandBlock();
        addStringAtCommandWithPaddingLeft("8",'0',2);
        // apptypreq and amount are boxed and must be set first, since a null here throws
        // NullPointerException on unboxing.
        addIntAtCommand(getApptypreq(),2);
        addLongAtCommand(getAmount(),12);
        addStringAtCommand(sdfDate.format(now));
        addStringAtCommand(sdfTime.format(now));
        addStringAtCommandWithPaddingLeft(getTabver(),'0',10);
        // The number of ids goes in 2 digits, followed by each id in 4 digits.
        addIntAtCommand(idappList.size(), 2);
        for(Integer id : idappList){
            addIntAtCommand(id,4);
        }
        stopCommandBlock();

        if(GlobalInformations.alternativeTabVer != null){
            GlobalInformations.alternativeTabVer = null;
        }

        return command;
    }

    public GcrRequestCommand(){
        commandId = "GCR";
        idappList = new ArrayList<>();
    }

    public String getAcqidxreq() {
        return acqidxreq;
    }
    public void setAcqidxreq(String acqidxreq) {
        this.acqidxreq = acqidxreq;
    }
    public Integer getApptypreq() {
        return apptypreq;
    }
    /**
     * Throws NumberFormatException for text that is not an integer.
     */
    public void setApptypreq(String apptypreq) {
        this.apptypreq = Integer.parseInt(apptypreq);
    }
    public Long getAmount() {
        return amount;
    }
    public void setAmount(Long amount) {
        this.amount = amount;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getQtdapp() {
        return qtdapp;
    }
    public void setQtdapp(String qtdapp) {
        this.qtdapp = qtdapp;
    }
    public List<Integer> getIdappList() {
        return idappList;
    }
    public void setIdappList(List<Integer> idappList) {
        this.idappList = idappList;
    }
    public Boolean getCtlson() {
        return ctlson;
    }
    /**
     * Passing null throws NullPointerException because the field is a primitive boolean.
     */
    public void setCtlson(Boolean ctlson) {
        this.ctlson = ctlson;
    }
    public String getTabver() {
        if (GlobalInformations.alternativeTabVer == null){
            return tabver;
        }else {
            return GlobalInformations.alternativeTabVer;
        }

    }
}
