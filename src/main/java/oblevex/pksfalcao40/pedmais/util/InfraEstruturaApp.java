/*
 * Prepares the app's environment on Android: it creates the image directories and copies saved
 * preferences into static settings. criaDiretorios runs the base class's directory setup, then
 * creates and opens up two image folders. alimentaVariaveisGlobais reads the private
 * "preferencias" store key by key into static fields and setters of Apoio, with the server address
 * and timeout also given to the connector library's Apoio. estaConfigurado then decides readiness
 * from the values Apoio holds. Both working methods catch every exception and write it to a log
 * file rather than passing it to the caller.
 */
package oblevex.pksfalcao40.pedmais.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import oblevex.android.ApoioAndroid;
import oblevex.android.InfraEstruturaAppAndroid;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;

/**
 * INFRAESTRUTURA PARA A APLICACAO - CONTEM VARIAVEIS DE AMBIENTE
 * 
 */
public class InfraEstruturaApp extends InfraEstruturaAppAndroid {
    
    /**
     * CRIA DIRETORIOS DA APLICACAO
     * 
     * @param contexto Contexto da aplicacao.
     * @param vp Classe que identifica o "local de erro".
     * @param strNomeArqCnf Nome do arquivo de configuracao.
     * @param strNomeArqErr Nome do arquivo de erros.
     * @return Indica o sucesso da operacao.
     */
    @Override
    public boolean criaDiretorios( Context contexto, Class vp, String strNomeArqCnf, String strNomeArqErr ) {
        // Stays false unless every step up to the end of the try block completes; any exception
        // leaves the result false.
        boolean bRet = false;
        
        try {
            // The base setup runs first. Its boolean result does not feed bRet, so only an
            // exception thrown from it makes this method report false.
            super.criaDiretorios( contexto, vp, strNomeArqCnf, strNomeArqErr );

            //IMAGENS
            File fp = null;

            fp = new File( Apoio.getPathImagensClasse( contexto ) );
            // mkdirs also creates missing parent folders. Its result is not checked, so a folder
            // that already exists is not treated as an error.
            fp.mkdirs();
            // The leading zero makes 0777 an octal literal: read, write and execute bits for
            // owner, group and others.
            ApoioAndroid.chmod( fp, 0777 );

            fp = new File( Apoio.getPathImagensMateriais( contexto ) );
            fp.mkdirs();
            ApoioAndroid.chmod( fp, 0777 );

            bRet = true;
        } catch( Exception e ) {
            // Errors here are logged under getPathLogs, while alimentaVariaveisGlobais logs under
            // getPathLogsSDCard.
            LogTrace.escreve( Oblevex.localErro( InfraEstruturaApp.class, e ), Apoio.getPathLogs( contexto ), Apoio.getArqErr() );
        }
        
        return bRet;
    }
    
