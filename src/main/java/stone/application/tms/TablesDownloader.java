/*
 * Builds request object trees for a terminal-management exchange without sending them.
 * activeApplication carries a merchant code and terminal identifier. createAAccConfUpdate asks for
 * the AIDS and CAPKS tables at the versions the caller holds. checkTablesVersions asks for a
 * management plan. Each builder fills a StatusReportData with a header, a POI identification and
 * one or more DataSet entries. activeApplication stamps the time captured when the downloader was
 * constructed, while the other two builders read the clock on every call.
 */
package stone.application.tms;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import stone.application.tms.enums.PoiComponentTypeCode;
import stone.application.tms.subclass.Content;
import stone.application.tms.subclass.DataSet;
import stone.application.tms.subclass.DataSetRequired;
import stone.application.tms.subclass.PoiComponent;
import stone.application.tms.subclass.PointOfInteractionComponentIdentification;
import stone.application.tms.subclass.StatusReportContent;
import stone.application.tms.subclass.StatusReportData;
import stone.application.xml.classes.DataSetIdentification;
import stone.application.xml.classes.Header;
import stone.application.xml.classes.PoiIdentification;
import stone.application.xml.classes.SecurityTrailer;
import stone.application.xml.enums.ContentTypeEnum;
import stone.application.xml.enums.DataSetCategoryCodeEnum;
import stone.application.xml.enums.PartyTypeCodeEnum;
import stone.cache.ApplicationCache;
import stone.user.UserModel;
import stone.utils.GlobalInformations;

/**
 * Classe responsável por realizar o Download de Tabelas.
 */
public class TablesDownloader {
    /**
     * Kept for getContext and used to construct an ApplicationCache in createAAccConfUpdate.
     */
    private Context context;
    /**
     * Fixed once in the constructor, so every activeApplication call on the same instance carries
     * the same CreationDateTime; a new downloader is needed for a fresh stamp.
     */
    private Date transactionDateTime;

    // Construtor
    public TablesDownloader(Context appContext) {
        context = appContext;
        transactionDateTime = new Date();
    }

    // Download Stone Code
    public StatusReportRequest activeApplication(String stoneCode, String ros){
        // Builds the request top-down: data, then header, security trailer and status report, each
        // object created before its own fields are assigned.
        StatusReportRequest statusReportRequest = new StatusReportRequest();
        statusReportRequest.data = new StatusReportData();

        // Header
        statusReportRequest.data.header = new Header();
        // Only this builder sets DownloadTransfer; the configuration builders leave it untouched
        // on their headers.
        statusReportRequest.data.header.DownloadTransfer = false;
        statusReportRequest.data.header.FormatVersion = "2.0";
        // The date and hour patterns from GlobalInformations are joined with a literal "T", giving
        // "<date>T<hour>" in whatever formats those patterns define.
        statusReportRequest.data.header.CreationDateTime = GlobalInformations.FORMAT_DATE.format(this.transactionDateTime) + "T" + GlobalInformations.FORMAT_HOUR.format(this.transactionDateTime);

        // Configuração de Segurança
        statusReportRequest.data.securityTrailer = new SecurityTrailer();
        // Declares the security trailer content as PlainData; the other two builders create no
        // security trailer at all.
        statusReportRequest.data.securityTrailer.contentType = ContentTypeEnum.PlainData;

        // Conteúdo
        statusReportRequest.data.statusReport = new StatusReportContent();

        // Identificação do POI
        statusReportRequest.data.statusReport.POIIdentification = new PoiIdentification();
        // Here the issuer is TerminalManager, whereas both configuration builders set Issuer and
        // Type to OriginatingPOI.
        statusReportRequest.data.statusReport.POIIdentification.Type = PartyTypeCodeEnum.OriginatingPOI;
        statusReportRequest.data.statusReport.POIIdentification.Issuer = PartyTypeCodeEnum.TerminalManager;

        // DataSet
        statusReportRequest.data.statusReport.dataSet = new ArrayList<>();
        // The status report holds exactly one data set, built from the merchant code and terminal
        // identifier.
        DataSet dataSet = this.createDataSetStoneCode(stoneCode, ros);
        statusReportRequest.data.statusReport.dataSet.add(dataSet);
        return statusReportRequest;
    }

