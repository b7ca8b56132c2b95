/*
 * Collects a nickname (apelido) for the current order and routes the flow that follows. On OK the
 * nickname goes into InfoControle and onto products in Apoio's product map. With command type "5"
 * it goes onto every product, and then either the CPF screen or FrmPedidoAsyncTask runs. Otherwise
 * it goes only onto products whose mesa/ficha matches the current ticket, and TaskEnviaApelido
 * sends it and reports back through comunicaGeral. onActivityResult forwards result code 9 from
 * child screens so the whole chain closes, and onDialogClick handles action 1 by starting a new
 * order or reprinting the ticket, optionally behind a password popup.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.tasks.FrmPedidoAsyncTask;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaApelido;
import oblevex.pksfalcao40.pedmais.tasks.TaskImpressaoTicket;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmApelido extends Activity implements View.OnClickListener, OnDialogAlertaListener, IComunicacaoGeral
{
    EditText    txtApelido  = null;
    Button      cmdVoltar   = null;
    Button      cmdOk       = null;
    private InputMethodManager  _inputTeclado   = null;
    /**
     * Created only by popupSenhaImpressaoNovamente and null until then; onClick compares the
     * clicked view against cmdOkSenha.
     */
    private Button              cmdOkSenha      = null;
    private EditText            txtSenha        = null;
    private Dialog              dlgSenhaTicket  = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frm_apelido);

        iniciaControles();

        Apoio.verificaConsistenciaAplicacao(this);
    }

    private void iniciaControles()
    {
        this.txtApelido = (EditText) findViewById(R.id.txtApelido);
        this.cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
        this.cmdVoltar.setOnClickListener(this);
        this.cmdOk = (Button) findViewById(R.id.cmdOk);
        this.cmdOk.setOnClickListener(this);

        this._inputTeclado = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state with the HIDE_NOT_ALWAYS flag; onRestart
        // repeats this, and onPause toggles with SHOW_IMPLICIT.
        this._inputTeclado.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            if(v == cmdVoltar)
            {
                finish();
            }
            else if(v == cmdOk)
            {
                InfoControle controle = Apoio.getInfoControle();
                // Stored in InfoControle first so the shared order state carries the nickname
                // whichever branch follows.
                controle.setApelido(txtApelido.getText().toString());

                if(oblevex.pksfalcao40.pedmais.util.Apoio.getTipoComanda().equals("5"))
                {
                    for(Object chave : Apoio.retornaMapaProdutos().keySet())
                    {
                        ((ProdutoPedido) Apoio.retornaMapaProdutos().get(chave))
                                .setApelido(this.txtApelido.getText().toString());
                    }

                    //Se tem impressão de ticket no lugar de cpf
                    if(oblevex.pksfalcao40.pedmais.util.Apoio.getSolicitaCPF().equals("1"))
                    {
                        // Uses R.layout.frm_apelido as the request code, so a result 9 from the
                        // CPF screen also ends this activity through onActivityResult.
                        Intent itCpf = new Intent(this, FrmCpf.class);
                        startActivityForResult(itCpf, R.layout.frm_apelido);
                    }
                    else
                    {
                        new FrmPedidoAsyncTask(this).execute();
                    }
                }
                else
                {
                    ProdutoPedido pedido = null;

                    for(Object chave : Apoio.retornaMapaProdutos().keySet())
                    {
                        pedido = (ProdutoPedido) Apoio.retornaMapaProdutos().get(chave);
                        // Matches products by mesa/ficha against the ticket number in
                        // InfoControle; other products keep their current nickname.
                        if(pedido.getMesaFicha().equals(controle.getNumeroTicket()))
                        {
                            pedido.setApelido(this.txtApelido.getText().toString());
                        }
                    }
                    // This activity is passed as the IComunicacaoGeral receiver, so the outcome
                    // arrives in comunicaGeral.
                    new TaskEnviaApelido(this, this).execute();
                }
            }
            else if(v == cmdOkSenha)
            {
                executaTaskValidacaoSenha();
            }
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(FrmApelido.class, e), Apoio.getPathLogs(this),
                    Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    private void executaTaskValidacaoSenha() throws Exception
    {
        String senha = txtSenha.getText().toString().trim();
        // An empty or all-space password keeps the non-cancelable popup open and shows an alert;
        // otherwise the popup closes and the ticket task gets the trimmed password.
        if(senha.length() == 0)
        {
            DialogAlerta.show(this, "A senha não pode ficar vazia!", "Atenção", "OK");
        }
        else
        {
            dlgSenhaTicket.dismiss();
            new TaskImpressaoTicket(this, senha).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes are layout ids. Result 9 from any of these screens closes this one with 9
        // as well, passing the close up the chain. RESULT_OK from the payment screen opens
        // FrmAutoAtendimento under the frm_apelido code, so its later exit with 9 lands in the
        // first case.
        switch(requestCode)
        {
            case(R.layout.frm_apelido):
                if(resultCode == 9)
                {
                    Apoio.finalizaActivity(this,9);
                }
            break;

            case(R.layout.frm_auto_atendimento):
                if(resultCode == 9)
                {
                    Apoio.finalizaActivity(this,9);
                }
            break;

            case(R.layout.frm_pagamento):
                if(resultCode == Activity.RESULT_OK)
                {
                    Intent it = new Intent(this, FrmAutoAtendimento.class);
                    startActivityForResult(it, R.layout.frm_apelido);
                }
                else if(resultCode == 9)
                {
                    Apoio.finalizaActivity(this,9);
                }
            break;
        }
    }

    /**
     * TaskEnviaApelido reports here, as it does to the order screens.
     */
    @Override
    public void comunicaGeral(Class classe, int msg, boolean bOK, Object... resposta)
    {
        // On failure resposta[0] must be a String; it is shown unless it is empty.
        if (bOK)
            DialogAlerta.show(this, "Apelido informado com sucesso!", "Atenção", "OK");
        else if (!((String) resposta[0]).equals(""))
            DialogAlerta.show(this, (String) resposta[0], "Atenção", "OK");
    }

    @Override
    protected void onRestart()
    {
        _inputTeclado.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,0);
        super.onRestart();
    }

    @Override
    protected void onPause()
    {
        _inputTeclado.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
        super.onPause();
    }

    @Override
    public void onBackPressed() { finish(); }

    public void popupSenhaImpressaoNovamente() throws Exception
    {
        Apoio.getInfoControle();
        LayoutInflater layoutInflater  = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.lst_senha, null);

        this.txtSenha = (EditText) view.findViewById(R.id.txtSenha);
        this.cmdOkSenha = (Button) view.findViewById(R.id.cmdOkSenha);
        this.cmdOkSenha.setOnClickListener(this);
        this.cmdOkSenha.setTag(Integer.valueOf(0));

        // Builds a fixed 400x250 pixel dialog that back and outside touches cannot close; only its
        // OK button, routed through onClick to executaTaskValidacaoSenha, closes it once the
        // password is non-empty.
        this.dlgSenhaTicket = new Dialog(this);
        this.dlgSenhaTicket.setTitle("Digite a senha");
        LinearLayout.LayoutParams tam = new LinearLayout.LayoutParams(400, 250);
        this.dlgSenhaTicket.setContentView(view, tam);
        this.dlgSenhaTicket.setCancelable(false);
        this.dlgSenhaTicket.show();
    }

    /**
     * Recebe o evento de click do Dialog
     *
     * @param dialogInterface Dialog que gerou o retorno
     * @param i               Botão clicado pelo usuário.
     *                        BUTTON_POSITIVE de {@link DialogInterface}
     *                        indica a escolha do usuário pelo sim<br>
     *                        e<br>
     *                        BUTTON_NEGATIVE de {@link DialogInterface}
     *                        indica a escolha do usuário pelo não<br>
     * @param acao            Código da ação que originou o dialog
     */
    @Override
    public void onDialogClick(DialogInterface dialogInterface, int i, int acao)
    {
        // Only action 1 is handled, and other codes are ignored. Positive resets the order
        // environment and closes with result 1. Any other button reprints the ticket, through the
        // password popup when getSenhaImpressaoTicket is "1", or else with an empty password.
        if (acao == 1)
        {
            try
            {
                if (i == DialogInterface.BUTTON_POSITIVE)
                {
                    Apoio.iniciaAmbientePedido();
                    Apoio.finalizaActivity(this, 1);
                }
                else
                {
                    if(Apoio.getSenhaImpressaoTicket().equals("1"))
                    {
                        popupSenhaImpressaoNovamente();
                    }
                    else
                    {
                        new TaskImpressaoTicket(this, "").execute();
                    }
                }
            }
            catch (Exception e)
            {
                LogTrace.escreve(Oblevex.localErro(FrmApelido.class, e), Apoio.getPathLogs(this),
                        Apoio.getArqErr());
                DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
            }
        }
    }
}
