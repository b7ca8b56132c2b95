/*
 * Feeds a RecyclerView with one cell per Ticket, showing the ticket code, its nickname, a status
 * icon and a background color chosen from the ticket's state. Clicks are not handled here: the
 * hosting context must implement View.OnClickListener. Each cell's three clickable views get that
 * context as listener and the Ticket as tag, so the handler can recover which ticket was touched.
 * Errors in creating or binding a holder are logged and shown in an alert dialog.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Ticket;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterMapaMesa extends RecyclerView.Adapter {

    private boolean bTransferencia;

    /**
     * Looks up the cell's views once when the holder is created, so binding only sets their
     * content.
     */
    public class HolderMapaMesa extends RecyclerView.ViewHolder{

        private TextView lblNumeroMesa;
        private TextView lblApelido;
        private LinearLayout lnlDescricaoMesa;
        private LinearLayout lnlPrincipal;
        private RelativeLayout rtlCor;
        private ImageButton imgStatusIcone;

        public HolderMapaMesa(@NonNull View itemView) {
            super(itemView);
            lblNumeroMesa = (TextView) itemView.findViewById(R.id.lblNumeroMesa);
            lblApelido = (TextView) itemView.findViewById(R.id.lblApelido);
            lblNumeroMesa = (TextView) itemView.findViewById(R.id.lblNumeroMesa);
            lnlDescricaoMesa = (LinearLayout) itemView.findViewById(R.id.lnlDescricaoMesa);
            lnlPrincipal = (LinearLayout) itemView.findViewById(R.id.lnlPrincipal);
            rtlCor = (RelativeLayout) itemView.findViewById(R.id.rtlCor);
            imgStatusIcone = (ImageButton) itemView.findViewById(R.id.imgStatusIcone);
        }
    }

    private ArrayList<Ticket> arrItens;
    /**
     * Used for inflation, colors, click listening and error dialogs; it must also be a
     * View.OnClickListener.
     */
    private Context context;

    /**
     * <p>Adapta toda a lista disponível dos ticket/mesa do sistema para o recyclerview</p>
     * @param context
     * @param arrItens lista dos tickets obtidos no sistema
     * @param bTransferencia
     */
    public AdapterMapaMesa(Context context, ArrayList<Ticket> arrItens, boolean bTransferencia){
        this.context = context;
        this.arrItens = arrItens;
        this.bTransferencia = bTransferencia;
    }

    /**
     * Inflates lst_mapa_mesa with the parent supplied for layout parameters but without attaching
     * it, since RecyclerView attaches the view itself. If inflation throws, the exception is
     * logged and shown, and the holder returned stays null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HolderMapaMesa holderMapaMesa = null;

        try {
            View lModelo = LayoutInflater.from(context).inflate(R.layout.lst_mapa_mesa, parent, false);
            holderMapaMesa = new HolderMapaMesa(lModelo);
        } catch (Exception e){
            LogTrace.escreve(Oblevex.localErro(AdapterMapaMesa.class, e),
                    Apoio.getPathLogs(context),
                    Apoio.getArqErr());
            DialogAlerta.show(context,
                    Apoio.getMsgErr(e),
                    "Atenção",
                    "OK");
        }

        return holderMapaMesa;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // The holder is a HolderMapaMesa because onCreateViewHolder builds no other type.
            HolderMapaMesa holderMapaMesa = (HolderMapaMesa) holder;
            Ticket ticket = arrItens.get(position);
            holderMapaMesa.lblNumeroMesa.setText(ticket.getCodigo());
            holderMapaMesa.lblApelido.setText(ticket.getApelido());

            // The state is upper-cased before comparing, so its case does not matter. EM
            // PAGAMENTO, PAGO, CHECKOUT and FINALIZADO get pagamento_branco on AmareloMesa; ABERTO
            // and CONSUMINDO get consumindo_branco on AzulMesa; LIVRE and DIVIDIDO get
            // mesalivre_branco on VerdeMesa. A state that matches none of these leaves the icon
            // and color as they were on the reused holder.
            if (ticket.getEstado().toUpperCase().equals("EM PAGAMENTO")) {
                holderMapaMesa.imgStatusIcone.setBackgroundResource(R.drawable.pagamento_branco);
                holderMapaMesa.rtlCor.setBackgroundColor(context.getResources().getColor(R.color.AmareloMesa));
            } else if (ticket.getEstado().toUpperCase().equals("PAGO")) {
                holderMapaMesa.imgStatusIcone.setBackgroundResource(R.drawable.pagamento_branco);
                holderMapaMesa.rtlCor.setBackgroundColor(context.getResources().getColor(R.color.AmareloMesa));
            } else if (ticket.getEstado().toUpperCase().equals("CHECKOUT")) {
                holderMapaMesa.imgStatusIcone.setBackgroundResource(R.drawable.pagamento_branco);
                holderMapaMesa.rtlCor.setBackgroundColor(context.getResources().getColor(R.color.AmareloMesa));
            } else if (ticket.getEstado().toUpperCase().equals("ABERTO")) {
                holderMapaMesa.imgStatusIcone.setBackgroundResource(R.drawable.consumindo_branco);
                holderMapaMesa.rtlCor.setBackgroundColor(context.getResources().getColor(R.color.AzulMesa));
            } else if (ticket.getEstado().toUpperCase().equals("FINALIZADO")) {
                holderMapaMesa.imgStatusIcone.setBackgroundResource(R.drawable.pagamento_branco);
                holderMapaMesa.rtlCor.setBackgroundColor(context.getResources().getColor(R.color.AmareloMesa));
            } else if (ticket.getEstado().toUpperCase().equals("LIVRE")) {
                holderMapaMesa.imgStatusIcone.setBackgroundResource(R.drawable.mesalivre_branco);
                holderMapaMesa.rtlCor.setBackgroundColor(context.getResources().getColor(R.color.VerdeMesa));
            } else if (ticket.getEstado().toUpperCase().equals("CONSUMINDO")) {
                holderMapaMesa.imgStatusIcone.setBackgroundResource(R.drawable.consumindo_branco);
                holderMapaMesa.rtlCor.setBackgroundColor(context.getResources().getColor(R.color.AzulMesa));
            } else if (ticket.getEstado().toUpperCase().equals("DIVIDIDO")) {
                holderMapaMesa.imgStatusIcone.setBackgroundResource(R.drawable.mesalivre_branco);
                holderMapaMesa.rtlCor.setBackgroundColor(context.getResources().getColor(R.color.VerdeMesa));
            }

            // The cast throws ClassCastException if the context does not implement
            // View.OnClickListener, and that exception lands in the catch below.
            holderMapaMesa.lnlPrincipal.setOnClickListener((View.OnClickListener) context);
            holderMapaMesa.lnlDescricaoMesa.setOnClickListener((View.OnClickListener) context);
            holderMapaMesa.imgStatusIcone.setOnClickListener((View.OnClickListener) context);

            // Tagging each clickable view with the ticket lets the shared listener read the ticket
            // from whichever view was clicked, whatever its position.
            holderMapaMesa.lnlPrincipal.setTag(ticket);
            holderMapaMesa.lnlDescricaoMesa.setTag(ticket);
            holderMapaMesa.imgStatusIcone.setTag(ticket);
        } catch (Exception e){
            LogTrace.escreve(Oblevex.localErro(AdapterMapaMesa.class, e),
                    Apoio.getPathLogs(context),
                    Apoio.getArqErr());
            DialogAlerta.show(context,
                    Apoio.getMsgErr(e),
                    "Atenção",
                    "OK");
        }
    }

    @Override
    public int getItemCount() {
        return arrItens.size();
    }

}
