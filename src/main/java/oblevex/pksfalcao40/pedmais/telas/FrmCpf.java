/*
 * Checks the typed CPF digits with Apoio.verificaCPFValido. The TELA_PAGAMENTO extra chooses the
 * next step: either store them on the account from Apoio.retornaConta and close, or store them
 * through Apoio.getInfoControle and start FrmPedidoAsyncTask. Results of the screens opened after
 * the order come back through onActivityResult, which passes result 9 to Apoio.finalizaActivity.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.mask.MaskedEditText;
import oblevex.pksfalcao40.pedmais.tasks.FrmPedidoAsyncTask;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Asks the consumer's CPF. From the payment (extra TELA_PAGAMENTO) it keeps the CPF for the
 * payment and closes; from the order it keeps the CPF for the order, sends the order and passes
 * the order's closing result on to its caller, as FrmPedido does.
 */
public class FrmCpf extends Activity implements View.OnClickListener
{
    private MaskedEditText txtCpf = null;
    private Button cmdVoltar = null;
    private Button cmdOk = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frm_cpf);

        txtCpf = (MaskedEditText) findViewById(R.id.txtCpf);
        cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
        cmdOk = (Button) findViewById(R.id.cmdOk);
        cmdVoltar.setOnClickListener(this);
        cmdOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            if (v == cmdVoltar)
            {
                finish();
            }
            else if (v == cmdOk)
            {
                // getRawText keeps only digits, so masked and unmasked input reach the check
                // alike.
                String sCPF = txtCpf.getRawText().trim();

                if (!Apoio.verificaCPFValido(sCPF))
                {
                    // An invalid CPF only shows the alert; the screen stays open for another try.
                    DialogAlerta.show(this, "O CPF informado é inválido!", "Atenção", "OK");
                }
                else if (getIntent().getBooleanExtra("TELA_PAGAMENTO", false))
                {
                    Apoio.retornaConta().sCPFCNPJ = sCPF;
                    // The payment path finishes without setting a result, so its caller gets
                    // RESULT_CANCELED.
                    finish();
                }
                else
                {
                    // setCPF runs before the task, so the order the task sends already carries the
                    // CPF.
                    Apoio.getInfoControle().setCPF(sCPF);
                    new FrmPedidoAsyncTask(this).execute();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is logged with its location and shown; the screen stays open.
            LogTrace.escreve(Oblevex.localErro(FrmCpf.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The order sent from here opens the payment (1) or the autoficha (10) screen.
        if ((requestCode == 1 || requestCode == 10) && resultCode == RESULT_OK)
        {
            Apoio.iniciaAmbientePedido();
            Apoio.finalizaActivity(this, 9);
        }
        else if (resultCode == 9)
        {
            Apoio.finalizaActivity(this, 9);
        }
    }
}
