/*
 * Record whose nine public fields carry `PipeLineFieldOrder` positions 0 to 8, so
 * `PipeLineModelMaker` can read it from or write it to a pipe-separated line in that column order.
 * Its two `Calendar` fields follow the maker's date format.
 */
package oblevex.conectorc8;

import java.util.Calendar;

public class Licencas {

    @PipeLineFieldOrder(ordem = 0)
    public int iCdEmpresa;

    @PipeLineFieldOrder(ordem = 1)
    public int iCdAplicativo;

    @PipeLineFieldOrder(ordem = 2)
    public String sDsIdentificacao;

    @PipeLineFieldOrder(ordem = 3)
    public Calendar dtDtEntrada;

    @PipeLineFieldOrder(ordem = 4)
    public Calendar dtDtUltimaComunicacao;

    @PipeLineFieldOrder(ordem = 5)
    public String sDsVersaoApp;

    @PipeLineFieldOrder(ordem = 6)
    public String sDsPlataforma;

    @PipeLineFieldOrder(ordem = 7)
    public String sDsVersaoPlataforma;

    @PipeLineFieldOrder(ordem = 8)
    public String sDsObservacao;

}
