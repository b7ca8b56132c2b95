/*
 * Shows materials in a RecyclerView with their name and price, narrows the list by a name search,
 * and on a tap stores the chosen material in a static field of Apoio and closes the activity. The
 * constructor keeps a private copy of the full list. The filter always searches that copy and
 * swaps the displayed list for its result, and binding and the item count read the displayed list.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Material;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterBuscaNome extends RecyclerView.Adapter implements Filterable,View.OnClickListener {

    private Context context = null;
    private IComunicacaoGeral comunicacaoGeral = null;

    private ArrayList<Material> arrMateriais = null;
    /**
     * Full set captured at construction; the filter searches it, so changing the search text does
     * not lose entries hidden by an earlier search.
     */
    private ArrayList<Material> arrMateriaisOriginal = null;

    public AdapterBuscaNome(Context context, IComunicacaoGeral comunicacaoGeral, ArrayList<Material> arrMateriais) {

        this.context = context;
        this.arrMateriais = arrMateriais;

        this.arrMateriaisOriginal = new ArrayList<>();
        this.arrMateriaisOriginal.addAll(arrMateriais);

        this.comunicacaoGeral = comunicacaoGeral;
    }

    /**
     * If inflation fails the error is logged and shown, and null is returned as the holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolderMaterial vhMaterial = null;
        View v;

        try {

            v = LayoutInflater.from(context).inflate(R.layout.lst_material, parent, false);

            vhMaterial = new ViewHolderMaterial(v);

        } catch (Exception e) {

            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            DialogAlerta.show(context, Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao), context.getString(R.string.ok));
        }

        return vhMaterial;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {

            Material material = arrMateriais.get(position);

            ViewHolderMaterial vhMaterial = (ViewHolderMaterial) holder;

            vhMaterial.lblMaterial.setText(material.getDescNome());
            vhMaterial.lblPreco.setText(material.getValorStr());

            // The row carries its material as a tag, which onClick reads back instead of looking
            // up a position.
            vhMaterial.lnlLinha.setTag(material);
            vhMaterial.lnlLinha.setOnClickListener(this);

        } catch (Exception e) {

            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            DialogAlerta.show(context, Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao), context.getString(R.string.ok));
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();

                // A null or empty search restores the full list; the displayed list then refers to
                // the same object as the saved copy.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = arrMateriaisOriginal.size();
                    filterResults.values = arrMateriaisOriginal;
                } else {
                    // Match is a case-insensitive substring test on the name: "car" keeps "Carne"
                    // and "Picanha Carré" and drops "Frango".
                    String searchValor = constraint.toString().toLowerCase();

                    List<Material> listaFiltrada = new ArrayList<>();

                    for (Material material : arrMateriaisOriginal) {

                        if (material.getDescNome().toLowerCase().contains(searchValor)) {

                            listaFiltrada.add(material);
                        }
                    }

                    filterResults.count = listaFiltrada.size();
                    filterResults.values = listaFiltrada;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs after filtering, replaces the displayed list reference, then redraws every
                // row.
                arrMateriais = (ArrayList<Material>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return arrMateriais.size();
    }

    @Override
    public void onClick(View v) {

        // The selected material is stored in the static Apoio.sCodigoParametro before the activity
        // is finished, so the cast needs the context to be an Activity.
        Apoio.sCodigoParametro = (Material) ((LinearLayout)v).getTag();

        ((Activity)context).finish();
    }

    /**
     * Caches the row layout and its two labels, found once per inflated view.
     */
    public static class ViewHolderMaterial extends RecyclerView.ViewHolder {

        public final LinearLayout lnlLinha;
        public final TextView lblMaterial;
        public final TextView lblPreco;

        public ViewHolderMaterial(View v) {

            super(v);

            lnlLinha = v.findViewById(R.id.lnlLinha);
            lblMaterial = v.findViewById(R.id.lblMaterial);
            lblPreco = v.findViewById(R.id.lblPreco);
        }
    }
}
