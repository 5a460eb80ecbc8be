/*
 * Stand-in for the app's REST server, for tests and the start command. It is not part of the app.
 * It serves, on 127.0.0.1, the endpoints that app.quavovel.service.QuavovelServiceWrapper calls
 * ({base}/{endpoint}[/{param}]?format=json under /api), keeps accounts, categories and deadlines
 * in memory (seeded from /stub/seed.json on the class path), and answers every call with HTTP 200
 * and a JSON body whose Status/Descrizione carry errors. Any request outside /api, whatever its
 * host, gets a plain 200: that is the network probe of www.google.com / www.microsoft.com, which a
 * run routes here with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> (see "front door" below).
 * The next due date of a deadline is computed by the app's own app.util.DeadlineCalculator.
 */
package stub;

import app.deadline.Deadline;
import app.util.DeadlineCalculator;
import app.util.ExtraParser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class QuavovelServer {

    private static final DateTimeFormatter ISO = DateTimeFormatter.BASIC_ISO_DATE; // yyyyMMdd
    private static final Set<String> WITH_TOKEN = Set.of("POST GetUtente", "POST Account/DeleteUser",
            "POST GetInScadenzaEx", "POST GetAllQuavovel", "PUT SetAvvisato", "POST InsertScadenza",
            "PUT UpdateScadenza", "PUT DeleteScadenza", "POST GetAllCategorie", "POST InsertCategoria",
            "PUT UpdateCategoria", "PUT DeleteCategoria");

    private final HttpServer http;
    private final ServerSocket front;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> deadlines = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>(); // token -> UserId, one per login
    private JsonObject news;
    private int lastUserId, lastCategoryId, lastDeadlineId;

    private QuavovelServer(int port) throws IOException {
        loadSeed();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/", this::handleApi);
        http.createContext("/", this::handleProbe);
    }

    /** Starts the stand-in on 127.0.0.1:port with a fresh copy of the seed. */
    public static QuavovelServer start(int port) {
        try {
            QuavovelServer server = new QuavovelServer(port);
            server.http.start();
            daemon(server::acceptLoop);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
    }

    // ---- front door ----
    // The app's probe, sent through the proxy setting, arrives as "GET http://www.google.com HTTP/1.1":
    // an absolute URI with an empty path, which com.sun.net.httpserver refuses with 404 before any
    // handler runs. So the port is a plain socket: it answers absolute-URI requests with 200 itself
    // and relays every other connection, byte for byte, to the HttpServer on an internal port.

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                daemon(() -> serve(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            String requestLine = readLine(in);
            if (requestLine.matches("[A-Z]+ [a-zA-Z]+://.*")) {
                while (!readLine(in).isEmpty()) {
                    // skip the headers
                }
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n"
                        + "Content-Length: 2\r\nConnection: close\r\n\r\nOK").getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket api = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
                api.getOutputStream().write((requestLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                daemon(() -> {
                    try {
                        in.transferTo(api.getOutputStream());
                        api.shutdownOutput();
                    } catch (IOException ignored) {
                    }
                });
                api.getInputStream().transferTo(client.getOutputStream());
            }
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
            if (c != '\r')
                line.append((char) c);
        return line.toString();
    }

    private static void daemon(Runnable task) {
        Thread t = new Thread(task, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    // ---- seed ----

    private void loadSeed() throws IOException {
        JsonObject seed;
        try (InputStream in = QuavovelServer.class.getResourceAsStream("/stub/seed.json")) {
            if (in == null) throw new IOException("/stub/seed.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("Users")) {
            JsonObject u = e.getAsJsonObject();
            lastUserId = Math.max(lastUserId, u.get("UserId").getAsInt());
            users.put(u.get("UserId").getAsInt(), u);
        }
        for (JsonElement e : seed.getAsJsonArray("Categorie")) {
            JsonObject c = e.getAsJsonObject();
            lastCategoryId = Math.max(lastCategoryId, c.get("IdCategoria").getAsInt());
            categories.put(c.get("IdCategoria").getAsInt(), c);
        }
        for (JsonElement e : seed.getAsJsonArray("Scadenze")) {
            JsonObject s = e.getAsJsonObject();
            // A seed date may be "+n" / "-n": n days from today, so that "due soon" holds on any day.
            String first = s.get("DataScadenza").getAsString();
            if (first.startsWith("+") || first.startsWith("-"))
                s.addProperty("DataScadenza", LocalDate.now().plusDays(Integer.parseInt(first)).format(ISO));
            int id = s.get("IdScadenza").getAsInt();
            lastDeadlineId = Math.max(lastDeadlineId, id);
            deadlines.put(id, toStoredDeadline(s, id, s.get("UserId").getAsInt(), ""));
        }
        news = seed.getAsJsonObject("News");
    }

    // ---- HTTP ----

    private void handleProbe(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        send(ex, "OK", "text/plain; charset=UTF-8");
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        String endpoint = path, param = null;
        int slash = path.indexOf('/', path.startsWith("Account/") ? "Account/".length() : 0);
        if (slash >= 0) {
            endpoint = path.substring(0, slash);
            param = path.substring(slash + 1);
        }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement answer;
        synchronized (this) {
            try {
                JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                answer = dispatch(ex.getRequestMethod() + " " + endpoint, param, body);
            } catch (RuntimeException e) {
                answer = status(500, "Errore: " + e);
            }
        }
        send(ex, answer.toString(), "application/json; charset=UTF-8");
    }

    private static void send(HttpExchange ex, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement dispatch(String call, String param, JsonObject body) {
        switch (call) {
            case "GET IsAlive":
                return status(200, "OK");
            case "GET GetNews":
                return news;
            case "POST GetLogin":
                return login(body);
            case "POST InsertNewAccountRequest":
                return insertNewAccount(body);
            case "POST InsertRecoveryPasswordRequest":
                return findByEmail(str(body, "Email")) != null
                        ? status(200, "Richiesta di nuova password inserita")
                        : status(401, "Account non valido - Email non trovata");
        }
        if (!WITH_TOKEN.contains(call))
            return status(404, "Servizio non trovato: " + call);
        JsonObject user = authorize(body);
        if (user == null)
            return status(401, "Utente o token non valido");
        int userId = user.get("UserId").getAsInt();
        switch (call) {
            case "POST GetUtente":
                return utente(user);
            case "POST Account/DeleteUser":
                return deleteUser(user, body);
            case "POST GetInScadenzaEx":
                return inScadenza(userId, param);
            case "POST GetAllQuavovel":
                return allDeadlines(userId);
            case "PUT SetAvvisato":
                return setAvvisato(userId, param);
            case "POST InsertScadenza":
                return saveDeadline(userId, body, true);
            case "PUT UpdateScadenza":
                return saveDeadline(userId, body, false);
            case "PUT DeleteScadenza":
                return deadlines.remove(ownDeadlineId(userId, param)) != null
                        ? status(200, "Scadenza eliminata") : status(404, "Scadenza non trovata");
            case "POST GetAllCategorie":
                return allCategories(userId);
            case "POST InsertCategoria":
                return saveCategory(userId, body.getAsJsonObject("Categoria"), true);
            case "PUT UpdateCategoria":
                return saveCategory(userId, body.getAsJsonObject("Categoria"), false);
            case "PUT DeleteCategoria":
                return categories.remove(ownCategoryId(userId, param)) != null
                        ? status(200, "Categoria eliminata") : status(404, "Categoria non trovata");
            default:
                throw new IllegalStateException(call);
        }
    }

    // ---- accounts ----

    private JsonObject login(JsonObject body) {
        JsonObject user = findByEmail(str(body, "Email"));
        JsonObject answer;
        if (user == null || !user.get("Password").getAsString().equals(str(body, "Password"))) {
            answer = status(401, "Email o password errati");
            answer.addProperty("UserId", 0);
            answer.addProperty("Token", "");
            return answer;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("UserId").getAsInt());
        answer = status(200, "OK");
        answer.addProperty("UserId", user.get("UserId").getAsInt());
        answer.addProperty("Token", token);
        return answer;
    }

    private JsonObject utente(JsonObject user) {
        JsonObject answer = status(200, "OK");
        for (String key : new String[]{"Cognome", "Nome", "Email", "DataCreazione", "Enabled"})
            answer.add(key, user.get(key));
        return answer;
    }

    private JsonObject insertNewAccount(JsonObject body) {
        String email = str(body, "Email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return status(402, "Bad address email");
        if (findByEmail(email) != null)
            return status(409, "Email già registrata");
        JsonObject user = new JsonObject();
        user.addProperty("UserId", ++lastUserId);
        user.addProperty("Cognome", str(body, "Cognome"));
        user.addProperty("Nome", str(body, "Nome"));
        user.addProperty("Email", email);
        user.addProperty("Password", str(body, "Password"));
        // New accounts wait for validation.
        user.addProperty("Enabled", false);
        user.addProperty("DataCreazione", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        users.put(lastUserId, user);
        return status(200, "Richiesta di nuovo account inserita");
    }

    private JsonObject deleteUser(JsonObject user, JsonObject body) {
        if (!user.get("Password").getAsString().equals(str(body, "Password")))
            return status(401, "Password errata");
        int userId = user.get("UserId").getAsInt();
        users.remove(userId);
        tokens.values().removeIf(id -> id == userId);
        deadlines.values().removeIf(d -> d.get("UserId").getAsInt() == userId);
        categories.values().removeIf(c -> c.get("UserId").getAsInt() == userId);
        return status(200, "Utente eliminato");
    }

    /** The user named by UserId when Token was given to that user at a login, else null. */
    private JsonObject authorize(JsonObject body) {
        Integer owner = tokens.get(str(body, "Token"));
        if (owner == null || !body.has("UserId") || body.get("UserId").getAsInt() != owner)
            return null;
        return users.get(owner);
    }

    private JsonObject findByEmail(String email) {
        for (JsonObject u : users.values())
            if (u.get("Email").getAsString().equalsIgnoreCase(email))
                return u;
        return null;
    }

    // ---- deadlines ----

    private JsonElement inScadenza(int userId, String day) {
        LocalDate from;
        try {
            from = day == null ? LocalDate.now() : LocalDate.parse(day, ISO);
        } catch (RuntimeException e) {
            return status(400, "Data non valida: " + day);
        }
        JsonArray list = new JsonArray();
        for (JsonObject d : deadlines.values()) {
            // Only deadlines to be notified (Avvisare) are upcoming, as the app's EventAdapter.isUrgent counts them.
            if (d.get("UserId").getAsInt() != userId || !d.get("Avvisare").getAsBoolean())
                continue;
            Deadline deadline = toDeadline(d);
            LocalDate next = nextDueDate(deadline, from);
            long days = ChronoUnit.DAYS.between(from, next);
            String last = str(d, "DataUltimaScadenza");
            // The app's rule (EventAdapter): a notified one-time deadline, or one at its end, has no next date.
            boolean ended = last != null && !last.isEmpty() && next.isAfter(LocalDate.parse(last, ISO))
                    || DeadlineCalculator.isOneTime(deadline.priority) && DeadlineCalculator.isPresent(deadline.subject)
                    || DeadlineCalculator.isEndReached(deadline);
            if (days >= 0 && days <= d.get("PreavvisoScadenza").getAsInt() && !ended)
                list.add(withDaysLeft(d, days));
        }
        return list;
    }

    private JsonArray allDeadlines(int userId) {
        LocalDate today = LocalDate.now();
        JsonArray list = new JsonArray();
        for (JsonObject d : deadlines.values())
            if (d.get("UserId").getAsInt() == userId)
                list.add(withDaysLeft(d, ChronoUnit.DAYS.between(today, nextDueDate(toDeadline(d), today))));
        return list;
    }

    private static JsonObject withDaysLeft(JsonObject stored, long days) {
        JsonObject item = stored.deepCopy();
        item.addProperty("GiorniRestanti", days);
        return item;
    }

    private JsonObject setAvvisato(int userId, String param) {
        JsonObject d = deadlines.get(ownDeadlineId(userId, param));
        if (d == null)
            return status(404, "Scadenza non trovata");
        d.addProperty("DataUltimoAvviso", LocalDate.now().format(ISO));
        return status(200, "OK");
    }

    private JsonObject saveDeadline(int userId, JsonObject body, boolean insert) {
        String first = str(body, "DataScadenza");
        if (first == null || !first.matches("\\d{8}"))
            return status(400, "Data scadenza non valida");
        String last = str(body, "DataUltimaScadenza");
        if (last != null && !last.isEmpty() && !last.matches("\\d{8}"))
            return status(400, "Data ultima scadenza non valida");
        if (insert) {
            deadlines.put(++lastDeadlineId, toStoredDeadline(body, lastDeadlineId, userId, ""));
            return status(200, "Scadenza inserita");
        }
        int id = body.has("IdScadenza") ? body.get("IdScadenza").getAsInt() : 0;
        JsonObject old = deadlines.get(ownDeadlineId(userId, String.valueOf(id)));
        if (old == null)
            return status(404, "Scadenza non trovata");
        deadlines.put(id, toStoredDeadline(body, id, userId, str(old, "DataUltimoAvviso")));
        return status(200, "Scadenza aggiornata");
    }

    /**
     * A deadline as the list calls answer it (less GiorniRestanti), from an InsertScadenza /
     * UpdateScadenza body (or a seed entry of the same shape).
     */
    private static JsonObject toStoredDeadline(JsonObject b, int id, int userId, String lastNotice) {
        String first = str(b, "DataScadenza");
        JsonObject d = new JsonObject();
        d.addProperty("IdScadenza", id);
        d.addProperty("UserId", userId);
        d.addProperty("NomeScadenza", orEmpty(str(b, "NomeScadenza")));
        d.addProperty("Note", orEmpty(str(b, "Note")));
        d.addProperty("DataPrimaScadenza", first);
        d.addProperty("GiornoScadenza", Integer.parseInt(first.substring(6, 8)));
        d.addProperty("MeseScadenza", Integer.parseInt(first.substring(4, 6)));
        d.addProperty("PeriodoScadenza", b.has("PeriodoScadenza") ? b.get("PeriodoScadenza").getAsInt() : -1);
        d.addProperty("PreavvisoScadenza", b.has("PreavvisoScadenza") ? b.get("PreavvisoScadenza").getAsInt() : 0);
        d.addProperty("Avvisare", !b.has("Avvisare") || b.get("Avvisare").getAsBoolean());
        d.addProperty("NextUsaAvvisato", b.has("NextUsaDataAvvisato") && b.get("NextUsaDataAvvisato").getAsBoolean());
        d.addProperty("DataUltimoAvviso", orEmpty(lastNotice));
        if (str(b, "DataUltimaScadenza") != null)
            d.addProperty("DataUltimaScadenza", str(b, "DataUltimaScadenza"));
        if (str(b, "OrarioScadenza") != null)
            d.addProperty("OrarioScadenza", str(b, "OrarioScadenza"));
        d.addProperty("CategoriaId", b.has("CategoriaId") ? b.get("CategoriaId").getAsInt() : 0);
        // Sent as a JSON object, answered as a string holding that JSON ("" for none).
        JsonElement extra = b.get("Extra");
        d.addProperty("Extra", extra == null || extra.isJsonNull() ? ""
                : extra.isJsonPrimitive() ? extra.getAsString() : extra.toString());
        return d;
    }

    private LocalDate nextDueDate(Deadline deadline, LocalDate from) {
        Date fromDate = Date.from(from.atStartOfDay(ZoneId.systemDefault()).toInstant());
        Date next = DeadlineCalculator.nextDueDate(deadline, fromDate);
        return next.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** A Deadline built from a list item the way QuavovelServiceWrapper builds it. */
    private static Deadline toDeadline(JsonObject item) {
        Deadline d = new Deadline();
        d.notifyEnabled = item.get("Avvisare").getAsBoolean();
        d.firstDueDate = str(item, "DataPrimaScadenza");
        d.subject = str(item, "DataUltimoAvviso");
        d.id = item.get("IdScadenza").getAsInt();
        d.dueDay = item.get("GiornoScadenza").getAsInt();
        d.dueMonth = item.get("MeseScadenza").getAsInt();
        d.name = str(item, "NomeScadenza");
        d.description = str(item, "Note");
        d.priority = item.get("PeriodoScadenza").getAsInt();
        d.noticeDays = item.get("PreavvisoScadenza").getAsInt();
        d.archived = item.has("NextUsaAvvisato") && item.get("NextUsaAvvisato").getAsBoolean();
        d.lastDueDate = item.has("DataUltimaScadenza") ? str(item, "DataUltimaScadenza") : "";
        d.userId = item.get("UserId").getAsInt();
        d.time = str(item, "OrarioScadenza");
        d.categoryId = item.get("CategoriaId").getAsInt();
        d.extra = new ExtraParser().parseExtra(str(item, "Extra"));
        return d;
    }

    private Integer ownDeadlineId(int userId, String param) {
        Integer id = parseId(param);
        JsonObject d = deadlines.get(id);
        return d != null && d.get("UserId").getAsInt() == userId ? id : null;
    }

    // ---- categories ----

    private JsonArray allCategories(int userId) {
        JsonArray list = new JsonArray();
        for (JsonObject c : categories.values()) {
            if (c.get("UserId").getAsInt() != userId)
                continue;
            int count = 0;
            for (JsonObject d : deadlines.values())
                if (d.get("UserId").getAsInt() == userId && d.get("CategoriaId").getAsInt() == c.get("IdCategoria").getAsInt())
                    count++;
            JsonObject item = c.deepCopy();
            item.addProperty("NumQuavovel", count);
            list.add(item);
        }
        return list;
    }

    private JsonObject saveCategory(int userId, JsonObject sent, boolean insert) {
        if (sent == null)
            return status(400, "Categoria mancante");
        int id;
        if (insert) {
            id = ++lastCategoryId;
        } else {
            Integer own = ownCategoryId(userId, sent.has("IdCategoria") ? sent.get("IdCategoria").getAsString() : null);
            if (own == null)
                return status(404, "Categoria non trovata");
            id = own;
        }
        JsonObject c = new JsonObject();
        c.addProperty("IdCategoria", id);
        c.addProperty("UserId", userId);
        c.addProperty("Descrizione", orEmpty(str(sent, "Descrizione")));
        c.addProperty("Abbreviazione", orEmpty(str(sent, "Abbreviazione")));
        c.addProperty("Colore", orEmpty(str(sent, "Colore")));
        categories.put(id, c);
        return status(200, insert ? "Categoria inserita" : "Categoria aggiornata");
    }

    private Integer ownCategoryId(int userId, String param) {
        Integer id = parseId(param);
        JsonObject c = categories.get(id);
        return c != null && c.get("UserId").getAsInt() == userId ? id : null;
    }

    // ---- helpers ----

    private static JsonObject status(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", code);
        o.addProperty("Descrizione", text);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static Integer parseId(String s) {
        try {
            return s == null ? null : Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
