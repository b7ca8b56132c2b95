/*
 * Builds a license record for this app install and sends it as a serialized message through
 * RestCommunication with the POST method. The static NCR and PEDMAIS fields supply the company and
 * application codes, so callers must set them before efetuaOperacao runs; both start at 0.
 */
package oblevex.conectorc8;

import android.content.Context;

import java.util.Calendar;

public class ConectorControle {
    public static int NCR = 0;
    public static int PEDMAIS = 0;

    public boolean efetuaOperacao(String sDsIdentificacao, String sDsVersaoApp, String sDsVersaoPlataforma, String sDsMensagem, Context context) throws Exception {
        PipeLineModelMaker pipeline = new PipeLineModelMaker();
        Licencas licencas = new Licencas();
        licencas.iCdEmpresa = NCR;
        licencas.iCdAplicativo = PEDMAIS;
        licencas.sDsIdentificacao = sDsIdentificacao;
        licencas.dtDtEntrada = Calendar.getInstance();
        licencas.dtDtUltimaComunicacao = Calendar.getInstance();
        licencas.sDsVersaoApp = sDsVersaoApp;
        licencas.sDsPlataforma = "Android";
        licencas.sDsVersaoPlataforma = sDsVersaoPlataforma;
        licencas.sDsObservacao = sDsMensagem;
        String msgEnvio = pipeline.toString(licencas);
        // The caller's message goes into the record's observation field and is also passed as a
        // separate argument to the REST call. Any exception from serializing or sending
        // propagates, so true is returned only when the call completes without throwing.
        RestCommunication.efetuaOperacaoRest(getClass(), "TDc5aAXcjWqnJhtCBRrzXlvRlcjRfxqpbP0tSmdgQlJdOx9sQvjeYaWmhvF5WWav/H/EGr2h7RmBJsy9/KkmAR8+EX0YmMDD", "", "POST", msgEnvio, sDsMensagem, context);
        return true;
    }
}
