/*
 * Binds a list of Cliente records to a RecyclerView, showing each client's name and phone number
 * in a row. A click on a row is routed through an OblevexClick built around this adapter, which
 * acts as the View.OnClickListener. onClick then hands the clicked view's id and tag to the
 * IComunicacaoGeral passed to the constructor. Each override catches its own exceptions, writes
 * them to the log path on the SD card and opens an AlertaPadrao dialog.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.LogTrace;
import oblevex.conectorc8.Cliente;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.base.OblevexClick;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterClientes extends RecyclerView.Adapter implements View.OnClickListener{ 

   private ArrayList<Cliente>   arrClientes;
   private Context              context;
   private OblevexClick           oblevexClick=null;
   /**
    * Receives row clicks. The caller supplies it and it is called from onClick with this adapter's
    * class as the sender.
    */
   private IComunicacaoGeral    comunicacaoGeral;

    public AdapterClientes(Context context, IComunicacaoGeral comunicacaoGeral, ArrayList<Cliente> arrClientes){
       this.context = context;
       this.arrClientes = arrClientes;
       this.comunicacaoGeral=comunicacaoGeral;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HolderClientes holder=null;

        try{
            // Inflating against parent with attachToRoot false lets the row take its layout params
            // from the RecyclerView without being added to it here; the RecyclerView adds it
            // itself.
            View v = LayoutInflater.from(context).inflate(R.layout.lst_clientes, parent, false);
            holder=new HolderClientes(v);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
                    Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            new AlertaPadrao(context,null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), context.getString(R.string.atencao));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try{
            // The cast holds because onCreateViewHolder only builds HolderClientes instances.
            HolderClientes aHolder = (HolderClientes) holder;
            Cliente cliente = arrClientes.get(position);

            aHolder.lblNome.setText(cliente.sNome);
            aHolder.lblTelefone.setText(cliente.sTelefone);
            // A new OblevexClick is made on every bind, and the field keeps only the last one. The
            // Cliente goes into the tag so that onClick can pass it on.
            oblevexClick=new OblevexClick(this);
            aHolder.lnlPrincipal.setTag(cliente);
            aHolder.lnlPrincipal.setOnClickListener(oblevexClick);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
                    Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            new AlertaPadrao(context,null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), context.getString(R.string.atencao));
        }
    }

    @Override
    public int getItemCount() {
        return arrClientes.size();
    }

    @Override
    public void onClick(View v) {
        try{
           // When v is the row layout, its id is lnlPrincipal and its tag is the Cliente set in
           // onBindViewHolder. The receiver therefore gets that id, the value false, and the
           // client object.
           comunicacaoGeral.comunicaGeral(this.getClass(), v.getId(), false,v.getTag());
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e),
                    Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            new AlertaPadrao(context,null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), context.getString(R.string.atencao));
        }

    }

    /**
     * Holds the row's root layout and its two labels, looked up once when the row is created.
     */
    public class HolderClientes extends RecyclerView.ViewHolder{

        final LinearLayout lnlPrincipal;
        final TextView lblNome;
        final TextView lblTelefone;

         public HolderClientes(View itemView) {
            super(itemView);

            lnlPrincipal=itemView.findViewById(R.id.lnlPrincipal);
            lblNome=itemView.findViewById(R.id.lblNome);
            lblTelefone=itemView.findViewById(R.id.lblTelefone);
        }
    }


}
