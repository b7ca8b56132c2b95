/*
 * Logs a user in from the main screen on a background thread, then opens the next screen. The
 * steps are: check the password and the lock, import data into the local SQLite database inside
 * one transaction, copy configuration into static fields of Apoio, and check that the saved layout
 * and print profile still exist. The lifecycle runs onPreExecute (shows a progress dialog), then
 * doInBackground (does the work, setting _sMensagem and the change flags), then onPostExecute
 * (closes the dialog and either warns or navigates). State is shared through Apoio statics and the
 * "preferencias" SharedPreferences keys "layout", "perfilimpressao" and "tipocomanda".
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorConfig;
import oblevex.conectorc8.ConectorConta;
import oblevex.conectorc8.ConectorImportaDados;
import oblevex.conectorc8.ConectorLayout;
import oblevex.conectorc8.ConectorLogin;
import oblevex.conectorc8.ConectorPayment;
import oblevex.conectorc8.ConectorPerfilImpressao;
import oblevex.conectorc8.ConectorUsuario;
import oblevex.conectorc8.Layouts;
import oblevex.conectorc8.PerfilImpressao;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.rn.RNCodigoDeBarras;
import oblevex.pksfalcao40.pedmais.rn.RNMateriais;
import oblevex.pksfalcao40.pedmais.telas.FrmCardapio;
import oblevex.pksfalcao40.pedmais.telas.FrmCheckin;
import oblevex.pksfalcao40.pedmais.telas.FrmCheckout;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.telas.FrmMifareLeitura;
import oblevex.pksfalcao40.pedmais.telas.FrmPodeSair;
import oblevex.pksfalcao40.pedmais.telas.FrmTicket;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.Bloqueio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmMainActivityAsyncTask extends AsyncTask<Void, Void, Boolean>
{

    /**
     * The context must be an Activity, because it is cast here and a ClassCastException is thrown
     * otherwise. The three booleans choose the target screen in onPostExecute, and checkout is
     * tested first, then checkin, then exit.
     */
    public FrmMainActivityAsyncTask(  Context context
                                     ,String sSenha
                                     ,String sTipoComanda
                                     ,String sPerfilImpressao
                                     ,String sLayout
                                     ,boolean bCheckout
                                     ,boolean bPodeSair
                                     ,boolean bCheckin
                                            )
    {
        activity                = (Activity)context;
        _context                = context;
        _sSenha                 = sSenha;
        _sTipoComanda           = sTipoComanda;
        _sPerfilImpressao       = sPerfilImpressao;
        _sLayout                = sLayout;
        _bCheckout              = bCheckout;
        _bPodeSair              = bPodeSair;
        _bCheckin               = bCheckin;
    }

    /**
     * Holds the alert text shown when doInBackground returns false. It is filled from the login
     * connector, the lock, the module-access checks or a caught exception.
     */
    String _sMensagem               = "";
    String _sSenha                  = "";
    Activity activity               = null;
    String _sTipoComanda            = "";
    String _sPerfilImpressao        = "";
    String _sLayout                 = "";
    ProgressDialog progressDialog   = null;
    Context _context                = null;
    /**
     * Set in doInBackground and read in onPostExecute. When either flag is true, navigation is
     * skipped and the user is asked to pick the layout or profile again.
     */
    boolean _bHouveTrocaPerfil      = false;
    boolean _bHouveTrocaLayout      = false;
    boolean _bCheckout              = false;
    boolean _bPodeSair              = false;
    boolean _bCheckin               = false;
    /**
     * Becomes true only when the digital wallet is enabled and criarCaixa reports success. It is
     * passed to FrmTicket as the "avisacaixa" extra.
     */
    private boolean bCaixaCriado    = false;
    int _iOperacao;

    /**
     * Selects the layout automatically when exactly one exists and saves it under "layout". For
     * example, a list holding only id 7 sets Apoio's layout and the preference to "7". With zero
     * or several layouts the current choice is left as it is. Because it runs before the
     * empty-layout check in onPostExecute, a store with one layout never sees the "select a
     * layout" alert.
     */
    private void defineLayoutUnico() throws Exception {
        SQLiteDatabase db = null;
        try{
            db                                 = Apoio.getDbConn( _context );
            ConectorLayout conectorLayout      = new ConectorLayout();
            ArrayList<Layouts> layouts         = conectorLayout.retornaLayouts(db);
            if(layouts.size()==1)
            {
                Layouts layout                 = layouts.get(0);
                SharedPreferences.Editor prefs = activity.getSharedPreferences("preferencias", Activity.MODE_PRIVATE).edit();
                Apoio.setLayout(String.valueOf(layout.getIdLayout()));
                prefs.putString("layout", Apoio.getLayout());
                prefs.commit();
            }
        }finally{
            // Closing goes through Apoio whether or not the query succeeded; the local db
            // reference is not closed directly.
            Apoio.closeDb();
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // The dialog is created on the UI thread before the background work starts.
        // onProgressUpdate and onPostExecute reuse this same instance.
        progressDialog = Apoio.criarProgressDialog(_context);
        Apoio.progressDialogMensagem(progressDialog, "Validando senha....");
    }

    @Override
    protected Boolean doInBackground(Void... voids)
    {
        SQLiteDatabase db                = null;
        boolean        bSucesso          = false;
        try
        {
            RNMateriais            rnMateriais     = new RNMateriais();
            RNCodigoDeBarras       rnCodigoDeBarras= new RNCodigoDeBarras();
            ConectorLogin          conectorLogin   = new ConectorLogin();
            ConectorConta          conectorConta   = new ConectorConta();
            InfoControle           infoControle    = Apoio.getInfoControle();
            Bloqueio               bloqueio        = new Bloqueio();

            // On a failed check, the connector's own message becomes the alert text and nothing is
            // imported.
            if( conectorLogin.validaSenha(FrmMainActivityAsyncTask.class, _sSenha, Apoio.getAPIKEY(),_context ))
            {
                Apoio.setSenha( _sSenha );
                Apoio.sNomeUsuario = conectorLogin.sNomeUsuario;

                // A lock refusal also stops before the database is opened, so db stays null and
                // the finally block skips endTransaction.
                if (bloqueio.liberado(activity))
                {
                    db = Apoio.getDbConn( _context );
                    // Opening the transaction here means the import and the configuration reads
                    // below share one transaction. It is ended in the finally block.
                    db.beginTransaction();

                    // Switches the dialog text to "Importando dados" through onProgressUpdate on
                    // the UI thread.
                    publishProgress();
                    ConectorImportaDados conectorImportaDados = new ConectorImportaDados();
                    // Receives the ticket type that Apoio held before this run, since
                    // _sTipoComanda is only stored by defineConfiguracoes two lines below.
                    conectorImportaDados.importaDados( db, _sSenha,Apoio.getAPIKEY(), _context, Apoio.getTipoComanda() );
					infoControle.setDtPeriodo(conectorConta.retornaDataDoMovimento( _sSenha, Apoio.getAPIKEY(), _context ));
                    // Must run before the two checks that follow. It copies _sLayout,
                    // _sPerfilImpressao and _sTipoComanda into Apoio, and those checks compare the
                    // selections against the freshly imported tables. It also loads the
                    // module-access flags tested further down.
                    defineConfiguracoes(db);

                    _bHouveTrocaLayout = verificaConfiguracoesLayout(db);
                    _bHouveTrocaPerfil = verificaConfiguracoesPerfilImpressao(db);
                    Apoio.getInfoControle().setMarchar( false );
                    ConectorUsuario conectorUsuario = new ConectorUsuario();
                    conectorUsuario.criaSenhaVirtual( _sSenha, Apoio.getAPIKEY(), _context );
					
					//CRIA UMA INSTANCIA DA CLASSE CONECTORPAYMENT E CRIA O CAIXA DA CARTEIRA DIGITAL
                    if(Apoio.getHabilitarCarteiraDigital().equals("1"))
                    {
                        try{
                            ConectorPayment conectorPayment = new ConectorPayment();
                            conectorPayment.criarCaixa(activity.getClass(), Apoio.getSenha(), Apoio.getAPIKEY(), activity, Apoio.getNumeroComanda());
                            bCaixaCriado = conectorPayment.bCaixaCriado;
                        }catch(Exception e){}
                    }
					
                    // Ticket types "4" and "5" need the ficha module and type "3" needs the mesa
                    // module. Returning here still runs the finally block. Configuration and
                    // preferences have already been written by this point.
                    if(     (Apoio.getTipoComanda().equals("5") || Apoio.getTipoComanda().equals("4"))
                            && !Apoio.bAcessoAoModuloDeFicha )
                    {
                        _sMensagem = "Sem acesso ao módulo ficha";
                        return false;
                    }else
                    if( Apoio.getTipoComanda().equals("3") && !Apoio.bAcessoAoModuloDeMesa  )
                    {
                        _sMensagem = "Sem acesso ao módulo mesa";
                        return false;
                    }

                    // The price and barcode imports run only once the module check has passed.
                    rnMateriais.importaPreco( _context );
                    rnCodigoDeBarras.importaCodigoDeBarras( _context );

                    // This is the only assignment to true, so any earlier return or exception
                    // yields false with _sMensagem set.
                    bSucesso = true;


                }else
                {
                    _sMensagem = bloqueio.getMensagem();
                }
            }else
            {
                _sMensagem = conectorLogin.getMensagem();
            }
        }catch (Exception e)
        {
            // Any exception is logged to the error file and turned into the user-facing message,
            // and bSucesso stays false.
            LogTrace.escreve(Oblevex.localErro(FrmMainActivityAsyncTask.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
            _sMensagem = Apoio.getMsgErr( e );
        }finally{
            // db is null when the run stopped before the connection was opened. The isOpen check
            // avoids calling endTransaction on a closed database.
            if(db!=null && db.isOpen()) db.endTransaction();
            Apoio.closeDb();
        }

        return bSucesso;

    }

    @Override
    protected void onPostExecute(Boolean resultado)
    {
        // Runs on the UI thread after doInBackground, receiving its boolean result.
        super.onPostExecute(resultado);
        try
        {

            Apoio.fecharProgressDialog(progressDialog);
            if (resultado)
            {
                Apoio.iniciaAmbientePedido();
                if(_bHouveTrocaPerfil || _bHouveTrocaLayout )
                {
                    // This cast requires the task to have been started from FrmMainActivity, whose
                    // labels are cleared for whichever selection disappeared.
                    FrmMainActivity frmMainActivity = (FrmMainActivity)_context;
                    if(_bHouveTrocaPerfil) frmMainActivity.lblTipoImpressao.setText("");
                    if(_bHouveTrocaLayout) frmMainActivity.lblLayout.setText("");

                    DialogAlerta.show(  _context
                            ,"Houveram mudanças na base de dados, pode ser que as informações de Layout e Perfil de Impressão tenham sido alteradas, favor selecionar novamente!"
                            , "Atenção", "OK");
                }else
                {
                    // Navigation priority is checkout, then checkin, then exit, then missing
                    // layout, then ticket type "5" to the menu, then NFC with type "4" to Mifare
                    // reading, and otherwise the ticket screen. For example, with checkout false,
                    // checkin true and bPodeFazerCheckin false, only the permission alert appears.
                    defineLayoutUnico();
                    if(_bCheckout)
                    {
                        if(Apoio.bPodeFazerCheckout)
                        {
                            Intent it = new Intent(_context.getApplicationContext(), FrmCheckout.class);
                            // Layout resource ids serve as request codes, so the calling
                            // activity's onActivityResult must match these values.
                            activity.startActivityForResult(it, R.layout.frm_checkout);
                        }else
                        {
                            DialogAlerta.show(_context,"Usuário não tem permissão para acessar CHECKOUT!", "Atenção", "OK");
                        }
                    }else
                    if(_bCheckin)
                    {
                        if(Apoio.bPodeFazerCheckin)
                        {
                            Intent it = new Intent(_context.getApplicationContext(), FrmCheckin.class);
                            activity.startActivityForResult(it, R.layout.frm_checkin);
                        }else
                        {
                            DialogAlerta.show(_context,"Usuário não tem permissão para acessar CHECKIN!", "Atenção", "OK");
                        }
                    }else
                    if(_bPodeSair)
                    {
                        Intent it = new Intent(_context.getApplicationContext(), FrmPodeSair.class);
                        // The exit screen reuses frm_checkout as its request code, so results from
                        // it share that code with checkout.
                        activity.startActivityForResult(it, R.layout.frm_checkout);
                    }else
                    if(Apoio.getLayout().equals(""))
                    {
                        DialogAlerta.show(_context,"É necessário selecionar um layout antes de continuar!", "Atenção", "OK");
                    }else
                    if(Apoio.getTipoComanda().equals("5"))
                    {
                        Intent it = new Intent(_context.getApplicationContext(), FrmCardapio.class);
                        activity.startActivityForResult(it, R.layout.frm_ticket);
                    }else
                    if(Apoio.bHabilitaNFC && Apoio.getTipoComanda().equals("4"))
                    {
                        Intent it = new Intent(_context.getApplicationContext(), FrmMifareLeitura.class);
                        activity.startActivityForResult(it, R.layout.frm_ticket);
                    }else
                    {

                        Intent it = new Intent(_context.getApplicationContext(), FrmTicket.class);
                        // "tela" 1 and the wallet flag are the extras FrmTicket receives on the
                        // default path.
                        it.putExtra("tela", 1);
                        it.putExtra("avisacaixa",bCaixaCriado);
                        activity.startActivityForResult(it, R.layout.frm_ticket);

                    }
                }

            } else
            {
                // Shows whichever failure message doInBackground stored.
                DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");
            }
        }catch(Exception e){
            // Catches database errors from defineLayoutUnico and failures while starting
            // activities, logs them, and shows them in an alert.
            LogTrace.escreve(Oblevex.localErro(FrmMainActivityAsyncTask.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
            DialogAlerta.show(_context, Apoio.getMsgErr( e ), "Atenção", "OK");
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // doInBackground publishes progress once, so this message replaces "Validando senha...."
        // exactly one time.
        Apoio.progressDialogMensagem(progressDialog, "Importando dados");
    }



    /**
     * Returns true only when a profile is selected and none of the profiles for the current ticket
     * type has that id. In that case the selection is cleared and an empty string is saved. For
     * example, selection "12" against profiles 3 and 5 returns true. An empty selection returns
     * false without querying.
     */
    public boolean verificaConfiguracoesPerfilImpressao(SQLiteDatabase db) throws Exception
    {
        boolean bAlterado = false;
        if(!Apoio.getPerfilImpressao().equals(""))
        {
            bAlterado = true;
            for( PerfilImpressao p : new ConectorPerfilImpressao().retornaPerfisImpressao(db, Apoio.getTipoComanda()))
            {
                // The comparison is by string, so the saved value must equal String.valueOf of the
                // id exactly; "012" would not match 12.
                if(String.valueOf(p.getIdPerfil()).equals(Apoio.getPerfilImpressao()))
                {
                    bAlterado = false;
                    break;
                }
            }
            if( bAlterado )
            {
                SharedPreferences.Editor prefs = activity.getSharedPreferences("preferencias", Activity.MODE_PRIVATE).edit();
                Apoio.setPerfilImpressao( "" );
                prefs.putString("perfilimpressao", Apoio.getPerfilImpressao());
                prefs.commit();
            }
        }
        return bAlterado;
    }

    /**
     * Works the same way as the profile check, but every layout is listed regardless of ticket
     * type.
     */
    public boolean verificaConfiguracoesLayout(SQLiteDatabase db) throws Exception
    {
        boolean bAlterado = false;
        if(!Apoio.getLayout().equals(""))
        {
            bAlterado = true;
            for( Layouts layout : new ConectorLayout().retornaLayouts(db))
            {
                if(String.valueOf(layout.getIdLayout()).equals(Apoio.getLayout()))
                {
                    bAlterado = false;
                    break;
                }
            }

            if( bAlterado )
            {
                SharedPreferences.Editor prefs = activity.getSharedPreferences("preferencias", Activity.MODE_PRIVATE).edit();
                Apoio.setLayout("");
                prefs.putString("layout", Apoio.getLayout());
                prefs.commit();
            }
        }
        return bAlterado;
    }

    /**
     * Copies the main screen's choices into Apoio, loads feature flags and service percentages
     * from the local configuration tables, and saves the three choices to preferences. It expects
     * db to hold the data just imported.
     */
    public void defineConfiguracoes(SQLiteDatabase db) throws Exception
    {
        ConectorConfig conectorConfig       = new ConectorConfig();
        SharedPreferences.Editor prefs      = activity.getSharedPreferences("preferencias", Activity.MODE_PRIVATE).edit();
        Apoio.setLayout( _sLayout );
        Apoio.setPerfilImpressao( _sPerfilImpressao );
        Apoio.setTipoComanda( _sTipoComanda );
        Apoio.setNomeSubticket(conectorConfig.retornaNomeSubticket(db));
        Apoio.setLimiteSubticket(conectorConfig.retornaLimiteSubticket(db));
        Apoio.setUsaSubticket(conectorConfig.retornaUtilizaSubticket(db));
        Apoio.setNomeLocalEntrega(conectorConfig.retornaNomeLocalEntrega(db));
        Apoio.setUsaLocalEntrega(conectorConfig.retornaUtilizaLocalEntrega(db));
        Apoio.setUsaCheckin( conectorConfig.retornaUtilizaCheckin(db));
        Apoio.setPedeNumeroPessoas(conectorConfig.retornaPedeNumeroPessoas(db));
        Apoio.setBloqueiaObservacaoDigitado(conectorConfig.retornaBloqueiaObsDigitada(db));
        Apoio.setTipoDeLocalEntrega(conectorConfig.retornaTipoLocalEntrega(db));
        Apoio.setCobraServicoSobreConsumacao(conectorConfig.retornaCobraServicoConsumacao(db));
        Apoio.setUsaEnvioSuspenso(conectorConfig.retornaUsaEnvioSuspenso(db));
		Apoio.setPedeNumeroPessoasFechamento(conectorConfig.retornaPedePessoas(db));
        Apoio.setPagamentoParcialMesa(conectorConfig.retornaPagamentoParcialMesa(db));
        Apoio.setPagamentoParcialFicha(conectorConfig.retornaPagamentoParcialFicha(db));
        Apoio.setUsaMarcha(conectorConfig.retornaUtilizacaoMarcha( db ) );
        Apoio.setUtilizaMotivoCancelamento(conectorConfig.retornaUtilizaMotivoCancelamento( db ));
        Apoio.bCancelarItemDeVenda                  = conectorConfig.retornaPodeCancelarItemDeVenda(db);
        Apoio.bPodeReceberConta                     = conectorConfig.retornaReceberConta(db);
        Apoio.bAcessoAoModuloDeMesa                 = conectorConfig.retornaAcessoModoMesa(db);
        Apoio.bAcessoAoModuloDeFicha                = conectorConfig.retornaAcessoModoFicha(db);
        // Unlike the other reads, this call takes the activity, password and API key instead of
        // db. It uses the ticket type set a few lines above, so that order matters.
        Apoio.bTransferirItemDeVenda                = conectorConfig.retornaConfiguracaoTransferencia(activity, Apoio.getTipoComanda(), Apoio.getSenha(), Apoio.getAPIKEY());
        Apoio.bPodeFazerCheckin                     = conectorConfig.retornaPodeFazerCheckin(db);
        Apoio.bPodeFazerCheckout                    = conectorConfig.retornaPodeFazerCheckout(db);
        Apoio.bUsaDescontoPorValor                  = conectorConfig.retornConfigBool(db, "FL_USA_DESCONTO_VALOR");
        Apoio.bUsaDescontoPorPercentual             = conectorConfig.retornConfigBool(db, "FL_USA_DESCONTO_PERCENTUAL");
        Apoio.bConcederDescontoPorPercentual        = conectorConfig.retornConfigBool(db, "FL_CONCEDER_DESCONTO_PERCENTUAL");
        Apoio.bConcederDescontoPorValor             = conectorConfig.retornConfigBool(db, "FL_CONCEDER_DESCONTO_VALOR");
        Apoio.dPctServico1                          = conectorConfig.retornConfigDouble(db, "PCT_SERVICO_1");
        Apoio.dPctServico2                          = conectorConfig.retornConfigDouble(db, "PCT_SERVICO_2");
        Apoio.dPctServico3                          = conectorConfig.retornConfigDouble(db, "PCT_SERVICO_3");
        // Preferences are written only after every read succeeds. If a read throws, the Apoio
        // setters already applied stay in effect but nothing is committed.
        prefs.putString("layout", Apoio.getLayout());
        prefs.putString("perfilimpressao", Apoio.getPerfilImpressao());
        prefs.putString("tipocomanda", Apoio.getTipoComanda());
        prefs.commit();
    }

}
