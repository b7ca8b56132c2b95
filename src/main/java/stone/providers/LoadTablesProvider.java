/*
 * Loads AID and CAPK tables into a pinpad as a background task. A TLI request is sent first, then
 * each cached AID row and each CAPK row as its own TLR request, and a TLE request last. The writer
 * and reader share the pinpad's streams. Each request is followed by reading exactly one response,
 * which keeps requests and responses paired. The table XML comes from cache files and is
 * deserialized through XmlBuilder. Any failure adds UNEXPECTED_STATUS_COMMAND to errorsList, and
 * success is then not set to true.
 */
package stone.providers;

import android.content.Context;

import stone.application.enums.ErrorsEnum;
import stone.application.xml.classes.Aid;
import stone.application.xml.classes.AidTable;
import stone.application.xml.classes.CapkTable;
import stone.application.xml.classes.Capks;
import stone.cache.ApplicationCache;
import stone.providers.commands.CommandWriter;
import stone.providers.commands.gcr.GcrRequestCommand;
import stone.providers.commands.tle.TleRequestCommand;
import stone.providers.commands.tle.TleResponseCommand;
import stone.providers.commands.tli.TliRequestCommand;
import stone.providers.commands.tli.TliResponseCommand;
import stone.providers.commands.tlr.TlrRequestCommand;
import stone.providers.commands.tlr.TlrResponseCommand;
import stone.tables.AidTableToUpload;
import stone.tables.CapkTableToUpload;
import stone.utils.Logger;
import stone.utils.PinpadObject;
import stone.utils.RequestAsyncTaskAbstract;

/**
 * <h1>Provider for Loading the AID and CAPK Tables
 * into the Pinpad</h1>
 * Based on AsyncTask, the LoadTablesProvider must be initialized
 * and have the execute() called for it to do its work
 */
public class LoadTablesProvider extends RequestAsyncTaskAbstract {

    /**
     * Created once in the constructor and reused by every upload step of one run.
     */
    ApplicationCache applicationCache;
    GcrRequestCommand gcrRequestCommand;
    PinpadObject pinpadObject;
    CommandWriter commandWriter;
    CommandReader commandReader;
    XmlBuilder builder;

    /**
     * Class constructor
     */
    public LoadTablesProvider(Context context, GcrRequestCommand gcrRequestCommand, PinpadObject pinpadObject) {
        super(context);
        this.gcrRequestCommand = gcrRequestCommand;

        // The writer gets null as its third argument. Writer and reader wrap the same pinpad input
        // and output streams, so commands must strictly alternate with reads.
        commandWriter = new CommandWriter(pinpadObject.getInputStream(),
                pinpadObject.getOutPutStream(), null);
        commandReader = new CommandReader(getContext(), pinpadObject.getInputStream(),
                pinpadObject.getOutPutStream());

        applicationCache = new ApplicationCache(getContext());
        builder = new XmlBuilder(getContext());
    }

    /**
     * Returns success, which becomes true only after every row has been accepted and the TLE
     * response reports status 0.
     */
    @Override
    protected Object doInBackground(Object... objects) {
        try {
            TliRequestCommand tliRequestCommand = new TliRequestCommand(gcrRequestCommand);
            commandWriter.writeRequest(tliRequestCommand);
            TliResponseCommand tliResponseCommand = (TliResponseCommand)
                    commandReader.getResponse();

            // Statuses 0 and 20 both allow the load to continue. Any other status records the
            // error and goes to the catch block.
            if (tliResponseCommand.getStatus() == 0 || tliResponseCommand.getStatus() == 20) {
                // The tables come from XML text saved in the app cache under these names, not from
                // the pinpad.
                String xmlAidString = applicationCache.readArchiveFromCache("aid.txt");
                String xmlCapksString = applicationCache.readArchiveFromCache("capk.txt");

                AidTable aidTable = (AidTable) builder.deserializeXml(
                        new Class[]{AidTable.class}, xmlAidString);
                CapkTable capkTable = (CapkTable) builder.deserializeXml(
                        new Class[]{CapkTable.class}, xmlCapksString);

                // All AID rows are sent before any CAPK row. The first row whose reply fails
                // throws, which skips every remaining row and the TLE request.
                for (Aid a : aidTable.aids) {
                    uploadCurrentRowAid(a);
                }
                for (Capks n : capkTable.capks) {
                    uploadCurrentRowCapk(n);
                }
                TleRequestCommand tleRequestCommand = new TleRequestCommand();

                commandWriter.writeRequest(tleRequestCommand);
                TleResponseCommand tleResponseCommand = (TleResponseCommand)
                        commandReader.getResponse();
                // A nonzero TLE status fails the whole load even when every row was accepted.
                if (tleResponseCommand.getStatus() != 0) {
                    throw new Exception();
                }
                success = true;

            } else {
                errorsList.add(ErrorsEnum.UNEXPECTED_STATUS_COMMAND);
                throw new Exception();
            }
        } catch (Exception e) {
            errorsList.add(ErrorsEnum.UNEXPECTED_STATUS_COMMAND);
            e.printStackTrace();
            Logger.saveStackTrace(getContext(), e);
        }
        return success;
    }

