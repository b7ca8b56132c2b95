/*
 * Activates the terminal for a list of Stone codes on a background task, then downloads and caches
 * the EMV AID and CAPK tables. Each code is checked locally and then sent to the TMS as a status
 * report. The reply fills a new user model with merchant data and device details. The first model
 * is then used to ask which table versions exist and to download those tables. The tables and the
 * encrypted models are saved through ApplicationCache, and success is set only when every step has
 * finished.
 */
package stone.providers;

import android.app.Activity;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stone.application.ConnectionPost;
import stone.application.enums.ErrorsEnum;
import stone.application.tms.AcceptorConfigurationUpdate;
import stone.application.tms.Document;
import stone.application.tms.StatusReportRequest;
import stone.application.tms.TablesDownloader;
import stone.application.tms.subclass.Actn;
import stone.application.tms.subclass.DataSet;
import stone.application.xml.classes.AidTable;
import stone.application.xml.classes.CapkTable;
import stone.cache.ApplicationCache;
import stone.exception.ConnectionNotFoundException;
import stone.user.User;
import stone.user.UserModel;
import stone.utils.ConnectionValidator;
import stone.utils.GlobalInformations;
import stone.utils.Logger;
import stone.utils.RequestAsyncTaskAbstract;

public final class ActiveApplicationProvider extends RequestAsyncTaskAbstract {
    /**
     * Cache that receives aid.txt, capk.txt and the encrypted user models once the whole flow has
     * succeeded.
     */
    ApplicationCache applicationCache;
    /**
     * Holds the raw XML reply of the last status report sent; a null value means the Stone code
     * was rejected.
     */
    String resultOfRequest = null;
    List<String> stoneCodeList;

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            List<UserModel> models = new ArrayList();
            // Runs before any network call, so one bad code aborts the whole batch. Any length
            // other than exactly nine, such as eight or ten, records INVALID_STONECODE and jumps
            // to the generic catch.
            for (String stoneCode : stoneCodeList) {
                if (stoneCode.length() != 9) {
                    errorsList.add(ErrorsEnum.INVALID_STONECODE);
                    throw new Exception("Your Stone Code exceeded 9 characters.");
                }
            }
            // Checks connectivity first; a ConnectionNotFoundException from it lands in the first
            // catch, which records CONNECTION_NOT_FOUND.
            new ConnectionValidator(getContext()).testConnection();
            ConnectionPost connectionPost = new ConnectionPost(getActivity());
            XmlBuilder xmlBuilder = new XmlBuilder(this.getContext());
            TablesDownloader tablesDownloader = new TablesDownloader(this.getContext());

            for (int count = 0; count < this.stoneCodeList.size(); ++count) {
                // Inserts a fresh User at the same index as the Stone code, so position count in
                // the session list lines up with stoneCodeList.get(count).
                GlobalInformations.sessionApplication.getUserModelList().add(count, new User());
                StatusReportRequest statusReport = tablesDownloader.activeApplication(this.stoneCodeList.get(count), "Mobile");
                this.resultOfRequest = connectionPost.execute("https://tms.acquirer.example/Report", xmlBuilder.serializeObject(new Class[]{StatusReportRequest.class}, statusReport));
                if(this.resultOfRequest == null) {
                    errorsList.add(ErrorsEnum.INVALID_STONE_CODE_OR_UNKNOWN);
                    throw new Exception("Your StoneCode is incorrect or isn't in our base");
                }

                AcceptorConfigurationUpdate acUpconf = (AcceptorConfigurationUpdate)xmlBuilder.deserializeXml(new Class[]{AcceptorConfigurationUpdate.class}, this.resultOfRequest);

                // When the reply holds several data sets, each one overwrites the same merchant
                // fields, so the last data set's values are kept.
                for (DataSet ds : acUpconf.getData().getAcceptorConfiguration().getDataSet()) {
                    GlobalInformations.getUserModel(count).getMerchantAddress().setDistric(ds.getContent().getMerchantParameters().address.District);
                    GlobalInformations.getUserModel(count).getMerchantAddress().setStreet(ds.getContent().getMerchantParameters().address.Street);
                    GlobalInformations.getUserModel(count).getMerchantAddress().setNeighborhood(ds.getContent().getMerchantParameters().address.Neighborhood);
                    GlobalInformations.getUserModel(count).setMerchantSak(ds.getContent().getMerchantParameters().saleAffiliationKey);
                    GlobalInformations.getUserModel(count).setMerchantDocumentNumber(ds.getContent().getMerchantParameters().identificationCode);
                    GlobalInformations.getUserModel(count).setMerchantName(ds.getContent().getMerchantParameters().companyName);
                }

                GlobalInformations.getUserModel(count).getUserPhone().setMerchantAndroidVersion(Build.VERSION.RELEASE);
                GlobalInformations.getUserModel(count).getUserPhone().setMerchantPhoneFactory(Build.MANUFACTURER);
                GlobalInformations.getUserModel(count).getUserPhone().setMerchantPhoneModel(Build.MODEL);

                // Reads the device ID from the Activity's TelephonyManager, which Android only
                // allows when the app holds the phone-state permission.
                GlobalInformations.getUserModel(count).getUserPhone().setMerchantPhoneIMEI(((TelephonyManager)this.getActivity().getSystemService("phone")).getDeviceId());
                GlobalInformations.getUserModel(count).setMerchantPassword("1234");
                GlobalInformations.getUserModel(count).setStoneCode(this.stoneCodeList.get(count));
                models.add(GlobalInformations.getUserModel(count));
            }

