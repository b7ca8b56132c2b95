// Replacement for the back-office server's sales state (not the real one), written from the app's
// calls: tables and cards, sales and their item rows, payments, check-ins and fiscal receipts.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import backoffice.Servidor.Erro;
import backoffice.Servidor.Req;

/**
 * Keeps the sales state in memory: tables and cards are built from the configured code ranges when
 * the object is created, and a seat is created under its table the first time it is looked up.
 * Each ticket holds at most one open sale, and that sale's rows, payments, discount and service
 * percentage feed every totals answer. Handlers resolve the ticket first, build and check a whole
 * order or transfer before changing anything, and then move tickets through the free, open,
 * consuming, in-payment and paid states. Cancelling a sale, settling a table or checking out a
 * card frees its tickets. The sale stays in the operation map, so a receipt can still be emitted
 * for it later. The receipt's key is kept for the document lookup, and every rejection raised here
 * is an Erro with status 400.
 */
final class Vendas
{
    static final String LIVRE = "LIVRE", ABERTO = "ABERTO", CONSUMINDO = "CONSUMINDO", DIVIDIDO = "DIVIDIDO",
            EM_PAGAMENTO = "EM PAGAMENTO", PAGO = "PAGO";
    private static final DateTimeFormatter LANCAMENTO = DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss");
    private static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A table (mode 3) or card (mode 4); "C/S" is a seat of table C. */
    static final class Ticket
    {
        int modo;
        String codigo;
        String id = guid();
        Ticket pai;
        String estado = LIVRE;
        String apelido = "";
        int perfilId;
        String clienteId = "";
        JsonObject cliente;
        int pessoas;
        String localEntrega = "";
        String dtAlt = LocalDateTime.now().format(DATA_HORA);
        Venda venda;
    }

    static final class Venda
    {
        String id = UUID.randomUUID().toString().toUpperCase();
        Ticket ticket;
        List<Linha> linhas = new ArrayList<>();
        List<Pagamento> pagamentos = new ArrayList<>();
        double desconto;
        Double pctServico;
        JsonObject consumidor;
        String pontoVenda = "";
        int proximoIndice = 1;
        String fim = "";
        String chave;
        int numeroNota;
        String cpfNota = "";
        String dataNota = "";
    }

    static final class Linha
    {
        int indice, contador, comboId, funcLancou, local, motivo;
        String codigo, descricao, unidade, observacao = "", observacaoCombo = "", data;
        double quantidade, preco;
        boolean cobraServico, fracionado, cancelado, transferido, retido;

        double valor()
        {
            return round2(quantidade * preco);
        }

        boolean ativa()
        {
            return !cancelado && !transferido;
        }

        Linha copia()
        {
            Linha c = new Linha();
            c.indice = indice; c.comboId = comboId; c.funcLancou = funcLancou; c.local = local; c.codigo = codigo;
            c.descricao = descricao; c.unidade = unidade; c.observacao = observacao; c.observacaoCombo = observacaoCombo;
            c.data = data; c.quantidade = quantidade; c.preco = preco; c.cobraServico = cobraServico;
            c.fracionado = fracionado; c.retido = retido;
            return c;
        }
    }

    static final class Pagamento
    {
        String id = UUID.randomUUID().toString().toUpperCase();
        String codigo, descricao, tender, data;
        double valor;
        int funcRecebeu;
        boolean cancelado;
        JsonObject dadosAdicionais = new JsonObject();
    }

    private final JsonObject dados;
    private final Map<Integer, Map<String, Ticket>> tickets = new HashMap<>();
    private final Map<String, Venda> porOperacao = new LinkedHashMap<>();
    private final Map<String, Venda> porChave = new LinkedHashMap<>();
    private int contador = 1;
    private int numeroNota = 1;

