/*
 * Lists the digital-wallet payment methods returned by ConectorMeiosDePagamento in a two-column
 * grid, and when one is tapped it records the method in the shared Conta and opens
 * FrmPagamentosQRCode. The adapter reports the tapped position through onReceiveData, which maps
 * it back to the same list that was handed to the adapter. A RESULT_OK from the QR code screen
 * (request code 8) closes this screen with RESULT_OK as well, passing success up to its caller.
 * The toolbar home button closes it with RESULT_CANCELED.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorMeiosDePagamento;
import oblevex.conectorc8.MeioDePagamento;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterMeioPagamento;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmPagamentosCarteiraDigital extends OblevexActivity {
    private Toolbar toolbar = null;
    private RecyclerView rcvMeiosDePagamento = null;
    private TextView lblUsuario = null, lblComanda = null;
    private AdapterMeioPagamento adapterMeioPagamento = null;
    /**
     * Kept after loading so that the positions reported by the adapter resolve to the same items
     * it displays.
     */
    private ArrayList<MeioDePagamento> arrMeiosDePagamento = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.frm_pagamentos_carteira_digital);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void iniciaControles() throws Exception {
        toolbar = findViewById(R.id.toolbar);
        lblUsuario = findViewById(R.id.lblUsuario);
        lblComanda = findViewById(R.id.lblComanda);
        rcvMeiosDePagamento = findViewById(R.id.rcvMeiosDePagamento);

        Apoio.carregaToolbarVoltar(toolbar, this);
        setSupportActionBar(toolbar);
        Apoio.defineRodape(lblComanda, lblUsuario);
    }

    @Override
    public void carregaDados() throws Exception {
        carregaMeiosDePagamento();
    }

    private void carregaMeiosDePagamento() throws Exception {
        ConectorMeiosDePagamento conDePGTO = new ConectorMeiosDePagamento();
        arrMeiosDePagamento = conDePGTO.retornaMeiosPagamentoCarteiraDigital(this);
        adapterMeioPagamento = new AdapterMeioPagamento(this, this, arrMeiosDePagamento);
        rcvMeiosDePagamento.setLayoutManager(new GridLayoutManager(this, 2));
        rcvMeiosDePagamento.setAdapter(adapterMeioPagamento);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    Apoio.finalizaActivity(this, RESULT_CANCELED);
                    break;
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
        }
        return true;
    }

    @Override
    public void onReceiveData(Class classe, int idElemento, boolean bOK, Object... obj) {
        super.onReceiveData(classe, idElemento, bOK, obj);

        try {
            if (classe == AdapterMeioPagamento.class) {
                // obj[0] is the tapped position in arrMeiosDePagamento, as reported by the
                // adapter.
                int index = (int) obj[0];
                MeioDePagamento meio = arrMeiosDePagamento.get(index);
                Conta conta = Apoio.retornaConta();
                // The method's id and its payment code are both stored as strings in the shared
                // Conta before the QR code screen opens.
                conta.sFormaDePagamentoCarteiraDigital = String.valueOf(meio.iNrId);
                conta.sFormaDePagamentoEnvio = String.valueOf(meio.iCdPagamento);
                chamaTelaQrCode();
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
        }
    }

    private void chamaTelaQrCode() throws Exception {
        Intent it = new Intent(this, FrmPagamentosQRCode.class);
        // Code 8 is what onActivityResult matches to close this screen after a successful QR code
        // payment.
        startActivityForResult(it, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled QR code screen, leaves the list open for another
        // choice.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK)
            try {
                Apoio.finalizaActivity(this, Activity.RESULT_OK);
            } catch (Exception e) {
                LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
                new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
            }
    }
}