    // Formatação para o Protocolo Exclusivo do TMS
    private DataSet createDataSetStoneCode(String stoneCode, String ros) {
        // Produces a StatusReport data set that requests MerchantParameters and lists two
        // components. The first is a merchant component whose provider is the literal "STONECODE"
        // and whose identification is stoneCode. The second is a terminal component where ros
        // fills provider, identification and serial number alike.
        DataSet dataSet = new DataSet();
        dataSet.Identification = new DataSetIdentification();
        dataSet.Identification.Type = DataSetCategoryCodeEnum.StatusReport;

        // Conteúdo
        dataSet.content = new Content();
        dataSet.content.DataSetRequired = new DataSetRequired();
        dataSet.content.DataSetRequired.Identification = new DataSetIdentification();
        dataSet.content.DataSetRequired.Identification.Type = DataSetCategoryCodeEnum.MerchantParameters;

        // Content's constructor already creates this list; assigning a new one here discards it
        // and has the same effect.
        dataSet.content.PoiComponent = new ArrayList<>();
        PoiComponent poiComponent1 = new PoiComponent();
        poiComponent1.Type = PoiComponentTypeCode.MerchantParameters;      // Tipo
        poiComponent1.Identification = new PointOfInteractionComponentIdentification();
        poiComponent1.Identification.ProviderIdentification = "STONECODE";   // Código do Lojista
        poiComponent1.Identification.Identification = stoneCode;                // Stone Code

        PoiComponent poiComponent2 = new PoiComponent();
        poiComponent2.Type = PoiComponentTypeCode.Terminal;
        poiComponent2.Identification = new PointOfInteractionComponentIdentification();
        poiComponent2.Identification.ProviderIdentification = ros;
        poiComponent2.Identification.Identification = ros;
        poiComponent2.Identification.SerialNumber = ros;

        // Added merchant first, then terminal, so the serialized components keep that order.
        dataSet.content.PoiComponent.add(poiComponent1);
        dataSet.content.PoiComponent.add(poiComponent2);
        return dataSet;
    }

    /**
     * Método responsável por criar um XML para fazer o download da AIDS e CAPKS.
     * @param userModel UserModel
     * @param currentAIDSVersion Version
     * @param currentCAPKSVersion Version
     * @return XML
     */
    public AcceptorConfigurationUpdate createAAccConfUpdate(UserModel userModel, String currentAIDSVersion, String currentCAPKSVersion) {
        // Builds two data sets, AIDS then CAPKS, that differ only in name and version. Both are
        // typed StatusReport and request TerminalParameters. The single creationDateTime string is
        // shared by the header and both data sets, so they always match within one request.
        AcceptorConfigurationUpdate acceptorConfigurationUpdate;

        // Reads the clock on each call, unlike activeApplication, which reuses the construction
        // time.
        Date currentDate = Calendar.getInstance().getTime();
        ApplicationCache applicationCache = new ApplicationCache(this.context);
        String creationDateTime = GlobalInformations.FORMAT_DATE.format(currentDate) + "T" + GlobalInformations.FORMAT_HOUR.format(currentDate);

        acceptorConfigurationUpdate = new AcceptorConfigurationUpdate();
        // Namespace attribute set on the root; checkTablesVersions sets the same value.
        acceptorConfigurationUpdate.xmlns = "urn:StatusReportV02.1";
        acceptorConfigurationUpdate.setStatusReportData(new StatusReportData());

        // ---- Header ----
        acceptorConfigurationUpdate.getStatusReportData().header = new Header();
        acceptorConfigurationUpdate.getStatusReportData().header.CreationDateTime = creationDateTime;
        acceptorConfigurationUpdate.getStatusReportData().header.FormatVersion = "2.0";

        DataSet jstoneCodeAIDS = new DataSet();
        jstoneCodeAIDS.content = new Content();
        jstoneCodeAIDS.content.DataSetRequired = new DataSetRequired();
        jstoneCodeAIDS.content.DataSetRequired.Identification = new DataSetIdentification();
        jstoneCodeAIDS.content.DataSetRequired.Identification.name = "AIDS";
        jstoneCodeAIDS.content.DataSetRequired.Identification.Type = DataSetCategoryCodeEnum.TerminalParameters;
        // The version string is copied as given; the request reports what the caller already
        // holds.
        jstoneCodeAIDS.content.DataSetRequired.Identification.Version = currentAIDSVersion;
        jstoneCodeAIDS.Identification = new DataSetIdentification();
        jstoneCodeAIDS.Identification.creationDateTime = creationDateTime;
        jstoneCodeAIDS.Identification.Type = DataSetCategoryCodeEnum.StatusReport;

        acceptorConfigurationUpdate.getStatusReportData().statusReport = new StatusReportContent();
        // The list is created before the first add, and CAPKS is appended later, so AIDS is always
        // element 0 and CAPKS element 1.
        acceptorConfigurationUpdate.getStatusReportData().statusReport.dataSet = new ArrayList<>();
        acceptorConfigurationUpdate.getStatusReportData().statusReport.dataSet.add(jstoneCodeAIDS);
        // ---- Fim: Dados da AIDS ----

        // ---- Dados da CAPKS ----
        DataSet jstoneCodeCAPKS = new DataSet();
        jstoneCodeCAPKS.content = new Content();
        jstoneCodeCAPKS.content.DataSetRequired = new DataSetRequired();
        jstoneCodeCAPKS.content.DataSetRequired.Identification = new DataSetIdentification();
        jstoneCodeCAPKS.content.DataSetRequired.Identification.name = "CAPKS";
        jstoneCodeCAPKS.content.DataSetRequired.Identification.Type = DataSetCategoryCodeEnum.TerminalParameters;
        jstoneCodeCAPKS.content.DataSetRequired.Identification.Version = currentCAPKSVersion;
        jstoneCodeCAPKS.Identification = new DataSetIdentification();
        jstoneCodeCAPKS.Identification.creationDateTime = creationDateTime;
        jstoneCodeCAPKS.Identification.Type = DataSetCategoryCodeEnum.StatusReport;
        acceptorConfigurationUpdate.getStatusReportData().statusReport.dataSet.add(jstoneCodeCAPKS);

        // The POI identification is attached after the data sets; the order only matters in that
        // statusReport must already exist.
        acceptorConfigurationUpdate.getStatusReportData().statusReport.POIIdentification = new PoiIdentification();
        acceptorConfigurationUpdate.getStatusReportData().statusReport.POIIdentification.Issuer = PartyTypeCodeEnum.OriginatingPOI;
        acceptorConfigurationUpdate.getStatusReportData().statusReport.POIIdentification.Type = PartyTypeCodeEnum.OriginatingPOI;
        acceptorConfigurationUpdate.getStatusReportData().statusReport.POIIdentification.Identification = "YOUR_POI_IDENTIFICATION";
        return acceptorConfigurationUpdate;
    }