            // Only the first model is used for the version check and the table download. An empty
            // stoneCodeList makes models.get(0) throw, which ends in the generic catch with
            // success left false.
            AcceptorConfigurationUpdate acUpconf = tablesDownloader.checkTablesVersions(models.get(0));
            String documentResponse = connectionPost.execute("https://tms.acquirer.example/Report", xmlBuilder.serializeObject(new Class[]{AcceptorConfigurationUpdate.class}, acUpconf));
            Document document = (Document)xmlBuilder.deserializeXml(new Class[]{Document.class}, documentResponse);
            String aidLastVersion = null;
            Iterator dataSets = document.getMgmtPlanRplcmnt().getMgmtPlan().getDataSet().iterator();

            // Look up the AIDS and CAPKS table versions announced in the management plan
            String capkLastVersion;
            // The break only leaves the inner action loop, so every data set is still scanned and
            // a later AIDS action replaces an earlier version. aidLastVersion stays null when no
            // action is named AIDS.
            while(dataSets.hasNext()) {
                DataSet dataSet = (DataSet)dataSets.next();

                for (Actn action : dataSet.getContent().getActions()) {
                    if(action.getDataSetId().getNm().equals("AIDS")) {
                        aidLastVersion = action.getDataSetId().getVrsn();
                        break;
                    }
                }
            }

            // Same scan as above for the CAPKS data set; the last match wins, or the value stays
            // null if none is found.
            capkLastVersion = null;
            Iterator capkDataSets = document.getMgmtPlanRplcmnt().getMgmtPlan().getDataSet().iterator();

            while(capkDataSets.hasNext()) {
                DataSet capkDataSet = (DataSet)capkDataSets.next();

                for (Actn capkAction : capkDataSet.getContent().getActions()) {
                    if(capkAction.getDataSetId().getNm().equals("CAPKS")) {
                        capkLastVersion = capkAction.getDataSetId().getVrsn();
                        break;
                    }
                }
            }

            // Builds the table download request from the two versions just found, either of which
            // may be null.
            AcceptorConfigurationUpdate tablesRequest = tablesDownloader.createAAccConfUpdate(models.get(0), aidLastVersion, capkLastVersion);
            String tablesResponse = connectionPost.execute("https://tms.acquirer.example/Report", xmlBuilder.serializeObject(new Class[]{AcceptorConfigurationUpdate.class}, tablesRequest));
            // Debug user: dump the tables response to logcat
            if(GlobalInformations.getUserModel(0).getUserCode() != 0 && GlobalInformations.getUserModel(0).getUserCode() == 1908) {
                // Responses longer than 1000 characters go to showLongMessagesInLogcat instead of
                // a single Log.d call.
                if(tablesResponse.length() > 1000) {
                    showLongMessagesInLogcat(tablesResponse);
                } else {
                    Log.d("TMS", tablesResponse);
                }
            }

            acUpconf = (AcceptorConfigurationUpdate)xmlBuilder.deserializeXml(new Class[]{AcceptorConfigurationUpdate.class}, tablesResponse);
            AidTable aidTable = null;
            CapkTable capkTable = null;
            Iterator tableDataSets = acUpconf.getData().getAcceptorConfiguration().getDataSet().iterator();

            // Keeps the last non-null AID table and CAPK table across all data sets. If none
            // carries a table, null is what gets serialized and cached.
            while(tableDataSets.hasNext()) {
                DataSet tableDataSet = (DataSet)tableDataSets.next();
                if(tableDataSet.getContent().getTerminalParameters().getAidTable() != null) {
                    aidTable = tableDataSet.getContent().getTerminalParameters().getAidTable();
                }

                if(tableDataSet.getContent().getTerminalParameters().getCapkTable() != null) {
                    capkTable = tableDataSet.getContent().getTerminalParameters().getCapkTable();
                }
            }

            String stringAidTable = xmlBuilder.serializeObject(new Class[]{AidTable.class}, aidTable);
            String stringCapkTable = xmlBuilder.serializeObject(new Class[]{CapkTable.class}, capkTable);
            this.applicationCache.saveObject("aid.txt", stringAidTable);
            this.applicationCache.saveObject("capk.txt", stringCapkTable);
            this.applicationCache.saveObjectEncryptedJSON(models);
            // Set only after all three cache writes; every early throw leaves it false.
            this.success = true;
        } catch (ConnectionNotFoundException e) {
            this.errorsList.add(ErrorsEnum.CONNECTION_NOT_FOUND);
            e.printStackTrace();
            Logger.saveStackTrace(this.getContext(), e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.saveStackTrace(this.getContext(), e);
        }

        // The outcome is reported through success and errorsList rather than a return value.
        return null;
    }

    /**
     * The Activity is stored as well as passed to the base class, because getActivity() supplies
     * both the ConnectionPost and the TelephonyManager lookup.
     */
    public ActiveApplicationProvider(Activity context, List<String> stoneCodeList) {
        super(context);
        this.setActivity(context);
        this.stoneCodeList = stoneCodeList;
        this.applicationCache = new ApplicationCache(context);
    }
}
