/*
 * Looks up tickets (mesas and fichas) on a REST service and turns its JSON answers into Ticket
 * objects. Every method sends its request through RestCommunication.efetuaOperacaoRest, treats any
 * return code below 400 as success, and reads the payload from the "dados" member of the body.
 * Failures and state warnings are not thrown but stored in _sMensagem. That field is never
 * cleared, so getMensagem returns the last message any call on the instance set. buscaSubticket
 * calls buscaTicketPai first and queries the subticket only when that parent lookup returns a
 * ticket, and a missing JSON key raises an org.json exception to the caller.
 */
package oblevex.conectorc8;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConectorTicket
{
    /**
     * Last error or warning text. It stays null until some call sets it, because the constructor
     * leaves it unset, and it is kept across later calls.
     */
    private String _sMensagem;

    public ConectorTicket( )
    {
    }

    /**
     * Read this after a call that returned an empty list, null or no ticket to learn why. It may
     * also hold a warning from a call that did return data, such as a ticket awaiting payment.
     */
    public String getMensagem()
    {
        return _sMensagem;
    }

    /**
     * Fetches every ticket of one sale mode from GET /tickets/?modo_venda=, with no code or
     * apelido filter. On an HTTP error the list comes back empty and the service message is
     * stored. Otherwise one Ticket is built per item of "dados", in service order, and the list is
     * then sorted.
     */
    public ArrayList<Ticket> buscaListaTicket( Class classe,
                                               String sModoVenda,
                                               String sChavePedPlus,
                                               String sChaveRest,
                                               Context ctx ) throws Exception
    {
        Ticket cConsulta;
        Boolean bRet = false;
        ArrayList<Ticket> alIsqConsulta = new ArrayList<>();

        sModoVenda.equals("4");

        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(classe,
                                                                    "/tickets/?modo_venda=" + sModoVenda,
                                                                    sChavePedPlus,
                                                                    "GET",
                                                                    "",
                                                                    sChaveRest,
                                                                    ctx);

        if (rrRetorno.getCodigoRetorno() < 400)
        {
            JSONObject joRetorno = new JSONObject(rrRetorno.getRetorno());
            JSONArray ja_Data = joRetorno.getJSONArray("dados");
            JSONObject jo_inside;
            // Each field is read with a get method, so one item lacking a key throws and the whole
            // call fails instead of skipping that item.
            for(int i = 0; i < ja_Data.length(); i++)
            {
                jo_inside = ja_Data.getJSONObject(i);
                //Get the key
                String sKey = jo_inside.getString("ticket_id");
                String sTicketPai = jo_inside.getString("ticket_pai_id");
                int nModoVenda = jo_inside.getInt("modoVenda");
                String sModoVendaNome = jo_inside.getString("modoVendaNome");
                String sEstado = jo_inside.getString("estado");
                String sCodigo = jo_inside.getString("codigo");
                int nPracaId = jo_inside.getInt("praca_id");
                Boolean bAtivo = jo_inside.getBoolean("ativo");
                double nPctServico = jo_inside.getDouble("pct_servico");
                String sDtAlt = jo_inside.getString("dt_alt");
                int nPerfilId = jo_inside.getInt("perfil_id");
                int nLimiteConsumo = jo_inside.getInt("limite_consumo");

                // The seventh argument, which buscaSubticket fills with the subticket code, is
                // left empty here, as is the last one. The code comes from "codigo".
                cConsulta = new Ticket( sKey,
                                        sTicketPai,
                                        nModoVenda,
                                        sModoVendaNome,
                                        sEstado,
                                        sCodigo,
                                        "",
                                        nPracaId,
                                        bAtivo,
                                        nPctServico,
                                        sDtAlt,
                                        nPerfilId,
                                        nLimiteConsumo,
                                        "");
                cConsulta.setApelido(jo_inside.getString("apelido"));
                // row_number is stored straight into the public iRowNumber field after
                // construction.
                cConsulta.iRowNumber = jo_inside.getInt("row_number");
                alIsqConsulta.add(cConsulta);
            }
        }
        else
            _sMensagem = rrRetorno.getMensagemRetorno();

        // The list is reordered with the Ticket.OrderPorNumero comparator, so callers get that
        // order rather than the service's. The size check only skips sorting an empty list.
        if (alIsqConsulta.size() > 0)
            Collections.sort(alIsqConsulta, Ticket.OrderPorNumero);

        return alIsqConsulta;
    }

    /**
     * Searches tickets of one sale mode, optionally filtered by apelido and codigo. An empty
     * string leaves that filter out, and the values are appended without URL encoding. Example:
     * sModoVenda "3", sApelido "" and sCodigo "12" give "/tickets/?modo_venda=3&codigo=12".
     * Tickets in a refused state are left out of the list and only reported through getMensagem.
     * An empty result can therefore mean no match, a refusal or an HTTP error.
     */
    public ArrayList<Ticket> buscaTicket( Class classe,
                                          String sCodigo,
                                          String sModoVenda,
                                          String sChavePedPlus,
                                          String sChaveRest,
                                          String sApelido,
                                          boolean bUsaCheckin, Context ctx
                                        ) throws Exception
    {
        ArrayList<Ticket> alRetorno = new ArrayList<>();
        Boolean bRet = false;
        String sComanda_Ficha;

        StringBuilder sbURI = new StringBuilder("/tickets/?modo_venda=");
        sbURI.append(sModoVenda);

        if (!sApelido.equals(""))
            sbURI.append("&apelido=").append(sApelido);

        if (!sCodigo.equals(""))
            sbURI.append("&codigo=").append(sCodigo);

        // Mode "4" is labelled "Ficha" and every other mode "Mesa"; the label only prefixes the
        // messages below.
        if (sModoVenda.equals("4"))
            sComanda_Ficha = "Ficha";
        else
            sComanda_Ficha = "Mesa";

        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(classe,
                                                                    sbURI.toString(),
                                                                    sChavePedPlus,
                                                                    "GET",
                                                                    "",
                                                                    sChaveRest,
                                                                    ctx );
        // On an HTTP error the service message is stored and the list stays empty, the same result
        // a refused ticket gives.
        if (rrRetorno.getCodigoRetorno() < 400)
        {
            JSONObject joRetorno = new JSONObject(rrRetorno.getRetorno());
            JSONArray jaDados = joRetorno.getJSONArray("dados");

            // An empty "dados" array means no ticket matched. It is reported as "<label> ou
            // apelido inválido." with an empty list.
            if ( jaDados.length() > 0 )
            {
                JSONObject joDado;
                Ticket tTicket;

                for (int i = 0; i < jaDados.length(); i++)
                {
                    joDado = jaDados.getJSONObject(i);

                    // Tickets in checkout or finalizado are not returned and only set the message.
                    // With bUsaCheckin in mode "4", a ticket still livre is refused too. States are
                    // compared in upper case. When several items come back, the message reflects
                    // the last one refused or in payment.
                    if (joDado.getString("estado").toUpperCase().equals("CHECKOUT"))
                        _sMensagem = sComanda_Ficha.concat(" em checkout.");
                    else if ( joDado.getString("estado").toUpperCase().equals("FINALIZADO") )
                        _sMensagem = sComanda_Ficha.concat(" está finalizada.");
                    else if ( (sModoVenda.equals("4")) && (bUsaCheckin) && (joDado.getString("estado").toUpperCase().equals("LIVRE")) )
                        _sMensagem = "Deve ser efetuado o checkin da ficha primeiro";
                    else
                    {
                        //Get the key
                        String sKey = joDado.getString("ticket_id");
                        String sTicketPai = joDado.getString("ticket_pai_id");
                        int nModoVenda = joDado.getInt("modoVenda");
                        String sModoVendaNome = joDado.getString("modoVendaNome");
                        String sEstado = joDado.getString("estado");
                        String sCodigoTicket = joDado.getString("codigo");
                        int nPracaId = joDado.getInt("praca_id");
                        Boolean bAtivo = joDado.getBoolean("ativo");
                        double nPctServico = joDado.getDouble("pct_servico");
                        String sDtAlt = joDado.getString("dt_alt");
                        int nPerfilId = joDado.getInt("perfil_id");
                        int nLimiteConsumo = joDado.getInt("limite_consumo");
                        String sApelidoTicket = joDado.getString("apelido");

                        // A ticket in "em pagamento" is still returned, but the warning is stored
                        // too, so the caller may get a ticket and a message together.
                        if ( joDado.getString("estado").toUpperCase().equals("EM PAGAMENTO") )
                            _sMensagem = sComanda_Ficha.concat(" aguardando pagamento.");

                        tTicket = new Ticket(sKey, sTicketPai, nModoVenda, sModoVendaNome, sEstado, sCodigoTicket, "", nPracaId, bAtivo, nPctServico, sDtAlt, nPerfilId, nLimiteConsumo, "");
                        tTicket.setApelido(sApelidoTicket);
                        alRetorno.add(tTicket);
                    }
                }
            }
            else
                _sMensagem = sComanda_Ficha.concat(" ou apelido inválido.");
        }
        else
            _sMensagem = rrRetorno.getMensagemRetorno();

        return alRetorno;
    }

    /**
     * Reads one ticket from GET /consumos/operacao/, whose "dados" is an object rather than an
     * array. The state comes from "totais" and the ticket fields from the "ticket" of the first
     * entry in "consumos". The query string is built as in buscaTicket. Returns the ticket, or
     * null with the reason in getMensagem for checkout, finalizado, a livre ficha under check-in,
     * or an HTTP error.
     */
    public Ticket buscaTicketOperacao( Class classe,
                                      String sCodigo,
                                      String sModoVenda,
                                      String sChavePedPlus,
                                      String sChaveRest,
                                      String sApelido,
                                      boolean bUsaCheckin, Context ctx
                                    ) throws Exception
    {
        Boolean bRet = false;
        String sComanda_Ficha;

        StringBuilder sbURI = new StringBuilder("/consumos/operacao/?modo_venda=");
        sbURI.append(sModoVenda);

        if (!sApelido.equals(""))
            sbURI.append("&apelido=").append(sApelido);

        if (!sCodigo.equals(""))
            sbURI.append("&codigo=").append(sCodigo);

        if (sModoVenda.equals("4"))
            sComanda_Ficha = "Ficha";
        else
            sComanda_Ficha = "Mesa";

        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(classe,
                                                                    sbURI.toString(),
                                                                    sChavePedPlus,
                                                                    "GET",
                                                                    "",
                                                                    sChaveRest,
                                                                    ctx);

        if (rrRetorno.getCodigoRetorno() < 400)
        {
            JSONObject jsonObject = new JSONObject(rrRetorno.getRetorno());
            JSONObject jRetorno = jsonObject.getJSONObject("dados");
            Ticket tTicket;
            // The state checks run on "totais", while the sEstado stored in the Ticket is read
            // from the nested ticket.
            if (jRetorno.getJSONObject("totais").getString("estado").toUpperCase().equals("CHECKOUT"))
                _sMensagem = sComanda_Ficha.concat(" em checkout.");
            else if ( jRetorno.getJSONObject("totais").getString("estado").toUpperCase().equals("FINALIZADO") )
                _sMensagem = sComanda_Ficha.concat(" está finalizada.");
            else if ( (sModoVenda.equals("4")) && (bUsaCheckin) && (jRetorno.getJSONObject("totais").getString("estado").toUpperCase().equals("LIVRE")) )
                _sMensagem = "Deve ser efetuado o checkin da ficha primeiro";
            else
            {
                //Get the key
                String sKey = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getString("ticket_id");
                String sTicketPai = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getString("ticket_pai_id");
                int nModoVenda = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getInt("modoVenda");
                String sModoVendaNome = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getString("modoVendaNome");
                String sEstado = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getString("estado");
                String sCodigoTicket = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getString("codigo");
                int nPracaId = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getInt("praca_id");
                Boolean bAtivo = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getBoolean("ativo");
                double nPctServico = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getDouble("pct_servico");
                int nPerfilId = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getInt("perfil_id");
                int nLimiteConsumo = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getInt("limite_consumo");
                String sApelidoTicket = jRetorno.getJSONArray("consumos").getJSONObject(0).getJSONObject("ticket").getString("apelido");

                if ( jRetorno.getJSONObject("totais").getString("estado").toUpperCase().equals("EM PAGAMENTO") )
                    _sMensagem = sComanda_Ficha.concat(" aguardando pagamento.");

                // The ticket takes the codigo from the response, and an empty dt_alt, because
                // that field is not read from this endpoint.
                tTicket = new Ticket(sKey, sTicketPai, nModoVenda, sModoVendaNome, sEstado, sCodigoTicket, "", nPracaId, bAtivo, nPctServico, "", nPerfilId, nLimiteConsumo, "");
                tTicket.setApelido(sApelidoTicket);
                return tTicket;
            }
        }
        else
            _sMensagem = rrRetorno.getMensagemRetorno();

        return null;
    }

    /**
     * Finds a subticket under a parent ticket. The parent is first looked up with buscaTicketPai,
     * and when that returns null this method returns null, leaving the message buscaTicketPai
     * stored. The parent found serves only as this presence check. The result is the first listed
     * subticket, or a Ticket built from the two requested codes when the list is empty. It is null
     * with a message when the body status is not 200 or the request fails.
     */
    public Ticket buscaSubticket( Class classe,
                                  String sCodigoPai,
                                  String sModoVenda,
                                  String sCodigoSub,
                                  String sChavePedPlus,
                                  String sChaveRest,
                                  String sApelido,
                                  Context ctx
                                ) throws Exception
    {
        Boolean bRet = false;
        String sComanda_Ficha;

        // Only the path is set here; the mode and filters are appended after the parent check
        // passes.
        StringBuilder sbURI = new StringBuilder("/tickets/?modo_venda=");
        if (sModoVenda.equals("4"))
            sComanda_Ficha = "Ficha";
        else
            sComanda_Ficha = "Mesa";

        Ticket tPai = buscaTicketPai( classe,
                                      sCodigoPai,
                                      sModoVenda,
                                      sChavePedPlus,
                                      sChaveRest,
                                      ctx,
                                      sApelido);

        if (tPai != null)
        {
            sbURI.append(sModoVenda);
            if (!sApelido.equals(""))
                sbURI.append("&apelido=").append(sApelido);

            if (!sCodigoPai.equals(""))
                sbURI.append("&codigo=").append(sCodigoPai);

            // The subticket code goes after a slash at the end of the query string. Example: mode
            // "3", apelido "", sCodigoPai "12" and sCodigoSub "2" give
            // "/tickets/?modo_venda=3&codigo=12/2".
            sbURI.append("/").append(sCodigoSub);
            RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(classe,
                                                                        sbURI.toString(),
                                                                        sChavePedPlus,
                                                                        "GET",
                                                                        "",
                                                                        sChaveRest,
                                                                        ctx);
            if (rrRetorno.getCodigoRetorno() < 400)
            {
                JSONObject joRetorno = new JSONObject(rrRetorno.getRetorno());

                // Besides the HTTP code, the body's own status.codigo must be 200. Any other value
                // is reported as an invalid label or apelido.
                if ( joRetorno.getJSONObject("status").getInt("codigo") == 200 )
                {
                    JSONArray jaDados = joRetorno.getJSONArray("dados");

                    if ( jaDados.length() > 0 )
                    {
                        JSONObject joDado;
                        Ticket tTicket;

                        joDado = jaDados.getJSONObject(0);
                        //Get the key
                        String sKey = joDado.getString("ticket_id");
                        String sTicketPai = joDado.getString("ticket_pai_id");
                        int nModoVenda = joDado.getInt("modoVenda");
                        String sModoVendaNome = joDado.getString("modoVendaNome");
                        String sEstado = joDado.getString("estado");
                        int nPracaId = joDado.getInt("praca_id");
                        Boolean bAtivo = joDado.getBoolean("ativo");
                        double nPctServico = joDado.getDouble("pct_servico");
                        String sDtAlt = joDado.getString("dt_alt");
                        int nPerfilId = joDado.getInt("perfil_id");
                        int nLimiteConsumo = joDado.getInt("limite_consumo");
                        String sApelidoTicket = joDado.getString("apelido");

                        // Unlike the other lookups, the state is compared as it comes, so only the
                        // exact lower-case "em pagamento" triggers this warning. The text here is
                        // "em pagamento." rather than "aguardando pagamento.".
                        if (joDado.getString("estado").equals("em pagamento"))
                            _sMensagem = sComanda_Ficha.concat(" em pagamento.");

                        // The codes stored are the requested sCodigoPai and sCodigoSub, not the
                        // "codigo" of the response item.
                        tTicket = new Ticket(sKey, sTicketPai, nModoVenda, sModoVendaNome, sEstado, sCodigoPai, sCodigoSub, nPracaId, bAtivo, nPctServico, sDtAlt, nPerfilId, nLimiteConsumo, "");
                        tTicket.setApelido(sApelidoTicket);
                        return tTicket;
                    }
                    else
                        return new Ticket(sCodigoPai, sCodigoSub, "");
                }
                else
                    _sMensagem = sComanda_Ficha.concat(" ou apelido inválido.");
            }
            else
                _sMensagem = rrRetorno.getMensagemRetorno();
        }

        return null;
    }

    /**
     * The query carries modo_venda and, when not empty, sCodigoPai as a filter; sApelido does not
     * filter it. The result is the first item the service lists, or null with "inválida" when there
     * are none.
     */
    public Ticket buscaTicketPai(Class classe,
                                 String sCodigoPai,
                                 String sModoVenda,
                                 String sChavePedPlus,
                                 String sChaveRest,
                                 Context ctx,
                                 String sApelido) throws Exception
    {
        Boolean bRet = false;
        Ticket cConsulta;
        StringBuilder sbURI = new StringBuilder("/tickets/?modo_venda=");
        sbURI.append(sModoVenda);
        if (!sCodigoPai.equals(""))
            sbURI.append("&codigo=").append(sCodigoPai);
        String sRotulo;

        // When nothing matches, this label is followed by " inválida.", while the other lookups
        // use " ou apelido inválido.".
        if (sModoVenda.equals("4"))
            sRotulo = "Ficha";
        else
            sRotulo = "Mesa";

        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(classe,
                                                                    sbURI.toString(),
                                                                    sChavePedPlus,
                                                                    "GET",
                                                                    "",
                                                                    sChaveRest,
                                                                    ctx);
        if (rrRetorno.getCodigoRetorno() < 400)
        {
            JSONObject joRetorno = new JSONObject(rrRetorno.getRetorno());
            JSONArray ja_Data = joRetorno.getJSONArray("dados");

            if ( ja_Data.length() > 0 )
            {
                JSONObject jo_inside = ja_Data.getJSONObject(0);
                //Get the key
                String sKey = jo_inside.getString("ticket_id");
                String sTicketPai = jo_inside.getString("ticket_pai_id");
                int nModoVenda = jo_inside.getInt("modoVenda");
                String sModoVendaNome = jo_inside.getString("modoVendaNome");
                String sEstado = jo_inside.getString("estado");
                String sCodigoPai2 = jo_inside.getString("codigo");
                int nPracaId = jo_inside.getInt("praca_id");
                Boolean bAtivo = jo_inside.getBoolean("ativo");
                double nPctServico = jo_inside.getDouble("pct_servico");
                String sDtAlt = jo_inside.getString("dt_alt");
                int nPerfilId = jo_inside.getInt("perfil_id");
                int nLimiteConsumo = jo_inside.getInt("limite_consumo");
                String sApelido2 = jo_inside.getString("apelido");

                cConsulta = new Ticket(sKey,
                                       sTicketPai,
                                       nModoVenda,
                                       sModoVendaNome,
                                       sEstado,
                                       sCodigoPai2,
                                       "",
                                       nPracaId,
                                       bAtivo,
                                       nPctServico,
                                       sDtAlt,
                                       nPerfilId,
                                       nLimiteConsumo,
                                       "");

                cConsulta.setApelido(sApelido2);
                return cConsulta;
            }
            else
                _sMensagem = sRotulo.concat(" inválida.");

        }
        else
            _sMensagem = rrRetorno.getMensagemRetorno();

        return null;
    }

    /**
     * Asks the service for the next ticket of a sale mode with a POST to /consumos/proximo/
     * carrying abre=true and an empty body. Only "codigo" and "nomeAmigavel" are read. They fill
     * the code and description of a Ticket made with the no-argument constructor, and no other
     * field is set here. Returns null with the service message when the code is 400 or above.
     */
    public Ticket retornaProximoTicket(Class classe,
                                       int nModoVenda,
                                       String sChavePedPlus,
                                       String sChaveRest,
                                       Context ctx
                                      ) throws Exception
    {
        Ticket cConsulta;

        // The mode is an int here and is concatenated in decimal, so 4 gives
        // "modo_venda=4&abre=true".
        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(classe,
                                                                    "/consumos/proximo/?modo_venda=" + nModoVenda + "&abre=true",
                                                                    sChavePedPlus,
                                                                    "POST",
                                                                    "",
                                                                    sChaveRest,
                                                                    ctx);

        if (rrRetorno.getCodigoRetorno() < 400)
        {
            JSONObject joRetorno = new JSONObject(rrRetorno.getRetorno());
            // "dados" must be an object here, not an array as in the list queries.
            JSONObject jo_inside = joRetorno.getJSONObject("dados");

            String sCodigo = jo_inside.getString("codigo");
            String sTicket = jo_inside.getString("nomeAmigavel");

            cConsulta = new Ticket();
            cConsulta.setDescricaoTicket(sTicket);
            cConsulta.setCodigo(sCodigo);

            return cConsulta;
        }
        else
            _sMensagem = rrRetorno.getMensagemRetorno();

        return null;
    }
}
