/*
 * Holds the app's state in static fields of one class, along with the helpers its screens share.
 * Preference values reach the private fields through setters that turn null into an empty string,
 * so every getter returns a non-null string and callers can compare with equals directly. The same
 * SharedPreferences file is written and read back through the gravaValorPreferencias and
 * retornaPrefs helpers. An order lives in getInfoControle, the product map, the delivery-place map
 * and retornaConta until iniciaAmbientePedido clears them, and the printing helpers turn
 * arrImpressao or a single item into ticket text. Because all of this is static, a recreated
 * process loses it; verificaConsistenciaAplicacao detects that and restarts the app at the splash
 * screen.
 */
package oblevex.pksfalcao40.pedmais.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import org.json.JSONArray;

import java.io.File;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import oblevex.android.ComboInfo;
import oblevex.conectorc8.Cliente;
import oblevex.conectorc8.Impressao;
import oblevex.conectorc8.Material;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.pksfalcao40.pedmais.BuildConfig;
import oblevex.pksfalcao40.pedmais.model.Conta;

/**
 * The app's settings (SharedPreferences "preferencias", loaded by InfraEstruturaApp), the server's
 * configuration read at login, the state of the order being taken and of the logged waiter, and
 * the helpers the screens share. The REST address and timeout, the item id, number formats and the
 * database come from conectorc8.Apoio and the classes above it.
 */
public class Apoio extends oblevex.conectorc8.Apoio {

    //<editor-fold defaultstate="collapsed" desc="Preferencias">
    private static String _sNumeroComanda = "";
    /**
     * Each preference field starts as an empty string and changes only through its setter, which
     * stores an empty string for null. Tests such as getTipoComanda().equals(...) or
     * getSenha().equals("") rely on that and never meet null.
     */
    private static String _sLayout = "";
    private static String _sPerfilImpressao = "";
    private static String _sTipoComanda = "";
    private static String _sSolicitaLogin = "";
    private static String _sMostrarConfigLogin = "";
    private static String _sSolicitaCPF = "";
    private static String _sMapaDeMesa = "";
    private static String _sPontoDeVenda = "";
    private static String _sLeituraCodigoDeBarras = "";
    private static String _sPagamentoHabilitado = "";
    private static String _sTipoPagamento = "";
    private static String _sPagamentoDebito = "";
    private static String _sPagamentoCredito = "";
    private static String _sPagamentoVoucher = "";
    private static String _sChavePagamento1 = "";
    private static String _sChavePagamento2 = "";
    private static String _sNomeDispositivo = "";
    private static String _sEnderecoBluetooth = "";
    private static String _sHabilitaPagamentoDinheiro = "";
    private static String _sImpressaoHabilitada = "";
    private static String _sImpressaoFechamentoConta = "";
    private static String _sImpressaoPorItem = "";
    private static String _sLocaisVendaImpressao = "";
    private static String _sEncerrarConta = "";
    private static String _sImpressaoDanfe = "";
    private static String _sImpressaoEmissao = "";
    private static String _sSenhaCancelamento = "";
    private static String _sSenhaImpressaoTicket = "";
    private static String _sPermitirTrocoPagamento = "";
    private static String _sSenhaGerente = "";
    private static String _sHabilitarCarteiraDigital = "";
    private static String _sEnderecoRemoto = "";
    private static String _sIdentificacao = "";
    private static String _sModoRemoto = "";
    private static String _sSenha = "";
    private static String _sNomeSubticket = "";
    private static String _sTipoDeLocalEntrega = "";
    private static String _sNomeLocalEntrega = "";

    public static String getNumeroComanda() {
        return _sNumeroComanda;
    }

    public static void setNumeroComanda(String sNumeroComanda) {
        // This is the comanda number that defineRodape shows in the footer as "Comanda " followed
        // by this value.
        _sNumeroComanda = sNumeroComanda == null ? "" : sNumeroComanda;
    }

    public static String getLayout() {
        return _sLayout;
    }

    public static void setLayout(String sLayout) {
        _sLayout = sLayout == null ? "" : sLayout;
    }

    public static String getPerfilImpressao() {
        return _sPerfilImpressao;
    }

    public static void setPerfilImpressao(String sPerfilImpressao) {
        _sPerfilImpressao = sPerfilImpressao == null ? "" : sPerfilImpressao;
    }

    public static String getTipoComanda() {
        return _sTipoComanda;
    }

    public static void setTipoComanda(String sTipoComanda) {
        // This is the sale mode. pagamentoParcialAtivo, retornaDescricaoTipoComanda,
        // getDescMesaTitulo and the print header all branch on whether it equals
        // TIPO_COMANDA_MESA.
        _sTipoComanda = sTipoComanda == null ? "" : sTipoComanda;
    }

    public static String getSolicitaLogin() {
        return _sSolicitaLogin;
    }

    public static void setSolicitaLogin(String sSolicitaLogin) {
        _sSolicitaLogin = sSolicitaLogin == null ? "" : sSolicitaLogin;
    }

    public static String getMostrarConfigLogin() {
        return _sMostrarConfigLogin;
    }

    public static void setMostrarConfigLogin(String sMostrarConfigLogin) {
        _sMostrarConfigLogin = sMostrarConfigLogin == null ? "" : sMostrarConfigLogin;
    }

    public static String getSolicitaCPF() {
        return _sSolicitaCPF;
    }

    public static void setSolicitaCPF(String sSolicitaCPF) {
        _sSolicitaCPF = sSolicitaCPF == null ? "" : sSolicitaCPF;
    }

    public static String getMapaDeMesa() {
        return _sMapaDeMesa;
    }

