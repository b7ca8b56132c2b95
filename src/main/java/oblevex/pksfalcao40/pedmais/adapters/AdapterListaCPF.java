/*
 * RecyclerView adapter that shows a list of CPF strings, one row each with a remove icon, and
 * hands removals back to the owning FrmListaCPF screen. When a row is bound, its position and
 * holder are stored on the remove icon as tags. The single onClick handler reads them back and
 * calls removeCPFLista with that position. Failures in any callback are written to the app's error
 * log and shown in an alert dialog instead of being thrown.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.telas.FrmListaCPF;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterListaCPF extends RecyclerView.Adapter implements View.OnClickListener {
    private final FrmListaCPF frmListaCPF;
    /**
     * Holds the caller's list reference directly, so changes the screen makes to that list are
     * seen by getItemCount and onBindViewHolder. A null list makes getItemCount throw.
     */
    private ArrayList<String> arrListaCPF = null;

    public AdapterListaCPF(FrmListaCPF frmListaCPF, ArrayList<String> _arrListaCPF) {
        this.frmListaCPF = frmListaCPF;
        this.arrListaCPF = _arrListaCPF;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Stays null if inflation throws, so after the error is logged and shown, this method
        // returns null.
        HolderMenu holderMenu = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(frmListaCPF);
            View view = inflater.inflate(R.layout.lst_lista_cpf, parent, false);
            holderMenu = new HolderMenu(view);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(frmListaCPF), Apoio.getArqErr());
            DialogAlerta.show(frmListaCPF, Apoio.getMsgErr(getClass(), e), frmListaCPF.getString(R.string.atencao), frmListaCPF.getString(R.string.ok));
        }
        return holderMenu;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        try {
            String sCPF = arrListaCPF.get(i);
            HolderMenu holderMenu = (HolderMenu) holder;

            holderMenu.lblCPF.setText(sCPF);

            holderMenu.imgRemoverCPF.setOnClickListener(this);
            // The plain tag holds the adapter position captured at bind time. A row that moves
            // without being rebound would report its old index to removeCPFLista.
            holderMenu.imgRemoverCPF.setTag(i);
            // The keyed tag lets onClick find this row's holder from the clicked view alone.
            holderMenu.imgRemoverCPF.setTag(R.string.tag_holder, holderMenu);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(frmListaCPF), Apoio.getArqErr());
            DialogAlerta.show(frmListaCPF, Apoio.getMsgErr(getClass(), e), frmListaCPF.getString(R.string.atencao), frmListaCPF.getString(R.string.ok));
        }
    }

    @Override
    public int getItemCount() {
        return arrListaCPF.size();
    }

    @Override
    public void onClick(View v) {
        try {
            // The holder comes from the clicked view's keyed tag. The click is acted on only if
            // that view is the holder's remove icon, and then the stored Integer position is
            // unboxed.
            HolderMenu holderMenu = (HolderMenu) v.getTag(R.string.tag_holder);
            if (v == holderMenu.imgRemoverCPF) {
                int posicao = (Integer) v.getTag();
                frmListaCPF.removeCPFLista(posicao);
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(frmListaCPF), Apoio.getArqErr());
            DialogAlerta.show(frmListaCPF, Apoio.getMsgErr(getClass(), e), frmListaCPF.getString(R.string.atencao), frmListaCPF.getString(R.string.ok));
        }
    }

    /**
     * Caches the CPF label and remove icon looked up in lst_lista_cpf, so binding does no
     * findViewById calls.
     */
    public class HolderMenu  extends RecyclerView.ViewHolder {
        final TextView lblCPF;
        final ImageView imgRemoverCPF;

        public HolderMenu(View view) {
            super(view);

            this.lblCPF = view.findViewById(R.id.lblCPF);
            this.imgRemoverCPF = view.findViewById(R.id.imgRemoverCPF);
        }
    }
}
