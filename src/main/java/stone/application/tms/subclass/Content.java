/*
 * Maps the body of a data set to and from XML through XStream annotations. Aliases give fields
 * short element names such as DataSetReqrd, MrchntParams or Errs. Implicit lists write each POI
 * component, application parameter set and action as repeated sibling elements named POICmpnt,
 * ApplParams or Actn, with no wrapping element. TablesDownloader fills only PoiComponent and
 * DataSetRequired when building requests.
 */
package stone.application.tms.subclass;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

import stone.application.xml.classes.ApplicationParameters;
import stone.application.xml.classes.HostCommunicationParameters;
import stone.application.xml.classes.MerchantParameters;
import stone.application.xml.classes.TerminalParameters;

/**
 * Essa classe irá definir o
 * <br>PoiComponent
 * <br>DataSetRequired
 * <br>etc
 */
public class Content {
    /**
     * Implicit, so two components serialize as two adjacent POICmpnt elements directly inside the
     * content.
     */
    @XStreamImplicit(itemFieldName = "POICmpnt")
    public List<PoiComponent> PoiComponent;

    @XStreamAlias("DataSetReqrd")
    public DataSetRequired DataSetRequired;

    /**
     * Aliased rather than implicit, so the whole list sits inside one Evt element; Errors below is
     * wrapped the same way in Errs.
     */
    @XStreamAlias("Evt")
    public List<Event> Event;

    @XStreamAlias("Errs")
    public List<String> Errors;

    @XStreamAlias("MrchntParams")
    public MerchantParameters merchantParameters;

    @XStreamAlias("TermnlParams")
    public TerminalParameters terminalParameters;

    @XStreamAlias("HstComParams")
    public HostCommunicationParameters hostCommunicationParameters;

    /**
     * Starts as an empty list for a Content made with new, while Event, Errors, Actn and the three
     * parameter fields start null.
     */
    @XStreamImplicit(itemFieldName = "ApplParams")
    public List<ApplicationParameters> applicationParameters = new ArrayList<>();

    @XStreamImplicit(itemFieldName = "Actn")
    public List<Actn> Actn;

    /**
     * Creates only the PoiComponent list; callers adding to Event, Errors or Actn must assign a
     * list first.
     */
    public Content() {
        PoiComponent = new ArrayList<>();
    }

    // Getters e Setters

    public List<PoiComponent> getPoiComponent() {
        return PoiComponent;
    }

    /**
     * Replaces the list reference outright, so a caller's list is shared rather than merged.
     */
    public void setPoiComponent(List<PoiComponent> PoiComponent) {
        this.PoiComponent = PoiComponent;
    }

    public DataSetRequired getDataSetRequired() {
        return DataSetRequired;
    }

    public void setDataSetRequired(DataSetRequired DataSetRequired) {
        this.DataSetRequired = DataSetRequired;
    }

    public List<Event> getEvent() {
        return Event;
    }

    public void setEvent(List<Event> Event) {
        this.Event = Event;
    }

    public List<String> getErrors() {
        return Errors;
    }

    public void setErrors(List<String> Errors) {
        this.Errors = Errors;
    }

    public MerchantParameters getMerchantParameters() {
        return merchantParameters;
    }

    public void setMerchantParameters(MerchantParameters merchantParameters) {
        this.merchantParameters = merchantParameters;
    }

    public TerminalParameters getTerminalParameters() {
        return terminalParameters;
    }

    public void setTerminalParameters(TerminalParameters terminalParameters) {
        this.terminalParameters = terminalParameters;
    }

    public HostCommunicationParameters getHostCommunicationParameters() {
        return hostCommunicationParameters;
    }

    public void setHostCommunicationParameters(HostCommunicationParameters hostCommunicationParameters) {
        this.hostCommunicationParameters = hostCommunicationParameters;
    }

    public List<ApplicationParameters> getApplicationParameters() {
        return applicationParameters;
    }

    public void setApplicationParameters(List<ApplicationParameters> applicationParameters) {
        this.applicationParameters = applicationParameters;
    }

    /**
     * The only accessor for Actn; there is no matching setter, and the field is public.
     */
    public List<Actn> getActions() {
        return Actn;
    }
}
