/*
 * Shows the reseller name and phone on a contact screen, with a button that leaves it. When the
 * REST address contains a certain marker, fixed values are shown; otherwise TaskFaleConosco is
 * started, and defineDadosLabel fills the labels from a Revendedor. Errors are logged and shown in
 * an alert instead of being thrown.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Revendedor;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.tasks.TaskFaleConosco;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmFaleConosco extends AppCompatActivity implements View.OnClickListener {

    private Revendedor revendedor;
    private TextView lblNomeRevendedor;
    private TextView lblTelefoneRevendedor;
    private Button cmdConfigLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Starts with no reseller, so a lookup that fails leaves the screen empty until
            // defineDadosLabel is called.
            revendedor = null;
            setContentView(R.layout.frm_fale_conosco);
            iniciaControles();
            carregaDados();
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e), Apoio.getPathLogs(FrmFaleConosco.this), Apoio.getArqErr());
            DialogAlerta.show(FrmFaleConosco.this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    private void iniciaControles() throws Exception {
        lblNomeRevendedor = (TextView) findViewById(R.id.lblNomeRevendedor);
        lblTelefoneRevendedor = (TextView) findViewById(R.id.lblTelefoneRevendedor);
        cmdConfigLogin = (Button) findViewById(R.id.cmdConfigLogin);
        cmdConfigLogin.setOnClickListener(this);
    }

    private void carregaDados() throws Exception {
        if (Apoio.getEnderecoRest().contains("pkshb")) {
            lblNomeRevendedor.setText("Revenda Exemplo");
            lblTelefoneRevendedor.setText("(11)5555-0100");
        } else {
            TaskFaleConosco task = new TaskFaleConosco(FrmFaleConosco.this);
            task.execute();
        }
    }

    /**
     * A null reseller is replaced by a built-in default name and phone, so the labels are always
     * filled with something. The reseller used is kept in the field.
     */
    public void defineDadosLabel(Revendedor revendedor) throws Exception {

        if (revendedor == null) {
            revendedor = new Revendedor();
            revendedor.sNomeRevendedor = "NCR Colibri";
            revendedor.sTelefoneRevendedor = "(11) 5555-0199";
        }

        this.revendedor = revendedor;
        lblNomeRevendedor.setText(this.revendedor.sNomeRevendedor);
        lblTelefoneRevendedor.setText(this.revendedor.sTelefoneRevendedor);

    }

    @Override
    public void onClick(View v) {
        try {
            if (v == cmdConfigLogin) {
                // Leaving through the login configuration button ends the screen with RESULT_OK.
                Apoio.finalizaActivity(FrmFaleConosco.this, RESULT_OK);
            }

        } catch (Exception e) {

            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e), Apoio.getPathLogs(FrmFaleConosco.this), Apoio.getArqErr());
            DialogAlerta.show(FrmFaleConosco.this, Apoio.getMsgErr(e), "Atenção", "OK");

        }

    }
}
