/*
 * Drives the invoice-emission step after a payment: carregaDados starts a looping animation and
 * launches TaskEnviaEmissao for the current Conta, and onReceiveData swaps the animation, message
 * and button group according to the task's outcome. From the success button, the
 * Apoio.getImpressaoEmissao setting chooses between opening the print screen, asking a yes/no
 * question, or leaving. Leaving goes through FrmAutoficha when the comanda type is "5". Answers to
 * questions come back through onReceiveData tagged with AlertaPadrao.class, and child screens
 * report back through onActivityResult by request code.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaEmissao;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmPagamentosEmissao extends OblevexActivity implements View.OnClickListener
{
    private TextView lblComanda         = null;
    private TextView lblUsuario         = null;
    private TextView lblMensagem        = null;
    private LinearLayout lnlBotoesErro  = null;
    private LinearLayout lnlBotoesSucesso    = null;
    private LinearLayout lnlSucessoEnvio     = null;
    private LinearLayout lnlTentarNovamente  = null;
    private LinearLayout lnlSairSemEmitir  = null;

    private LottieAnimationView lottieView = null;

    /**
     * Each field holds the dialog returned by abreDialogoPergunta, so that onReceiveData can match
     * an answer to its question by reference; an answer that matches neither field is ignored.
     */
    private AlertDialog dlgSairSemEmitir = null;
    private AlertDialog dlgEmissao       = null;


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so it is already in place if the base class's
        // onCreate looks up views.
        setContentView(R.layout.frm_pagamentos_emissao);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void iniciaControles() throws Exception
    {
        // The handlers use every view looked up here without a null check, so the layout must
        // contain each of these ids.
        lblComanda     = findViewById(R.id.lblComanda);
        lblUsuario     = findViewById(R.id.lblUsuario);
        lblMensagem    = findViewById(R.id.lblMensagem);
        lnlBotoesErro       = findViewById(R.id.lnlBotoesErro);
        lnlBotoesSucesso         = findViewById(R.id.lnlBotoesSucesso);
        lnlTentarNovamente       = findViewById(R.id.lnlTentarNovamente);
        lnlSairSemEmitir       = findViewById(R.id.lnlSairSemEmitir);
        lnlSucessoEnvio          = findViewById(R.id.lnlSucessoEnvio);

        lottieView    = findViewById(R.id.lottieView);

        // Only the three action buttons are wired to onClick; the containers lnlBotoesErro and
        // lnlBotoesSucesso are only shown or hidden.
        lnlTentarNovamente.setOnClickListener(this);
        lnlSairSemEmitir.setOnClickListener(this);
        lnlSucessoEnvio.setOnClickListener(this);

        Apoio.defineRodape(lblComanda, lblUsuario);
    }

    @Override
    public void carregaDados() throws Exception
    {
        //Anima tela
        lblMensagem.setText("EFETUANDO EMISSÃO...\nAGUARDE");
        lottieView.setAnimation(R.raw.emissao);
        lottieView.loop(true);
        lottieView.playAnimation();

        // The emission runs in the background, and its result arrives in onReceiveData with c ==
        // TaskEnviaEmissao.class.
        new TaskEnviaEmissao(this, this, Apoio.retornaConta()).execute();
    }

    @Override
    public void onReceiveData(Class c, int idTask, boolean sucess, Object... arrayDados)
    {
        // The base handler runs first for every callback, before this screen reacts to it.
        super.onReceiveData(c, idTask, sucess, arrayDados);

        try
        {
            if (c == AlertaPadrao.class)
            {
                // For dialog callbacks, arrayDados carries the number of the pressed button at
                // index 0 and the dialog itself at index 1.
                final int       ibtPressionado =  (int)arrayDados[0];
                final AlertDialog dlg          = (AlertDialog)arrayDados[1] ;

                if (dlg == dlgSairSemEmitir)
                {
                    // Only button 2 leaves the screen; any other answer just closes the question
                    // and keeps the failure buttons on screen.
                    if (ibtPressionado == 2)
                    {
                        //Sai, verifica se eh autoatendimento

                        if (Apoio.getTipoComanda().equals("5"))
                        {
                            chamaTelaAutoatendimento();
                        }
                        else
                            Apoio.finalizaActivity(this, RESULT_OK);
                    }
                }
                else if (dlg == dlgEmissao)
                {
                    // Button 2 opens the print screen; any other answer counts as declining the
                    // print and takes the same exit as the leave-without-emitting path.
                    if (ibtPressionado == 2)
                    {
                        //Imprime a nota
                        chamaTelaEmissaoImpressao();
                    }
                    else
                    {
                        //Nao imprime
                        //Sai, verifica se eh autoatendimento

                        if (Apoio.getTipoComanda().equals("5"))
                        {
                            chamaTelaAutoatendimento();
                        }
                        else
                            Apoio.finalizaActivity(this, RESULT_OK);
                    }

                }

            }
            else  if (c == TaskEnviaEmissao.class)
            {
                // Success hides the retry/exit group and shows the continue button, and failure
                // does the reverse, so exactly one group is visible after each run.
                if (sucess)
                {
                    lottieView.setAnimation(R.raw.sucesso);
                    lottieView.loop(true);
                    lottieView.playAnimation();

                    lblMensagem.setText("EMITIDO COM SUCESSO!!");

                    lnlBotoesErro.setVisibility(View.GONE);
                    lnlBotoesSucesso.setVisibility(View.VISIBLE);
                }
                else
                {
                    // On failure, index 0 holds the task's message; an empty string means there is
                    // no message, so only the animation and the label report the failure.
                    if (!((String)arrayDados[0]).equals(""))
                        (new AlertaPadrao(this, null)).abreDialogoPadrao((String)arrayDados[0], this.getString(R.string.atencao));

                    lottieView.setAnimation(R.raw.erro);
                    lottieView.loop(true);
                    lottieView.playAnimation();

                    lblMensagem.setText("A EMISSÃO FALHOU...");

                    lnlBotoesErro.setVisibility(View.VISIBLE);
                    lnlBotoesSucesso.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            // An exception in the handler is written to the SD-card error log and shown in a
            // dialog instead of propagating.
            String sErro = Oblevex.localErro(getClass(), e);
            LogTrace.escreve(sErro, Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            (new AlertaPadrao(this, null)).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), this.getString(R.string.atencao));
        }
    }

    @Override
    public void onClick(final View v)
    {
        try
        {
            if (v == lnlTentarNovamente)
            {
                // INVISIBLE hides the buttons but keeps their space, so the layout does not shift
                // during the new attempt; the group comes back only with the next task result.
                lnlBotoesErro.setVisibility(View.INVISIBLE);

                //Anima tela
                lottieView.setAnimation(R.raw.emissao);
                lottieView.loop(true);
                lottieView.playAnimation();
                lblMensagem.setText("EFETUANDO EMISSÃO...\nAGUARDE");

                // Reruns the same emission as carregaDados for the current Conta, and its result
                // goes through the same onReceiveData branch.
                new TaskEnviaEmissao(this, this, Apoio.retornaConta()).execute();
            }
            else if (v == lnlSairSemEmitir)
            {
                // Passing this as the listener routes the answer back to onReceiveData, where the
                // stored reference identifies it.
                dlgSairSemEmitir = (new AlertaPadrao(this, this)).abreDialogoPergunta("A nota NÃO foi emitida no Colibri, deseja sair assim mesmo?", "ATENÇÃO!");
            }
            else if (v == lnlSucessoEnvio)
            {
               //Enviado.
                if (Apoio.getImpressaoEmissao().equals("2"))
                    chamaTelaEmissaoImpressao();
                else if (Apoio.getImpressaoEmissao().equals("3"))
                {
                    //Questiona
                    dlgEmissao = (new AlertaPadrao(this, this)).abreDialogoPergunta("Deseja efetuar a impressão da nota?", "Atenção");
                }
                else
                {
                    //Sai, verifica se eh autoatendimento
                    if (Apoio.getTipoComanda().equals("5"))
                    {
                        chamaTelaAutoatendimento();
                    }
                    else
                        Apoio.finalizaActivity(this, RESULT_OK);
                }
            }
        }
        catch (Exception e)
        {
            String sErro = Oblevex.localErro(getClass(), e);
            LogTrace.escreve(sErro, Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            (new AlertaPadrao(this, null)).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), this.getString(R.string.atencao));
        }
    }

    private void chamaTelaEmissaoImpressao()
    {
        Intent intent = new Intent(this, FrmPagamentosEmissaoImpressao.class);
        // Request code 6 is matched in onActivityResult, which closes this screen whatever the
        // print screen returns.
        startActivityForResult(intent, 6);
    }

     @Override
     protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
     {
         super.onActivityResult(requestCode, resultCode, data);

         try
         {
             // Voltou da tela de impressao
             if (requestCode == 6)
             {
                 //Sai, independente do resultado
                 Apoio.finalizaActivity(this, RESULT_OK);
             }
             else if (requestCode == 10) //Voltou da tela de autoatendimento
             {
                 // Returning from FrmAutoficha closes this screen only with RESULT_OK; any other
                 // result leaves the user here with the success button still available.
                 if (resultCode == RESULT_OK)
                 {
                     Apoio.finalizaActivity(this, RESULT_OK);
                 }
             }
         }
         catch (Exception e)
         {
             String sErro = Oblevex.localErro(getClass(), e);
             LogTrace.escreve(sErro, Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
             (new AlertaPadrao(this, null)).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), this.getString(R.string.atencao));
         }
     }

    private void chamaTelaAutoatendimento()
    {
        Intent intent = new Intent(this, FrmAutoficha.class);
        // Request code 10 links this launch to the autoatendimento branch of onActivityResult.
        startActivityForResult(intent, 10);
    }

    /**
     * The empty override blocks the back key, so the screen can be left only through its buttons,
     * and leaving without emitting needs the confirmation dialog.
     */
    @Override
    public void onBackPressed()
    {
        //Nao permite backpressed
    }

}
