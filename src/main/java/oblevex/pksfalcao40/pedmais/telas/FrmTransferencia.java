/*
 * Lets the user pick the items sold on one ticket and transfer them to a destination ticket, with
 * both tickets read from the shared InfoControle returned by Apoio.getInfoControle. onCreate wires
 * the views. When the application consistency check passes, it fills the title and the item list,
 * which holds only the items whose ticket code matches the source ticket. Pressing the transfer
 * button asks for confirmation, and a positive answer hands the list to FrmTransferenciaAsyncTask.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterTransferencia;
import oblevex.pksfalcao40.pedmais.tasks.FrmTransferenciaAsyncTask;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmTransferencia extends Activity implements View.OnClickListener, OnDialogAlertaListener
{
    private Button cmdVoltar = null;
    private Button cmdTransf = null;
    private TextView lblTitulo = null;
    private ImageView imgCheck = null;
    private ImageView imgUnCheck = null;
    private ListView lstItens = null;
    private RelativeLayout _layoutCheck = null;
    private RelativeLayout _layoutUncheck = null;
    /**
     * Items of the source ticket only. Each carregaListaItens call replaces it with a new list,
     * and it is the list the transfer task receives.
     */
    private ArrayList<ProdutoVendido> _arrProdutoVendido;
    private AdapterTransferencia _adapterTransferencia = null;
    private LinearLayout lnlTransferenciaDetalhada = null;

    /**
     * Chooses the detailed or the compact adapter layout. The lnlTransferenciaDetalhada panel
     * flips it, and every new adapter receives it.
     */
    private boolean bListaDetalhada = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_transf);

        iniciaControles();

        // When the check fails, carregaDados is skipped, so the title stays unset and
        // _arrProdutoVendido stays null.
        if (Apoio.verificaConsistenciaAplicacao(this))
            carregaDados();
    }

    public void iniciaControles()
    {
        lblTitulo = findViewById(R.id.lblTitulo);
        lstItens = findViewById(R.id.lstItens);
        cmdVoltar = findViewById(R.id.cmdVoltar);
        cmdVoltar.setOnClickListener(this);
        cmdTransf = findViewById(R.id.cmdTransf);
        cmdTransf.setOnClickListener(this);
        _layoutCheck = findViewById(R.id.linearCheck);
        _layoutCheck.setOnClickListener(this);
        _layoutUncheck = findViewById(R.id.linearUncheck);
        _layoutUncheck.setOnClickListener(this);

        lnlTransferenciaDetalhada = findViewById(R.id.lnlTransferenciaDetalhada);
        lnlTransferenciaDetalhada.setOnClickListener(this);
    }

    /**
     * Any exception from building the title or the list is logged and shown in an alert, and the
     * activity stays open.
     */
    public void carregaDados()
    {
        try
        {
            lblTitulo.setText(defineTitulo());
            carregaListaItens();
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(FrmTransferencia.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }

    }

    /**
     * Builds the heading as the source ticket, then " para ", then the destination ticket. Each
     * ticket gets "/subticket" only when its subticket is non-empty: ticket 12 with subticket 3,
     * sent to ticket 20 with none, gives "12/3 para 20".
     */
    public String defineTitulo() throws Exception
    {
        InfoControle infoControleAtual = Apoio.getInfoControle();

        StringBuilder bldrNumTicket = new StringBuilder();

        bldrNumTicket.append(infoControleAtual.getNumeroTicket());
        if (!infoControleAtual.getSubticket().equals(""))
        {
            bldrNumTicket.append("/");
            bldrNumTicket.append(infoControleAtual.getSubticket());
        }
        bldrNumTicket.append(" para ");
        bldrNumTicket.append(infoControleAtual.getNumeroTicketDestino());
        if (!infoControleAtual.getSubticketDestino().equals(""))
        {
            bldrNumTicket.append("/");
            bldrNumTicket.append(infoControleAtual.getSubticketDestino());
        }

        return bldrNumTicket.toString();
    }

    /**
     * Rebuilds the list from the account's sold products and binds a new adapter. It keeps only
     * products whose getCodigoTicket equals a key made from the source ticket.
     */
    public void carregaListaItens() throws Exception
    {
        InfoControle infoControleAtual = Apoio.getInfoControle();

        _arrProdutoVendido = new ArrayList<ProdutoVendido>();
        ArrayList<ProdutoVendido> _arrPVTrabalho = new ArrayList<ProdutoVendido>();
        _arrPVTrabalho.addAll(infoControleAtual.getProdutoConta());
        StringBuilder bldrTicket = new StringBuilder();

        // The key depends on the ticket type. Type 3 pads the parsed number to three digits
        // (ticket 7 gives "007") and adds "/subticket" when subticket use is on ("007/2"). Type 4
        // pads to six digits ("000007"). For any other type the key stays empty, so only items
        // with an empty ticket code are kept.
        if (Apoio.getTipoComanda().equals("3"))
        {
            bldrTicket.append(String.format("%03d", Apoio.tryParse(infoControleAtual.getNumeroTicket())));
            if (Apoio.getUsaSubticket())
            {
                bldrTicket.append("/");
                bldrTicket.append(infoControleAtual.getSubticket());
            }
        }
        else if (Apoio.getTipoComanda().equals("4"))
        {
            bldrTicket.append(String.format("%06d", Apoio.tryParse(infoControleAtual.getNumeroTicket())));
        }

        for (ProdutoVendido pv : _arrPVTrabalho)
        {
            if (pv.getCodigoTicket().equals(bldrTicket.toString()))
                _arrProdutoVendido.add(pv);
        }

        _adapterTransferencia = new AdapterTransferencia(this, _arrProdutoVendido, bListaDetalhada);
        _adapterTransferencia.notifyDataSetChanged();
        lstItens.setAdapter(_adapterTransferencia);
    }

    /**
     * Marks or unmarks every listed item, then recreates the adapter so the rows redraw. It needs
     * _arrProdutoVendido filled by carregaListaItens, and its exceptions reach the catch in
     * onClick.
     */
    public void checkUncheckAll(boolean check) throws Exception
    {
        for (ProdutoVendido pv : _arrProdutoVendido)
            pv.setMarcado(check);

        _adapterTransferencia = new AdapterTransferencia(this, _arrProdutoVendido, bListaDetalhada);
        _adapterTransferencia.notifyDataSetChanged();
        lstItens.setAdapter(_adapterTransferencia);
    }

    /**
     * Tells views apart by identity against the fields set in iniciaControles. The transfer button
     * only opens a yes/no confirmation with action code 1, whose answer arrives in onDialogClick.
     * Any exception is logged and shown in an alert.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            if (v == cmdVoltar)
                finish();
            else if (v == cmdTransf)
                new DialogAlerta().show(this, "Deseja realmente efetuar a transferencia?", "Atenção", "Sim", "Não", 1);
            else if (v == _layoutCheck)
                checkUncheckAll(true);
            else if (v == _layoutUncheck)
                checkUncheckAll(false);
            else if (v == lnlTransferenciaDetalhada)
            {
                // After the flag flips, reloading rebuilds the adapter in the other layout. The
                // filled background shows that detailed mode is on.
                bListaDetalhada = !bListaDetalhada;
                if(bListaDetalhada)
                    lnlTransferenciaDetalhada.setBackgroundResource(R.drawable.borda_arredondada_fundo);
                else
                    lnlTransferenciaDetalhada.setBackgroundResource(R.drawable.borda_arredondada);
                carregaListaItens();
            }
        }
        catch (Exception e)
        {
            LogTrace.escreve(Oblevex.localErro(FrmTransferencia.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
            DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    /**
     * Only the positive button acts, whatever codigoAcao holds. The task receives the whole
     * current list, marked and unmarked items alike.
     */
    @Override
    public void onDialogClick(DialogInterface dialog, int which, int codigoAcao)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            try
            {
                new FrmTransferenciaAsyncTask(this, _arrProdutoVendido).execute();
            }
            catch (Exception e)
            {
                LogTrace.escreve(Oblevex.localErro(FrmTransferencia.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
                DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
            }
        }
    }

    /**
     * Left empty so the device back key does nothing; cmdVoltar is the way to close this screen.
     */
    @Override
    public void onBackPressed()
    {

    }
}
