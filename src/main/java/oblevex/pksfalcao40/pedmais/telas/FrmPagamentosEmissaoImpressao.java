/*
 * Prints the receipt for the current Conta in two chained background steps: TaskRetornaComprovante
 * obtains the receipt, and on success onReceiveData starts TaskEfetuaImpressao with
 * conta.sComprovanteFormatado. Each result updates the shared animation, message and the error and
 * success button groups. Retrying skips the fetch when receipt text is already held. Both exit
 * buttons leave through FrmAutoficha when the comanda type is "5", or finish with RESULT_OK
 * otherwise.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.tasks.TaskEfetuaImpressao;
import oblevex.pksfalcao40.pedmais.tasks.TaskRetornaComprovante;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmPagamentosEmissaoImpressao extends OblevexActivity implements View.OnClickListener
{
    private TextView lblComanda         = null;
    private TextView lblUsuario         = null;
    private TextView lblMensagem        = null;
    private LinearLayout lnlBotoesErro          = null;
    private LinearLayout lnlBotoesSucesso       = null;
    private LinearLayout lnlEncerrar            = null;
    private LinearLayout lnlTentarNovamente     = null;
    private LinearLayout lnlSairSemImprimir     = null;
    private LinearLayout lnlImprimirNovamente   = null;

    private LottieAnimationView lottieView = null;


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so it exists if the base class's onCreate looks
        // up views.
        setContentView(R.layout.frm_pagamentos_emissao_impressao);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void iniciaControles() throws Exception
    {
        // The later handlers use all of these views without null checks, so the layout must
        // declare every id.
        lblComanda     = findViewById(R.id.lblComanda);
        lblUsuario     = findViewById(R.id.lblUsuario);
        lblMensagem    = findViewById(R.id.lblMensagem);
        lnlBotoesErro       = findViewById(R.id.lnlBotoesErro);
        lnlBotoesSucesso         = findViewById(R.id.lnlBotoesSucesso);
        lnlTentarNovamente       = findViewById(R.id.lnlTentarNovamente);
        lnlSairSemImprimir       = findViewById(R.id.lnlSairSemImprimir);
        lnlEncerrar              = findViewById(R.id.lnlEncerrar);
        lnlImprimirNovamente     = findViewById(R.id.lnlImprimirNovamente);

        lottieView    = findViewById(R.id.lottieView);

        // All four buttons share the single onClick below, which tells them apart by reference.
        lnlTentarNovamente.setOnClickListener(this);
        lnlSairSemImprimir.setOnClickListener(this);
        lnlEncerrar.setOnClickListener(this);
        lnlImprimirNovamente.setOnClickListener(this);

        Apoio.defineRodape(lblComanda, lblUsuario);
    }

    @Override
    public void carregaDados() throws Exception
    {
        //Anima tela
        lblMensagem.setText("OBTENDO COMPROVANTE...\nAGUARDE");
        lottieView.setAnimation(R.raw.impressao);
        lottieView.loop(true);
        lottieView.playAnimation();

        // This is the first step of the chain; its result arrives in onReceiveData as
        // TaskRetornaComprovante.class.
        new TaskRetornaComprovante(this, this, Apoio.retornaConta()).execute();
    }

    @Override
    public void onReceiveData(Class c, int idTask, boolean sucess, Object... arrayDados)
    {
        super.onReceiveData(c, idTask, sucess, arrayDados);

        try
        {
            // A failed callback from either task switches to the error animation before the
            // task-specific branch sets the message and the buttons.
            if (sucess == false)
            {
                lottieView.setAnimation(R.raw.erro);
                lottieView.loop(true);
                lottieView.playAnimation();
            }

            if (c == TaskRetornaComprovante.class)
            {
                // The success group is shown as soon as the receipt arrives, while printing is
                // only starting, so reprint and close can be reached before the print result comes
                // in.
                if(sucess)
                {
                    //Obtem comprovante e manda imprimir
                    lblMensagem.setText("EFETUANDO IMPRESSÃO...");
                    lnlBotoesErro.setVisibility(View.GONE);
                    lnlBotoesSucesso.setVisibility(View.VISIBLE);

                    // The receipt text is read back from the Conta held by Apoio, the same field
                    // that the retry branch checks for "".
                    Conta conta = Apoio.retornaConta();
                    new TaskEfetuaImpressao(this, this, conta.sComprovanteFormatado).execute();
                }
                else
                {
                    // Index 0 carries the failure message; an empty string shows no dialog and
                    // leaves the label alone to report the problem.
                    if (!((String)arrayDados[0]).equals(""))
                        (new AlertaPadrao(this, null)).abreDialogoPadrao((String)arrayDados[0], this.getString(R.string.atencao));

                    lblMensagem.setText("NÃO FOI POSSÍVEL OBTER O COMPROVANTE");

                    lnlBotoesErro.setVisibility(View.VISIBLE);
                    lnlBotoesSucesso.setVisibility(View.GONE);
                }
            }
            else if (c == TaskEfetuaImpressao.class)
            {
                // The print result decides between the success group and the error group, where
                // retry is available.
                if(sucess)
                {
                    lottieView.setAnimation(R.raw.sucesso);
                    lottieView.loop(true);
                    lottieView.playAnimation();

                    lblMensagem.setText("IMPRESSO COM SUCESSO!");

                    lnlBotoesErro.setVisibility(View.GONE);
                    lnlBotoesSucesso.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (!((String)arrayDados[0]).equals(""))
                        (new AlertaPadrao(this, null)).abreDialogoPadrao((String)arrayDados[0], this.getString(R.string.atencao));

                    lblMensagem.setText("ERRO AO EFETUAR IMPRESSÃO");

                    lnlBotoesErro.setVisibility(View.VISIBLE);
                    lnlBotoesSucesso.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            // An exception in any branch is logged to the SD-card error file and shown in a dialog
            // instead of propagating.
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

                // INVISIBLE keeps the space of the hidden buttons during the attempt; the next
                // task result makes one group visible again.
                lnlBotoesErro.setVisibility(View.INVISIBLE);

                //Tenta novamente; sem comprovante, obtem-no antes de imprimir
                Conta conta = Apoio.retornaConta();

                // Example: if the fetch failed, sComprovanteFormatado is still "" and retry
                // fetches again; if the fetch succeeded but printing failed, the held text is
                // reused and only printing runs again.
                if (conta.sComprovanteFormatado.equals(""))
                {
                    //Anima tela e obtem comprovante

                    lottieView.setAnimation(R.raw.impressao);
                    lottieView.loop(true);
                    lottieView.playAnimation();
                    lblMensagem.setText("OBTENDO COMPROVANTE...\nAGUARDE");

                    new TaskRetornaComprovante(this, this, conta).execute();

                }
                else
                {
                    //Anima tela e manda imprimir novamente

                    lottieView.setAnimation(R.raw.impressao);
                    lottieView.loop(true);
                    lottieView.playAnimation();
                    lblMensagem.setText("EFETUANDO IMPRESSÃO...");
                    new TaskEfetuaImpressao(this, this, conta.sComprovanteFormatado).execute();
                }
            }
            else if (v == lnlImprimirNovamente)
            {
                //Tenta novamente, manda imprimir novamente
                lottieView.setAnimation(R.raw.impressao);
                lottieView.loop(true);
                lottieView.playAnimation();
                lblMensagem.setText("EFETUANDO IMPRESSÃO...");

                // Both groups stay hidden while reprinting; the print result decides which one
                // comes back.
                lnlBotoesErro.setVisibility(View.INVISIBLE);
                lnlBotoesSucesso.setVisibility(View.GONE);

                Conta conta = Apoio.retornaConta();
                new TaskEfetuaImpressao(this, this, conta.sComprovanteFormatado).execute();
            }
            else if (v == lnlSairSemImprimir || v == lnlEncerrar)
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
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the FrmAutoficha return is handled here; with RESULT_OK this screen finishes, and
        // FrmPagamentosEmissao then finishes through its request code 6 branch.
        if (requestCode == 10) //Voltou da tela de autoatendimento
        {
            if (resultCode == RESULT_OK)
            {
                try
                {
                    Apoio.finalizaActivity(this, RESULT_OK);
                }
                catch (Exception e)
                {
                    String sErro = Oblevex.localErro(getClass(), e);
                    LogTrace.escreve(sErro, Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
                    (new AlertaPadrao(this, null)).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), this.getString(R.string.atencao));
                }
            }
        }

    }

    /**
     * Blocks the back key so the user must choose one of the exit buttons.
     */
    @Override
    public void onBackPressed()
    {
        //Nao permite backpressed
    }
}
