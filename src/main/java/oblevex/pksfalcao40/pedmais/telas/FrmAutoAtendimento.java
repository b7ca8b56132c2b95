/*
 * Final self-service screen that shows the auto-ficha number and, when the customer paid more than
 * the bill, the change due. Both values come from InfoControle and are loaded only if
 * Apoio.verificaConsistenciaAplicacao accepts the app state. Leaving by the button or the back key
 * clears the auto-ficha and ticket numbers to "0" and finishes with code 9, which FrmApelido
 * passes up the chain.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmAutoAtendimento extends Activity implements View.OnClickListener {

    private TextView lblNum         = null;
    private TextView lblTroco       = null;
    private Button   cmdVoltar      = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frm_auto_atendimento);
        iniciaControles();
        if(Apoio.verificaConsistenciaAplicacao(this))
        {
            carregaDados();
        }
    }

    public void iniciaControles()
    {
        this.lblNum    = (TextView) findViewById(R.id.lblNumero);
        this.lblTroco  = (TextView) findViewById(R.id.lblTroco);
        this.cmdVoltar = (Button) findViewById(R.id.cmdVolta);
        this.cmdVoltar.setOnClickListener(this);
    }

    public void carregaDados()
    {
        try {
            InfoControle controle = Apoio.getInfoControle();
            this.lblNum.setText(controle.getNumeroAutoFicha());
            // Change is shown only when payment exceeds the bill; e.g. paying 50.00 against 42.50
            // gives 7.50, formatted by formataNumeroComMoedaV2 with "R$" and 2 decimals, while an
            // exact or short payment hides the label.
            if (controle.getTotalPago() > controle.getTotalConta()){
                double valor = controle.getTotalPago() - controle.getTotalConta();
                this.lblTroco.setText("Troco " + oblevex.pksfalcao40.pedmais.util.Apoio.formataNumeroComMoedaV2(valor, "R$", 2));
            }else{
                this.lblTroco.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(FrmAutoAtendimento.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    @Override
    public void onClick(View v) {
        // Only cmdVoltar is registered with this listener, so every click ends the session the
        // same way the back key does.
        InfoControle controle = Apoio.getInfoControle();
        controle.setNumeroAutoFicha("0");
        controle.setNumeroTicket("0");
        Apoio.finalizaActivity(this, 9);
    }

    @Override
    public void onBackPressed() {
        InfoControle controle = Apoio.getInfoControle();
        controle.setNumeroAutoFicha("0");
        controle.setNumeroTicket("0");
        Apoio.finalizaActivity(this, 9);
    }
}
