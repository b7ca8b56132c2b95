/*
 * Exception whose message joins the HTTP code and text; for example, 404 and "Not Found" give "404
 * - Not Found".
 */
package oblevex.android.webservice;

/**
 * An answer of a web service other than HTTP 200: its code and its text.
 */
public class WebServiceException extends Exception {

    public WebServiceException(int iCodigo, String sMensagem) {
        super(iCodigo + " - " + sMensagem);
    }
}
