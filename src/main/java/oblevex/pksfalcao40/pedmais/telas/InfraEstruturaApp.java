/*
 * Loads the app's saved configuration into static global state when the infrastructure layer asks
 * for it. alimentaVariaveisGlobais opens one private SharedPreferences file, reads each setting as
 * a string and hands it to the static setters or fields of the app's Apoio helper. The connector
 * library's own Apoio also receives the REST address, timeout, remote address and establishment
 * identification. Code that reads these globals depends on this method having run first. The other
 * two lifecycle overrides have empty bodies.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.content.Context;
import android.content.SharedPreferences;

import oblevex.android.InfraEstruturaAppAndroid;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class InfraEstruturaApp extends InfraEstruturaAppAndroid {

    /**
     * Every key is read with an empty-string default, so a setting that was never saved reaches
     * Apoio as "" rather than null. Values are passed on as raw strings.
     */
    @Override
    public void alimentaVariaveisGlobais(Context pActContext) {
        try {

            // Settings are only found if they were saved under this same file name "preferencias".
            // A different name would make every read fall back to "".
            SharedPreferences prefsOblevex = pActContext.getSharedPreferences("preferencias", Context.MODE_PRIVATE);

            Apoio.setEnderecoRest(prefsOblevex.getString("enderecorest",""));
            // Both Apoio classes get the same address from the same key. This keeps the app and
            // the connector pointed at one server, so a change to the key must be made in both
            // calls.
            oblevex.conectorc8.Apoio.setEnderecoRest(prefsOblevex.getString("enderecorest",""));
            Apoio.setNumeroComanda(prefsOblevex.getString("numerocomanda",""));
            Apoio.setLayout(prefsOblevex.getString("layout", ""));
            Apoio.setPerfilImpressao(prefsOblevex.getString("perfilimpressao",""));
            Apoio.setTipoComanda(prefsOblevex.getString("tipocomanda",""));
            Apoio.setSolicitaLogin(prefsOblevex.getString("solicitalogin",""));
            Apoio.setMostrarConfigLogin(prefsOblevex.getString("mostrarconfiglogin",""));
            Apoio.setSolicitaCPF(prefsOblevex.getString("solicitacpf",""));
            Apoio.setMapaDeMesa(prefsOblevex.getString("mapamesa",""));
            Apoio.setPontoDeVenda(prefsOblevex.getString("pontodevenda",""));
            Apoio.setPagamentoHabilitado(prefsOblevex.getString("pagamentohabilitado",""));
            Apoio.setTipoPagamento(prefsOblevex.getString("tipopagamento",""));
            Apoio.setPagamentoDebito(prefsOblevex.getString("pagamentodebito",""));
            Apoio.setPagamentoCredito(prefsOblevex.getString("pagamentocredito",""));
            Apoio.setPagamentoVoucher(prefsOblevex.getString("pagamentovoucher",""));
            Apoio.setChavePagamento1(prefsOblevex.getString("chavepagamento1",""));
            Apoio.setChavePagamento2(prefsOblevex.getString("chavepagamento2",""));
            Apoio.setNomeDispositivo(prefsOblevex.getString("nomedispositivo",""));
            Apoio.setEnderecoBluetooth(prefsOblevex.getString("enderecobluetooth","")) ;
            Apoio.setLeituraCodigoDeBarras(prefsOblevex.getString("codigobarras","")) ;
            Apoio.setHabilitaPagamentoDinheiro(prefsOblevex.getString("pagamentodinheirohabilitado","")) ;
            Apoio.setImpressaoHabilitada(prefsOblevex.getString("impressaohabilitada","")) ;
            Apoio.setImpressaoFechamentoConta(prefsOblevex.getString("impressaofechamentoconta","")) ;
            Apoio.setImpressaoPorItem(prefsOblevex.getString("impressaoporitem","")) ;
            Apoio.setLocaisVendaImpressao(prefsOblevex.getString("locaisvendaimpressao","")) ;
            Apoio.setEncerrarConta(prefsOblevex.getString("encerrarconta",""));
            Apoio.setImpressaoDanfe(prefsOblevex.getString("impressaodanfe",""));
            Apoio.setImpressaoEmissao(prefsOblevex.getString("impressaoemissao", ""));
            Apoio.setSenhaCancelamento(prefsOblevex.getString("senhacancelamento", ""));
            Apoio.setSenhaImpressaoTicket(prefsOblevex.getString("habilitacaosenhaticket", ""));
            Apoio.setPermitirTrocoPagamento(prefsOblevex.getString("permitirtrocopagamento", ""));
            Apoio.setSenhaGerente(prefsOblevex.getString("senhagerente", ""));
            Apoio.setHabilitarCarteiraDigital(prefsOblevex.getString("carteiradigital", ""));
            // This setting and "solicitameio" go straight into public static fields instead of
            // through setters.
            Apoio.sHabilitaApelidoAutoFichas = prefsOblevex.getString("habilitaapelidoautoficha", "");
            // The "timeout" key is read again further down for the connector. Both reads come from
            // the same file, so the two classes get the same value.
            Apoio.setTimeoutComunicacao(prefsOblevex.getString("timeout", ""));
            Apoio.sSolicitaMeioPagamento = prefsOblevex.getString("solicitameio", "");

            oblevex.conectorc8.Apoio.setTimeoutComunicacao(prefsOblevex.getString("timeout", ""));

            Apoio.setEnderecoRemoto(prefsOblevex.getString("enderecoremoto", ""));
            Apoio.setIdentificacao(prefsOblevex.getString("identificacaoestabelecimento", ""));
            Apoio.setModoRemoto(prefsOblevex.getString("modoremoto", ""));

            // The remote address and identification are copied to the connector after the app's
            // own copies are set. Modo remoto is kept only in the app's Apoio.
            oblevex.conectorc8.Apoio.setEnderecoRemoto(prefsOblevex.getString("enderecoremoto", ""));
            oblevex.conectorc8.Apoio.setIdentificacao(prefsOblevex.getString("identificacaoestabelecimento", ""));

        }
        catch(Exception  ex) {
            // An exception skips every read after the failing one, so those settings keep their
            // earlier values. The error is only written to the log file under the SD card log
            // path, with no dialog.
            LogTrace.escreve(Oblevex.localErro(InfraEstruturaApp.class, ex), Apoio.getPathLogsSDCard(pActContext), Apoio.getArqErr()) ;
        }
    }

    /**
     * This override has an empty body, so calling it has no effect.
     */
    @Override
    public void iniciaAplicacao(Context pActContext){
    }

    @Override
    public void processaArqCnf(Context pActContext) {

    }
}
