/*
 * Shows a read-only summary of the combo items held in the shared selection map of InfoControle,
 * listing each item and the combo total. onCreate maps the views, then carregaDados walks the map,
 * fills the list adapter, sums each item's value and sets the title and total labels. Nothing here
 * changes the items; it reads the valorCombo and quantidade already stored on each of them. Any
 * exception while loading is written to the error log and shown in an alert, and the back button
 * or the Android back key closes the screen.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterComboConferencia;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmCombinarConferencia extends Activity implements View.OnClickListener {

    TextView lblTitulo = null;
    TextView lblTotal = null;
    Button cmdVoltar = null;
    ListView lstMateriais = null;

    AdapterComboConferencia _adapterComboConferencia = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_combo_conferencia);

        // The views must be mapped before carregaDados runs, because carregaDados writes to
        // lstMateriais, lblTotal and lblTitulo, which stay null until then.
        iniciaControles();

        carregaDados();
    }

    private void iniciaControles() {
        cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
        lblTitulo = (TextView) findViewById(R.id.lblTitulo);
        lstMateriais = (ListView) findViewById(R.id.lstMateriais);
        lblTotal = (TextView) findViewById(R.id.lblTotal);

        cmdVoltar.setOnClickListener(this);

    }

    private void carregaDados(){
        try {

            InfoControle i = Apoio.getInfoControle();

            ProdutoPedido pedido = null;
            ArrayList<ProdutoPedido> arrPedidos = null;

            double dValorTotal = 0;

            arrPedidos = new ArrayList<>();

            // Values are cast to ProdutoPedido, so the map must hold only that type, and the list
            // order is whatever order the map's keySet yields.
            for (Object key : i.getCombinadoItensSelecionados().keySet()) {
                pedido = (ProdutoPedido) i.getCombinadoItensSelecionados().get(key);

                // Each item adds valorCombo times quantidade, e.g. two items in a class split into
                // halves at 30.00 each add 15.00 twice, 30.00 in all.
                dValorTotal += pedido.getValorCombo() * pedido.getQuantidade();

                arrPedidos.add(pedido);
            }

            _adapterComboConferencia = new AdapterComboConferencia(this, arrPedidos);
            lstMateriais.setAdapter(_adapterComboConferencia);

            _adapterComboConferencia.notifyDataSetChanged();

            // The sum is only rounded here, by formatting it to two decimal places with the R$
            // prefix.
            lblTotal.setText("Total: " + Apoio.formataNumeroComMoeda(dValorTotal,
                    "R$",
                    2));

            lblTitulo.setText(Apoio.getDescMesaTitulo());
        } catch (Exception e) {
            // Salva o erro num log
            LogTrace.escreve(Oblevex.localErro(FrmCombinarConferencia.class, e), Apoio.getPathLogs(this),
                    Apoio.getArqErr());

            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    // ---------------------------------------------------------------------------------
    // Método onClick - OnClickListener, identifica click em item visual
    // ---------------------------------------------------------------------------------
    public void onClick(View v){
        try {
            // Only cmdVoltar has this listener registered, so any other view is ignored.
            if (v == cmdVoltar) {
                finish();
            }
        }catch (Exception e) {
            // Salva o erro num log
            LogTrace.escreve(Oblevex.localErro(FrmCombinarConferencia.class, e), Apoio.getPathLogs(this),
                    Apoio.getArqErr());

            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }
    // ---------------------------------------------------------------------------------
    // Método onBackPressed - Evento que responde ao botão voltar do Android
    // ---------------------------------------------------------------------------------
    public void onBackPressed() {
            finish();
    }

}