    /**
     * Método responsável por verificar versões das tabelas
     * @param userModel UserModel
     * @return XML
     */
    public AcceptorConfigurationUpdate checkTablesVersions(UserModel userModel) {
        // Builds a request with one StatusReport data set that asks for the ManagementPlan
        // category, with no name or version, under the same header format and POI identification
        // as createAAccConfUpdate.
        Date currentDate = Calendar.getInstance().getTime();
        String creationDateTime = GlobalInformations.FORMAT_DATE.format(currentDate) + "T" + GlobalInformations.FORMAT_HOUR.format(currentDate);

        AcceptorConfigurationUpdate acceptorConfigurationUpdate = new AcceptorConfigurationUpdate();
        acceptorConfigurationUpdate.xmlns = "urn:StatusReportV02.1";
        acceptorConfigurationUpdate.setStatusReportData(new StatusReportData());

        // ---- Header ----
        acceptorConfigurationUpdate.getStatusReportData().header = new Header();
        acceptorConfigurationUpdate.getStatusReportData().header.CreationDateTime = creationDateTime;
        acceptorConfigurationUpdate.getStatusReportData().header.FormatVersion = "2.0";

        // ---- Status Report ----
        acceptorConfigurationUpdate.getStatusReportData().statusReport = new StatusReportContent();
        acceptorConfigurationUpdate.getStatusReportData().statusReport.POIIdentification = new PoiIdentification();
        acceptorConfigurationUpdate.getStatusReportData().statusReport.POIIdentification.Identification = "YOUR_POI_IDENTIFICATION";
        acceptorConfigurationUpdate.getStatusReportData().statusReport.POIIdentification.Issuer = PartyTypeCodeEnum.OriginatingPOI;
        acceptorConfigurationUpdate.getStatusReportData().statusReport.POIIdentification.Type = PartyTypeCodeEnum.OriginatingPOI;

        DataSet mgtPlan = new DataSet();
        // Unlike the other builders, this one reaches Identification and Content through DataSet's
        // getters instead of assigning new objects first.
        mgtPlan.getIdentification().Type = DataSetCategoryCodeEnum.StatusReport;
        mgtPlan.getIdentification().creationDateTime = creationDateTime;
        // Only the requested category is set here; no name or version goes with a ManagementPlan
        // request.
        mgtPlan.getContent().setDataSetRequired(new DataSetRequired());
        mgtPlan.getContent().getDataSetRequired().Identification = new DataSetIdentification();
        mgtPlan.getContent().getDataSetRequired().Identification.Type = DataSetCategoryCodeEnum.ManagementPlan;
        // The data set list is created just before the single add.
        acceptorConfigurationUpdate.getStatusReportData().statusReport.dataSet = new ArrayList<>();
        acceptorConfigurationUpdate.getStatusReportData().statusReport.dataSet.add(mgtPlan);
        return acceptorConfigurationUpdate;
    }

    // Getters
    public Context getContext() {
        return this.context;
    }
}
