/*
 * Holds the record fields of a table entry as public fields with bean-style accessors, on top of
 * CommandRequestAbstract, so a subclass can use the inherited command-building helpers to write
 * these values. The accessors only read and assign; they do no validation or conversion, so
 * assigning a field directly and calling its setter have the same effect.
 */
package stone.tables;

import stone.providers.commands.CommandRequestAbstract;

/**
 * Subclasses inherit the command id and command-building state of CommandRequestAbstract alongside
 * these fields.
 */
public abstract class TableAbstract extends CommandRequestAbstract {
    /**
     * Boxed Integer, so it is null until set and a caller that unboxes it will throw.
     */
    public Integer TABACQ;

    /**
     * The T1-prefixed fields below and the T2-prefixed fields after them share this class; which
     * ones a subclass fills depends on that subclass.
     */
    public String TABRECIDX;

    public String T1AID;

    public String T1APPTYPE;

    public String T1DEFLABEL;

    public String T1ICCSTD;

    public String T1APPVER1;

    public String T1APPVER2;

    public String T1APPVER3;


    public String T1TRMCNTRY;

    /**
     * T1TRMCURR and T1TRMCRREXP are Integer while their neighbours are String, so they default to
     * null and not to an empty string.
     */
    public Integer T1TRMCURR;

    public Integer T1TRMCRREXP;


    public String T1MERCHID;

    public String T1MCC;

    public String T1TRMID;

    public String T1TRMCAPAB;

    public String T1ADDTRMCP;

    /**
     * Another boxed Integer, null until set.
     */
    public Integer T1TRMTYP;

    public String T1TACDEF;

    public String T1TACDEN;

    public String T1TACONL;


    public String T1FLRLIMIT;


    public String T1TCC;


    public String T1CTLSZEROAM;

    public String T1CTLSMODE;

    public String T1CTLSTRNLIM;

    public String T1CTLSFLRLIM;

    public String T1CTLSCVMLIM;

    public String T1CTLSAPPVER;


    public String T1RUF1;

    public String T1TDOLDEF;

    public String T1DDOLDEF;

    public String T1ARCOFFLN;

    public String T1CTLSTACDEF;

    public String T1CTLSTACDEN;

    public String T1CTLSTACONL;

    public String T2RID;

    public String T2CAPKIDX;

    public String T2RUF1;

    public String T2EXP;

    public String T2MOD;

    /**
     * The only primitive field, so it defaults to false rather than null.
     */
    public boolean T2CHKSTAT;

    public String T2CHECKSUM;

    public String T2RUF2;


    /**
     * Like every getter here, it returns the field as stored, including null when never set.
     */
    public Integer getTABACQ() {
        return TABACQ;
    }

    /**
     * Setters on boxed and String fields accept null and store it unchanged.
     */
    public void setTABACQ(Integer TABACQ) {
        this.TABACQ = TABACQ;
    }

    public String getTABRECIDX() {
        return TABRECIDX;
    }

    public void setTABRECIDX(String TABRECIDX) {
        this.TABRECIDX = TABRECIDX;
    }


    public String getT1AID() {
        return T1AID;
    }

    public void setT1AID(String T1AID) {
        this.T1AID = T1AID;
    }

    public String getT1APPTYPE() {
        return T1APPTYPE;
    }

    public void setT1APPTYPE(String T1APPTYPE) {
        this.T1APPTYPE = T1APPTYPE;
    }

    public String getT1DEFLABEL() {
        return T1DEFLABEL;
    }

    public void setT1DEFLABEL(String T1DEFLABEL) {
        this.T1DEFLABEL = T1DEFLABEL;
    }

    public String getT1ICCSTD() {
        return T1ICCSTD;
    }

    public void setT1ICCSTD(String T1ICCSTD) {
        this.T1ICCSTD = T1ICCSTD;
    }

    public String getT1APPVER1() {
        return T1APPVER1;
    }

