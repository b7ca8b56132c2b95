// Replacement for the back-office REST server (not the real one): written from the calls the app
// makes and the answers it reads. HTTP, sign-in, catalogue, settings, licence, locks and wallet.
package backoffice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Servidor
{
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String HOST = "127.0.0.1";
    /** The licence service the app reaches on this fixed port of the REST host. */
    static final int PORTA_LICENCA = 4000;

    /** A refused request: HTTP status and the message the app shows. */
    static final class Erro extends RuntimeException
    {
        private static final long serialVersionUID = 1L;
        final int status;

        Erro(int status, String mensagem)
        {
            super(mensagem);
            this.status = status;
        }
    }

    /** One request as the routes see it: path without the 2-character segment, query by name. */
    static final class Req
    {
        String metodo;
        String rota;
        Map<String, String> q = new HashMap<>();
        JsonObject corpo = new JsonObject();
        String senha = "";
        JsonObject usuario;
        String titular;

        String p(String nome)
        {
            String v = q.get(nome);
            return v == null ? "" : v;
        }

        /** modo_venda with 5 (auto-ficha) served as 4; the default when absent. */
        int modo(int padrao)
        {
            String m = p("modo_venda");
            if (m.isEmpty())
                return padrao;
            int i = inteiro(m, "modo_venda");
            if (i == 5)
                i = 4;
            if (i != 3 && i != 4)
                throw new Erro(400, "Modo de venda inválido: " + m);
            return i;
        }

        int idUsuario()
        {
            return usuario == null ? 0 : usuario.get("id").getAsInt();
        }

        void exige(String permissao, String mensagem)
        {
            if (usuario == null || !pode(usuario, permissao))
                throw new Erro(400, mensagem);
        }
    }

    static final class Lock
    {
        String id;
        String conta;
        String titular;
        long expira;
    }

    private final JsonObject dados;
    private final Vendas vendas;
    private final Map<String, Lock> locks = new LinkedHashMap<>();
    private final Set<String> caixasCarteira = new LinkedHashSet<>();
    private final Map<String, JsonObject> pedidosCarteira = new LinkedHashMap<>();
    private String ultimoPedido = "";
    private HttpServer http;
    private HttpServer licenca;
    private int porta;

    public Servidor(Path arquivoDados) throws IOException
    {
        dados = JsonParser.parseString(new String(Files.readAllBytes(arquivoDados), StandardCharsets.UTF_8)).getAsJsonObject();
        vendas = new Vendas(dados);
    }

    /**
     * Listens on 127.0.0.1 at the given port, or with 0 at the first free one from 5000 to 5999
     * (the app cuts the address as a 4-digit port). Also opens the licence service on port 4000
     * when it is free. Returns the port.
     */
    public int inicia(int porta) throws IOException
    {
        for (int p = porta == 0 ? 5000 : porta; ; p++)
        {
            try
            {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), p), 0);
                this.porta = p;
                break;
            }
            catch (BindException e)
            {
                if (porta != 0 || p >= 5999)
                    throw e;
            }
        }
        http.createContext("/", this::atende);
        http.start();
        try
        {
            licenca = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORTA_LICENCA), 0);
            licenca.createContext("/", this::atendeLicenca);
            licenca.start();
        }
        catch (BindException e)
        {
            // Another instance already answers (and refuses) on the licence port.
            licenca = null;
        }
        return this.porta;
    }

    public void para()
    {
        if (http != null)
            http.stop(0);
        if (licenca != null)
            licenca.stop(0);
        http = null;
        licenca = null;
    }

    /** The address to type as the app's server address. */
    public String endereco()
    {
        return "http://" + HOST + ":" + porta + "/v1";
    }

    /** Marks a digital-wallet order as paid; the only way an order becomes paid. */
    public synchronized boolean marcaPagamentoAprovado(String pedidoId)
    {
        JsonObject p = pedidosCarteira.get(pedidoId);
        if (p == null || !p.get("status").getAsString().equals("pending"))
            return false;
        p.addProperty("status", "approved");
        return true;
    }

    /** The id of the last digital-wallet order created, or "". */
    public synchronized String ultimoPedidoCarteira()
    {
        return ultimoPedido;
    }

    /** The account of a table (3) or card (4) as /consumos/operacao/ answers it ("dados"). */
    public synchronized JsonObject conta(int modo, String codigo)
    {
        return vendas.conta(modo, codigo, "").deepCopy();
    }

    public static void main(String[] args) throws Exception
    {
        Servidor s = new Servidor(Paths.get(args.length > 1 ? args[1] : "stubs/servidor/dados.json"));
        s.inicia(args.length > 0 ? Integer.parseInt(args[0]) : 5000);
        System.out.println("Servidor de retaguarda em " + s.endereco());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private void atende(HttpExchange ex) throws IOException
    {
        int status = 200;
        String tipo = "application/json; charset=UTF-8";
        String saida;
        try
        {
            Req r = le(ex);
            Object res;
            synchronized (this)
            {
                res = rota(r);
            }
            if (res instanceof String)
            {
                saida = (String) res;
                tipo = "text/plain; charset=UTF-8";
            }
            else if (r.rota.startsWith("/payment/") || r.rota.startsWith("/FiscalServer/"))
                saida = GSON.toJson((JsonElement) res);
            else
                saida = GSON.toJson(envelope((JsonElement) res));
        }
        catch (Erro e)
        {
            status = e.status;
            saida = GSON.toJson(erro(e.status, e.getMessage()));
        }
        catch (RuntimeException e)
        {
            status = 500;
            JsonObject o = new JsonObject();
            o.addProperty("error", String.valueOf(e));
            saida = GSON.toJson(o);
        }
        envia(ex, status, tipo, saida);
    }

    /** The licence service always refuses: no reseller data, no licence. */
    private void atendeLicenca(HttpExchange ex) throws IOException
    {
        le(ex);
        envia(ex, 403, "application/json; charset=UTF-8", GSON.toJson(erro(403, "Nenhuma licença encontrada para este estabelecimento.")));
    }

    private static void envia(HttpExchange ex, int status, String tipo, String saida) throws IOException
    {
        byte[] b = saida.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(b);
        }
    }

    static JsonObject envelope(JsonElement dados)
    {
        JsonObject o = erro(200, "OK");
        o.add("dados", dados);
        return o;
    }

    static JsonObject erro(int codigo, String mensagem)
    {
        JsonObject st = new JsonObject();
        st.addProperty("codigo", codigo);
        st.addProperty("mensagem", mensagem);
        JsonObject o = new JsonObject();
        o.add("status", st);
        return o;
    }

    private static Req le(HttpExchange ex) throws IOException
    {
        Req r = new Req();
        r.metodo = ex.getRequestMethod();
        String caminho = ex.getRequestURI().getRawPath();
        String consulta = ex.getRequestURI().getRawQuery();
        // "/consumos/&perfilimpressao_id=…" (a grouped send without device) carries its query after '&'.
        if (caminho.contains("&"))
        {
            String resto = caminho.substring(caminho.indexOf('&') + 1);
            consulta = consulta == null ? resto : resto + "&" + consulta;
            caminho = caminho.substring(0, caminho.indexOf('&'));
        }
        // Everything but the root-level fiscal and wallet services sits under the 2-character segment.
        if (!caminho.startsWith("/payment/") && !caminho.startsWith("/FiscalServer/") && caminho.indexOf('/', 1) > 0)
            caminho = caminho.substring(caminho.indexOf('/', 1));
        r.rota = caminho.endsWith("/") ? caminho : caminho + "/";
        if (consulta != null)
            for (String par : consulta.split("&"))
            {
                int i = par.indexOf('=');
                if (i > 0)
                    r.q.put(decodifica(par.substring(0, i)), decodifica(par.substring(i + 1)));
            }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        r.titular = r.p("api_key") + "|" + auth;
        if (auth != null && auth.startsWith("Basic "))
        {
            String s;
            try
            {
                s = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            }
            catch (IllegalArgumentException e)
            {
                s = "";
            }
            r.senha = s.contains(":") ? s.substring(s.indexOf(':') + 1) : "";
        }
        byte[] b = leTudo(ex.getRequestBody());
        String corpo = new String(b, StandardCharsets.UTF_8).trim();
        if (!corpo.isEmpty())
        {
            try
            {
                JsonElement e = JsonParser.parseString(corpo);
                if (e.isJsonObject())
                    r.corpo = e.getAsJsonObject();
            }
            catch (RuntimeException e)
            {
                r.corpo = null;
            }
        }
        return r;
    }

    private static byte[] leTudo(InputStream in) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** Percent-decoding only ('+' stays): the app sends values raw, and COMANDA%20n pre-encoded. */
    private static String decodifica(String s)
    {
        try
        {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        }
        catch (IllegalArgumentException | java.io.UnsupportedEncodingException e)
        {
            return s;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Routing

    private Object rota(Req r)
    {
        if (r.corpo == null)
            throw new Erro(400, "Corpo da requisição não é um JSON válido.");
        String senha = r.senha;
        r.usuario = usuarioPorSenha(senha);
        String chave = r.metodo + " " + r.rota;
        // Calls that the app makes with an empty or placeholder password.
        boolean livre = r.rota.equals("/aplicativo/versao/") || r.rota.equals("/sessao/senhadodia/")
                || (chave.equals("DELETE /caixa/") && senha.equals("YOUR_API_TOKEN"));
        if (r.usuario == null && !livre)
            throw new Erro(400, "Senha inválida.");

        if (r.rota.startsWith("/catalogos/") && r.metodo.equals("GET"))
            return catalogo(r.rota.substring(11, r.rota.length() - 1), r);
        if (r.rota.startsWith("/payment/"))
            return carteira(r);

        switch (chave)
        {
            case "GET /aplicativo/versao/":
                return objeto("versao", dados.get("versao"));
            case "GET /sessao/usuario/":
            {
                JsonObject o = new JsonObject();
                o.add("id", r.usuario.get("id"));
                o.add("nome", r.usuario.get("nome"));
                return o;
            }
            case "GET /sessao/senhadodia/":
            {
                JsonObject o = objeto("senha", dados.get("senha_do_dia"));
                o.addProperty("data", LocalDate.now().toString());
                return o;
            }
            case "GET /periodo/":
            {
                JsonObject o = objeto("data", new JsonPrimitive(LocalDate.now().toString()));
                o.add("aberto", dados.getAsJsonObject("periodo").get("aberto"));
                return o;
            }
            case "POST /usuarios/":
                return criaUsuario(r);
            case "GET /configuracoes/":
                return configuracao(r);
            case "GET /permissoes/":
                return permissao(r);
            case "GET /licenca/modulos/":
                // The licence server grants no module.
                return new JsonArray();
            case "GET /licenca/contadores/":
            {
                JsonObject o = new JsonObject();
                for (String t : new String[]{"comandas", "microterminais", "pagamentos"})
                    o.addProperty(t, 0);
                return o;
            }
            case "GET /layouts/":
            {
                JsonArray a = new JsonArray();
                for (JsonElement e : dados.getAsJsonObject("catalogos").getAsJsonArray("layouts"))
                    if (r.p("layout_tipo").isEmpty() || e.getAsJsonObject().get("layout_tipo").getAsString().equals(r.p("layout_tipo")))
                        a.add(e);
                return a;
            }
            case "GET /tickets/":
                return vendas.listaTickets(r);
            case "GET /consumos/operacao/":
                return vendas.conta(r.modo(3), r.p("codigo"), r.p("apelido"));
            case "POST /consumos/proximo/":
                return vendas.proximaFicha(r);
            case "PUT /consumos/reabrir/":
                return vendas.reabre(r);
            case "POST /consumos/":
                return vendas.consumos(r);
            case "PUT /consumos/":
                return vendas.transfere(r);
            case "DELETE /consumos/":
                return vendas.cancelaVenda(r);
            case "DELETE /consumos/item/":
                return vendas.cancelaItem(r);
            case "PUT /consumos/trocar-ficha/":
                return vendas.trocaFicha(r);
            case "GET /consumos/locais-marchados/":
                return vendas.locaisMarchados(r);
            case "POST /consumos/liberar-marcha/":
                return vendas.liberaMarcha(r);
            case "POST /consumos/checkin/":
                return vendas.checkin(r);
            case "GET /consumos/checkout/":
                return vendas.checkout(r, true);
            case "GET /consumos/podesair/":
                return vendas.checkout(r, false);
            case "GET /caixa/":
                return vendas.totais(r);
            case "POST /caixa/":
                confereLock(r);
                return vendas.paga(r);
            case "PUT /caixa/":
                confereLock(r);
                return vendas.alteraConta(r);
            case "DELETE /caixa/":
                confereLock(r);
                return vendas.cancelaPagamento(r);
            case "POST /caixa/lock/":
                return criaLock(r);
            case "DELETE /caixa/lock/":
            case "DELETE /locks/":
            {
                Lock l = locks.remove(r.p("lock_id").replace("{", "").replace("}", ""));
                return objeto("removido", new JsonPrimitive(l != null));
            }
            case "GET /locks/":
                return lockVivo(r);
            case "PUT /locks/":
            {
                JsonObject o = lockVivo(r);
                locks.get(o.get("id").getAsString()).expira = System.currentTimeMillis() + 1000L * timeout(r);
                return o;
            }
            case "POST /locks/":
                // Terminal locks are licence seats: the licence grants none.
                throw new Erro(400, "Nenhuma licença disponível para " + (r.corpo.has("tipo") ? r.corpo.get("tipo").getAsString() : "este terminal") + ".");
            case "POST /comprovante/":
                return vendas.emiteComprovante(r);
            case "GET /FiscalServer/danfe/":
                return vendas.danfe(r);
            default:
                throw new Erro(404, "Rota não encontrada: " + r.metodo + " " + r.rota);
        }
    }

    static JsonObject objeto(String chave, JsonElement valor)
    {
        JsonObject o = new JsonObject();
        o.add(chave, valor);
        return o;
    }

    static int inteiro(String s, String nome)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            throw new Erro(400, "Valor inválido para " + nome + ": " + s);
        }
    }

    static boolean pode(JsonObject usuario, String permissao)
    {
        // Module access is a licence: no module is licensed, whatever the user may do.
        if (permissao.startsWith("AcessoAoModulo"))
            return false;
        JsonObject p = usuario.getAsJsonObject("permissoes");
        return p != null && p.has(permissao) && p.get(permissao).getAsBoolean();
    }

    private JsonObject usuarioPorSenha(String senha)
    {
        for (JsonElement e : dados.getAsJsonArray("usuarios"))
            if (e.getAsJsonObject().get("senha").getAsString().equals(senha))
                return e.getAsJsonObject();
        return null;
    }

    /** POST /usuarios/: creates the user once (no permissions); an existing name is kept. */
    private JsonObject criaUsuario(Req r)
    {
        String nome = r.corpo.has("nome") ? r.corpo.get("nome").getAsString() : "";
        String senha = r.corpo.has("senha") ? r.corpo.get("senha").getAsString() : "";
        if (nome.isEmpty() || senha.isEmpty())
            throw new Erro(400, "Nome e senha do usuário são obrigatórios.");
        JsonArray us = dados.getAsJsonArray("usuarios");
        int id = 0;
        for (JsonElement e : us)
        {
            if (e.getAsJsonObject().get("nome").getAsString().equalsIgnoreCase(nome))
                return objeto("id", e.getAsJsonObject().get("id"));
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", id + 1);
        u.addProperty("nome", nome);
        u.addProperty("senha", senha);
        u.add("permissoes", new JsonObject());
        us.add(u);
        return objeto("id", u.get("id"));
    }

    private JsonObject configuracao(Req r)
    {
        String id = r.p("id");
        JsonObject cfg = dados.getAsJsonObject("configuracoes");
        String modo = r.p("modo_venda").isEmpty() ? "todos" : String.valueOf(r.modo(3));
        JsonElement v = new JsonPrimitive(false);
        if (cfg.has(modo) && cfg.getAsJsonObject(modo).has(id))
            v = cfg.getAsJsonObject(modo).get(id);
        else if (cfg.getAsJsonObject("todos").has(id))
            v = cfg.getAsJsonObject("todos").get(id);
        return objeto(id, v);
    }

    private JsonObject permissao(Req r)
    {
        String id = r.p("id");
        r.modo(3);
        return objeto(id, new JsonPrimitive(pode(r.usuario, id)));
    }

    private JsonArray catalogo(String nome, Req r)
    {
        JsonObject cat = dados.getAsJsonObject("catalogos");
        if (nome.equals("observacoesdosmateriais") && r.p("modo_combo").equals("1"))
            nome = "observacoesdoscombos";
        if (!cat.has(nome))
            throw new Erro(404, "Catálogo não encontrado: " + nome);
        JsonArray a = new JsonArray();
        String filtro = r.p("identificacao").toUpperCase();
        for (JsonElement e : cat.getAsJsonArray(nome))
        {
            JsonObject o = e.getAsJsonObject();
            if (nome.equals("perfis") && r.p("ativo").equals("1") && !o.get("ativo").getAsBoolean())
                continue;
            if (nome.equals("clientes") && !filtro.isEmpty() && !o.get("identificacao").getAsString().toUpperCase().contains(filtro)
                    && !o.get("nome").getAsString().toUpperCase().contains(filtro)
                    && !o.get("cnpj_cpf").getAsString().replace(".", "").replace("-", "").contains(filtro))
                continue;
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------------------------------
    // Locks: one registry for /caixa/lock/ and /locks/

    private void limpaLocks()
    {
        long agora = System.currentTimeMillis();
        locks.values().removeIf(l -> l.expira < agora);
    }

    private static int timeout(Req r)
    {
        return r.corpo.has("timeout") ? r.corpo.get("timeout").getAsInt() : 60;
    }

    private JsonObject criaLock(Req r)
    {
        limpaLocks();
        String conta = vendas.chaveConta(r.modo(3), r.p("codigo"));
        for (Lock l : locks.values())
            if (l.conta.equals(conta) && !l.titular.equals(r.titular))
                throw new Erro(400, "Conta em uso por outro terminal.");
        Lock l = new Lock();
        l.id = UUID.randomUUID().toString().toUpperCase();
        l.conta = conta;
        l.titular = r.titular;
        l.expira = System.currentTimeMillis() + 1000L * timeout(r);
        locks.put(l.id, l);
        return objeto("id", new JsonPrimitive("{" + l.id + "}"));
    }

    private JsonObject lockVivo(Req r)
    {
        limpaLocks();
        Lock l = locks.get(r.p("lock_id").replace("{", "").replace("}", ""));
        if (l == null)
            throw new Erro(404, "Lock não encontrado.");
        JsonObject o = objeto("id", new JsonPrimitive(l.id));
        o.addProperty("conta", l.conta);
        o.addProperty("timeout", Math.max(0, (l.expira - System.currentTimeMillis()) / 1000));
        return o;
    }

    /** Payments, service and consumer changes need a live lock on that same account. */
    private void confereLock(Req r)
    {
        limpaLocks();
        Lock l = locks.get(r.p("lock_id").replace("{", "").replace("}", ""));
        if (l == null || !l.conta.equals(vendas.chaveConta(r.modo(3), r.p("codigo"))))
            throw new Erro(400, "Lock inválido ou expirado, reabra o pagamento.");
    }

    // ---------------------------------------------------------------------------------------
    // Digital wallet (root level /payment/, no envelope): orders stay pending until a test
    // calls marcaPagamentoAprovado.

    private Object carteira(Req r)
    {
        String resto = r.rota.substring("/payment/".length());
        if (r.metodo.equals("POST") && resto.startsWith("caixa/"))
        {
            String nome = resto.substring(6, resto.length() - 1);
            if (nome.isEmpty())
                throw new Erro(400, "Nome do caixa não informado.");
            return caixasCarteira.add(nome) ? "Caixa " + nome + " criado com sucesso" : "Caixa " + nome + " já existe";
        }
        if (r.metodo.equals("POST") && resto.equals("pagamento/"))
        {
            double valor = r.corpo.has("valor") ? r.corpo.get("valor").getAsDouble() : 0;
            if (valor <= 0)
                throw new Erro(400, "Valor do pagamento inválido.");
            JsonObject p = new JsonObject();
            String id = UUID.randomUUID().toString();
            p.addProperty("pedido_id", id);
            p.addProperty("status", "pending");
            p.addProperty("valor", valor);
            for (String k : new String[]{"terminal", "operacao_id", "meio_id"})
                p.addProperty(k, r.corpo.has(k) ? r.corpo.get(k).getAsString() : "");
            p.addProperty("qrcode", "PIX|" + id + "|" + Vendas.dinheiro(valor));
            pedidosCarteira.put(id, p);
            ultimoPedido = id;
            return p.deepCopy();
        }
        if (resto.startsWith("pagamento/") && resto.length() > "pagamento/".length())
        {
            JsonObject p = pedidosCarteira.get(resto.substring(10, resto.length() - 1));
            if (p == null)
                throw new Erro(404, "Pedido não encontrado.");
            if (r.metodo.equals("DELETE"))
                p.addProperty("status", "cancelled");
            else if (!r.metodo.equals("GET"))
                throw new Erro(404, "Rota não encontrada.");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"pedido_id", "status", "valor"})
                o.add(k, p.get(k));
            return o;
        }
        throw new Erro(404, "Rota não encontrada: " + r.metodo + " " + r.rota);
    }
}