    public static void setMapaDeMesa(String sMapaDeMesa) {
        _sMapaDeMesa = sMapaDeMesa == null ? "" : sMapaDeMesa;
    }

    public static String getPontoDeVenda() {
        return _sPontoDeVenda;
    }

    public static void setPontoDeVenda(String sPontoDeVenda) {
        _sPontoDeVenda = sPontoDeVenda == null ? "" : sPontoDeVenda;
    }

    public static String getLeituraCodigoDeBarras() {
        return _sLeituraCodigoDeBarras;
    }

    public static void setLeituraCodigoDeBarras(String sLeituraCodigoDeBarras) {
        _sLeituraCodigoDeBarras = sLeituraCodigoDeBarras == null ? "" : sLeituraCodigoDeBarras;
    }

    public static String getPagamentoHabilitado() {
        return _sPagamentoHabilitado;
    }

    public static void setPagamentoHabilitado(String sPagamentoHabilitado) {
        _sPagamentoHabilitado = sPagamentoHabilitado == null ? "" : sPagamentoHabilitado;
    }

    public static String getTipoPagamento() {
        return _sTipoPagamento;
    }

    public static void setTipoPagamento(String sTipoPagamento) {
        _sTipoPagamento = sTipoPagamento == null ? "" : sTipoPagamento;
    }

    public static String getPagamentoDebito() {
        return _sPagamentoDebito;
    }

    public static void setPagamentoDebito(String sPagamentoDebito) {
        _sPagamentoDebito = sPagamentoDebito == null ? "" : sPagamentoDebito;
    }

    public static String getPagamentoCredito() {
        return _sPagamentoCredito;
    }

    public static void setPagamentoCredito(String sPagamentoCredito) {
        _sPagamentoCredito = sPagamentoCredito == null ? "" : sPagamentoCredito;
    }

    public static String getPagamentoVoucher() {
        return _sPagamentoVoucher;
    }

    public static void setPagamentoVoucher(String sPagamentoVoucher) {
        _sPagamentoVoucher = sPagamentoVoucher == null ? "" : sPagamentoVoucher;
    }

    public static String getChavePagamento1() {
        return _sChavePagamento1;
    }

    public static void setChavePagamento1(String sChavePagamento1) {
        _sChavePagamento1 = sChavePagamento1 == null ? "" : sChavePagamento1;
    }

    public static String getChavePagamento2() {
        return _sChavePagamento2;
    }

    public static void setChavePagamento2(String sChavePagamento2) {
        _sChavePagamento2 = sChavePagamento2 == null ? "" : sChavePagamento2;
    }

    public static String getNomeDispositivo() {
        return _sNomeDispositivo;
    }

    public static void setNomeDispositivo(String sNomeDispositivo) {
        _sNomeDispositivo = sNomeDispositivo == null ? "" : sNomeDispositivo;
    }

    public static String getEnderecoBluetooth() {
        return _sEnderecoBluetooth;
    }

    public static void setEnderecoBluetooth(String sEnderecoBluetooth) {
        _sEnderecoBluetooth = sEnderecoBluetooth == null ? "" : sEnderecoBluetooth;
    }

    public static String getHabilitaPagamentoDinheiro() {
        return _sHabilitaPagamentoDinheiro;
    }

    public static void setHabilitaPagamentoDinheiro(String sHabilitaPagamentoDinheiro) {
        _sHabilitaPagamentoDinheiro = sHabilitaPagamentoDinheiro == null ? "" : sHabilitaPagamentoDinheiro;
    }

    public static String getImpressaoHabilitada() {
        return _sImpressaoHabilitada;
    }

    public static void setImpressaoHabilitada(String sImpressaoHabilitada) {
        _sImpressaoHabilitada = sImpressaoHabilitada == null ? "" : sImpressaoHabilitada;
    }

    public static String getImpressaoFechamentoConta() {
        return _sImpressaoFechamentoConta;
    }

    public static void setImpressaoFechamentoConta(String sImpressaoFechamentoConta) {
        _sImpressaoFechamentoConta = sImpressaoFechamentoConta == null ? "" : sImpressaoFechamentoConta;
    }

    public static String getImpressaoPorItem() {
        return _sImpressaoPorItem;
    }

    public static void setImpressaoPorItem(String sImpressaoPorItem) {
        _sImpressaoPorItem = sImpressaoPorItem == null ? "" : sImpressaoPorItem;
    }

    public static String getLocaisVendaImpressao() {
        return _sLocaisVendaImpressao;
    }

    public static void setLocaisVendaImpressao(String sLocaisVendaImpressao) {
        _sLocaisVendaImpressao = sLocaisVendaImpressao == null ? "" : sLocaisVendaImpressao;
    }

    public static String getEncerrarConta() {
        return _sEncerrarConta;
    }

    public static void setEncerrarConta(String sEncerrarConta) {
        _sEncerrarConta = sEncerrarConta == null ? "" : sEncerrarConta;
    }

    public static String getImpressaoDanfe() {
        return _sImpressaoDanfe;
    }

    public static void setImpressaoDanfe(String sImpressaoDanfe) {
        _sImpressaoDanfe = sImpressaoDanfe == null ? "" : sImpressaoDanfe;
    }

    public static String getImpressaoEmissao() {
        return _sImpressaoEmissao;
    }

    public static void setImpressaoEmissao(String sImpressaoEmissao) {
        _sImpressaoEmissao = sImpressaoEmissao == null ? "" : sImpressaoEmissao;
    }

    public static String getSenhaCancelamento() {
        return _sSenhaCancelamento;
    }

