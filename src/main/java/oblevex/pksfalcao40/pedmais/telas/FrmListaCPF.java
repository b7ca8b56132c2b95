/*
 * Keeps a list of CPF and CNPJ numbers together with a name, e-mail and address, which are loaded
 * from and saved back to the shared InfoControle. On creation the views are bound, the saved list
 * is copied into arrListaCPF, and the text fields are filled from InfoControle. The user can add a
 * validated CPF or CNPJ, depending on the checked radio button, or remove an entry by position,
 * while the adapter shows the same list. Changes reach InfoControle only when OK is tapped; Voltar
 * closes the screen without writing anything.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterListaCPF;
import oblevex.pksfalcao40.pedmais.mask.MaskedEditText;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmListaCPF extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout lnlListaCPF = null;
    private RecyclerView rcvListaCPF = null;
    private MaskedEditText txtCpf = null;
    private MaskedEditText txtCNPJ = null;
    private Button cmdVoltar = null;
    private Button cmdOk = null;
    private ImageView imgAdicionarCPF = null;
    private EditText txtNome = null;
    private EditText txtEmail = null;
    private EditText txtEndereco = null;
    private RadioButton rbCNPJ = null;
    private RadioButton rbCPF = null;

    private AdapterListaCPF adapterListaCPF = null;
    /**
     * Working copy shared with the adapter: built fresh in carregaListaCPF, changed by adicionaCPF
     * and removeCPFLista, and handed to InfoControle only in the OK branch of onClick.
     */
    private ArrayList<String> arrListaCPF = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while binding views or loading data is logged and shown in an alert instead of
        // crashing, and the screen keeps whatever was set up before the error.
        try {
            setContentView(R.layout.frm_lista_cpf);
            iniciaControles();
            carregaDados();
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    private void iniciaControles() throws Exception {
        txtCpf = ((MaskedEditText) findViewById(R.id.txtCpf));
        txtCNPJ = ((MaskedEditText) findViewById(R.id.txtCNPJ));
        cmdVoltar = ((Button) findViewById(R.id.cmdVoltar));
        cmdOk = ((Button) findViewById(R.id.cpfCmdOk));
        imgAdicionarCPF = ((ImageView) findViewById(R.id.imgAdicionarCPF));
        lnlListaCPF = ((LinearLayout) findViewById(R.id.lnlListaCPF));
        rcvListaCPF = ((RecyclerView) findViewById(R.id.rcvListaCPF));
        txtNome = ((EditText) findViewById(R.id.txtNome));
        txtEmail = ((EditText) findViewById(R.id.txtEmail));
        txtEndereco = ((EditText) findViewById(R.id.txtEndereco));
        rbCNPJ = ((RadioButton) findViewById(R.id.rbCNPJ));
        rbCPF = ((RadioButton) findViewById(R.id.rbCPF));
        cmdOk.setOnClickListener(this);
        cmdVoltar.setOnClickListener(this);
        imgAdicionarCPF.setOnClickListener(this);
        rbCNPJ.setOnClickListener(this);
        rbCPF.setOnClickListener(this);

        // setChecked does not fire the click listener, so at start the visibility of txtCpf and
        // txtCNPJ comes from the layout, not from onClick.
        rbCPF.setChecked(true);
    }

    private void carregaDados() throws Exception {
        // The list must be loaded before the text fields, because the adapter it creates is also
        // needed later by adicionaCPF and removeCPFLista.
        carregaListaCPF();

        InfoControle infoControle = Apoio.getInfoControle();
        txtNome.setText(infoControle.getNome());
        txtEmail.setText(infoControle.getEmail());
        txtEndereco.setText(infoControle.getEndereco());
    }

    private void carregaListaCPF() throws Exception {

        InfoControle infoControle = Apoio.getInfoControle();

        // Copying into a new ArrayList keeps edits off InfoControle's own list, so leaving through
        // Voltar discards them.
        arrListaCPF = new ArrayList<>();
        arrListaCPF.addAll(infoControle.getListaCPF());

        if (arrListaCPF != null || arrListaCPF.size() > 0) {
            // The adapter gets the same list reference, so later add and remove calls need only
            // notifyDataSetChanged to refresh it; a one-column GridLayoutManager shows one entry
            // per row.
            adapterListaCPF = new AdapterListaCPF(this, arrListaCPF);
            rcvListaCPF.setLayoutManager(new GridLayoutManager(this, 1));
            rcvListaCPF.setAdapter(adapterListaCPF);
            adapterListaCPF.notifyDataSetChanged();
        }
    }

    /**
     * Removes by index and redraws the whole list; an index outside 0..size-1 makes ArrayList
     * throw IndexOutOfBoundsException, and the exception goes back to the caller.
     */
    public void removeCPFLista(int position) throws Exception {
        arrListaCPF.remove(position);
        adapterListaCPF.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        try {
            // Matches by view identity against the bound fields, so only these five views take any
            // action here.
            if (v == cmdVoltar)
                finish();
            else if (v == cmdOk) {

                InfoControle infoControle = Apoio.getInfoControle();
                // The name, e-mail and address are saved exactly as typed, and empty strings are
                // allowed.
                infoControle.setListaCPF(arrListaCPF);

                infoControle.setNome(txtNome.getText().toString());
                infoControle.setEmail(txtEmail.getText().toString());
                infoControle.setEndereco(txtEndereco.getText().toString());

                finish();
            } else if (v == imgAdicionarCPF) {
                adicionaCPF();
            } else if (v == rbCPF) {
                // Only one masked field is visible at a time; adicionaCPF reads the field that
                // matches the checked radio button.
                txtCNPJ.setVisibility(View.GONE);
                txtCpf.setVisibility(View.VISIBLE);
            } else if (v == rbCNPJ) {
                txtCNPJ.setVisibility(View.VISIBLE);
                txtCpf.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    private void adicionaCPF() throws Exception {
        // Any state other than rbCNPJ checked is treated as CPF.
        if (rbCNPJ.isChecked()) {
            String sCNPJ = txtCNPJ.getRawText().trim();
            // The trimmed raw text must be exactly 14 characters before verificaCNPJValido runs;
            // for example, 12 digits fail the length test and show the invalid-CNPJ alert.
            if (sCNPJ.length() > 0 && sCNPJ.length() == 14 && Apoio.verificaCNPJValido(sCNPJ)) {
                // No duplicate check is done, so the same number can be added twice; the field is
                // cleared only after a successful add.
                arrListaCPF.add(Apoio.formataCNPJCPF(sCNPJ));
                txtCNPJ.setText("");
                adapterListaCPF.notifyDataSetChanged();
            } else
                DialogAlerta.show(this, "O CNPJ informado é inválido!", "Atenção", "OK");
        } else {
            String sCPF = txtCpf.getRawText().trim();
            // Same flow for CPF with exactly 11 characters and verificaCPFValido; both kinds share
            // formataCNPJCPF and the same list.
            if (sCPF.length() > 0 && sCPF.length() == 11 && Apoio.verificaCPFValido(sCPF)) {
                arrListaCPF.add(Apoio.formataCNPJCPF(sCPF));
                txtCpf.setText("");
                adapterListaCPF.notifyDataSetChanged();
            } else
                DialogAlerta.show(this, "O CPF informado é inválido!", "Atenção", "OK");
        }
    }
}
