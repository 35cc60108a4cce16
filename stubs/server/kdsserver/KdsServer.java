// Stand-in for the restaurant's server: the PC server the kitchen display app logs in to in offline
// mode (the user types host:port in the login field). Every answer is computed from the JSON data
// file, and every change the app sends is applied to that data and written back to the file.
// Plain JDK HttpServer plus gson; bound to 127.0.0.1 only.
package kdsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class KdsServer {

    /** A running server: its bound port and a way to stop it. */
    public static final class Handle {
        private final HttpServer http;
        private final KdsServer server;

        private Handle(HttpServer http, KdsServer server) {
            this.http = http;
            this.server = server;
        }

        /** Tells every hub client that data changed (OnHasChangeData). */
        public void pushChange() {
            server.hubSend("OnHasChangeData", null);
        }

        /** Sends OnHasError with the error type (3 branch stopped, 4 trial data reset, 6 branch inactive...). */
        public void pushError(int errorType) {
            JsonObject error = new JsonObject();
            error.addProperty("errorType", errorType);
            server.hubSend("OnHasError", error);
        }

        /** Hub clients that have started their connection and not left. */
        public int hubConnections() {
            return server.hubStarted.size();
        }

        /** Reminds the kitchens of an order again; false when there is no such order. */
        public boolean remindKitchen(String orderId) {
            return server.remindKitchen(orderId);
        }

        /** The print jobs the label print hub (PrintService.svc/DoPrint) has received, oldest first. */
        public List<JsonObject> printJobs() {
            synchronized (server) {
                return new ArrayList<>(server.printJobs);
            }
        }

        public int port() {
            return http.getAddress().getPort();
        }

        public void stop() {
            server.watcher.interrupt();
            server.hubClients.values().forEach(q -> q.add(CLOSE));
            http.stop(0);
        }
    }

    /** Sync groups the app downloads (GetChange/GetSyncData), each with its tables, parents first. */
    private static final Map<Integer, List<String>> GROUPS = new LinkedHashMap<>();

    static {
        GROUPS.put(60, List.of("DBOption", "AreaService", "Kitchen", "KitchenAreaReference", "MSC_UserJoinRole",
                "National", "NationalLanguage", "Feature", "FeatureApply", "PrinterHub"));
        GROUPS.put(65, List.of("Unit", "InventoryItemCategory", "InventoryItem", "InventoryItemCategoryReference",
                "InventoryItemBranchApply", "InventoryItemForKitchen", "InventoryItemMaterial", "InventoryItemUnitConvert",
                "InventoryItemAddition", "InventoryItemDetailAddition"));
        GROUPS.put(70, List.of("InventoryItemOutOfStock", "InventoryItemMaterialOutOfStock",
                "InventoryItemMaterialOutOfStockReference", "SettingStatus", "KitchenDate", "ActionHistory", "AutoID"));
        GROUPS.put(75, List.of("Order", "OrderDetail", "Booking", "BookingDetail", "DateTimeSendKitchenBarReference"));
    }

    private static final int TRANSACTION_GROUP = 75;
    /** First line of the data file (gson reads such comments leniently). */
    private static final String HEADER = "// Stand-in data for the restaurant's server (stubs/server/kdsserver/KdsServer.java);"
            + " the server rewrites this file on every change.\n";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path dataFile;
    private final JsonObject data;
    /** Session cookie value -> EmployeeID; sessions live as long as the process. */
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Jobs sent to the label print hub (DoPrint), each the request's parsed "data". */
    private final List<JsonObject> printJobs = new ArrayList<>();
    /** Modification time of the data file as this server last wrote or read it. */
    private long written;

    private KdsServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.data = gson.fromJson(Files.readString(dataFile, UTF_8), JsonObject.class);
    }

    public static Handle start(int port, Path dataFile) throws IOException {
        KdsServer server = new KdsServer(dataFile);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/Service/", server::handle);
        // The hub's event streams stay open, so each exchange gets its own thread.
        http.createContext("/signalr/", server::hub);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "kds-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        server.watchDataFile();
        return new Handle(http, server);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        Handle handle = start(port, file);
        System.out.println("Restaurant server stand-in on http://127.0.0.1:" + handle.port()
                + "/Service/ (type 127.0.0.1:" + handle.port() + " in the login field), data: " + file.toAbsolutePath());
        System.out.println("Edits to the data file are pushed to the app. Commands: change | error <type> | remind <OrderID>");
        java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            String[] cmd = line.trim().split("\\s+");
            try {
                if (cmd[0].equals("change")) handle.pushChange();
                else if (cmd[0].equals("error") && cmd.length == 2) handle.pushError(Integer.parseInt(cmd[1]));
                else if (cmd[0].equals("remind") && cmd.length == 2) System.out.println(handle.remindKitchen(cmd[1]) ? "sent" : "no such order");
                else if (!cmd[0].isEmpty()) System.out.println("Commands: change | error <type> | remind <OrderID>");
            } catch (NumberFormatException e) {
                System.out.println("error needs a number");
            }
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** Answers with an HTTP status other than 200. */
    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        try {
            // /Service/<Name>.svc/<Method>
            String[] parts = ex.getRequestURI().getPath().split("/");
            if (parts.length != 4) throw new HttpError(404, "Not found");
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            JsonObject in = body.isBlank() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
            synchronized (this) {
                out = gson.toJson(dispatch(parts[2] + "/" + parts[3], ex, in));
            }
        } catch (HttpError e) {
            status = e.status;
            out = gson.toJson(e.getMessage());
        } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException e) {
            status = 400;
            out = gson.toJson("Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = gson.toJson("Server error: " + e);
        }
        byte[] bytes = out.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonElement dispatch(String route, HttpExchange ex, JsonObject in) {
        boolean get = "GET".equalsIgnoreCase(ex.getRequestMethod());
        switch (route.toLowerCase(Locale.ROOT)) {
            case "licenseserviceclient.svc/getlicenseobjectinfowithhardwareid":
                if (!get) throw new HttpError(405, "Method not allowed");
                return license(query(ex).get("hardwareID"));
            default:
                if (get) throw new HttpError(405, "Method not allowed");
        }
        switch (route.toLowerCase(Locale.ROOT)) {
            case "clientauthenticationservice.svc/loginmobilekdswithprintviapc": return login(ex, in);
            case "clientauthenticationservice.svc/resetpassword": return resetPassword(in);
            case "mobileservice.svc/changepassword": return changePassword(ex, in);
            case "publicservice.svc/getlicenseobjectinfowithhardwareid": return license(str(in, "hardwareID"));
            case "publicservice.svc/updatedevicemanagement": return updateDeviceManagement(in);
            case "pcservice.svc/registerdevice":
            case "mobileservice.svc/registerdevice": return registerDevice(in);
            case "synchronizeservice.svc/syncgeneratetoken": return generateToken(param(in, "param"));
            case "synchronizeservice.svc/getchange": return getChange(param(in, "param"));
            case "synchronizeservice.svc/getsyncdata": return getSyncData(param(in, "param"));
            case "synchronizeservice.svc/validatesyncdatawithouttoken": return validate(param(in, "param"));
            case "synchronizeservice.svc/syncuploaddata": return upload(param(in, "param"));
            case "mobileservice.svc/updateorderdeatailstatusforkds": return updateOrderStatus(ex, in);
            case "mobileservice.svc/updateorderdetailstatusforkds_onedetail": return updateOneDetailStatus(ex, in);
            case "mobileservice.svc/updatestatusorderonline": return updateOrderOnline(ex, param(in, "data"));
            case "mobileservice.svc/postdatapurequest": return postPURequest(ex, param(in, "PostData"));
            case "mobileservice.svc/getquantityinventoryitemfromkitchen": return quantityReport(ex, param(in, "data"), false);
            case "mobileservice.svc/getquantityinventoryitemfromkitchendetail": return quantityReport(ex, param(in, "data"), true);
            case "printservice.svc/doprint": return doPrint(param(in, "data"));
            default: throw new HttpError(404, "No such operation: " + route);
        }
    }

    /** The label print hub: keeps the job (PrintAction, DeviceID, PrintData with ListOrderDetail and OrderMaster). */
    private JsonElement doPrint(JsonObject job) {
        printJobs.add(job);
        return new JsonPrimitive("OK");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return map;
    }

    /** The app wraps most parameters as a JSON string inside one field. */
    private JsonObject param(JsonObject in, String field) {
        String text = str(in, field);
        if (text == null) throw new HttpError(400, "Missing " + field);
        return gson.fromJson(text, JsonObject.class);
    }

    private JsonObject sessionUser(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sessionid")) {
                    String employeeId = sessions.get(kv[1].replace("\"", ""));
                    JsonObject user = employeeId == null ? null : find(data.getAsJsonArray("Users"), "EmployeeID", employeeId);
                    if (user != null) return user;
                }
            }
        }
        throw new HttpError(401, "Not logged in");
    }

    // ---------------------------------------------------------------- data helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static int integer(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : rows) {
            if (value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonArray table(String name) {
        JsonObject tables = data.getAsJsonObject("Tables");
        if (!tables.has(name)) tables.add(name, new JsonArray());
        return tables.getAsJsonArray(name);
    }

    private JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private JsonObject company() {
        return data.getAsJsonObject("Company");
    }

    /** Key column of a table, by the same name rules the app uses when it deletes rows. */
    private static String keyOf(String table) {
        if (table.startsWith("InventoryItemBranchApply")) return "ItemApplyID";
        if (table.startsWith("MSC_UserJoinRole")) return "UserJoinRoleID";
        if (table.startsWith("National")) return "Language";
        if (table.startsWith("KitchenAreaReference")) return "KitchenAreaID";
        if (table.startsWith("Feature")) return "FeatureCode";
        return table + "ID";
    }

    private static String now() {
        return OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).format(ISO);
    }

    /** Reads the ISO times this server writes and the app's local "yyyy-MM-dd HH:mm:ss" form. */
    private static Instant time(String text) {
        if (text == null || text.isBlank()) return null;
        String t = text.trim().replace(' ', 'T');
        try {
            return OffsetDateTime.parse(t).toInstant();
        } catch (DateTimeParseException e) {
            try {
                return LocalDateTime.parse(t).atZone(ZoneId.systemDefault()).toInstant();
            } catch (DateTimeParseException e2) {
                return null;
            }
        }
    }

    private void save() {
        try {
            Path tmp = dataFile.resolveSibling(dataFile.getFileName() + ".tmp");
            Files.writeString(tmp, HEADER + new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(data) + "\n", UTF_8);
            Files.move(tmp, dataFile, StandardCopyOption.REPLACE_EXISTING);
            written = Files.getLastModifiedTime(dataFile).toMillis();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Same format as the app's compress(): Base64 of a 4-byte little-endian length, then gzip. */
    static String compress(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length()).array());
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    static String decompress(String text) {
        byte[] bytes = Base64.getMimeDecoder().decode(text);
        if (bytes.length <= 4) return "";
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes, 4, bytes.length - 4))) {
            return new String(gzip.readAllBytes(), UTF_8);
        } catch (IOException e) {
            throw new JsonParseException("Bad compressed data: " + e.getMessage());
        }
    }

    private JsonObject response(boolean success, int errorType, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("Success", success);
        r.addProperty("ErrorType", errorType);
        if (message != null) r.addProperty(success ? "Message" : "ErrorMessage", message);
        return r;
    }

    // ---------------------------------------------------------------- login, passwords

    private JsonObject login(HttpExchange ex, JsonObject in) {
        JsonObject user = find(data.getAsJsonArray("Users"), "UserName", str(in, "userName"));
        if (user == null || !String.valueOf(str(user, "Password")).equals(str(in, "password"))) {
            JsonObject r = response(false, 2001, "Wrong user name or password");
            r.addProperty("Message", "LG01");
            return r;
        }
        if (bool(user, "Inactive")) {
            JsonObject r = response(false, 2000, "User is inactive");
            r.addProperty("Message", "LG02");
            return r;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, str(user, "EmployeeID"));
        ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/; HttpOnly");

        Set<String> branchIds = new java.util.HashSet<>();
        user.getAsJsonArray("Branches").forEach(b -> branchIds.add(b.getAsString().toLowerCase(Locale.ROOT)));
        JsonArray branches = new JsonArray();
        for (JsonElement b : data.getAsJsonArray("Branches")) {
            if (branchIds.contains(str(b.getAsJsonObject(), "BranchID").toLowerCase(Locale.ROOT))) branches.add(b);
        }
        JsonArray kitchens = new JsonArray();
        for (JsonElement e : table("Kitchen")) {
            JsonObject k = e.getAsJsonObject().deepCopy();
            if (!branchIds.contains(String.valueOf(str(k, "BranchID")).toLowerCase(Locale.ROOT))) continue;
            List<String> areaIds = new ArrayList<>(), areaNames = new ArrayList<>();
            for (JsonElement ref : table("KitchenAreaReference")) {
                if (!String.valueOf(str(k, "KitchenID")).equalsIgnoreCase(str(ref.getAsJsonObject(), "KitchenID"))) continue;
                String areaId = str(ref.getAsJsonObject(), "AreaServiceID");
                JsonObject area = find(table("AreaService"), "AreaServiceID", areaId);
                areaIds.add(areaId);
                areaNames.add(area == null ? "" : str(area, "AreaServiceName"));
            }
            if (!areaIds.isEmpty()) {
                k.addProperty("ListAreaServiceID", String.join(";", areaIds));
                k.addProperty("ListAreaServiceName", String.join(";", areaNames));
            }
            kitchens.add(k);
        }
        JsonArray options = new JsonArray();
        for (JsonElement e : table("DBOption")) {
            String branch = str(e.getAsJsonObject(), "BranchID");
            if (branch == null || branch.isEmpty() || branchIds.contains(branch.toLowerCase(Locale.ROOT))) options.add(e);
        }
        JsonObject info = new JsonObject();
        for (String key : List.of("EmployeeID", "UserName", "FullName", "Email", "AvartarURL")) info.add(key, user.get(key));
        info.addProperty("ListRole", roles(str(user, "EmployeeID")));

        JsonObject common = new JsonObject();
        common.add("ListBranch", branches);
        common.add("ListDBOption", options);
        common.add("ListKitchen", kitchens);
        common.add("UserInfo", info);
        JsonObject r = response(true, 0, null);
        r.addProperty("Data", gson.toJson(common));
        r.addProperty("DeviceID", str(company(), "ServerDeviceID"));
        r.addProperty("IsServer", true);
        return r;
    }

    private String roles(String employeeId) {
        List<String> roles = new ArrayList<>();
        for (JsonElement e : table("MSC_UserJoinRole")) {
            if (String.valueOf(employeeId).equalsIgnoreCase(str(e.getAsJsonObject(), "UserID"))) {
                roles.add(str(e.getAsJsonObject(), "RoleID"));
            }
        }
        return String.join(";", roles);
    }

    private JsonObject resetPassword(JsonObject in) {
        String name = str(in, "userName");
        JsonObject user = find(data.getAsJsonArray("Users"), "UserName", name);
        if (user == null) user = find(data.getAsJsonArray("Users"), "Email", name);
        if (user == null || str(user, "Email") == null) return response(false, 2001, "No user with this name or email");
        String alphabet = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) password.append(alphabet.charAt(random.nextInt(alphabet.length())));
        user.addProperty("Password", password.toString());
        // The real server mails the new password; the stand-in keeps the mail in the data file's Outbox.
        JsonObject mail = new JsonObject();
        mail.addProperty("Date", now());
        mail.addProperty("To", str(user, "Email"));
        mail.addProperty("Subject", "Your new password");
        mail.addProperty("Body", "User " + str(user, "UserName") + ", your new password is " + password);
        list("Outbox").add(mail);
        save();
        System.out.println("[server] mail to " + str(user, "Email") + ": " + str(mail, "Body"));
        return response(true, 0, "A new password was sent to " + str(user, "Email"));
    }

    private JsonObject changePassword(HttpExchange ex, JsonObject in) {
        JsonObject user = sessionUser(ex);
        if (!String.valueOf(str(user, "Password")).equals(str(in, "oldPassword"))) {
            return response(false, 2001, "The current password is wrong");
        }
        String next = str(in, "newPassword");
        if (next == null || next.isEmpty()) return response(false, 99, "The new password is empty");
        user.addProperty("Password", next);
        save();
        return response(true, 0, "Password changed");
    }

    // ---------------------------------------------------------------- licence (always refuses)

    /** Every branch's device waits for activation, so the app stops at its "waiting for activation" message. */
    private JsonObject license(String hardwareId) {
        if (hardwareId == null || hardwareId.isEmpty()) return response(false, 99, "hardwareID is required");
        JsonArray branches = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("Branches")) {
            JsonObject b = new JsonObject();
            b.addProperty("BranchID", str(e.getAsJsonObject(), "BranchID"));
            b.addProperty("DeviceStatus", 1); // RecordState.PENDING
            b.addProperty("BranchInactive", bool(e.getAsJsonObject(), "Inactive"));
            branches.add(b);
        }
        JsonObject lic = new JsonObject();
        lic.addProperty("IsDeviceManagement", true);
        lic.addProperty("NumberOfBranch", branches.size());
        lic.addProperty("DeviceQuantity", list("Devices").size());
        if (str(company(), "RegisterLink") != null) lic.addProperty("RegisterLink", str(company(), "RegisterLink"));
        JsonObject payload = new JsonObject();
        payload.add("ListBranchWithDevice", branches);
        payload.add("LicesenObjectInfo", lic);
        JsonObject r = response(true, 0, null);
        r.addProperty("Data", gson.toJson(payload));
        return r;
    }

    /** Records the registration as pending; none is ever activated. */
    private JsonPrimitive registerDevice(JsonObject in) {
        JsonObject device = param(in, "data");
        String hardwareId = str(device, "HardwareID"), branchId = str(device, "BranchID"), name = str(device, "DeviceName");
        JsonObject r;
        JsonObject same = null;
        for (JsonElement e : list("Devices")) {
            JsonObject d = e.getAsJsonObject();
            if (!String.valueOf(branchId).equalsIgnoreCase(str(d, "BranchID"))) continue;
            if (String.valueOf(hardwareId).equals(str(d, "HardwareID"))) same = d;
            else if (name != null && name.equalsIgnoreCase(str(d, "DeviceName"))) {
                r = response(false, 131, "Device name is already used in this branch");
                return new JsonPrimitive(gson.toJson(r));
            }
        }
        if (same != null) list("Devices").remove(same);
        device.addProperty("Status", 1); // pending activation
        list("Devices").add(device);
        save();
        r = response(true, 0, "Device registered, waiting for activation");
        r.addProperty("IsActived", false);
        return new JsonPrimitive(gson.toJson(r));
    }

    private JsonObject updateDeviceManagement(JsonObject in) {
        JsonObject report = param(in, "param");
        JsonObject old = find(list("DeviceReports"), "HardwareID", str(report, "HardwareID"));
        if (old != null) list("DeviceReports").remove(old);
        report.addProperty("LastReportDate", now());
        list("DeviceReports").add(report);
        save();
        return response(true, 0, null);
    }

    // ---------------------------------------------------------------- synchronisation

    private JsonObject activeBranch(String branchId) {
        JsonObject b = find(data.getAsJsonArray("Branches"), "BranchID", branchId);
        return b == null || bool(b, "Inactive") ? null : b;
    }

    /** 0 when the sync parameters are acceptable, else the app's SyncErrorCode value. */
    private int syncCheck(JsonObject p) {
        String branchId = str(p, "BranchID");
        JsonObject branch = find(data.getAsJsonArray("Branches"), "BranchID", branchId);
        if (branch == null) return 99;
        if (bool(branch, "Inactive")) return 6;
        // The app does not keep the token it was given (it sends none), so only a token it does send is checked.
        String token = str(p, "Token");
        if (token != null && !token.isEmpty()) {
            JsonObject issued = find(list("Tokens"), "Token", token);
            if (issued == null || !branchId.equalsIgnoreCase(str(issued, "BranchID"))) return 2;
        }
        String serverDevice = str(p, "ServerDeviceID");
        if (serverDevice != null && !serverDevice.isEmpty() && !serverDevice.equalsIgnoreCase(str(company(), "ServerDeviceID"))) {
            return 5;
        }
        JsonObject reset = find(table("DBOption"), "OptionID", "ResetVersion");
        int clientReset = integer(p, "ResetVersion", -1);
        if (reset != null && !bool(p, "IsFirst") && clientReset != -1 && clientReset != Integer.parseInt(str(reset, "OptionValue"))) {
            return 4;
        }
        return 0;
    }

    private JsonPrimitive generateToken(JsonObject p) {
        if (activeBranch(str(p, "BranchID")) == null) throw new HttpError(400, "Unknown or inactive branch");
        JsonObject token = new JsonObject();
        token.addProperty("Token", UUID.randomUUID().toString());
        token.addProperty("BranchID", str(p, "BranchID"));
        token.addProperty("CreatedDate", now());
        list("Tokens").add(token);
        save();
        return new JsonPrimitive(str(token, "Token"));
    }

    /** Branch of a row: its own BranchID, else its parent order's or booking's; null = whole company. */
    private String branchOf(JsonObject row) {
        String b = str(row, "BranchID");
        if (b != null && !b.isEmpty()) return b;
        JsonObject parent = str(row, "OrderID") != null ? find(table("Order"), "OrderID", str(row, "OrderID"))
                : str(row, "BookingID") != null ? find(table("Booking"), "BookingID", str(row, "BookingID")) : null;
        return parent == null ? null : str(parent, "BranchID");
    }

    private boolean inBranch(JsonObject row, String branchId) {
        String b = branchOf(row);
        return b == null || b.equalsIgnoreCase(branchId);
    }

    private static boolean newer(JsonObject row, String field, Instant since) {
        if (since == null) return true;
        Instant t = time(str(row, field));
        return t != null && t.isAfter(since);
    }

    private List<JsonObject> changedRows(String table, String branchId, Instant since) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (inBranch(row, branchId) && newer(row, "ModifiedDate", since)) rows.add(row);
        }
        return rows;
    }

    private List<String> deletedIds(String table, String branchId, Instant since) {
        List<String> ids = new ArrayList<>();
        if (since == null) return ids; // a full download replaces everything anyway
        for (JsonElement e : list("Deleted")) {
            JsonObject d = e.getAsJsonObject();
            String b = str(d, "BranchID");
            if (table.equals(str(d, "TableName")) && (b == null || b.equalsIgnoreCase(branchId)) && newer(d, "DeletedDate", since)) {
                ids.add(str(d, "ID"));
            }
        }
        return ids;
    }

    private Map<Integer, Instant> lastSyncTimes(JsonObject p) {
        Map<Integer, Instant> map = new HashMap<>();
        JsonElement list = p.get("ListLastSyncTime");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                map.put(integer(e.getAsJsonObject(), "GroupID", 0), time(str(e.getAsJsonObject(), "LastSyncTime")));
            }
        }
        return map;
    }

    private JsonPrimitive getChange(JsonObject p) {
        int error = syncCheck(p);
        JsonObject r = response(error == 0, error, null);
        JsonArray groups = new JsonArray();
        if (error == 0) {
            String branchId = str(p, "BranchID");
            Map<Integer, Instant> times = lastSyncTimes(p);
            for (int group : GROUPS.keySet()) {
                // GroupType 2 (TRANSACTION) asks only for the order/booking group.
                if (integer(p, "GroupType", 0) == 2 && group != TRANSACTION_GROUP) continue;
                Instant since = bool(p, "IsFirst") ? null : times.get(group);
                boolean changed = GROUPS.get(group).stream().anyMatch(t ->
                        !changedRows(t, branchId, since).isEmpty() || !deletedIds(t, branchId, since).isEmpty());
                if (changed) groups.add(group);
            }
        }
        r.add("ListChangeGroupID", groups);
        return new JsonPrimitive(gson.toJson(r));
    }

    private JsonPrimitive getSyncData(JsonObject p) {
        String lastSyncDate = now();
        int error = syncCheck(p);
        int group = integer(p, "GroupID", 0);
        if (error == 0 && !GROUPS.containsKey(group)) error = 99;
        JsonObject queue = response(error == 0, error, null);
        queue.addProperty("LastSynDate", lastSyncDate);
        JsonArray out = new JsonArray();
        if (error == 0) {
            String branchId = str(p, "BranchID");
            Instant since = bool(p, "IsFirst") ? null : time(str(p, "LastSyncDate"));
            Set<String> forced = Arrays.stream(String.valueOf(str(p, "ForceTableName")).split(";"))
                    .map(String::trim).collect(Collectors.toSet());
            for (String table : GROUPS.get(group)) {
                Instant from = forced.contains(table) ? null : since;
                List<JsonObject> rows = changedRows(table, branchId, from);
                List<String> deleted = deletedIds(table, branchId, from);
                if (rows.isEmpty() && deleted.isEmpty()) continue;
                JsonObject item = new JsonObject();
                item.addProperty("TableName", table);
                item.addProperty("InsertUpdateList", gson.toJson(rows));
                if (!deleted.isEmpty()) item.addProperty("DeleteList", String.join(";", deleted));
                out.add(item);
            }
        }
        queue.add("Data", out);
        String json = gson.toJson(queue);
        return new JsonPrimitive(bool(p, "IsCompress") ? compress(json) : json);
    }

    private JsonPrimitive validate(JsonObject p) {
        int error = syncCheck(p);
        return new JsonPrimitive(gson.toJson(response(error == 0, error, null)));
    }

    private JsonPrimitive upload(JsonObject p) {
        int error = syncCheck(p);
        JsonObject r = response(error == 0, error, null);
        JsonArray errors = new JsonArray();
        if (error == 0) {
            String text = String.valueOf(str(p, "Data"));
            JsonArray items = gson.fromJson(bool(p, "IsCompress") ? decompress(text) : text, JsonArray.class);
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                try {
                    apply(item, str(p, "BranchID"));
                } catch (RuntimeException ex) {
                    JsonObject err = new JsonObject();
                    err.addProperty("ErrorMsg", String.valueOf(ex.getMessage()));
                    err.addProperty("SyncID", str(item, "SynchronizeID"));
                    errors.add(err);
                }
            }
            save();
            if (errors.size() < items.size()) hubSend("OnHasChangeData", null);
            r.addProperty("Success", errors.size() == 0);
            r.addProperty("Message", (items.size() - errors.size()) + " of " + items.size() + " changes applied");
        }
        r.add("DataError", errors);
        String json = gson.toJson(r);
        return new JsonPrimitive(bool(p, "IsCompress") ? compress(json) : json);
    }

    /** Applies one SynchronizeData row: Action 1 insert, 2 update, 3 delete. */
    private void apply(JsonObject item, String branchId) {
        String table = str(item, "TableName"), id = str(item, "ObjectID");
        if (table == null || !table.matches("[A-Za-z_]+")) throw new IllegalArgumentException("Unknown table " + table);
        if (id == null || id.isEmpty()) throw new IllegalArgumentException("Missing ObjectID");
        String key = keyOf(table);
        JsonArray rows = table(table);
        JsonObject existing = find(rows, key, id);
        int action = integer(item, "Action", 0);
        if (action == 3) {
            if (existing == null) return;
            rows.remove(existing);
            JsonObject d = new JsonObject();
            d.addProperty("TableName", table);
            d.addProperty("ID", id.toLowerCase(Locale.ROOT));
            String b = branchOf(existing);
            d.addProperty("BranchID", b != null ? b : branchId);
            d.addProperty("DeletedDate", now());
            list("Deleted").add(d);
        } else if (action == 1 || action == 2) {
            JsonObject row = gson.fromJson(String.valueOf(str(item, "Data")), JsonObject.class);
            if (row == null) throw new IllegalArgumentException("Missing Data");
            row.addProperty("ModifiedDate", now());
            if (existing == null) {
                if (!row.has(key)) row.addProperty(key, id);
                rows.add(row);
            } else {
                row.entrySet().forEach(en -> existing.add(en.getKey(), en.getValue()));
            }
        } else {
            throw new IllegalArgumentException("Unknown action " + action);
        }
    }

    // ---------------------------------------------------------------- kitchen status calls

    private static void setDetailStatus(JsonObject detail, int status, String time) {
        detail.addProperty("OrderDetailStatus", status);
        if (status == 5) detail.add("ServedQuantity", detail.get("Quantity")); // SERVED
        detail.addProperty("ModifiedDate", time);
    }

    /** Sets every sent/processing/returned detail of an order to the status, as the app does locally. */
    private JsonObject updateOrderStatus(HttpExchange ex, JsonObject in) {
        sessionUser(ex);
        JsonObject order = find(table("Order"), "OrderID", str(in, "OrderID"));
        if (order == null) return response(false, 99, "Order not found");
        int status = integer(in, "OrderDetailStatus", 0);
        String time = now();
        int count = 0;
        for (JsonElement e : table("OrderDetail")) {
            JsonObject d = e.getAsJsonObject();
            int current = integer(d, "OrderDetailStatus", 0);
            if (str(order, "OrderID").equalsIgnoreCase(str(d, "OrderID")) && current >= 2 && current <= 4) {
                setDetailStatus(d, status, time);
                count++;
            }
        }
        order.addProperty("ModifiedDate", time);
        save();
        JsonObject r = response(true, 0, null);
        r.addProperty("Total", count);
        return r;
    }

    private JsonObject updateOneDetailStatus(HttpExchange ex, JsonObject in) {
        sessionUser(ex);
        JsonObject content = param(in, "data");
        JsonObject detail = find(table("OrderDetail"), "OrderDetailID", str(content, "OrderDetailID"));
        if (detail == null) return response(false, 99, "Order detail not found");
        if (integer(detail, "OrderDetailStatus", 0) == 6) return response(false, 99, "Order detail was canceled");
        setDetailStatus(detail, integer(content, "OrderDetailStatus", 0), now());
        save();
        JsonObject r = response(true, 0, null);
        r.addProperty("Total", 1);
        return r;
    }

    private JsonObject updateOrderOnline(HttpExchange ex, JsonObject p) {
        sessionUser(ex);
        int count = 0;
        for (JsonElement e : table("Order")) {
            JsonObject o = e.getAsJsonObject();
            if (str(p, "OrderOnlineID") != null && str(p, "OrderOnlineID").equalsIgnoreCase(str(o, "OrderOnlineID"))) {
                o.addProperty("DeliveryProviderStatus", integer(p, "Status", 0));
                o.addProperty("ModifiedDate", now());
                count++;
            }
        }
        if (count == 0) return response(false, 99, "Online order not found");
        save();
        return response(true, 0, null);
    }

    private JsonObject postPURequest(HttpExchange ex, JsonObject p) {
        JsonObject user = sessionUser(ex);
        p.addProperty("EmployeeID", str(user, "EmployeeID"));
        p.addProperty("CreatedDate", now());
        list("PURequests").add(p);
        save();
        return response(true, 0, null);
    }

    /**
     * Processed and returned quantities of the branch's dishes ordered in [FromDate, ToDate]
     * ("MM/dd/yyyy hh:mm:ss a", local time), worked out from the orders: Quantity = sent to the
     * kitchen and not cancelled, QuantityCancel = cancelled, VallaBex = returned or served,
     * RealityQuantity = Quantity, DifferentQuantity = Quantity - VallaBex. The summary has one row
     * per item plus the filter lists; the detail (ItemID) has one row per order. The app reads the
     * answer as a string holding JSON.
     */
    private JsonElement quantityReport(HttpExchange ex, JsonObject p, boolean detail) {
        sessionUser(ex);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
        String fromText = str(p, "FromDate") != null ? str(p, "FromDate") : str(p, "fromDate");
        String toText = str(p, "ToDate") != null ? str(p, "ToDate") : str(p, "toDate");
        String branch = str(p, "BranchID") != null ? str(p, "BranchID") : str(p, "branchID");
        Instant from = LocalDateTime.parse(fromText, f).atZone(ZoneId.systemDefault()).toInstant();
        Instant to = LocalDateTime.parse(toText, f).atZone(ZoneId.systemDefault()).toInstant();
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonElement e : table("OrderDetail")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject order = find(table("Order"), "OrderID", str(d, "OrderID"));
            Instant at = order == null ? null : time(str(order, "OrderDate"));
            if (at == null || at.isBefore(from) || at.isAfter(to)) continue;
            if (branch != null && !branch.equalsIgnoreCase(str(order, "BranchID"))) continue;
            if (detail && !String.valueOf(str(p, "ItemID")).equalsIgnoreCase(str(d, "ItemID"))) continue;
            String key = detail ? str(order, "OrderID") : str(d, "ItemID");
            JsonObject row = rows.get(key);
            if (row == null) {
                row = new JsonObject();
                JsonObject item = find(table("InventoryItem"), "InventoryItemID", str(d, "ItemID"));
                JsonObject kitchen = find(table("Kitchen"), "KitchenID", str(d, "PrintKitchenBarID"));
                row.addProperty("InventoryItemID", str(d, "ItemID"));
                row.addProperty("InventoryItemName", str(d, "ItemName"));
                row.addProperty("InventoryItemCode", str(item, "InventoryItemCode"));
                row.addProperty("InventoryItemCategoryID", str(item, "InventoryItemCategoryID"));
                row.addProperty("ItemCategoryName", str(find(table("InventoryItemCategory"), "InventoryItemCategoryID", str(item, "InventoryItemCategoryID")), "ItemCategoryName"));
                row.addProperty("InventoryItemType", integer(d, "InventoryItemType", 0));
                row.addProperty("InventoryItemTypeSimple", integer(d, "InventoryItemType", 0));
                row.addProperty("UnitID", str(d, "UnitID"));
                row.addProperty("UnitName", str(d, "UnitName"));
                row.addProperty("KitchenID", str(d, "PrintKitchenBarID"));
                row.addProperty("KitchenName", str(kitchen, "KitchenName"));
                if (detail) {
                    row.addProperty("OrderNo", str(order, "OrderNo"));
                    row.addProperty("RefNo", str(order, "OrderNo"));
                    row.addProperty("TableName", str(order, "TableName"));
                    row.addProperty("WaiterEmployeeName", str(order, "EmployeeName"));
                }
                for (String q : List.of("Quantity", "QuantityCancel", "TotalQuantityCancel", "VallaBex", "RealityQuantity", "DifferentQuantity", "QuantitySAInvoice", "VallaBexSAInvoice"))
                    row.addProperty(q, 0.0);
                rows.put(key, row);
            }
            double qty = d.get("Quantity").getAsDouble();
            int status = integer(d, "OrderDetailStatus", 0);
            String[] adds = status == 6 ? new String[]{"QuantityCancel", "TotalQuantityCancel"}
                    : status == 4 || status == 5 ? new String[]{"Quantity", "RealityQuantity", "VallaBex"}
                    : new String[]{"Quantity", "RealityQuantity", "DifferentQuantity"};
            for (String q : adds) row.addProperty(q, row.get(q).getAsDouble() + qty);
        }
        JsonObject r = new JsonObject();
        r.addProperty("Success", true);
        if (detail) {
            JsonArray list = new JsonArray();
            rows.values().forEach(list::add);
            r.add("Data", list);
        } else {
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray(), units = new JsonArray(), categories = new JsonArray(), types = new JsonArray(), kitchens = new JsonArray();
            rows.values().forEach(list::add);
            table("Unit").forEach(units::add);
            table("InventoryItemCategory").forEach(categories::add);
            rows.values().stream().map(row -> row.get("InventoryItemTypeSimple").getAsInt()).distinct().forEach(t -> {
                JsonObject type = new JsonObject();
                type.addProperty("InventoryItemTypeSimple", t);
                type.addProperty("InventoryItemTypeSimpleName", t == 6 ? "Drink" : "Dish");
                types.add(type);
            });
            for (JsonElement k : table("Kitchen"))
                if (branch == null || branch.equalsIgnoreCase(str(k.getAsJsonObject(), "BranchID"))) kitchens.add(k);
            out.add("lstQuantityItemFromKitchen", list);
            out.add("lstUnit", units);
            out.add("lstItemCategory", categories);
            out.add("lstItemType", types);
            out.add("lstKitchen", kitchens);
            out.add("lstShift", new JsonArray());
            out.add("lstCashier", new JsonArray());
            r.add("Data", out);
        }
        return new JsonPrimitive(gson.toJson(r));
    }

    // ---------------------------------------------------------------- push hub (SignalR-like, server-sent events)

    /** Open event streams: connection token -> messages waiting to be written to it. */
    private final Map<String, BlockingQueue<String>> hubClients = new ConcurrentHashMap<>();
    private final Set<String> hubStarted = ConcurrentHashMap.newKeySet();
    private static final String CLOSE = "";
    private long messageId;

    /** /signalr/negotiate, /connect (the event stream), /start, /abort; the hub is the one the app names. */
    private void hub(HttpExchange ex) throws IOException {
        // The clientProtocol and connectionData values in the query are never read, so this stub
        // accepts any hub name. An ASP.NET SignalR 2 server refuses a connection that names a hub
        // it does not have.
        String path = ex.getRequestURI().getPath();
        String token = query(ex).get("connectionToken");
        ex.getRequestBody().readAllBytes();
        JsonObject out = new JsonObject();
        if (path.endsWith("/negotiate")) {
            String newToken = UUID.randomUUID().toString();
            hubClients.put(newToken, new LinkedBlockingQueue<>());
            out.addProperty("Url", "/signalr");
            out.addProperty("ConnectionToken", newToken);
            // This stub uses the same UUID for the ConnectionId and the token. ASP.NET SignalR 2
            // instead sends a separate ConnectionId, plus a protected ConnectionToken built from
            // that id and the user's identity.
            out.addProperty("ConnectionId", newToken);
            out.addProperty("KeepAliveTimeout", 20.0);
            out.addProperty("DisconnectTimeout", 30.0);
            out.addProperty("TryWebSockets", false);
            out.addProperty("ProtocolVersion", "1.5");
        } else if (path.endsWith("/connect") && token != null && hubClients.containsKey(token)) {
            stream(ex, token);
            return;
        } else if (path.endsWith("/start") && token != null && hubClients.containsKey(token)) {
            hubStarted.add(token);
            out.addProperty("Response", "started");
        } else if (path.endsWith("/abort") && token != null) {
            BlockingQueue<String> queue = hubClients.remove(token);
            if (queue != null) queue.add(CLOSE);
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = gson.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Writes "initialized", then each message; a keep-alive every 10 s shows a dead client. */
    private void stream(HttpExchange ex, String token) throws IOException {
        BlockingQueue<String> queue = hubClients.get(token);
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            String message = "initialized";
            while (message != CLOSE) {
                os.write(("data: " + message + "\n\n").getBytes(UTF_8));
                os.flush();
                message = queue.poll(10, TimeUnit.SECONDS);
                if (message == null) message = "{}";
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            hubClients.remove(token, queue);
            hubStarted.remove(token);
        }
    }

    /** Sends one hub event to every connected client. */
    private void hubSend(String event, JsonElement argument) {
        JsonObject call = new JsonObject();
        call.addProperty("H", "CUKCUKHub");
        call.addProperty("M", event);
        JsonArray args = new JsonArray();
        if (argument != null) args.add(argument);
        call.add("A", args);
        JsonObject message = new JsonObject();
        JsonArray calls = new JsonArray();
        calls.add(call);
        synchronized (hubClients) {
            message.addProperty("C", "d-" + (++messageId));
        }
        message.add("M", calls);
        String text = gson.toJson(message);
        hubClients.values().forEach(q -> q.add(text));
    }

    /** The cashier's "remind kitchen": counts one more sending of the order and tells its kitchens. */
    private synchronized boolean remindKitchen(String orderId) {
        JsonObject order = find(table("Order"), "OrderID", orderId);
        if (order == null) return false;
        int times = integer(order, "TimesToSendKitchen", 1) + 1;
        order.addProperty("TimesToSendKitchen", times);
        order.addProperty("ModifiedDate", now());
        JsonArray kitchens = new JsonArray();
        String itemName = null;
        for (JsonElement e : table("OrderDetail")) {
            JsonObject d = e.getAsJsonObject();
            if (!orderId.equalsIgnoreCase(str(d, "OrderID"))) continue;
            if (itemName == null) itemName = str(d, "ItemName");
            // The dish's kitchens of the order's branch (InventoryItemForKitchen).
            for (JsonElement f : table("InventoryItemForKitchen")) {
                JsonObject link = f.getAsJsonObject();
                if (!String.valueOf(str(d, "ItemID")).equalsIgnoreCase(str(link, "InventoryItemID"))
                        || !String.valueOf(str(order, "BranchID")).equalsIgnoreCase(str(link, "BranchID"))) continue;
                String kitchen = str(link, "KitchenID");
                if (kitchen != null && !kitchens.contains(new JsonPrimitive(kitchen))) kitchens.add(kitchen);
            }
        }
        save();
        JsonObject remind = new JsonObject();
        remind.addProperty("OrderID", str(order, "OrderID"));
        remind.addProperty("OrderNo", str(order, "OrderNo"));
        remind.addProperty("TimesToSendKitchen", times);
        remind.addProperty("RemindTimesDescription", "Reminder " + (times - 1));
        // The app reads the kitchens as one text, the IDs joined by ";".
        StringBuilder kitchenIds = new StringBuilder();
        for (JsonElement k : kitchens) kitchenIds.append(kitchenIds.length() > 0 ? ";" : "").append(k.getAsString());
        remind.addProperty("ListKitchenID", kitchenIds.toString());
        remind.addProperty("AreaServiceID", str(order, "AreaServiceID"));
        remind.addProperty("InventoryItemName", itemName);
        hubSend("OnRemindKitchen", remind);
        return true;
    }

    /** Polls the data file; an edit made by someone else is loaded and pushed as a data change. */
    private Thread watcher;

    private void watchDataFile() throws IOException {
        written = Files.getLastModifiedTime(dataFile).toMillis();
        Thread watcher = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(300);
                    if (reload()) hubSend("OnHasChangeData", null);
                } catch (InterruptedException e) {
                    return;
                } catch (IOException | RuntimeException e) {
                    System.err.println("Data file not loaded: " + e);
                }
            }
        }, "kds-data-watch");
        watcher.setDaemon(true);
        watcher.start();
        this.watcher = watcher;
    }

    private synchronized boolean reload() throws IOException {
        long modified = Files.getLastModifiedTime(dataFile).toMillis();
        if (modified == written) return false;
        JsonObject fresh = gson.fromJson(Files.readString(dataFile, UTF_8), JsonObject.class);
        written = modified;
        if (fresh == null) return false;
        new ArrayList<>(data.keySet()).forEach(data::remove);
        fresh.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        return true;
    }
}