    public static void setSenhaCancelamento(String sSenhaCancelamento) {
        _sSenhaCancelamento = sSenhaCancelamento == null ? "" : sSenhaCancelamento;
    }

    public static String getSenhaImpressaoTicket() {
        return _sSenhaImpressaoTicket;
    }

    public static void setSenhaImpressaoTicket(String sSenhaImpressaoTicket) {
        _sSenhaImpressaoTicket = sSenhaImpressaoTicket == null ? "" : sSenhaImpressaoTicket;
    }

    public static String getPermitirTrocoPagamento() {
        return _sPermitirTrocoPagamento;
    }

    public static void setPermitirTrocoPagamento(String sPermitirTrocoPagamento) {
        _sPermitirTrocoPagamento = sPermitirTrocoPagamento == null ? "" : sPermitirTrocoPagamento;
    }

    public static String getSenhaGerente() {
        return _sSenhaGerente;
    }

    public static void setSenhaGerente(String sSenhaGerente) {
        _sSenhaGerente = sSenhaGerente == null ? "" : sSenhaGerente;
    }

    public static String getHabilitarCarteiraDigital() {
        return _sHabilitarCarteiraDigital;
    }

    public static void setHabilitarCarteiraDigital(String sHabilitarCarteiraDigital) {
        _sHabilitarCarteiraDigital = sHabilitarCarteiraDigital == null ? "" : sHabilitarCarteiraDigital;
    }

    public static String getEnderecoRemoto() {
        return _sEnderecoRemoto;
    }

    public static void setEnderecoRemoto(String sEnderecoRemoto) {
        _sEnderecoRemoto = sEnderecoRemoto == null ? "" : sEnderecoRemoto;
    }

    public static String getIdentificacao() {
        return _sIdentificacao;
    }

    public static void setIdentificacao(String sIdentificacao) {
        _sIdentificacao = sIdentificacao == null ? "" : sIdentificacao;
    }

    public static String getModoRemoto() {
        return _sModoRemoto;
    }

    public static void setModoRemoto(String sModoRemoto) {
        _sModoRemoto = sModoRemoto == null ? "" : sModoRemoto;
    }

    public static String getSenha() {
        return _sSenha;
    }

    public static void setSenha(String sSenha) {
        // An empty value here, or an empty REST address, is what verificaConsistenciaAplicacao
        // takes as lost state and answers with a restart.
        _sSenha = sSenha == null ? "" : sSenha;
    }

    public static String getNomeSubticket() {
        return _sNomeSubticket;
    }

    public static void setNomeSubticket(String sNomeSubticket) {
        _sNomeSubticket = sNomeSubticket == null ? "" : sNomeSubticket;
    }

    public static String getTipoDeLocalEntrega() {
        return _sTipoDeLocalEntrega;
    }

    public static void setTipoDeLocalEntrega(String sTipoDeLocalEntrega) {
        _sTipoDeLocalEntrega = sTipoDeLocalEntrega == null ? "" : sTipoDeLocalEntrega;
    }

    public static String getNomeLocalEntrega() {
        return _sNomeLocalEntrega;
    }

    public static void setNomeLocalEntrega(String sNomeLocalEntrega) {
        _sNomeLocalEntrega = sNomeLocalEntrega == null ? "" : sNomeLocalEntrega;
    }

    public static String getEnderecoRest() {
        // This hides the parent's static method of the same name, so a call through this class
        // gets an empty string where the parent gives null. A call written against
        // oblevex.conectorc8.Apoio still reaches the parent's version.
        String s = oblevex.conectorc8.Apoio.getEnderecoRest();
        return s == null ? "" : s;
    }

    /**
     * These public settings are read and written directly, with no setter to guard against null.
     * The string fields must therefore never be set to null, because cabecalhoImpressao calls
     * isEmpty on sNomeEstabelecimento.
     */
    public static String sHabilitaApelidoAutoFichas = "";
    public static String sSolicitaMeioPagamento = "";
    public static boolean bImpressaoPadrao;
    public static String sNomeEstabelecimento = "";
    public static String sNomeTaxa = "";
    public static boolean bNaoImprimirValorZerado;
    public static boolean bReimpressao;
    public static boolean bUtilizaImagem;
    public static boolean bUtilizarSugestaoServico;
    /**
     * This is the only flag in this group that starts as true; the others start as false until
     * something assigns them.
     */
    public static boolean bImprimirDivisaoPorPessoa = true;
    public static boolean bHabilitaNFC;
    public static String sIPSitef = "";
    public static String sPortaSitef = "";
    public static String sEmpresaSitef = "";
    public static String sCNPJSitef = "";
    public static String sCNPJAutomacao = "";
    public static boolean bLembrarEscolhaPerfil;
    public static String sPerfilCheckinSelecionado = "";

    public static String getHabilitaApelidoAutoFicha() {
        return sHabilitaApelidoAutoFichas;
    }

    /**
     * Returns the stored string unchanged, and the caller decides which value counts as enabled.
     */
    public static String escolhaDeMeioHabilitada() {
        return sSolicitaMeioPagamento;
    }

    private static SharedPreferences preferencias(Context ctx) {
        // Every helper below opens the same private file, so a key must be read back with the type
        // it was written with. A key stored by the boolean overload makes getString throw
        // ClassCastException.
        return ctx.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
    }

    public static void gravaValorPreferencias(Context ctx, String chave, String valor) {
        // commit() writes synchronously on the calling thread before returning. Its boolean result
        // is not checked, so a failed write goes unreported here.
        preferencias(ctx).edit().putString(chave, valor).commit();
    }

    public static void gravaValorPreferencias(Context ctx, String chave, boolean valor) {
        preferencias(ctx).edit().putBoolean(chave, valor).commit();
    }

