/*
 * Sends the current Conta's payment with TaskEnviaPagamento and shows progress, success or failure
 * through a shared animation, a message and two button groups. After a successful send, the
 * continue button decides the next step: it finishes when a balance remains, goes on to
 * FrmPagamentosEmissao when emission is configured, or otherwise leaves directly or through
 * FrmAutoficha for comanda type "5". The answer to the leave-without-sending question and the task
 * result both arrive in onReceiveData, and child screens close this one through onActivityResult.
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
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaPagamento;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmPagamentosEnvio extends OblevexActivity implements View.OnClickListener
{
    private TextView lblComanda         = null;
    private TextView lblUsuario         = null;
    private TextView lblMensagem        = null;
    private LinearLayout lnlBotoesErro          = null;
    private LinearLayout lnlBotoesSucesso       = null;
    private LinearLayout lnlSucessoEnvio        = null;
    private LinearLayout lnlTentarNovamente     = null;
    private LinearLayout lnlSairSemEnviar       = null;

    private LottieAnimationView lottieView = null;

    /**
     * Holds the confirmation dialog so that onReceiveData can recognise its answer by reference.
     */
    private AlertDialog dlgSairSemEnviar = null;


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // The layout comes before super.onCreate, so it is in place if the base class's onCreate
        // looks up views.
        setContentView(R.layout.frm_pagamentos_envio);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void iniciaControles() throws Exception
    {
        lblComanda     = findViewById(R.id.lblComanda);
        lblUsuario     = findViewById(R.id.lblUsuario);
        lblMensagem    = findViewById(R.id.lblMensagem);
        lnlBotoesErro       = findViewById(R.id.lnlBotoesErro);
        lnlBotoesSucesso         = findViewById(R.id.lnlBotoesSucesso);
        lnlTentarNovamente       = findViewById(R.id.lnlTentarNovamente);
        lnlSairSemEnviar       = findViewById(R.id.lnlSairSemEnviar);
        lnlSucessoEnvio          = findViewById(R.id.lnlSucessoEnvio);

        lottieView    = findViewById(R.id.lottieView);

        // Only the three action buttons receive clicks; the group containers are only toggled.
        lnlTentarNovamente.setOnClickListener(this);
        lnlSairSemEnviar.setOnClickListener(this);
        lnlSucessoEnvio.setOnClickListener(this);

        Apoio.defineRodape(lblComanda, lblUsuario);
    }

    @Override
    public void carregaDados() throws Exception
    {
        //Anima tela
        lblMensagem.setText("EFETUANDO ENVIO...\nAGUARDE");
        lottieView.setAnimation(R.raw.enviando);
        lottieView.loop(true);
        lottieView.playAnimation();

        // The send runs in the background, and its result is handled in onReceiveData as
        // TaskEnviaPagamento.class.
        new TaskEnviaPagamento(this, this, Apoio.retornaConta()).execute();
    }

    @Override
    public void onReceiveData(Class c, int idTask, boolean sucess, Object... arrayDados)
    {
        super.onReceiveData(c, idTask, sucess, arrayDados);

        try
        {
            if (c == AlertaPadrao.class)
            {
                // Dialog callbacks carry the pressed button number at index 0 and the dialog at
                // index 1.
                final int       ibtPressionado =  (int)arrayDados[0];
                final AlertDialog dlg          = (AlertDialog)arrayDados[1] ;

                if (dlg == dlgSairSemEnviar)
                {
                    // Button 2 finishes at once with RESULT_OK and skips the autoatendimento check
                    // used by the other exits; other answers keep the error buttons on screen.
                    if (ibtPressionado == 2)
                    {
                        //Sai
                        Apoio.finalizaActivity(this, RESULT_OK);
                    }
                }
            }
            else  if (c == TaskEnviaPagamento.class)
            {
                if (sucess)
                {
                    lottieView.setAnimation(R.raw.sucesso);
                    lottieView.loop(true);
                    lottieView.playAnimation();

                    lblMensagem.setText("ENVIADO COM SUCESSO!!");

                    lnlBotoesErro.setVisibility(View.GONE);
                    lnlBotoesSucesso.setVisibility(View.VISIBLE);
                }
                else
                {
                    // An empty failure message shows no dialog, so the label and the animation
                    // alone report the failure.
                    if (!((String)arrayDados[0]).equals(""))
                        (new AlertaPadrao(this, null)).abreDialogoPadrao((String)arrayDados[0], this.getString(R.string.atencao));

                    lottieView.setAnimation(R.raw.erro);
                    lottieView.loop(true);
                    lottieView.playAnimation();

                    lblMensagem.setText("O ENVIO FALHOU...");

                    lnlBotoesErro.setVisibility(View.VISIBLE);
                    lnlBotoesSucesso.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            // An exception is logged to the SD-card error file and shown in a dialog instead of
            // propagating.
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
                // INVISIBLE keeps the space of the error group during the retry; the next result
                // shows one group again.
                lnlBotoesErro.setVisibility(View.INVISIBLE);

                //Anima tela
                lottieView.setAnimation(R.raw.enviando);
                lottieView.loop(true);
                lottieView.playAnimation();
                lblMensagem.setText("EFETUANDO ENVIO...\nAGUARDE");

                new TaskEnviaPagamento(this, this, Apoio.retornaConta()).execute();
            }
            else if (v == lnlSairSemEnviar)
            {
                // The answer returns to onReceiveData because this activity is passed as the
                // listener.
                dlgSairSemEnviar = (new AlertaPadrao(this, this)).abreDialogoPergunta("O pagamento NÃO foi registrado no Colibri, deseja sair assim mesmo?", "ATENÇÃO!");
            }
            else if (v == lnlSucessoEnvio)
            {
               //Enviado.
               //Se ainda resta valor a pagar (pagamento parcial), apenas sai
               Conta conta = Apoio.retornaConta();
               // Example: with 20.00 still to pay after a partial payment, the screen just
               // finishes; at 0 the flow continues to emission or exit.
               if (conta.dValorAPagar > 0)
               {
                   Apoio.finalizaActivity(this, RESULT_OK);
                   return;
               }


               // "0" or "" means no emission; any other value opens FrmPagamentosEmissao, where
               // values "2" and "3" then decide printing.
               if ((Apoio.getImpressaoEmissao().equals("0")) || (Apoio.getImpressaoEmissao().equals("")))  //Sem emissão
               {
                   //Sai, verifica se eh autoatendimento
                   if (Apoio.getTipoComanda().equals("5"))
                   {
                       chamaTelaAutoficha();
                   }
                   else
                       Apoio.finalizaActivity(this, RESULT_OK);
               }
               else
                   chamaTelaEmissao();
            }


        }
        catch (Exception e)
        {
            String sErro = Oblevex.localErro(getClass(), e);
            LogTrace.escreve(sErro, Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            (new AlertaPadrao(this, null)).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), this.getString(R.string.atencao));
        }
    }

     @Override
     protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
     {
         super.onActivityResult(requestCode, resultCode, data);

         // Request code 5 comes from chamaTelaEmissao and finishes this screen whatever the
         // result; code 10 comes from chamaTelaAutoficha.
         try
         {
             // REQUISIÇÃO DE EMISSAO
             if (requestCode == 5)
             {
                 //Voltou da emissao, sai independente do resultado
                 Apoio.finalizaActivity(this, RESULT_OK);
             }
             else if (requestCode == 10) //Voltou da tela de autoatendimento
             {
                 // Only RESULT_OK from FrmAutoficha finishes this screen; otherwise the success
                 // button stays available.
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

    private void chamaTelaEmissao()
    {
        Intent intent = new Intent(this, FrmPagamentosEmissao.class);
        // Request code 5 must match the emission branch of onActivityResult.
        startActivityForResult(intent, 5);
    }

    private void chamaTelaAutoficha()
    {
        Intent intent = new Intent(this, FrmAutoficha.class);
        // Request code 10 must match the autoatendimento branch of onActivityResult.
        startActivityForResult(intent, 10);
    }


    /**
     * Blocks the back key, so leaving before a successful send needs the confirmation dialog.
     */
    @Override
    public void onBackPressed()
    {
        //Nao permite backpressed
    }

}