    /**
     * ALIMENTA VARIAVEIS GLOBAIS
     * 
     * @param contexto
     */
    @Override
    public void alimentaVariaveisGlobais(Context contexto) {
        
        // Each key falls back to a default when absent: "" for strings, false for most booleans.
        // Every read sits in one try block, so an exception on one key skips all the keys after
        // it.
        try {
            //<editor-fold defaultstate="collapsed" desc="Preferencias">
            SharedPreferences arqPrefer = contexto.getSharedPreferences( "preferencias", contexto.MODE_PRIVATE );
            // The same server address goes to both Apoio classes, so the app and the connector
            // library use one endpoint.
            Apoio.setEnderecoRest(arqPrefer.getString("enderecorest", ""));
            oblevex.conectorc8.Apoio.setEnderecoRest(arqPrefer.getString("enderecorest", ""));
            Apoio.setNumeroComanda(arqPrefer.getString("numerocomanda", ""));
            Apoio.setLayout(arqPrefer.getString("layout", ""));
            Apoio.setPerfilImpressao(arqPrefer.getString("perfilimpressao", ""));
            Apoio.setTipoComanda(arqPrefer.getString("tipocomanda", ""));
            Apoio.setSolicitaLogin(arqPrefer.getString("solicitalogin", ""));
            Apoio.setMostrarConfigLogin(arqPrefer.getString("mostrarconfiglogin", ""));
            Apoio.setSolicitaCPF(arqPrefer.getString("solicitacpf", ""));
            Apoio.setMapaDeMesa(arqPrefer.getString("mapamesa", ""));
            Apoio.setPontoDeVenda(arqPrefer.getString("pontodevenda", ""));
            Apoio.setPagamentoHabilitado(arqPrefer.getString("pagamentohabilitado", ""));
            Apoio.setTipoPagamento(arqPrefer.getString("tipopagamento", ""));
            Apoio.setPagamentoDebito(arqPrefer.getString("pagamentodebito", ""));
            Apoio.setPagamentoCredito(arqPrefer.getString("pagamentocredito", ""));
            Apoio.setPagamentoVoucher(arqPrefer.getString("pagamentovoucher", ""));
            Apoio.setChavePagamento1(arqPrefer.getString("chavepagamento1", ""));
            Apoio.setNomeDispositivo(arqPrefer.getString("nomedispositivo", ""));
            Apoio.setEnderecoBluetooth(arqPrefer.getString("enderecobluetooth", ""));
            Apoio.setLeituraCodigoDeBarras(arqPrefer.getString("codigobarras", ""));
            Apoio.setHabilitaPagamentoDinheiro(arqPrefer.getString("pagamentodinheirohabilitado", ""));
            Apoio.setImpressaoHabilitada(arqPrefer.getString("impressaohabilitada", ""));
            Apoio.setImpressaoFechamentoConta(arqPrefer.getString("impressaofechamentoconta", ""));
            Apoio.setImpressaoPorItem(arqPrefer.getString("impressaoporitem", ""));
            Apoio.setLocaisVendaImpressao(arqPrefer.getString("locaisvendaimpressao", ""));
            Apoio.setEncerrarConta(arqPrefer.getString("encerrarconta", ""));
            Apoio.setImpressaoDanfe(arqPrefer.getString("impressaodanfe", ""));
            Apoio.setImpressaoEmissao(arqPrefer.getString("impressaoemissao", ""));
            Apoio.setSenhaCancelamento(arqPrefer.getString("senhacancelamento", ""));
            Apoio.setSenhaImpressaoTicket(arqPrefer.getString("habilitacaosenhaticket", ""));
            Apoio.setPermitirTrocoPagamento(arqPrefer.getString("permitirtrocopagamento", ""));
            Apoio.setSenhaGerente(arqPrefer.getString("senhagerente", ""));
            Apoio.setHabilitarCarteiraDigital(arqPrefer.getString("carteiradigital", ""));            
            // From here on, some settings are assigned straight to public static fields instead of
            // going through setters.
            Apoio.sHabilitaApelidoAutoFichas = arqPrefer.getString("habilitaapelidoautoficha", "");
            // SharedPreferences.getBoolean throws ClassCastException if the key holds a
            // non-boolean value. The catch below then stops the loading, and the later keys keep
            // their previous values.
            Apoio.bImpressaoPadrao = arqPrefer.getBoolean("impressaopadrao", false);
            
            Apoio.setTimeoutComunicacao(arqPrefer.getString("timeout", ""));
            Apoio.sSolicitaMeioPagamento = arqPrefer.getString("solicitameio", "");
            Apoio.sNomeEstabelecimento = arqPrefer.getString("nomeestabelecimento", "");
            oblevex.conectorc8.Apoio.setTimeoutComunicacao(arqPrefer.getString("timeout", ""));
            Apoio.sNomeTaxa = arqPrefer.getString("nometaxa", "");
            // Preference keys are case-sensitive, so these upper-case names are separate keys from
            // the lower-case ones above.
            Apoio.bNaoImprimirValorZerado = arqPrefer.getBoolean("NAO_IMPRIMIR_VALOR_ZERADO", false);
            Apoio.bReimpressao = arqPrefer.getBoolean("reimpressao", false);
            Apoio.bUtilizaImagem = arqPrefer.getBoolean("UTILIZA_IMAGEM", false);
            Apoio.bUtilizarSugestaoServico = arqPrefer.getBoolean("UTILIZAR_SUGESTAO_SERVICO", false);
            // This is the one boolean here whose default is true, so the per-person split stays on
            // unless it is saved as false.
            Apoio.bImprimirDivisaoPorPessoa = arqPrefer.getBoolean("IMPRIMIR_DIVISAO_POR_PESSOA", true);
            Apoio.bHabilitaNFC = arqPrefer.getBoolean("HABILITA_NFC", false);
            Apoio.sIPSitef = arqPrefer.getString("IP_SITEF", "");
            Apoio.sPortaSitef = arqPrefer.getString("PORTA_SITEF", "");
            Apoio.sEmpresaSitef = arqPrefer.getString("EMPRESA_SITEF", "");
            Apoio.sCNPJSitef = arqPrefer.getString("CNPJ_SITEF", "");
            Apoio.sCNPJAutomacao = arqPrefer.getString("CNPJ_SITEF_AUTOMACAO", "");
            Apoio.bLembrarEscolhaPerfil = arqPrefer.getBoolean("LEMBRAR_ESCOLHA_PERFIL", false);
            Apoio.sPerfilCheckinSelecionado = arqPrefer.getString("PERFIL_CHECKIN_SELECIONADO", "");
            
            //</editor-fold>
        } catch( Exception e ) {
            // Failures while loading preferences are logged to the SD-card log path.
            LogTrace.escreve( Oblevex.localErro( InfraEstruturaApp.class, e ), Apoio.getPathLogsSDCard(contexto), Apoio.getArqErr() );
        }

    }

    /**
     * Overridden with an empty body, so the app adds no startup work of its own.
     */
    @Override
    public void iniciaAplicacao(Context contexto) {
    }

    /**
     * Empty override: no configuration file is processed here.
     */
    @Override
    public void processaArqCnf(Context contexto) {
    }       

    /**
     * The terminal needs the server address and its comanda number.
     */
    @Override
    public boolean estaConfigurado(Context contexto) {
        // Checks the values currently held by Apoio, which alimentaVariaveisGlobais fills from
        // preferences. Run before that, the result reflects whatever Apoio held at the time.
        return !Apoio.getEnderecoRest().equals("") && !Apoio.getNumeroComanda().equals("");
    }
}
