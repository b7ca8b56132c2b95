/*
 * Lets the user switch remote mode on or off and enter the remote address and a 14-digit
 * establishment identification, showing the values Apoio currently holds when the view is built.
 * onCreateView inflates the layout and runs iniciaFluxoDados, which binds the controls and then
 * fills the mode combo. Any failure there is logged and shown in an alert, and the view is still
 * returned, null if inflation itself failed. The host calls gravar() to save: validaCampos checks
 * the fields only when remote mode is on, and gravaPreferencias normalizes the address before
 * storing it.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.MascaraCampos;

/**
 * Settings screen for remote mode, remote address and establishment identification. gravar()
 * validates and then writes the values to Apoio, to oblevex.conectorc8.Apoio and to the
 * "preferencias" SharedPreferences file.
 */
public class FrgModoRemoto extends Fragment
{
    private Spinner     cboModoRemoto       = null;
    private EditText    txtEnderecoRemoto   = null;
    private EditText    txtIdentificacao    = null;

    //Armazenam os dados dos combos
    private ArrayList<ComboInfo> _arrModoRemoto = null;

    public FrgModoRemoto(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = null;
        try
        {
            v = inflater.inflate(R.layout.frg_modo_remoto, container, false);
            iniciaFluxoDados(v);
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e), Apoio.getPathLogs(getActivity()),
                    Apoio.getArqErr());
            DialogAlerta.show(getActivity(), Apoio.getMsgErr(e), "Atenção", "OK");
        }
        return v;
    }

    public void iniciaFluxoDados(View v) throws Exception
    {
        iniciarControles(v);
        carregaDados(v);
    }

    public void iniciarControles(View v) throws Exception
    {

        cboModoRemoto = (Spinner) v.findViewById(R.id.cboModoRemoto);
        txtEnderecoRemoto = (EditText) v.findViewById(R.id.txtEnderecoRemoto);
        txtIdentificacao = (EditText) v.findViewById(R.id.txtIdentificacao);
        // The mask shapes input as ##.###.###/####-##, which holds 14 digits; validaCampos strips
        // this punctuation and requires at least 14 characters.
        txtIdentificacao.addTextChangedListener(MascaraCampos.insert("##.###.###/####-##", txtIdentificacao));
        txtEnderecoRemoto.setText(Apoio.getEnderecoRemoto());
        txtIdentificacao.setText(Apoio.getIdentificacao());
    }

    public void carregaDados(View v) throws Exception
    {
        carregaComboModoRemoto();
    }

    private void carregaComboModoRemoto() throws Exception
    {
        // List order sets the combo positions: "Sim" (code "1") is position 0 and "Não" (code "0")
        // is position 1, and validaCampos relies on position 0 meaning remote mode is on.
        this._arrModoRemoto = new ArrayList<ComboInfo>();
        ComboInfo ciSim = new ComboInfo("Sim", "1");
        this._arrModoRemoto.add(ciSim);
        ComboInfo ciNao = new ComboInfo("Não", "0");
        this._arrModoRemoto.add(ciNao);

        ArrayAdapter<ComboInfo> adapter = new ArrayAdapter<ComboInfo>(this.getContext(),
                R.layout.frm_carrega_combo, this._arrModoRemoto);
        adapter.setDropDownViewResource(R.layout.frm_dropdown_combo);

        this.cboModoRemoto.setAdapter(adapter);
        // Selects the entry for the mode code stored in Apoio, with the position resolved by
        // Apoio.retornaPosicaoCombo2.
        int posicao = Apoio.retornaPosicaoCombo2(this.cboModoRemoto, Apoio.getModoRemoto());
        this.cboModoRemoto.setSelection(posicao);
    }

    /**
     * Returns true after saving, or false with nothing saved when validaCampos rejects the input;
     * the alert and focus change come from validaCampos.
     */
    public boolean gravar()throws Exception
    {
        boolean resultado = true;
        if (validaCampos())
        {
            gravaPreferencias();
        }
        else
        {
            resultado = false;
        }
        return resultado;
    }

    public boolean validaCampos() throws Exception
    {
        boolean valido = false;

        int posicao = this.cboModoRemoto.getSelectedItemPosition();
        // Only remote mode "Sim" needs an address and an identification; with "Não" selected every
        // field passes, even when empty.
        if(posicao == 0)
        {
            // Strips the mask punctuation so only the typed digits are counted; e.g.
            // "12.345.678/0001-90" becomes "12345678000190", 14 characters, which passes.
            String identificacao = txtIdentificacao.getText().toString().replace(".", "");
            identificacao = identificacao.replace("-", "");
            identificacao = identificacao.replace("/", "");

            // Checks run in order and stop at the first failure, which focuses that field and
            // shows one alert.
            if (txtEnderecoRemoto.getText().length() <= 0)
            {
                txtEnderecoRemoto.requestFocus(0);
                DialogAlerta.show(this.getContext(), "Digite um endereço remoto válido!", "Atenção", "OK");
            }
            else if (txtIdentificacao.getText().toString().length() <= 0)
            {
                txtIdentificacao.requestFocus(0);
                DialogAlerta.show(this.getContext(), "Digite a identificação do estabelecimento!", "Atenção", "OK");
            }
            else if (identificacao.length() < 14)
            {
                txtIdentificacao.requestFocus(0);
                DialogAlerta.show(this.getContext(), "A identificação do estabelecimento é inválida!", "Atenção", "OK");
            }
            else
            {
                valido = true;
            }
        }
        else
        {
            valido = true;
        }

        return valido;
    }

    private void gravaPreferencias() throws Exception
    {
        String enderecoRemoto = txtEnderecoRemoto.getText().toString().trim().toLowerCase(Locale.getDefault());
        if(enderecoRemoto.startsWith("http://"))
        {
            enderecoRemoto = enderecoRemoto.replace("http://", "");
        }

        if(enderecoRemoto.length() > 0 && enderecoRemoto.charAt(enderecoRemoto.length() - 1) == '/')
        {
            enderecoRemoto = enderecoRemoto.substring(0, enderecoRemoto.length() - 1);
        }
        enderecoRemoto = "http://" + enderecoRemoto.replace(" ", "");

        Apoio.setEnderecoRemoto(enderecoRemoto);
        Apoio.setIdentificacao(this.txtIdentificacao.getText().toString().trim());
        Apoio.setModoRemoto(((ComboInfo) this.cboModoRemoto.getSelectedItem()).getCodigo());

        // The conectorc8 copy receives only the trimmed text as typed, without the lowercasing and
        // prefix handling applied to the Apoio copy above.
        oblevex.conectorc8.Apoio.setEnderecoRemoto(txtEnderecoRemoto.getText().toString().trim());
        oblevex.conectorc8.Apoio.setIdentificacao(txtIdentificacao.getText().toString().trim());
        oblevex.conectorc8.Apoio.setModoRemoto(((ComboInfo) this.cboModoRemoto.getSelectedItem()).getCodigo());

        SharedPreferences prfApp =
                this.getContext().getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prfApp.edit();
        // Values are read back from Apoio, so the preferences hold the normalized address; commit
        // writes synchronously before returning.
        editor.putString("modoremoto", Apoio.getModoRemoto());
        editor.putString("enderecoremoto", Apoio.getEnderecoRemoto());
        editor.putString("identificacaoestabelecimento", Apoio.getIdentificacao());
        editor.commit();
    }
}