    public void setT1APPVER1(String T1APPVER1) {
        this.T1APPVER1 = T1APPVER1;
    }

    public String getT1APPVER2() {
        return T1APPVER2;
    }

    public void setT1APPVER2(String T1APPVER2) {
        this.T1APPVER2 = T1APPVER2;
    }

    public String getT1APPVER3() {
        return T1APPVER3;
    }

    public void setT1APPVER3(String T1APPVER3) {
        this.T1APPVER3 = T1APPVER3;
    }

    public String getT1TRMCNTRY() {
        return T1TRMCNTRY;
    }

    public void setT1TRMCNTRY(String T1TRMCNTRY) {
        this.T1TRMCNTRY = T1TRMCNTRY;
    }

    public Integer getT1TRMCURR() {
        return T1TRMCURR;
    }

    public void setT1TRMCURR(Integer T1TRMCURR) {
        this.T1TRMCURR = T1TRMCURR;
    }

    public Integer getT1TRMCRREXP() {
        return T1TRMCRREXP;
    }

    public void setT1TRMCRREXP(Integer T1TRMCRREXP) {
        this.T1TRMCRREXP = T1TRMCRREXP;
    }

    public String getT1MERCHID() {
        return T1MERCHID;
    }

    public void setT1MERCHID(String T1MERCHID) {
        this.T1MERCHID = T1MERCHID;
    }

    public String getT1MCC() {
        return T1MCC;
    }

    public void setT1MCC(String T1MCC) {
        this.T1MCC = T1MCC;
    }

    public String getT1TRMID() {
        return T1TRMID;
    }

    public void setT1TRMID(String T1TRMID) {
        this.T1TRMID = T1TRMID;
    }

    public String getT1TRMCAPAB() {
        return T1TRMCAPAB;
    }

    public void setT1TRMCAPAB(String T1TRMCAPAB) {
        this.T1TRMCAPAB = T1TRMCAPAB;
    }

    public String getT1ADDTRMCP() {
        return T1ADDTRMCP;
    }

    public void setT1ADDTRMCP(String T1ADDTRMCP) {
        this.T1ADDTRMCP = T1ADDTRMCP;
    }

    public Integer getT1TRMTYP() {
        return T1TRMTYP;
    }

    public void setT1TRMTYP(Integer T1TRMTYP) {
        this.T1TRMTYP = T1TRMTYP;
    }

    public String getT1TACDEF() {
        return T1TACDEF;
    }

    public void setT1TACDEF(String T1TACDEF) {
        this.T1TACDEF = T1TACDEF;
    }

    public String getT1TACDEN() {
        return T1TACDEN;
    }

    public void setT1TACDEN(String T1TACDEN) {
        this.T1TACDEN = T1TACDEN;
    }

    public String getT1TACONL() {
        return T1TACONL;
    }

    public void setT1TACONL(String T1TACONL) {
        this.T1TACONL = T1TACONL;
    }

    public String getT1FLRLIMIT() {
        return T1FLRLIMIT;
    }

    public void setT1FLRLIMIT(String T1FLRLIMIT) {
        this.T1FLRLIMIT = T1FLRLIMIT;
    }

    public String getT1TCC() {
        return T1TCC;
    }

    public void setT1TCC(String T1TCC) {
        this.T1TCC = T1TCC;
    }

    public String getT1CTLSZEROAM() {
        return T1CTLSZEROAM;
    }

    public void setT1CTLSZEROAM(String T1CTLSZEROAM) {
        this.T1CTLSZEROAM = T1CTLSZEROAM;
    }

    public String getT1CTLSMODE() {
        return T1CTLSMODE;
    }

    public void setT1CTLSMODE(String T1CTLSMODE) {
        this.T1CTLSMODE = T1CTLSMODE;
    }

    public String getT1CTLSTRNLIM() {
        return T1CTLSTRNLIM;
    }

    public void setT1CTLSTRNLIM(String T1CTLSTRNLIM) {
        this.T1CTLSTRNLIM = T1CTLSTRNLIM;
    }

