/*
 * Binds the login screen's views and sends every click to one onClick, which tells the buttons
 * apart by identity. The four entry buttons all start FrmMainActivityAsyncTask with the typed
 * password and the terminal's settings, using three flags to say which button it was. The
 * configuration button opens a password dialog whose OK starts TaskSenhaDoDia. chamaTelaConfig
 * then opens FrmConfiguracoes and closes this screen. _sSenhaDoDia carries the typed password from
 * the dialog to chamaTelaConfig, which clears it.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorLayout;
import oblevex.conectorc8.ConectorPerfilImpressao;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.tasks.FrmMainActivityAsyncTask;
import oblevex.pksfalcao40.pedmais.tasks.TaskSenhaDoDia;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Login screen: the waiter's password opens the work screen of the terminal's mode (or check-in,
 * checkout, "pode sair"), after FrmMainActivityAsyncTask loads the server's data. The password of
 * the day opens the configuration.
 */
public class FrmMainActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView lblTipoImpressao;
    public TextView lblLayout;
    private EditText txtSenha;
    private Button cmdEntrar, cmdCheckin, cmdCheckout, cmdPodeSair, cmdConfiguracoes;
    private EditText txtSenhaDoDia;
    private Button cmdOkSenha, cmdCancelarSenha;
    private Dialog dlgSenhaDoDia;
    private String _sSenhaDoDia = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_main_activity);
        try {
            lblTipoImpressao = findViewById(R.id.lblTipoImpressao);
            lblLayout = findViewById(R.id.lblLayout);
            txtSenha = findViewById(R.id.txtSenha);
            cmdEntrar = findViewById(R.id.cmdEntrar);
            cmdCheckin = findViewById(R.id.cmdCheckin);
            cmdCheckout = findViewById(R.id.cmdCheckout);
            cmdPodeSair = findViewById(R.id.cmdPodeSair);
            cmdConfiguracoes = findViewById(R.id.cmdConfiguracoes);
            // All five buttons share this activity as listener; onClick compares the clicked view
            // with each field.
            for (View v : new View[]{cmdEntrar, cmdCheckin, cmdCheckout, cmdPodeSair, cmdConfiguracoes})
                v.setOnClickListener(this);
            // "Mostrar configurações no login" shows the layout and print profile in use.
            ((LinearLayout) findViewById(R.id.lnlConfiguracoesLogin)).setVisibility(Apoio.getMostrarConfigLogin().equals("1") ? View.VISIBLE : View.GONE);
            // Runs inside the try, so a database failure here is logged and shown while the screen
            // still opens.
            carregaConfiguracoes();
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    private void carregaConfiguracoes() throws Exception {
        // The connection is held only while the two descriptions are read; finally gives it back
        // even when a lookup throws.
        SQLiteDatabase db = Apoio.getDbConn(this);
        try {
            // An empty layout or print profile setting leaves its label blank without a database
            // lookup. Otherwise the stored text goes through Apoio.tryParse and its description is
            // read.
            lblLayout.setText(Apoio.getLayout().equals("") ? "" : new ConectorLayout().retornaDescricaoLayout(db, Apoio.tryParse(Apoio.getLayout())));
            lblTipoImpressao.setText(Apoio.getPerfilImpressao().equals("") ? "" : new ConectorPerfilImpressao().retornaDescricaoPerfil(db, Apoio.tryParse(Apoio.getPerfilImpressao())));
        } finally {
            Apoio.closeDb();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // cmdOkSenha and cmdCancelarSenha stay null until the dialog is first opened, so
            // before then those comparisons simply fail.
            if (v == cmdConfiguracoes)
                popupSenhaDoDia();
            else if (v == cmdOkSenha) {
                _sSenhaDoDia = txtSenhaDoDia.getText().toString();
                // Only a non-empty password reaches TaskSenhaDoDia; the dialog stays open either
                // way.
                if (_sSenhaDoDia.isEmpty())
                    DialogAlerta.show(this, "Senha inválida!", "Atenção", "OK");
                else
                    new TaskSenhaDoDia(this, _sSenhaDoDia).execute();
            } else if (v == cmdCancelarSenha)
                dlgSenhaDoDia.dismiss();
            else
                new FrmMainActivityAsyncTask(this, txtSenha.getText().toString(), Apoio.getTipoComanda(), Apoio.getPerfilImpressao(),
                        Apoio.getLayout(), v == cmdCheckout, v == cmdPodeSair, v == cmdCheckin).execute();
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    private void popupSenhaDoDia() {
        // Each call inflates a new view and Dialog and replaces the fields, so the buttons and
        // dlgSenhaDoDia always belong to the latest dialog.
        View promptsView = LayoutInflater.from(this).inflate(R.layout.dlg_config_avancada, null);
        txtSenhaDoDia = promptsView.findViewById(R.id.txtSenha);
        cmdOkSenha = promptsView.findViewById(R.id.cmdOkSenha);
        cmdCancelarSenha = promptsView.findViewById(R.id.cmdCancelarSenha);
        cmdOkSenha.setOnClickListener(this);
        cmdCancelarSenha.setOnClickListener(this);
        dlgSenhaDoDia = new Dialog(this);
        dlgSenhaDoDia.setTitle("Configuração");
        dlgSenhaDoDia.setContentView(promptsView);
        dlgSenhaDoDia.show();
    }

    /**
     * Opens the configuration, in advanced mode with the password of the day or the manager's
     * password, else in normal mode; FrmConfiguracoes comes back here when it closes.
     */
    public void chamaTelaConfig(boolean bSenhaValida) throws Exception {
        // The manager's password saved in the preferences under "senhagerente" also grants
        // advanced mode, whatever bSenhaValida came in as.
        if (!_sSenhaDoDia.isEmpty() && _sSenhaDoDia.equals(Apoio.retornaPrefsValorString(this, "senhagerente")))
            bSenhaValida = true;
        // Cleared so the typed password does not carry over to a later attempt.
        _sSenhaDoDia = "";
        // dlgSenhaDoDia is set only by popupSenhaDoDia, so this method must run after that dialog
        // has been opened.
        dlgSenhaDoDia.dismiss();
        Intent it = new Intent(this, FrmConfiguracoes.class);
        it.putExtra("config_avancada", bSenhaValida);
        startActivity(it);
        // finish closes the login, so it does not sit below the configuration screen in the back
        // stack.
        finish();
    }

    /**
     * Whatever the screen returns, the terminal is back at a clean login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The typed password and Apoio's stored one are both cleared before the next waiter logs
        // in.
        txtSenha.setText("");
        Apoio.setSenha("");
        Apoio.iniciaAmbientePedido();
    }
}
