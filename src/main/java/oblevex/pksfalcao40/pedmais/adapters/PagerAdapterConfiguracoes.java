/*
 * Supplies the pages of a settings ViewPager from two fragments created by the caller: the general
 * settings tab at index 0 and the payments tab at index 1. The page count depends on the advanced
 * flag, so in normal mode only the first tab exists. configuraNormalAvancado switches the flag and
 * asks the pager to redraw its tabs.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.telas.FrgConfig;
import oblevex.pksfalcao40.pedmais.telas.FrgConfigPagamentos;
import oblevex.pksfalcao40.pedmais.telas.FrmMainActivity;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class PagerAdapterConfiguracoes extends FragmentPagerAdapter {
    private Context context;
    /**
     * These constants are the page indexes that getItem switches on. The payments index is
     * reachable only when the count is 2.
     */
    public static final int ABA_CONFIGURACOES = 0;
    public static final int ABA_PAGAMENTOS = 1;
    private FrgConfig frgConfig;
    private FrgConfigPagamentos frgConfigPagamentos;

    private boolean bAvancado;

    public PagerAdapterConfiguracoes(Context context, FragmentManager fragmentManager,
                                     FrgConfig frgConfig, FrgConfigPagamentos frgConfigPagamentos,
                                     boolean bAvancado) {
        super(fragmentManager);

        try {
            this.context = context;
            this.frgConfig = frgConfig;
            this.frgConfigPagamentos = frgConfigPagamentos;
            this.bAvancado = bAvancado;
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e),
                    Apoio.getPathLogs(this.context), Apoio.getArqErr());
            DialogAlerta.show(this.context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    @Override
    public Fragment getItem(int i) {
        // The same fragment instances are handed out every time. Any index other than the two tabs
        // falls through the switch and yields null.
        Fragment frgExibir = null;

        switch(i){
            case ABA_CONFIGURACOES:
                try {
                    frgExibir =  frgConfig;
                } catch (Exception e) {
                    LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e),
                            Apoio.getPathLogs(context), Apoio.getArqErr());
                    DialogAlerta.show(context, Apoio.getMsgErr(e), "Atenção", "OK");
                }
                break;

            case ABA_PAGAMENTOS:
                try {
                    frgExibir = frgConfigPagamentos;
                } catch (Exception e) {
                    LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e),
                            Apoio.getPathLogs(context), Apoio.getArqErr());
                    DialogAlerta.show(context, Apoio.getMsgErr(e), "Atenção", "OK");
                }
                break;
        }
        return frgExibir;
    }

    @Override
    public int getCount() {
        int nuTamanho = 0;
        try {
            // Example: advanced true gives 2 pages, and false gives 1, which hides the payments
            // tab.
            nuTamanho = bAvancado ? 2: 1;
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmMainActivity.class, e),
                    Apoio.getPathLogs(context), Apoio.getArqErr());
            DialogAlerta.show(context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
        return nuTamanho;
    }

    public void configuraNormalAvancado(boolean bAvancado) throws Exception {
        this.bAvancado = bAvancado;
        // notifyDataSetChanged makes the pager call getCount again, so the payments tab appears or
        // disappears without rebuilding the adapter.
        notifyDataSetChanged();
    }
}