    public String getT1CTLSFLRLIM() {
        return T1CTLSFLRLIM;
    }

    public void setT1CTLSFLRLIM(String T1CTLSFLRLIM) {
        this.T1CTLSFLRLIM = T1CTLSFLRLIM;
    }

    public String getT1CTLSCVMLIM() {
        return T1CTLSCVMLIM;
    }

    public void setT1CTLSCVMLIM(String T1CTLSCVMLIM) {
        this.T1CTLSCVMLIM = T1CTLSCVMLIM;
    }

    public String getT1CTLSAPPVER() {
        return T1CTLSAPPVER;
    }

    public void setT1CTLSAPPVER(String T1CTLSAPPVER) {
        this.T1CTLSAPPVER = T1CTLSAPPVER;
    }

    public String getT1RUF1() {
        return T1RUF1;
    }

    public void setT1RUF1(String T1RUF1) {
        this.T1RUF1 = T1RUF1;
    }

    public String getT1TDOLDEF() {
        return T1TDOLDEF;
    }

    public void setT1TDOLDEF(String T1TDOLDEF) {
        this.T1TDOLDEF = T1TDOLDEF;
    }

    public String getT1DDOLDEF() {
        return T1DDOLDEF;
    }

    public void setT1DDOLDEF(String T1DDOLDEF) {
        this.T1DDOLDEF = T1DDOLDEF;
    }

    public String getT1ARCOFFLN() {
        return T1ARCOFFLN;
    }

    public void setT1ARCOFFLN(String T1ARCOFFLN) {
        this.T1ARCOFFLN = T1ARCOFFLN;
    }

    public String getT1CTLSTACDEF() {
        return T1CTLSTACDEF;
    }

    public void setT1CTLSTACDEF(String T1CTLSTACDEF) {
        this.T1CTLSTACDEF = T1CTLSTACDEF;
    }

    public String getT1CTLSTACDEN() {
        return T1CTLSTACDEN;
    }

    public void setT1CTLSTACDEN(String T1CTLSTACDEN) {
        this.T1CTLSTACDEN = T1CTLSTACDEN;
    }

    public String getT1CTLSTACONL() {
        return T1CTLSTACONL;
    }

    public void setT1CTLSTACONL(String T1CTLSTACONL) {
        this.T1CTLSTACONL = T1CTLSTACONL;
    }

    public String getT2RID() {
        return T2RID;
    }

    public void setT2RID(String T2RID) {
        this.T2RID = T2RID;
    }

    public String getT2CAPKIDX() {
        return T2CAPKIDX;
    }

    public void setT2CAPKIDX(String T2CAPKIDX) {
        this.T2CAPKIDX = T2CAPKIDX;
    }

    public String getT2RUF1() {
        return T2RUF1;
    }

    public void setT2RUF1(String T2RUF1) {
        this.T2RUF1 = T2RUF1;
    }

    public String getT2EXP() {
        return T2EXP;
    }

    public void setT2EXP(String T2EXP) {
        this.T2EXP = T2EXP;
    }

    public String getT2MOD() {
        return T2MOD;
    }

    public void setT2MOD(String T2MOD) {
        this.T2MOD = T2MOD;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean.
     */
    public boolean isT2CHKSTAT() {
        return T2CHKSTAT;
    }

    public void setT2CHKSTAT(boolean T2CHKSTAT) {
        this.T2CHKSTAT = T2CHKSTAT;
    }

    public String getT2CHECKSUM() {
        return T2CHECKSUM;
    }

    /**
     * The parameter name differs from the field, but the value is assigned to T2CHECKSUM.
     */
    public void setT2CHECKSUM(String CHECKSUM) {
        this.T2CHECKSUM = CHECKSUM;
    }

    public String getT2RUF2() {
        return T2RUF2;
    }

    public void setT2RUF2(String T2RUF2) {
        this.T2RUF2 = T2RUF2;
    }
}