    Vendas(JsonObject dados)
    {
        this.dados = dados;
        for (int modo : new int[]{3, 4})
        {
            JsonObject faixa = faixa(modo);
            Map<String, Ticket> m = new LinkedHashMap<>();
            for (int c = faixa.get("de").getAsInt(); c <= faixa.get("ate").getAsInt(); c++)
            {
                Ticket t = new Ticket();
                t.modo = modo;
                t.codigo = String.valueOf(c);
                m.put(t.codigo, t);
            }
            tickets.put(modo, m);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    static String guid()
    {
        return "{" + UUID.randomUUID().toString().toUpperCase() + "}";
    }

    static double round2(double v)
    {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String dinheiro(double v)
    {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String texto(JsonObject o, String k, String padrao)
    {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : padrao;
    }

    private static double numero(JsonObject o, String k, double padrao)
    {
        try
        {
            return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : padrao;
        }
        catch (RuntimeException e)
        {
            throw new Erro(400, "Valor inválido para " + k + ".");
        }
    }

    private static String juntaObservacoes(JsonObject o)
    {
        if (o == null || !o.has("observacao") || !o.get("observacao").isJsonArray())
            return "";
        List<String> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("observacao"))
            l.add(e.getAsString());
        return String.join("\n", l);
    }

    private JsonObject faixa(int modo)
    {
        return dados.getAsJsonObject("tickets").getAsJsonObject(String.valueOf(modo));
    }

    private static String nome(int modo)
    {
        return modo == 3 ? "Mesa" : "Ficha";
    }

    private JsonArray catalogo(String nome)
    {
        return dados.getAsJsonObject("catalogos").getAsJsonArray(nome);
    }

    private JsonObject busca(String catalogo, String campo, String valor)
    {
        for (JsonElement e : catalogo(catalogo))
            if (e.getAsJsonObject().get(campo).getAsString().equals(valor))
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject material(String codigo)
    {
        JsonObject m = busca("materiais", "codigo", codigo);
        if (m == null)
            throw new Erro(400, "Material " + codigo + " não cadastrado.");
        return m;
    }

    private double precoTabela(JsonObject material, int modo)
    {
        JsonObject p = busca("tabeladepreco", "codigo", material.get("codigo").getAsString());
        if (p == null)
            throw new Erro(400, "Material " + material.get("codigo").getAsString() + " sem preço na tabela.");
        return p.get(modo == 3 ? "mesa" : "ficha").getAsDouble();
    }

    // ---------------------------------------------------------------------------------------
    // Tickets and accounts

    /** The ticket a code names; a seat "C/S" of an existing table is created on first use. */
    Ticket ticket(int modo, String codigo)
    {
        String[] p = codigo.split("/", 2);
        if (p[0].trim().isEmpty())
            throw new Erro(400, nome(modo) + " não informada.");
        String c = String.valueOf(Servidor.inteiro(p[0], nome(modo).toLowerCase()));
        Map<String, Ticket> m = tickets.get(modo);
        Ticket t = m.get(c);
        if (t == null)
            throw new Erro(400, nome(modo) + " " + c + " não existe.");
        if (p.length < 2 || p[1].trim().isEmpty())
            return t;
        int s = Servidor.inteiro(p[1], "subticket");
        JsonElement limite = dados.getAsJsonObject("configuracoes").getAsJsonObject("3").get("CfgQtdLimiteDeSubtickets");
        if (modo != 3 || s < 1 || (limite != null && limite.getAsInt() > 0 && s > limite.getAsInt()))
            throw new Erro(400, "Subticket " + s + " inválido para " + nome(modo).toLowerCase() + " " + c + ".");
        Ticket sub = m.get(c + "/" + s);
        if (sub == null)
        {
            sub = new Ticket();
            sub.modo = modo;
            sub.codigo = c + "/" + s;
            sub.pai = t;
            m.put(sub.codigo, sub);
        }
        return sub;
    }

    String chaveConta(int modo, String codigo)
    {
        return modo + ":" + ticket(modo, codigo).codigo;
    }

    /** A table read without a seat covers its seats too. */
    private List<Ticket> visao(Ticket t)
    {
        List<Ticket> l = new ArrayList<>();
        l.add(t);
        if (t.pai == null)
            for (Ticket x : tickets.get(t.modo).values())
                if (x.pai == t)
                    l.add(x);
        return l;
    }

    private static List<Venda> vendas(List<Ticket> visao)
    {
        List<Venda> l = new ArrayList<>();
        for (Ticket t : visao)
            if (t.venda != null)
                l.add(t.venda);
        return l;
    }

    private String estado(Ticket t)
    {
        if (t.pai == null && t.venda == null)
            for (Ticket x : visao(t))
                if (x.venda != null)
                    return DIVIDIDO;
        return t.estado;
    }

    private double pct(Ticket t)
    {
        return t.venda != null ? pct(t.venda) : faixa(t.modo).get("pct_servico").getAsDouble();
    }

    private double pct(Venda v)
    {
        return v.pctServico != null ? v.pctServico : faixa(v.ticket.modo).get("pct_servico").getAsDouble();
    }

    private Venda abre(Ticket t)
    {
        if (t.venda == null)
        {
            t.venda = new Venda();
            t.venda.ticket = t;
            porOperacao.put(t.venda.id, t.venda);
        }
        return t.venda;
    }

    private static void libera(Ticket t)
    {
        t.venda = null;
        t.estado = LIVRE;
        t.apelido = "";
        t.perfilId = 0;
        t.clienteId = "";
        t.cliente = null;
        t.pessoas = 0;
        t.localEntrega = "";
    }

    /** Ends every sale of the view (kept for fiscal receipts) and frees its tickets. */
    private static void encerra(List<Ticket> visao, String fim)
    {
        for (Ticket t : visao)
        {
            if (t.venda != null)
                t.venda.fim = fim;
            libera(t);
        }
    }

    private Venda vendaAlvo(Ticket t)
    {
        if (t.venda != null)
            return t.venda;
        List<Venda> vs = vendas(visao(t));
        if (vs.isEmpty())
            throw new Erro(400, nome(t.modo) + " " + t.codigo + " sem venda aberta.");
        return vs.get(0);
    }

    private JsonObject ticketJson(Ticket t, boolean numerico, int linha)
    {
        JsonObject o = new JsonObject();
        o.addProperty("ticket_id", t.id);
        o.addProperty("ticket_pai_id", t.pai == null ? "" : t.pai.id);
        o.addProperty("modoVenda", t.modo);
        o.addProperty("modoVendaNome", faixa(t.modo).get("nome").getAsString());
        o.addProperty("estado", estado(t));
        if (numerico)
        {
            String[] p = t.codigo.split("/");
            o.addProperty("codigo", Integer.parseInt(p[p.length - 1]));
            o.addProperty("codigoPai", t.pai == null ? 0 : Integer.parseInt(p[0]));
        }
        else
            o.addProperty("codigo", t.codigo);
        o.addProperty("praca_id", faixa(t.modo).get("praca_id").getAsInt());
        o.addProperty("ativo", true);
        o.addProperty("pct_servico", pct(t));
        o.addProperty("dt_alt", t.dtAlt);
        o.addProperty("perfil_id", t.perfilId);
        o.addProperty("limite_consumo", 0);
        o.addProperty("apelido", t.apelido);
        o.addProperty("local_entrega", t.localEntrega);
        if (!t.clienteId.isEmpty())
            o.addProperty("cliente_id", t.clienteId);
        if (linha > 0)
            o.addProperty("row_number", linha);
        return o;
    }

    private static JsonObject linhaJson(Linha l)
    {
        JsonObject o = new JsonObject();
        o.addProperty("indice", l.indice);
        o.addProperty("contador", l.contador);
        o.addProperty("codigo", l.codigo);
        o.addProperty("descricao", l.descricao);
        o.addProperty("unidade", l.unidade);
        o.addProperty("quantidade", l.quantidade);
        o.addProperty("preco", l.preco);
        o.addProperty("valor", l.valor());
        o.addProperty("combo_id", l.comboId);
        o.addProperty("cobraServico", l.cobraServico);
        o.addProperty("funcLancou", l.funcLancou);
        o.addProperty("observacao", l.observacao);
        o.addProperty("observacao_combo", l.observacaoCombo);
        o.addProperty("dataLancamento", l.data);
        o.addProperty("permiteQtdFracionada", l.fracionado);
        o.addProperty("cancelado", l.cancelado);
        o.addProperty("transferido", l.transferido);
        o.addProperty("marchado", l.retido);
        o.addProperty("motivo_id", l.motivo);
        return o;
    }

    /** Totals of the given sales, with every payment (cancelled ones flagged). */
    private JsonObject totais(List<Venda> vendas, Ticket principal)
    {
        double subtotal = 0, servico = 0, desconto = 0, pago = 0;
        JsonArray pags = new JsonArray();
        for (Venda v : vendas)
        {
            double s = 0, base = 0;
            for (Linha l : v.linhas)
                if (l.ativa())
                {
                    s += l.valor();
                    if (l.cobraServico)
                        base += l.valor();
                }
            subtotal += s;
            servico += round2(base * pct(v) / 100);
            desconto += v.desconto;
            for (Pagamento p : v.pagamentos)
            {
                JsonObject o = new JsonObject();
                o.addProperty("pagamento_id", p.id);
                o.addProperty("codigo", p.codigo);
                o.addProperty("descricao", p.descricao);
                o.addProperty("valor", p.valor);
                o.addProperty("funcRecebeu", p.funcRecebeu);
                o.addProperty("dataRecebimento", p.data);
                o.addProperty("cancelado", p.cancelado);
                o.add("dados_adicionais", p.dadosAdicionais);
                pags.add(o);
                if (!p.cancelado)
                    pago += p.valor;
            }
        }
        double total = round2(subtotal + servico - desconto);
        JsonObject t = new JsonObject();
        t.addProperty("faltaReceber", round2(total - pago));
        t.addProperty("pctServico", pct(principal));
        t.addProperty("entrada", 0.0);
        t.addProperty("consumacao", 0.0);
        t.addProperty("acrescimo", 0.0);
        t.addProperty("subtotal", round2(subtotal));
        t.addProperty("servico", round2(servico));
        t.addProperty("desconto", round2(desconto));
        t.addProperty("total", total);
        t.addProperty("totalPago", round2(pago));
        t.addProperty("estado", estado(principal));
        t.add("pagamentos", pags);
        return t;
    }

    private JsonObject totais(Ticket t)
    {
        return totais(vendas(visao(t)), t);
    }

    /** GET /tickets/: the tables or cards of a mode, filtered by code and nickname. */
    JsonArray listaTickets(Req r)
    {
        int modo = r.modo(3);
        String codigo = r.p("codigo"), apelido = r.p("apelido").toUpperCase();
        JsonArray a = new JsonArray();
        if (codigo.contains("/"))
        {
            // A seat is listed once it exists; the app stands in for one that does not.
            String[] p = codigo.split("/", 2);
            Ticket t = tickets.get(modo).get(p[0].trim().replaceFirst("^0+(?=\\d)", "") + "/" + p[1].trim().replaceFirst("^0+(?=\\d)", ""));
            if (t != null)
                a.add(ticketJson(t, false, 1));
            return a;
        }
        int n = 0;
        for (Ticket t : tickets.get(modo).values())
        {
            if (t.pai != null)
                continue;
            n++;
            if (!codigo.isEmpty() && !t.codigo.equals(codigo.trim().replaceFirst("^0+(?=\\d)", "")))
                continue;
            if (!apelido.isEmpty() && !t.apelido.toUpperCase().contains(apelido))
                continue;
            a.add(ticketJson(t, false, n));
        }
        return a;
    }

    /** GET /consumos/operacao/: the account of a ticket (by code, or by nickname alone). */
    JsonObject conta(int modo, String codigo, String apelido)
    {
        Ticket t = null;
        if (codigo.isEmpty() && !apelido.isEmpty())
        {
            for (Ticket x : tickets.get(modo).values())
                if (x.apelido.equalsIgnoreCase(apelido))
                {
                    t = x;
                    break;
                }
            if (t == null)
                throw new Erro(400, nome(modo) + " ou apelido inválido.");
        }
        else
            t = ticket(modo, codigo);
        List<Ticket> visao = visao(t);
        JsonObject d = new JsonObject();
        d.add("totais", totais(vendas(visao), t));
        d.addProperty("numeroDePessoas", t.pessoas);
        List<Venda> vs = vendas(visao);
        d.addProperty("operacao_id", t.venda != null ? t.venda.id : vs.isEmpty() ? "" : vs.get(0).id);
        Venda principal = t.venda != null ? t.venda : vs.isEmpty() ? null : vs.get(0);
        if (principal != null && principal.consumidor != null)
            d.add("consumidor", principal.consumidor);
        JsonArray consumos = new JsonArray();
        for (Ticket x : visao)
        {
            if (x != t && x.venda == null)
                continue;
            JsonObject c = new JsonObject();
            c.add("ticket", ticketJson(x, true, 0));
            JsonObject venda = new JsonObject();
            venda.addProperty("operacao_id", x.venda == null ? "" : x.venda.id);
            JsonArray itens = new JsonArray();
            if (x.venda != null)
                for (Linha l : x.venda.linhas)
                    itens.add(linhaJson(l));
            venda.add("itens", itens);
            c.add("venda", venda);
            consumos.add(c);
        }
        d.add("consumos", consumos);
        return d;
    }

    /** POST /consumos/proximo/: opens the lowest free card. */
    JsonObject proximaFicha(Req r)
    {
        if (r.modo(4) != 4)
            throw new Erro(400, "Só há próxima ficha no modo ficha.");
        for (Ticket t : tickets.get(4).values())
            if (t.pai == null && t.venda == null && t.estado.equals(LIVRE))
            {
                if (!r.p("abre").equalsIgnoreCase("false"))
                {
                    abre(t);
                    t.estado = ABERTO;
                }
                JsonObject o = new JsonObject();
                o.addProperty("codigo", t.codigo);
                o.addProperty("nomeAmigavel", "FICHA " + t.codigo);
                o.addProperty("ticket_id", t.id);
                o.addProperty("operacao_id", t.venda == null ? "" : t.venda.id);
                return o;
            }
        throw new Erro(400, "Não há fichas livres.");
    }

    /** PUT /consumos/reabrir/: an account in payment goes back to consuming. */
    JsonObject reabre(Req r)
    {
        Ticket t = ticket(r.modo(3), r.p("codigo"));
        boolean reaberta = false;
        for (Ticket x : visao(t))
            if (x.estado.equals(EM_PAGAMENTO))
            {
                x.estado = CONSUMINDO;
                reaberta = true;
            }
        if (!reaberta)
            throw new Erro(400, nome(t.modo) + " " + t.codigo + " não está em pagamento.");
        return totais(t);
    }

    /** PUT /consumos/trocar-ficha/: moves a card's whole sale to a free card. */
    JsonObject trocaFicha(Req r)
    {
        Ticket o = ticket(4, r.p("cod_origem")), d = ticket(4, r.p("cod_destino"));
        if (o == d)
            throw new Erro(400, "Fichas de origem e destino são iguais.");
        if (o.venda == null)
            throw new Erro(400, "Ficha " + o.codigo + " sem consumo.");
        if (d.venda != null || !d.estado.equals(LIVRE))
            throw new Erro(400, "Ficha " + d.codigo + " já está em uso.");
        d.venda = o.venda;
        d.venda.ticket = d;
        d.estado = o.estado;
        d.apelido = o.apelido;
        d.perfilId = o.perfilId;
        d.clienteId = o.clienteId;
        d.cliente = o.cliente;
        d.pessoas = o.pessoas;
        d.localEntrega = o.localEntrega;
        libera(o);
        return ticketJson(d, false, 0);
    }

    // ---------------------------------------------------------------------------------------
    // Orders

    /** POST /consumos/: an order (itens), a nickname (empty itens), a grouped send (vendas) or, without itens, closing the bill. */
    JsonObject consumos(Req r)
    {
        JsonObject b = r.corpo;
        if (r.p("codigo").isEmpty())
        {
            if (!b.has("vendas"))
                throw new Erro(400, "Mesa ou ficha não informada.");
            List<Ticket> ts = new ArrayList<>();
            List<List<List<Linha>>> gs = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("vendas"))
            {
                JsonObject v = e.getAsJsonObject();
                for (String k : new String[]{"local_entrega", "pontovenda_id", "pessoas"})
                    if (!v.has(k) && b.has(k))
                        v.add(k, b.get(k));
                Ticket t = ticket(4, texto(v, "codigo", ""));
                ts.add(t);
                gs.add(monta(t, v, r));
            }
            JsonArray out = new JsonArray();
            for (int i = 0; i < ts.size(); i++)
                out.add(registra(ts.get(i), gs.get(i), b.getAsJsonArray("vendas").get(i).getAsJsonObject()));
            return Servidor.objeto("vendas", out);
        }
        Ticket t = ticket(r.modo(3), r.p("codigo"));
        if (!b.has("itens"))
            return fecha(t, b);
        return registra(t, monta(t, b, r), b);
    }

    /** Builds the rows of an order, one list per item line; nothing is changed until all are valid. */
    private List<List<Linha>> monta(Ticket t, JsonObject pedido, Req r)
    {
        List<List<Linha>> grupos = new ArrayList<>();
        JsonArray itens = pedido.has("itens") ? pedido.getAsJsonArray("itens") : new JsonArray();
        if (itens.size() > 0 && estado(t).equals(EM_PAGAMENTO))
            throw new Erro(400, nome(t.modo) + " " + t.codigo + " em pagamento: reabra a conta para lançar itens.");
        for (JsonElement e : itens)
        {
            JsonObject it = e.getAsJsonObject();
            boolean marchar = it.has("marchar") && it.get("marchar").getAsBoolean();
            List<Linha> g = new ArrayList<>();
            String tipo = texto(it, "tipo", "normal");
            if (tipo.equals("normal"))
            {
                JsonObject m = material(texto(it, "codigo", ""));
                g.add(linha(m, numero(it, "quantidade", 1), precoTabela(m, t.modo), juntaObservacoes(it), r, marchar));
            }
            else if (tipo.equals("combo") && it.has("indice"))
            {
                // Add-on to an all-you-can-eat combo already on the account, at no charge.
                int indice = (int) numero(it, "indice", 0);
                Linha cabeca = null;
                if (t.venda != null)
                    for (Linha l : t.venda.linhas)
                        if (l.ativa() && l.indice == indice && l.comboId != 0)
                        {
                            cabeca = l;
                            break;
                        }
                if (cabeca == null)
                    throw new Erro(400, "Combo de índice " + indice + " não está na conta.");
                for (JsonElement x : it.getAsJsonArray("itens"))
                {
                    JsonObject xo = x.getAsJsonObject();
                    Linha l = linha(material(texto(xo, "codigo", "")), numero(xo, "quantidade", 1), 0, juntaObservacoes(xo), r, marchar);
                    l.comboId = cabeca.comboId;
                    l.indice = indice;
                    g.add(l);
                }
            }
            else if (tipo.equals("combo"))
                g.addAll(combo(t, it, r, marchar));
            else
                throw new Erro(400, "Tipo de item inválido: " + tipo + ".");
            grupos.add(g);
        }
        return grupos;
    }

    private List<Linha> combo(Ticket t, JsonObject it, Req r, boolean marchar)
    {
        int id = (int) numero(it, "id", 0);
        List<JsonObject> slots = new ArrayList<>();
        for (JsonElement e : catalogo("slotsdecombo"))
            if (e.getAsJsonObject().get("combo_id").getAsInt() == id)
                slots.add(e.getAsJsonObject());
        if (slots.isEmpty())
            throw new Erro(400, "Combo " + id + " não cadastrado.");
        slots.sort((a, b) -> Integer.compare(a.get("ordem").getAsInt(), b.get("ordem").getAsInt()));
        JsonArray escolhidos = it.has("itens") ? it.getAsJsonArray("itens") : new JsonArray();
        Map<Integer, Integer> porSlot = new HashMap<>();
        for (JsonElement e : escolhidos)
        {
            JsonObject x = e.getAsJsonObject();
            int s = (int) numero(x, "slot_indice", -1);
            if (s < 0 || s >= slots.size())
                throw new Erro(400, "Slot " + s + " inválido no combo " + id + ".");
            material(texto(x, "codigo", ""));
            porSlot.merge(s, 1, Integer::sum);
        }
        String obsCombo = juntaObservacoes(it);
        List<Linha> g = new ArrayList<>();
        for (JsonElement e : escolhidos)
        {
            JsonObject x = e.getAsJsonObject();
            int s = (int) numero(x, "slot_indice", -1);
            JsonObject slot = slots.get(s), m = material(texto(x, "codigo", ""));
            double q = slot.get("quantificacao").getAsString().equalsIgnoreCase("FRACIONADO") ? 1.0 / porSlot.get(s) : 1;
            Linha l = linha(m, q, precoSlot(slot, m, t.modo), juntaObservacoes(x), r, marchar);
            l.comboId = id;
            l.observacaoCombo = obsCombo;
            g.add(l);
        }
        return g;
    }

    private double precoSlot(JsonObject slot, JsonObject m, int modo)
    {
        String regra = slot.get("precificacao").getAsString().toUpperCase();
        if (regra.equals("RODIZIO") || regra.equals("RODÍZIO"))
            return 0;
        return slot.get("preco").getAsDouble() > 0 ? slot.get("preco").getAsDouble() : precoTabela(m, modo);
    }

    private Linha linha(JsonObject m, double q, double preco, String obs, Req r, boolean marchar)
    {
        boolean fracionado = m.get("qtde_fracionada").getAsBoolean();
        if (q <= 0 || (!fracionado && q != Math.rint(q) && preco > 0))
            throw new Erro(400, "Quantidade inválida para " + m.get("nome").getAsString() + ".");
        Linha l = new Linha();
        l.codigo = m.get("codigo").getAsString();
        String touch = m.get("nome_touch").getAsString().trim();
        l.descricao = (touch.isEmpty() ? m.get("nome").getAsString().trim() : touch).toUpperCase();
        l.unidade = m.get("unidade").getAsString();
        l.quantidade = q;
        l.preco = preco;
        l.cobraServico = !m.has("cobra_servico") || m.get("cobra_servico").getAsBoolean();
        l.fracionado = fracionado;
        l.local = m.get("localImpressao").getAsInt();
        l.funcLancou = r.idUsuario();
        l.observacao = obs;
        l.data = LocalDateTime.now().format(LANCAMENTO);
        l.retido = marchar;
        return l;
    }

    private String localNome(int id)
    {
        for (JsonElement e : dados.getAsJsonArray("locais_producao"))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject().get("nome").getAsString();
        return "";
    }

    /** Records an order's rows (and nickname, people, delivery place, consumer) on the ticket. */
    private JsonObject registra(Ticket t, List<List<Linha>> grupos, JsonObject b)
    {
        if (b.has("apelido"))
            t.apelido = b.get("apelido").getAsString();
        if (b.has("pessoas"))
            t.pessoas = b.get("pessoas").getAsInt();
        if (b.has("local_entrega"))
            t.localEntrega = b.get("local_entrega").getAsString();
        Venda v = t.venda;
        JsonArray novos = new JsonArray();
        boolean houveItens = false;
        for (List<Linha> g : grupos)
        {
            if (g.isEmpty())
                continue;
            houveItens = true;
            v = abre(t);
            int indice = g.get(0).indice > 0 ? g.get(0).indice : v.proximoIndice++;
            for (Linha l : g)
            {
                l.indice = indice;
                l.contador = contador++;
                v.linhas.add(l);
                JsonObject o = new JsonObject();
                o.addProperty("codigo", l.codigo);
                o.addProperty("descricao", l.descricao);
                o.addProperty("quantidade", l.quantidade);
                o.addProperty("indice", l.indice);
                o.addProperty("localProducaoApelido", localNome(l.local));
                novos.add(o);
            }
        }
        if (houveItens && (t.estado.equals(LIVRE) || t.estado.equals(ABERTO) || t.estado.equals(PAGO)))
            t.estado = CONSUMINDO;
        if (v != null && b.has("consumidor"))
            v.consumidor = b.getAsJsonObject("consumidor");
        if (v != null && b.has("pontovenda_id"))
            v.pontoVenda = b.get("pontovenda_id").getAsString();
        double total = 0;
        if (v != null)
            for (Linha l : v.linhas)
                if (l.ativa())
                    total += l.valor();
        JsonObject venda = new JsonObject();
        venda.addProperty("operacao_id", v == null ? "" : v.id);
        venda.addProperty("total", round2(total));
        venda.add("itens", novos);
        JsonObject o = new JsonObject();
        o.add("ticket", ticketJson(t, false, 0));
        o.add("venda", venda);
        return o;
    }

    /** POST /consumos/ without itens: the bill is closed and awaits payment. */
    private JsonObject fecha(Ticket t, JsonObject b)
    {
        boolean consumo = false;
        for (Venda v : vendas(visao(t)))
            for (Linha l : v.linhas)
                consumo |= l.ativa();
        if (!consumo)
            throw new Erro(400, nome(t.modo) + " " + t.codigo + " sem consumo para fechar.");
        if (b.has("pessoas"))
            t.pessoas = b.get("pessoas").getAsInt();
        for (Ticket x : visao(t))
            if (x.venda != null)
                x.estado = EM_PAGAMENTO;
        return totais(t);
    }

    /** GET /consumos/locais-marchados/: production places holding items of the account. */
    JsonArray locaisMarchados(Req r)
    {
        Set<Integer> locais = new LinkedHashSet<>();
        for (Venda v : vendas(visao(ticket(r.modo(3), r.p("codigo")))))
            for (Linha l : v.linhas)
                if (l.ativa() && l.retido)
                    locais.add(l.local);
        JsonArray a = new JsonArray();
        for (int id : locais)
        {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("nome", localNome(id));
            a.add(o);
        }
        return a;
    }

    /** POST /consumos/liberar-marcha/: releases the held items of one production place. */
    JsonObject liberaMarcha(Req r)
    {
        int local = Servidor.inteiro(r.p("local_id"), "local_id"), n = 0;
        for (Venda v : vendas(visao(ticket(r.modo(3), r.p("codigo")))))
            for (Linha l : v.linhas)
                if (l.ativa() && l.retido && l.local == local)
                {
                    l.retido = false;
                    n++;
                }
        if (n == 0)
            throw new Erro(400, "Não há itens em marcha para " + (localNome(local).isEmpty() ? "o local " + local : localNome(local)) + ".");
        return Servidor.objeto("liberados", new JsonPrimitive(n));
    }

    // ---------------------------------------------------------------------------------------
    // Cancellation and transfer

    private void cancelaQuantidade(Venda v, Linha l, String quantidade, int motivo)
    {
        double q = quantidade.isEmpty() ? 0 : Double.parseDouble(quantidade);
        if (q > 0 && q < l.quantidade - 1e-9)
        {
            Linha c = l.copia();
            c.quantidade = q;
            c.cancelado = true;
            c.motivo = motivo;
            c.contador = contador++;
            l.quantidade = l.quantidade - q;
            v.linhas.add(v.linhas.indexOf(l) + 1, c);
        }
        else
        {
            l.cancelado = true;
            l.motivo = motivo;
        }
    }

    /** DELETE /consumos/item/: by contador (a row, or a whole combo through its first row) or by indice. */
    JsonObject cancelaItem(Req r)
    {
        r.exige("CancelarItemDeVenda", "Usuário sem permissão para cancelar itens.");
        Ticket t = ticket(r.modo(3), r.p("codigo"));
        int motivo = r.p("motivo_id").isEmpty() ? 0 : Servidor.inteiro(r.p("motivo_id"), "motivo_id");
        String quantidade = r.p("quantidade");
        if (!quantidade.isEmpty())
            Servidor.inteiro(quantidade, "quantidade");
        boolean porContador = !r.p("contador").isEmpty();
        int id = Servidor.inteiro(porContador ? r.p("contador") : r.p("indice"), porContador ? "contador" : "indice");
        for (Venda v : vendas(visao(t)))
        {
            Linha primeira = null, alvo = null;
            for (Linha l : v.linhas)
            {
                if (!l.ativa())
                    continue;
                if (porContador ? l.contador == id : l.indice == id)
                {
                    alvo = l;
                    break;
                }
            }
            if (alvo == null)
                continue;
            for (Linha l : v.linhas)
                if (l.ativa() && l.indice == alvo.indice)
                {
                    primeira = l;
                    break;
                }
            if (alvo.comboId != 0 && alvo == primeira)
            {
                for (Linha l : v.linhas)
                    if (l.ativa() && l.indice == alvo.indice)
                    {
                        l.cancelado = true;
                        l.motivo = motivo;
                    }
            }
            else
                cancelaQuantidade(v, alvo, quantidade, motivo);
            return totais(t);
        }
        throw new Erro(400, "Item não encontrado na " + nome(t.modo).toLowerCase() + " " + t.codigo + ".");
    }

    /** DELETE /consumos/: cancels the whole sale and frees the ticket. */
    JsonObject cancelaVenda(Req r)
    {
        r.exige("CancelarItemDeVenda", "Usuário sem permissão para cancelar a venda.");
        Ticket t = ticket(r.modo(3), r.p("codigo"));
        List<Ticket> visao = visao(t);
        List<Venda> vs = vendas(visao);
        if (vs.isEmpty())
            throw new Erro(400, nome(t.modo) + " " + t.codigo + " sem venda aberta.");
        int motivo = r.p("motivo_id").isEmpty() ? 0 : Servidor.inteiro(r.p("motivo_id"), "motivo_id");
        for (Venda v : vs)
            for (Pagamento p : v.pagamentos)
                if (!p.cancelado)
                    throw new Erro(400, "A venda tem pagamentos; cancele-os antes de cancelar a venda.");
        JsonArray ops = new JsonArray();
        for (Venda v : vs)
        {
            for (Linha l : v.linhas)
                if (l.ativa())
                {
                    l.cancelado = true;
                    l.motivo = motivo;
                }
            ops.add(v.id);
        }
        encerra(visao, "CANCELADA");
        return Servidor.objeto("operacoes", ops);
    }

    /** PUT /consumos/: moves lines (a combo whole) to another ticket of the same mode. */
    JsonObject transfere(Req r)
    {
        r.exige("TransferirItens", "Usuário sem permissão para transferir itens.");
        int modo = r.modo(3);
        Ticket o = ticket(modo, r.p("codigo"));
        if (r.p("codigo_destino").isEmpty())
            throw new Erro(400, "Destino da transferência não informado.");
        Ticket d = ticket(modo, r.p("codigo_destino"));
        if (o == d)
            throw new Erro(400, "Origem e destino da transferência são iguais.");
        if (estado(d).equals(EM_PAGAMENTO))
            throw new Erro(400, nome(modo) + " " + d.codigo + " em pagamento.");
        if (o.venda == null)
            throw new Erro(400, nome(modo) + " " + o.codigo + " sem consumo.");
        JsonArray itens = r.corpo.has("itens") ? r.corpo.getAsJsonArray("itens") : new JsonArray();
        if (itens.size() == 0)
            throw new Erro(400, "Nenhum item para transferir.");
        List<List<Linha>> grupos = new ArrayList<>();
        List<Double> quantidades = new ArrayList<>();
        for (JsonElement e : itens)
        {
            JsonObject it = e.getAsJsonObject();
            int indice = (int) numero(it, "indice", -1);
            List<Linha> g = new ArrayList<>();
            for (Linha l : o.venda.linhas)
                if (l.ativa() && l.indice == indice)
                    g.add(l);
            if (g.isEmpty())
                throw new Erro(400, "Item " + indice + " não encontrado na " + nome(modo).toLowerCase() + " " + o.codigo + ".");
            grupos.add(g);
            quantidades.add(numero(it, "quantidade", g.get(0).quantidade));
        }
        Venda vd = abre(d);
        for (int i = 0; i < grupos.size(); i++)
        {
            List<Linha> g = grupos.get(i);
            int indice = vd.proximoIndice++;
            if (g.get(0).comboId != 0)
                for (Linha l : g)
                    vd.linhas.add(movida(l, l.quantidade, indice));
            else
                vd.linhas.add(movida(g.get(0), Math.min(quantidades.get(i), g.get(0).quantidade), indice));
        }
        if (d.estado.equals(LIVRE) || d.estado.equals(ABERTO) || d.estado.equals(PAGO))
            d.estado = CONSUMINDO;
        return totais(o);
    }

    private Linha movida(Linha l, double q, int indice)
    {
        Linha c = l.copia();
        c.quantidade = q;
        c.indice = indice;
        c.contador = contador++;
        if (q >= l.quantidade - 1e-9)
            l.transferido = true;
        else
            l.quantidade -= q;
        return c;
    }

    // ---------------------------------------------------------------------------------------
    // Payments (/caixa/), check-in, checkout

    /** GET /caixa/: what is owed, no lock needed. */
    JsonObject totais(Req r)
    {
        return totais(ticket(r.modo(3), r.p("codigo")));
    }

    /** POST /caixa/: payments and/or a discount; finaliza_conta settles a paid account. */
    JsonObject paga(Req r)
    {
        Ticket t = ticket(r.modo(3), r.p("codigo"));
        Venda v = vendaAlvo(t);
        JsonObject b = r.corpo;
        List<Pagamento> novos = new ArrayList<>();
        JsonArray meios = b.has("meios") ? b.getAsJsonArray("meios") : new JsonArray();
        for (JsonElement e : meios)
        {
            JsonObject m = e.getAsJsonObject();
            JsonObject meio = busca("meiosdepagamento", "cod", texto(m, "codigo", ""));
            if (meio == null)
                throw new Erro(400, "Meio de pagamento " + texto(m, "codigo", "") + " inválido.");
            Pagamento p = new Pagamento();
            p.valor = round2(numero(m, "valor", 0));
            if (p.valor <= 0)
                throw new Erro(400, "Valor de pagamento inválido.");
            p.codigo = meio.get("cod").getAsString();
            p.descricao = meio.get("nome").getAsString().toUpperCase();
            p.tender = meio.get("tender").getAsString();
            p.funcRecebeu = r.idUsuario();
            p.data = LocalDateTime.now().format(DATA_HORA);
            if (m.has("dados_adicionais") && m.get("dados_adicionais").isJsonObject())
                p.dadosAdicionais = m.getAsJsonObject("dados_adicionais");
            novos.add(p);
        }
        Double desconto = null;
        JsonObject antes = totais(t);
        if (!texto(b, "desconto_id", "").isEmpty())
        {
            r.exige("ConcederDescontoPorPercentual", "Usuário sem permissão para conceder desconto percentual.");
            JsonObject d = busca("descontos", "id", texto(b, "desconto_id", ""));
            if (d == null)
                throw new Erro(400, "Desconto " + texto(b, "desconto_id", "") + " não cadastrado.");
            desconto = round2(antes.get("subtotal").getAsDouble() * d.get("valor").getAsDouble() / 100);
        }
        else if (numero(b, "desconto", 0) > 0)
        {
            r.exige("ConcederDescontoPorValor", "Usuário sem permissão para conceder desconto em valor.");
            desconto = round2(numero(b, "desconto", 0));
        }
        if (desconto != null && desconto > antes.get("subtotal").getAsDouble() + antes.get("servico").getAsDouble())
            throw new Erro(400, "Desconto maior que o valor da conta.");
        if (desconto != null)
            v.desconto = desconto;
        v.pagamentos.addAll(novos);
        if (b.has("consumidor") && b.get("consumidor").isJsonObject())
            v.consumidor = b.getAsJsonObject("consumidor");
        JsonObject tot = totais(t);
        if (b.has("finaliza_conta") && b.get("finaliza_conta").getAsBoolean() && tot.get("faltaReceber").getAsDouble() <= 0.005)
        {
            if (t.modo == 3)
                encerra(visao(t), "PAGA");
            else
                for (Ticket x : visao(t))
                    if (x.venda != null)
                        x.estado = PAGO;
            tot.addProperty("estado", estado(t));
        }
        return tot;
    }

    /** DELETE /caixa/?pagamento_id=: cancels one payment. */
    JsonObject cancelaPagamento(Req r)
    {
        Ticket t = ticket(r.modo(3), r.p("codigo"));
        for (Venda v : vendas(visao(t)))
            for (Pagamento p : v.pagamentos)
                if (p.id.equals(r.p("pagamento_id").replace("{", "").replace("}", "")))
                {
                    if (p.cancelado)
                        throw new Erro(400, "Pagamento já cancelado.");
                    p.cancelado = true;
                    JsonObject tot = totais(t);
                    if (tot.get("faltaReceber").getAsDouble() > 0.005)
                        for (Ticket x : visao(t))
                            if (x.estado.equals(PAGO))
                                x.estado = CONSUMINDO;
                    return totais(t);
                }
        throw new Erro(400, "Pagamento não encontrado.");
    }

    /** PUT /caixa/: the service percentage ("servico") or the consumer's data. */
    JsonObject alteraConta(Req r)
    {
        Ticket t = ticket(r.modo(3), r.p("codigo"));
        Venda v = vendaAlvo(t);
        if (r.corpo.has("servico"))
        {
            double pct = numero(r.corpo, "servico", -1);
            if (pct < 0 || pct > 100)
                throw new Erro(400, "Percentual de serviço inválido.");
            for (Venda x : vendas(visao(t)))
                x.pctServico = pct;
        }
        else if (r.corpo.has("consumidor") && r.corpo.get("consumidor").isJsonObject())
            v.consumidor = r.corpo.getAsJsonObject("consumidor");
        return totais(t);
    }

    /** POST /consumos/checkin/: opens a free card for a customer and a card profile. */
    JsonObject checkin(Req r)
    {
        r.exige("RealizarCheckInOuAberturaPrevia", "Usuário sem permissão para fazer check-in.");
        Ticket t = ticket(4, texto(r.corpo, "codigo", ""));
        if (t.venda != null || !t.estado.equals(LIVRE))
            throw new Erro(400, "Ficha " + t.codigo + " já está em uso.");
        String perfil = texto(r.corpo, "perfil_id", "");
        int p = perfil.isEmpty() ? 0 : Servidor.inteiro(perfil, "perfil_id");
        JsonObject cadastro = busca("perfis", "id", String.valueOf(p));
        if (p != 0 && (cadastro == null || !cadastro.get("ativo").getAsBoolean()))
            throw new Erro(400, "Perfil de ficha " + perfil + " inválido.");
        JsonObject c = r.corpo.has("cliente") && r.corpo.get("cliente").isJsonObject() ? r.corpo.getAsJsonObject("cliente") : new JsonObject();
        String ident = texto(c, "identificacao", "");
        JsonObject conhecido = ident.isEmpty() ? null : busca("clientes", "identificacao", ident);
        t.clienteId = conhecido != null ? conhecido.get("id").getAsString() : guid();
        t.cliente = c;
        t.perfilId = p;
        abre(t);
        t.estado = ABERTO;
        JsonObject o = new JsonObject();
        o.addProperty("codigo", t.codigo);
        o.addProperty("cliente_id", t.clienteId);
        o.addProperty("operacao_id", t.venda.id);
        return o;
    }

    /** GET /consumos/checkout/ (ends a settled card) and /consumos/podesair/ (only asks). */
    JsonPrimitive checkout(Req r, boolean efetua)
    {
        if (efetua)
            r.exige("RealizarCheckout", "Usuário sem permissão para fazer checkout.");
        Ticket t = ticket(r.modo(4), r.p("codigo"));
        boolean pode = totais(t).get("faltaReceber").getAsDouble() <= 0.005;
        if (efetua && pode)
            encerra(visao(t), "CHECKOUT");
        return new JsonPrimitive(pode);
    }

    // ---------------------------------------------------------------------------------------
    // Fiscal receipts

    /** POST /comprovante/: emits the receipt of a settled sale and returns its access key. */
    JsonArray emiteComprovante(Req r)
    {
        String op = r.p("operacao_id").replace("{", "").replace("}", "");
        Venda v = porOperacao.get(op);
        if (v == null)
            throw new Erro(400, "Operação " + op + " não encontrada.");
        if (v.chave == null)
        {
            List<Venda> so = new ArrayList<>();
            so.add(v);
            JsonObject tot = totais(so, v.ticket);
            if (tot.get("faltaReceber").getAsDouble() > 0.005)
                throw new Erro(400, "Venda com saldo a receber; receba antes de emitir o comprovante.");
            if (tot.get("subtotal").getAsDouble() <= 0)
                throw new Erro(400, "Venda sem itens.");
            JsonObject cons = r.corpo.has("consumidor") ? r.corpo.getAsJsonObject("consumidor") : null;
            String doc = texto(cons, "cpf", "");
            if (doc.isEmpty())
                doc = texto(v.consumidor, "cpf_cnpj", texto(v.consumidor, "cpf", ""));
            doc = doc.replaceAll("\\D", "");
            if (!doc.isEmpty() && doc.length() != 11 && doc.length() != 14)
                throw new Erro(400, "CPF/CNPJ do consumidor inválido.");
            JsonObject emit = dados.getAsJsonObject("emitente");
            v.numeroNota = numeroNota++;
            v.cpfNota = doc;
            v.dataNota = LocalDateTime.now().format(DATA_HORA);
            String base = emit.get("CodeUF").getAsString() + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMM"))
                    + emit.get("ID").getAsString() + "65001" + String.format("%09d", v.numeroNota) + "1"
                    + String.format("%08d", (v.numeroNota * 7919) % 100000000);
            int soma = 0, peso = 2;
            for (int i = base.length() - 1; i >= 0; i--)
            {
                soma += (base.charAt(i) - '0') * peso;
                peso = peso == 9 ? 2 : peso + 1;
            }
            int dv = 11 - soma % 11;
            v.chave = base + (dv >= 10 ? 0 : dv);
            porChave.put(v.chave, v);
        }
        JsonObject o = new JsonObject();
        o.addProperty("chave", v.chave);
        o.addProperty("numero", v.numeroNota);
        o.addProperty("serie", "1");
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** GET /FiscalServer/danfe?operacao_id=<key>: the authorised document of an emitted receipt. */
    JsonObject danfe(Req r)
    {
        Venda v = porChave.get(r.p("operacao_id"));
        if (v == null)
            throw new Erro(400, "Documento fiscal " + r.p("operacao_id") + " não encontrado.");
        JsonObject emit = dados.getAsJsonObject("emitente").deepCopy();
        String uf = emit.remove("CodeUF").getAsString();
        double subtotal = 0, servico = 0, base = 0;
        JsonArray itens = new JsonArray();
        for (Linha l : v.linhas)
            if (l.ativa())
            {
                JsonObject i = new JsonObject();
                i.addProperty("Id", l.codigo);
                i.addProperty("Idx", itens.size() + 1);
                i.addProperty("Description", l.descricao);
                i.addProperty("Unit", l.unidade);
                i.addProperty("Quantity", l.quantidade);
                i.addProperty("UnitValue", l.preco);
                i.addProperty("GrossValue", l.valor());
                i.addProperty("NetValue", l.valor());
                i.add("ItemTaxptBR", Servidor.objeto("TotalEstimatedTaxAmount", new JsonPrimitive(round2(l.valor() * 0.1345))));
                itens.add(i);
                subtotal += l.valor();
                if (l.cobraServico)
                    base += l.valor();
            }
        servico = round2(base * pct(v) / 100);
        JsonArray pags = new JsonArray();
        for (Pagamento p : v.pagamentos)
            if (!p.cancelado)
            {
                JsonObject o = new JsonObject();
                o.addProperty("TenderId", p.tender);
                o.addProperty("Value", p.valor);
                pags.add(o);
            }
        JsonObject dest = new JsonObject();
        dest.add("Id", v.cpfNota.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(v.cpfNota));
        dest.add("Name", v.consumidor != null && v.consumidor.has("nome") ? v.consumidor.get("nome") : JsonNull.INSTANCE);
        JsonObject inv = new JsonObject();
        inv.addProperty("Model", "65");
        inv.addProperty("InvoiceNumber", String.valueOf(v.numeroNota));
        inv.addProperty("InvoiceSerie", "1");
        inv.addProperty("DateHourEmission", v.dataNota.replace(' ', 'T'));
        inv.addProperty("CodeUF", uf);
        inv.addProperty("BarCode", v.chave);
        inv.addProperty("QrCode", "https://nfce.exemplo/consulta?p=" + v.chave);
        inv.addProperty("InfAdditional", "Operacao " + v.id + ";Obrigado pela preferencia");
        inv.addProperty("ValueProduct", round2(subtotal));
        inv.addProperty("IncreaseValue", servico);
        inv.addProperty("DiscountValue", v.desconto);
        inv.addProperty("ValueInvoice", round2(subtotal + servico - v.desconto));
        inv.addProperty("ValueBaseCalculationICMS", 0.0);
        inv.add("Issuer", emit);
        inv.add("Recipient", dest);
        inv.add("Items", itens);
        inv.add("Payments", pags);
        JsonObject o = new JsonObject();
        o.addProperty("ChaveDaVenda", v.chave);
        o.addProperty("ControlID", v.id);
        o.addProperty("DtRetorno", v.dataNota);
        o.addProperty("Erro", "");
        o.addProperty("MensagemSefaz", "Autorizado o uso da NF-e");
        o.addProperty("Protocolo", "1" + uf + String.format("%013d", 1000000L + v.numeroNota));
        o.add("InvoiceFull", inv);
        return o;
    }
}