    public static String retornaPrefsValorString(Context ctx, String chave) {
        // A key that was never saved yields an empty string rather than null.
        return preferencias(ctx).getString(chave, "");
    }

    public static void gravaPrefsValorArray(Context ctx, String chave, ArrayList<String> valores) {
        // The list is stored as the text of a JSON array, for example ["A","B"], and
        // retornaPrefsValorArray parses it back in the same order.
        preferencias(ctx).edit().putString(chave, new JSONArray(valores).toString()).commit();
    }

    public static ArrayList<String> retornaPrefsValorArray(Context ctx, String chave) {
        // null when nothing was saved under the key: the caller then takes its default
        if (!preferencias(ctx).contains(chave))
            return null;
        ArrayList<String> valores = new ArrayList<String>();
        try {
            JSONArray arr = new JSONArray(preferencias(ctx).getString(chave, "[]"));
            for (int i = 0; i < arr.length(); i++)
                valores.add(arr.getString(i));
        } catch (Exception e) {
            // an unreadable value counts as an empty list
        }
        return valores;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Configuracoes do servidor">
    private static int _iLimiteSubticket;
    /**
     * These are server-side switches, all false until the setters below run at login.
     */
    private static boolean _bUsaSubticket, _bUsaLocalEntrega, _bUsaCheckin, _bPedeNumeroPessoas, _bPedeNumeroPessoasFechamento,
            _bBloqueiaObservacaoDigitado, _bCobraServicoSobreConsumacao, _bUsaEnvioSuspenso, _bPagamentoParcialMesa,
            _bPagamentoParcialFicha, _bUsaMarcha, _bUtilizaMotivoCancelamento;

    /**
     * These permissions and discount options are plain public fields, written and read directly,
     * with no setter.
     */
    public static boolean bCancelarItemDeVenda;
    public static boolean bPodeReceberConta;
    public static boolean bAcessoAoModuloDeMesa;
    public static boolean bAcessoAoModuloDeFicha;
    public static boolean bTransferirItemDeVenda;
    public static boolean bPodeFazerCheckin;
    public static boolean bPodeFazerCheckout;
    public static boolean bUsaDescontoPorValor;
    public static boolean bUsaDescontoPorPercentual;
    public static boolean bConcederDescontoPorValor;
    public static boolean bConcederDescontoPorPercentual;
    /**
     * The three service percentages stay at 0.0 until they are assigned.
     */
    public static double dPctServico1, dPctServico2, dPctServico3;

    public static void setLimiteSubticket(int i) { _iLimiteSubticket = i; }
    public static void setUsaSubticket(boolean b) { _bUsaSubticket = b; }
    public static boolean getUsaSubticket() { return _bUsaSubticket; }
    public static void setUsaLocalEntrega(boolean b) { _bUsaLocalEntrega = b; }
    public static boolean getUsaLocalEntrega() { return _bUsaLocalEntrega; }
    public static void setUsaCheckin(boolean b) { _bUsaCheckin = b; }
    public static boolean getUsaCheckin() { return _bUsaCheckin; }
    public static void setPedeNumeroPessoas(boolean b) { _bPedeNumeroPessoas = b; }
    public static boolean getPedeNumeroPessoas() { return _bPedeNumeroPessoas; }
    public static void setPedeNumeroPessoasFechamento(boolean b) { _bPedeNumeroPessoasFechamento = b; }
    public static boolean getPedeNumeroPessoasFechamento() { return _bPedeNumeroPessoasFechamento; }
    public static void setBloqueiaObservacaoDigitado(boolean b) { _bBloqueiaObservacaoDigitado = b; }
    public static boolean getBloqueiaObservacaoDigitado() { return _bBloqueiaObservacaoDigitado; }
    public static void setCobraServicoSobreConsumacao(boolean b) { _bCobraServicoSobreConsumacao = b; }
    public static void setUsaEnvioSuspenso(boolean b) { _bUsaEnvioSuspenso = b; }
    public static boolean getUsaEnvioSuspenso() { return _bUsaEnvioSuspenso; }
    public static void setPagamentoParcialMesa(boolean b) { _bPagamentoParcialMesa = b; }
    public static void setPagamentoParcialFicha(boolean b) { _bPagamentoParcialFicha = b; }
    public static void setUsaMarcha(boolean b) { _bUsaMarcha = b; }
    public static boolean getUsaMarcha() { return _bUsaMarcha; }
    public static void setUtilizaMotivoCancelamento(boolean b) { _bUtilizaMotivoCancelamento = b; }
    public static boolean getUtilizaMotivoCancelamento() { return _bUtilizaMotivoCancelamento; }

    /**
     * Partial payment of the current sale mode: the table flag for mesa, the ficha flag otherwise.
     */
    public static boolean pagamentoParcialAtivo() {
        return getTipoComanda().equals(TIPO_COMANDA_MESA) ? _bPagamentoParcialMesa : _bPagamentoParcialFicha;
    }

    public static boolean modoAutoFicha() {
        // Because the setter never stores null, an unset comanda type makes this return false
        // rather than throw.
        return getTipoComanda().equals(TIPO_COMANDA_AUTO_FICHA);
    }

    public static boolean isStone() {
        // Returns true only when the payment type setting is exactly the string "1"; an empty or
        // any other value gives false.
        return getTipoPagamento().equals("1");
    }

    public static String retornaDescricaoTipoComanda() {
        // Any type other than mesa, auto-ficha included, is described as "ficha".
        return getTipoComanda().equals(TIPO_COMANDA_MESA) ? "mesa" : "ficha";
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Sessao e pedido">
    public static String sNomeUsuario = "";
    /**
     * These session values belong to the logged waiter. sNomeUsuario is the name that defineRodape
     * shows; the others are plain public fields read and written directly.
     */
    public static String sSenhaElevacao = "";
    public static String sOperacaoId = "";
    public static Material sCodigoParametro;
    /**
     * This list is filled before printing. retornaImpressaoRemota walks it and writes one ticket
     * per entry, in list order.
     */
    public static ArrayList<Impressao> arrImpressao = new ArrayList<Impressao>();
    /**
     * verificaConsistenciaAplicacao sets this to true just before it schedules the restart.
     */
    public static boolean _bReiniciando;

    /**
     * getInfoControle creates this lazily and iniciaAmbientePedido replaces it. It also holds the
     * bill items whose combo slots removeQuantidadeRodizio adjusts.
     */
    private static InfoControle _infoControle;
    /**
     * Order items are keyed by each item's getItemID(). The map keeps insertion order, so items
     * are listed in the order they were first added.
     */
    private static LinkedHashMap<Object, ProdutoPedido> _mapaProdutos = new LinkedHashMap<Object, ProdutoPedido>();
    private static LinkedHashMap<String, String> _mapaLocalEntrega = new LinkedHashMap<String, String>();
    private static Conta _conta;
    private static Cliente _cliente;
    /**
     * This stays at zero until setTimeAutoSincPagamento runs, so the first call to
     * getTimeAutoSincPagamento always returns true.
     */
    private static long _lTimeAutoSincPagamento;

    /**
     * Key of the REST server's api_key parameter; the server takes any value.
     */
    public static String getAPIKEY() {
        return "pedmais";
    }

    public static InfoControle getInfoControle() {
        // Because the object is created on first use, callers never get null, even before any
        // order has been started.
        if (_infoControle == null)
            _infoControle = new InfoControle();
        return _infoControle;
    }

    /**
     * Starts a new order: its control, its items, its delivery places and its payment.
     */
    public static void iniciaAmbientePedido() {
        _infoControle = new InfoControle();
        _mapaProdutos.clear();
        _mapaLocalEntrega.clear();
        // _cliente is left untouched here, so the check-in client carries over into the next
        // order.
        _conta = null;
    }

    public static LinkedHashMap<Object, ProdutoPedido> retornaMapaProdutos() {
        // Returns the live map itself, so any change the caller makes goes straight into the
        // order.
        return _mapaProdutos;
    }

    public static void atualizaProduto(ProdutoPedido produto) {
        // An item whose ItemID is already present replaces the old entry but keeps its place in
        // the listing. This is because LinkedHashMap order is set by the first insertion of a key.
        _mapaProdutos.put(produto.getItemID(), produto);
    }

    /**
     * Drops the items left without quantity, as a fractional item whose weight was not given.
     */
    public static void atualizaMapaDeProdutos() {
        // Keys are collected first and removed in a second loop. Removing from the map while
        // iterating its keySet would throw ConcurrentModificationException.
        ArrayList<Object> vazios = new ArrayList<Object>();
        for (Object chave : _mapaProdutos.keySet())
            if (_mapaProdutos.get(chave).getQuantidade() <= 0)
                vazios.add(chave);
        for (Object chave : vazios)
            _mapaProdutos.remove(chave);
    }

    /**
     * Quantity in the order of a material code, or of a combo id when bCombo.
     */
    public static int recuperaQuantidadeItensMapa(String codigo, Boolean bCombo) {
        // Sums the quantities of every matching line and rounds the total up. For example, lines
        // of 0.5 and 1.0 of one material give 1.5, which is returned as 2. bCombo must not be
        // null, because it is unboxed in the test below.
        double quantidade = 0;
        for (ProdutoPedido p : _mapaProdutos.values()) {
            // In combo mode, a line matches when it is a combo and its NrId, as text, equals
            // codigo. Otherwise the line must be a plain item with the same MaterialID, so combo
            // lines never count toward a material's total.
            boolean bMesmo = bCombo ? p.getCombinado() && String.valueOf(p.getNrId()).equals(codigo)
                    : !p.getCombinado() && codigo.equals(p.getMaterialID());
            if (bMesmo)
                quantidade += p.getQuantidade();
        }
        return (int) Math.ceil(quantidade);
    }

    /**
     * Gives a rodízio slot back to the item of the bill it was taken from.
     */
    public static void removeQuantidadeRodizio(int indiceRodizio, int slotRodizio) {
        // Every bill item whose ItemId equals indiceRodizio is searched, not only the first; items
        // without combo classes are skipped.
        for (ProdutoVendido vendido : getInfoControle().getProdutoConta()) {
            if (vendido.getItemId() != indiceRodizio || vendido.getComboClasses() == null)
                continue;
            // Each matching slot loses one unit, and a slot already at zero is left alone, so the
            // count never goes negative.
            for (Material m : vendido.getComboClasses())
                if (m.getItemId() == slotRodizio && m.getQuantidadeClasseCombo() > 0)
                    m.setQuantidadeClasseCombo(m.getQuantidadeClasseCombo() - 1);
        }
    }

    public static LinkedHashMap<String, String> retornaMapaLocalEntrega() {
        return _mapaLocalEntrega;
    }

    public static ArrayList<ProdutoVendido> getItensSelecionados(ArrayList<ProdutoVendido> itens) {
        // Builds a new list of the marked items in their original order, leaving the given list
        // unchanged.
        ArrayList<ProdutoVendido> selecionados = new ArrayList<ProdutoVendido>();
        for (ProdutoVendido p : itens)
            if (p.getMarcado())
                selecionados.add(p);
        return selecionados;
    }

    public static Conta retornaConta() {
        // iniciaAmbientePedido sets the account to null and it is recreated here, so callers
        // always get an account object.
        if (_conta == null)
            _conta = new Conta();
        return _conta;
    }

    public static void defineConta(Conta conta) {
        // Passing null simply makes the next retornaConta call create a fresh account.
        _conta = conta;
    }

    public static Cliente retornaClienteCheckin() {
        // The client is created on first use, like the account, so defineCliente(null) leads to a
        // new empty client on the next call.
        if (_cliente == null)
            _cliente = new Cliente();
        return _cliente;
    }

    public static void defineCliente(Cliente cliente) {
        _cliente = cliente;
    }

    public static void setTimeAutoSincPagamento() {
        _lTimeAutoSincPagamento = System.currentTimeMillis();
    }

    /**
     * True every 10 seconds after setTimeAutoSincPagamento, within the 15 seconds of a payment lock.
     */
    public static boolean getTimeAutoSincPagamento() {
        // For example, if the time was set at 0 ms, a call at 4000 ms returns false, while a call
        // at 10000 ms returns true and starts the count again from that moment.
        if (System.currentTimeMillis() - _lTimeAutoSincPagamento < 10000)
            return false;
        // Resetting the time here means two calls in a row can never both return true.
        setTimeAutoSincPagamento();
        return true;
    }

    /**
     * Title of the current ticket, e.g. "Mesa 12" or "Mesa 12 - Assento 3".
     */
    public static String getDescMesaTitulo() {
        InfoControle info = getInfoControle();
        // The prefix depends only on whether the type is mesa, and getNumeroTicket is appended as
        // it is.
        String sTitulo = (getTipoComanda().equals(TIPO_COMANDA_MESA) ? "Mesa " : "Ficha ") + info.getNumeroTicket();
        // A subticket that is null, empty or "0" is left out, so the title stays "Mesa 12".
        // Otherwise the configured subticket name is placed before the number, giving "Mesa 12 -
        // Assento 3" when that name is "Assento".
        if (info.getSubticket() != null && !info.getSubticket().equals("") && !info.getSubticket().equals("0"))
            sTitulo += " - " + getNomeSubticket() + " " + info.getSubticket();
        return sTitulo;
    }

    public static String getVersaoSistema() {
        // This is the version name from the build configuration, fixed when the app is built.
        return BuildConfig.VERSION_NAME;
    }

    public static String getDataHoraCompilacao() {
        try {
            // Uses the modification time of the file the class was loaded from, formatted as
            // day/month/year hours:minutes. A missing code source or location throws inside the
            // try block and is caught below.
            return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(new File(Apoio.class.getProtectionDomain().getCodeSource().getLocation().toURI()).lastModified()));
        } catch (Exception e) {
            // Any failure here gives an empty string instead of propagating an error.
            return "";
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Arquivos">
    public static String getPathImagensClasse(Context ctx) {
        // Both image folders sit under the parent's getPathImagesSDCard, as "classes" and
        // "materiais".
        return getPathImagesSDCard(ctx) + "/classes";
    }

    public static String getPathImagensMateriais(Context ctx) {
        return getPathImagesSDCard(ctx) + "/materiais";
    }

    public static void rmDir(String path) {
        File f = new File(path);
        // listFiles returns null for a plain file or a folder it cannot read, so the recursion
        // stops there and the path itself is deleted.
        File[] filhos = f.listFiles();
        if (filhos != null)
            for (File filho : filhos)
                rmDir(filho.getAbsolutePath());
        // Children are deleted first because a folder can only be removed once it is empty. The
        // result of delete is not checked, so a failure leaves the remaining entries in place
        // without any report.
        f.delete();
    }

    /**
     * The exception's own text, for the user.
     */
    public static String getMsgErr(Throwable e) {
        // When the message is null or empty, this falls back to toString, which starts with the
        // exception's class name.
        return e.getMessage() != null && !e.getMessage().isEmpty() ? e.getMessage() : e.toString();
    }

    /**
     * Parses an amount, the locale's spaces (such as the one of "R$ 1,00") left out.
     */
    public static double tryParse(String value, double valorPadrao) {
        // Removes ordinary whitespace, the no-break space U+00A0 and the narrow no-break space
        // U+202F before parsing. A null value is passed on as null, and valorPadrao goes through
        // unchanged.
        return oblevex.apoio.ApoioSe.tryParse(value == null ? null : value.replaceAll("[\\s\\u00A0\\u202F]", ""), valorPadrao);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Telas">
    public static ProgressDialog criarProgressDialog(Context ctx) {
        ProgressDialog pd = new ProgressDialog(ctx);
        // The dialog cannot be dismissed with Back. It is shown immediately and must be closed
        // with fecharProgressDialog.
        pd.setCancelable(false);
        pd.setMessage("Aguarde...");
        pd.show();
        return pd;
    }

    public static void progressDialogMensagem(ProgressDialog pd, String mensagem) {
        // A null dialog is ignored, so this is harmless to call before one has been created.
        if (pd != null)
            pd.setMessage(mensagem);
    }

    public static void fecharProgressDialog(ProgressDialog pd) {
        // The isShowing check makes a second close, or closing a dialog that was never shown, do
        // nothing.
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    public static AlertDialog criarProgressBar(Context ctx) {
        ProgressBar pb = new ProgressBar(ctx);
        pb.setIndeterminate(true);
        pb.setPadding(40, 40, 40, 40);
        // The dialog is returned without being shown, so the caller must call show() and later
        // escondeProgressBar. The spinner has 40 pixels of padding on each side, and the dialog
        // cannot be cancelled.
        return new AlertDialog.Builder(ctx).setView(pb).setCancelable(false).create();
    }

    public static void escondeProgressBar(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public static void carregaToolbarVoltar(Toolbar toolbar, AppCompatActivity activity) {
        // setSupportActionBar must run first, because getSupportActionBar returns the toolbar only
        // after that call. The null check guards the two calls that show the back arrow.
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    public static void defineRodape(TextView lblComanda, TextView lblUsuario) {
        // Either label may be null, in which case it is skipped.
        if (lblComanda != null)
            lblComanda.setText("Comanda " + getNumeroComanda());
        if (lblUsuario != null)
            lblUsuario.setText(sNomeUsuario);
    }

    public static void finalizaActivity(Activity activity, int resultado) {
        // The result code goes to the activity that started this one for a result, so setResult
        // has to come before finish.
        activity.setResult(resultado);
        activity.finish();
    }

    /**
     * Closes the application and starts it again at the given screen after the given seconds.
     */
    public static void efetuaReinicializacao(Activity activity, Class<?> tela, int segundos) {
        Intent it = new Intent(activity, tela);
        // Combining NEW_TASK with CLEAR_TASK makes the screen start in a fresh task, with no
        // earlier activities left in it.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT replaces any pending restart that used request code 0.
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        PendingIntent pi = PendingIntent.getActivity(activity, 0, it, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The delay is computed as a long, so a large number of seconds cannot overflow an int;
        // one second gives now plus 1000 ms. RTC uses wall-clock time and does not wake a sleeping
        // device.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + segundos * 1000L, pi);
        // finishAffinity closes this activity and every activity below it in the task, so only the
        // alarm brings the app back.
        activity.finishAffinity();
    }

    /**
     * False, after restarting the application, when the process lost the settings or the login.
     */
    public static boolean verificaConsistenciaAplicacao(Activity activity) {
        // An empty REST address or an empty password means the static state was lost, as happens
        // when the system kills and recreates the process.
        if (!getEnderecoRest().equals("") && !getSenha().equals(""))
            return true;
        _bReiniciando = true;
        // Restarts at FrmSplash after one second. Callers should stop their own work as soon as
        // this returns false.
        efetuaReinicializacao(activity, oblevex.pksfalcao40.pedmais.telas.FrmSplash.class, 1);
        return false;
    }

    public static void requisitarFoco(EditText txt, Activity activity) {
        // Focus must come first because the keyboard opens for the focused field. SHOW_IMPLICIT is
        // a request that the system may decline.
        txt.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(txt, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void fechaTeclado(Activity activity, View view) {
        // With no view passed in, the activity's focused view supplies the window token. If there
        // is neither, nothing is hidden.
        View v = view != null ? view : activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null && imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void abreTecladoDialog(Dialog dialog) {
        if (dialog.getWindow() != null)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static void setaFonte(Context ctx, TextView txt, int fonte, boolean bNegrito, boolean bItalico) {
        // fonte is a font resource id. ResourcesCompat loads it and throws if the resource does
        // not exist.
        Typeface tf = ResourcesCompat.getFont(ctx, fonte);
        // The two styles are combined with OR: both true gives BOLD|ITALIC, which equals
        // Typeface.BOLD_ITALIC, and both false gives 0, which is NORMAL.
        int estilo = (bNegrito ? Typeface.BOLD : 0) | (bItalico ? Typeface.ITALIC : 0);
        txt.setTypeface(tf, estilo);
    }

    public static int retornaPosicaoCombo2(Spinner combo, String codigo) {
        SpinnerAdapter adapter = combo.getAdapter();
        // Every adapter item is cast to ComboInfo, so an adapter holding any other type makes the
        // cast throw.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (((ComboInfo) adapter.getItem(i)).getCodigo().equals(codigo))
                return i;
        // When no entry matches, or there is no adapter, this returns 0, so the first entry gets
        // selected instead of the miss being reported.
        return 0;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Formatacao e validacao">
    /**
     * "R$12,34": the currency, then the value with a decimal comma and no thousands separator.
     */
    public static String formataNumeroComMoeda(double valor, String moeda, int casas) {
        return moeda + formataNumeroBR(valor, casas, false);
    }

    /**
     * "R$ 1.234,56": the currency, a space, then the value as Brazil writes it.
     */
    public static String formataNumeroComMoedaV2(double valor, String moeda, int casas) {
        return formataNumeroComMoedaV2(valor, moeda, casas, true);
    }

    /**
     * "1.234,56": the value alone, as Brazil writes it.
     */
    public static String formataNumeroComMoedaV3(double valor, int casas) {
        return formataNumeroBR(valor, casas, true);
    }

    /**
     * Takes accents and characters a printer can't show out of the text; letters, digits, spaces
     * and the usual punctuation stay.
     */
    public static String retiraCaracter(String texto) {
        if (texto == null)
            return "";
        // NFD decomposition separates letters from their accents, and \p{M} then removes the
        // marks. So "ção" becomes "cao" instead of losing its letters.
        String s = Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Everything outside the listed set is removed, including tabs and carriage returns. The
        // newline is kept so that line breaks survive in ticket text.
        return s.replaceAll("[^A-Za-z0-9 @.,:;/\\-_()$%*+=#!?&'\"\\n]", "");
    }

    public static String formataCNPJCPF(String digitos) {
        if (digitos == null)
            return "";
        // Only the length is checked. Eleven characters take the CPF mask, so "12345678901"
        // becomes "123.456.789-01"; if they are not all digits, the pattern fails to match and the
        // text comes back unchanged.
        if (digitos.length() == 11)
            return digitos.replaceFirst("(\\d{3})(\\d{3})(\\d{3})(\\d{2})", "$1.$2.$3-$4");
        // Fourteen characters take the CNPJ mask, so "12345678000195" becomes
        // "12.345.678/0001-95".
        if (digitos.length() == 14)
            return digitos.replaceFirst("(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})", "$1.$2.$3/$4-$5");
        // Any other length, including a value that is already masked, is returned unchanged.
        return digitos;
    }

    private static int digitoVerificador(String digitos, int[] pesos) {
        // Computes the weighted sum of the first pesos.length digits and takes the remainder
        // modulo 11. For example, a sum of 295 leaves 295 % 11 = 9, giving the digit 11 - 9 = 2;
        // remainders of 0 and 1 give 0.
        int soma = 0;
        for (int i = 0; i < pesos.length; i++)
            soma += (digitos.charAt(i) - '0') * pesos[i];
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    public static boolean verificaCPFValido(String cpf) {
        // Requires exactly 11 digits and rejects runs of one repeated digit, because "11111111111"
        // would otherwise pass the check-digit arithmetic.
        if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}"))
            return false;
        // The first check digit comes from the first nine digits, and the second from the first
        // ten, which include the first check digit. Both must equal the digits at positions 9 and
        // 10.
        int d1 = digitoVerificador(cpf, new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2});
        int d2 = digitoVerificador(cpf, new int[]{11, 10, 9, 8, 7, 6, 5, 4, 3, 2});
        return cpf.charAt(9) - '0' == d1 && cpf.charAt(10) - '0' == d2;
    }

    public static boolean verificaCNPJValido(String cnpj) {
        // Follows the same steps as the CPF check, with 14 digits and weights that restart at 9
        // after reaching 2. The results must equal the digits at positions 12 and 13.
        if (cnpj == null || !cnpj.matches("\\d{14}") || cnpj.matches("(\\d)\\1{13}"))
            return false;
        int d1 = digitoVerificador(cnpj, new int[]{5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
        int d2 = digitoVerificador(cnpj, new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
        return cnpj.charAt(12) - '0' == d1 && cnpj.charAt(13) - '0' == d2;
    }

    private static Date data(String ddMMyyyy) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Non-lenient parsing rejects days that do not exist, such as day 31 of February or
            // month 13, instead of rolling them over into the next month or year.
            sdf.setLenient(false);
            // Only the ten-character form can pass, so a day or month written with one digit is
            // rejected. Null returns null without throwing.
            return ddMMyyyy != null && ddMMyyyy.length() == 10 ? sdf.parse(ddMMyyyy) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean dataValida(String ddMMyyyy) {
        return data(ddMMyyyy) != null;
    }

    public static boolean validaDataNascimento(String ddMMyyyy) {
        Date d = data(ddMMyyyy);
        // Requires a real date strictly before now with a year of at least 1900, read from the
        // characters after the second slash. A year of 1899 fails.
        return d != null && d.before(new Date()) && ddMMyyyy.compareTo("") != 0 && Integer.parseInt(ddMMyyyy.substring(6)) >= 1900;
    }

    public static boolean validaCampoNumericoInteiroPositivoValido(EditText txt) {
        // Trims the text and accepts only a parsed value above zero. Empty text falls back to the
        // default of 0 and is rejected.
        return tryParse(txt.getText().toString().trim(), 0) > 0;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Impressao">
    /**
     * Text of the tickets of the order just sent (arrImpressao), one per ficha.
     */
    public static String retornaImpressaoRemota(boolean bReimpressao) {
        StringBuilder sb = new StringBuilder();
        // Each entry produces a header carrying its sTicket, then one line per item in
        // arrItensPedido, then two blank lines that separate it from the next ticket.
        for (Impressao impressao : arrImpressao) {
            sb.append(cabecalhoImpressao(bReimpressao, impressao.sTicket));
            for (ProdutoPedido p : impressao.arrItensPedido)
                sb.append(linhaImpressao(p));
            sb.append("\n\n");
        }
        return sb.toString();
    }

    /**
     * Text of a ticket of one unit of an item.
     */
    public static String retornaImpressaoRemotaUnitario(boolean bReimpressao, ProdutoPedido produto) {
        // A fractional item prints its own quantity string. Any other item prints "1 x" and its
        // description, because the ticket covers a single unit.
        return cabecalhoImpressao(bReimpressao, produto.getMesaFicha())
                + (produto.getFracionado() ? linhaImpressao(produto) : retiraCaracter("1 x " + produto.getDescricao()) + "\n") + "\n\n";
    }

    private static String cabecalhoImpressao(boolean bReimpressao, String ficha) {
        // The bReimpressao parameter is used here, not the static field with the same name. The
        // establishment name line is left out when the name is empty, and the date and time are
        // taken at the moment the text is built.
        return (sNomeEstabelecimento.isEmpty() ? "" : retiraCaracter(sNomeEstabelecimento) + "\n")
                + (bReimpressao ? "REIMPRESSAO\n" : "")
                + (getTipoComanda().equals(TIPO_COMANDA_MESA) ? "MESA " : "FICHA ") + ficha + "\n" + obtemDataAtual("dd/MM/yyyy HH:mm") + "\n";
    }

    private static String linhaImpressao(ProdutoPedido p) {
        // Quantity and description both pass through retiraCaracter, so accents and characters the
        // printer cannot show are removed from the whole line.
        return retiraCaracter(p.getQuantidadeStr() + " x " + p.getDescricao()) + "\n";
    }
    //</editor-fold>
}