    /**
     * Sends one CAPK entry per TLR request. Exponent and modulus are cut to their declared byte
     * lengths as hex, two characters per byte: a modulus length of 128 keeps the first 256
     * characters. Without a checksum, the check flag is false and a 40-character zero string is
     * sent instead.
     */
    private void uploadCurrentRowCapk(Capks n) throws Exception {
        TlrRequestCommand tlrRequestCommand = new TlrRequestCommand();
        CapkTableToUpload capkTableToUpload = new CapkTableToUpload();

        capkTableToUpload.setTABACQ(n.getAcquirerNumber());
        capkTableToUpload.setTABRECIDX(n.getRecIdx());
        capkTableToUpload.setT2RID(n.getRID());
        capkTableToUpload.setT2CAPKIDX(n.getCapkIdx());
        // A fixed value, sent the same for every CAPK row.
        capkTableToUpload.setT2RUF1("00");
        if (n.getExponentLength() != null) {
            capkTableToUpload.setT2EXP(n.getExponent().substring(0, (n.getExponentLength() * 2)));
        } else {
            capkTableToUpload.setT2EXP(n.getExponent());
        }
        if (n.getModulusLength() != null) {
            capkTableToUpload.setT2MOD(n.getModulus().substring(0, (n.getModulusLength() * 2)));
        } else {
            capkTableToUpload.setT2MOD(n.getModulus());
        }
        if (n.getCheckSum() != null) {
            capkTableToUpload.setT2CHKSTAT(true);
            capkTableToUpload.setT2CHECKSUM(n.getCheckSum());
        } else {
            capkTableToUpload.setT2CHKSTAT(false);
            capkTableToUpload.setT2CHECKSUM("0000000000000000000000000000000000000000");
        }

        // A fixed zero filler sent with every CAPK row.
        capkTableToUpload.setT2RUF2("000000000000000000000000000000000000000000");
        tlrRequestCommand.capkTableToUploadList.add(capkTableToUpload);
        commandWriter.writeRequest(tlrRequestCommand);
        TlrResponseCommand tlrResponseCommand = (TlrResponseCommand) commandReader.getResponse();
        // CAPK rows are checked by comparing the status to 0, while AID rows use
        // sucessInRequest().
        if (tlrResponseCommand.getStatus() != 0) {
            throw new Exception();
        }
    }

    /**
     * Sends one AID entry per TLR request, mixing values from the cached Aid with constants. The
     * acquirer number is parsed from text, so a non-numeric value throws NumberFormatException and
     * aborts the whole load.
     */
    private void uploadCurrentRowAid(Aid a) throws Exception {
        TlrRequestCommand tlrRequestCommand = new TlrRequestCommand();
        AidTableToUpload aidTableToUpload = new AidTableToUpload();

        aidTableToUpload.setTABACQ(Integer.parseInt(a.getAcquirerNumber()));
        aidTableToUpload.setTABRECIDX(a.getRecidx());
        aidTableToUpload.setT1AID(a.getApplicationId());
        aidTableToUpload.setT1APPTYPE(a.getApplicationType());
        aidTableToUpload.setT1DEFLABEL(a.getApplicationName());
        // From here on, values set as literals are the same for every AID row, whatever the cache
        // holds.
        aidTableToUpload.setT1ICCSTD("03");
        aidTableToUpload.setT1APPVER1("0002");
        aidTableToUpload.setT1APPVER2("0002");
        aidTableToUpload.setT1APPVER3("0000");
        aidTableToUpload.setT1TRMCNTRY(a.getTerminalCountry());
        aidTableToUpload.setT1TRMCURR(a.getTerminalCurrencyCode());
        aidTableToUpload.setT1TRMCRREXP(a.getTerminalCurrencyExponent());
        aidTableToUpload.setT1MERCHID("020000080750001");
        aidTableToUpload.setT1MCC("0000");
        aidTableToUpload.setT1TRMID("0");
        aidTableToUpload.setT1TRMCAPAB(a.getTerminalCapabilities());
        aidTableToUpload.setT1ADDTRMCP(a.getAdditionalTerminalCapabilities());
        aidTableToUpload.setT1TRMTYP(a.getTerminalType());
        aidTableToUpload.setT1TACDEF(a.getTerminalActionCodeDefault());
        aidTableToUpload.setT1TACDEN(a.getTerminalActionCodeDenial());
        aidTableToUpload.setT1TACONL(a.getTerminalActionCodeOnline());
        aidTableToUpload.setT1FLRLIMIT(a.getFloorLimit());
        aidTableToUpload.setT1TCC(a.getTCC());
        aidTableToUpload.setT1CTLSZEROAM(a.getCTLSZEROAM());
        aidTableToUpload.setT1CTLSMODE(a.getCTLSMODE());
        aidTableToUpload.setT1CTLSTRNLIM(a.getCTLSTRNLIM());
        aidTableToUpload.setT1CTLSFLRLIM(a.getCTLSFLRLIM());
        aidTableToUpload.setT1CTLSCVMLIM(a.getCTLSCVMLIM());
        aidTableToUpload.setT1CTLSAPPVER(a.getCTLSAPPVER());

        aidTableToUpload.setT1RUF1("0");
        aidTableToUpload.setT1TDOLDEF(a.gettDol());
        aidTableToUpload.setT1DDOLDEF(a.getdDol());
        aidTableToUpload.setT1ARCOFFLN("Y1Z1Y3Z3");

        tlrRequestCommand.aidTableToUploadList.add(aidTableToUpload);
        commandWriter.writeRequest(tlrRequestCommand);
        TlrResponseCommand tlrResponseCommand = (TlrResponseCommand) commandReader.getResponse();
        // Acceptance here uses the base class success check rather than a direct status
        // comparison.
        if (!tlrResponseCommand.sucessInRequest()) {
            throw new Exception();
        }
    }
}
