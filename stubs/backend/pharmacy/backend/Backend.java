// Stand-in for the app's back end (not the real service): the SOAP service (/WebService.asmx), the
// form-POST JSON endpoints (/api/<Name>), the prescription image folder (FTP in, HTTP out), the
// offer pages, the payment return pages and a payment gateway stand-in (/_payment).
// State lives in memory, seeded from one plain data file and changed by the calls.
package pharmacy.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.apache.ftpserver.FtpServer;

public final class Backend {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss", SHOW = "dd MMM yyyy hh:mm a";
    private static final String WAITING = "Waiting for confirmation";
    private static final String[] RUNTIME_TABLES = {"customers", "addresses", "orders", "orderItems", "reviews",
            "prescriptions", "prescriptionItems", "notifications", "payments", "gateway"};
    private static final String[] ADDRESS_KEYS = {"AddressId", "AddressType", "CustomerId", "Name", "Address1",
            "Address2", "City", "ZIP", "State", "Mobile"};
    private static final String[] ORDER_KEYS = {"DeliveryCharge", "CreatedDate", "OtherCharge", "HotelId", "Address2",
            "Name", "ModifiedBy", "OrderDate", "OrderNumber", "OrderId", "isStatus", "Address1", "State", "ModifiedDate",
            "TotalAmount", "CustomerId", "AddressType", "City", "ZIP", "providerHotelId", "DiscountAmount"};
    private static final String[] ORDER_ITEM_KEYS = {"ImagePath", "ItemId", "Quantity", "CreatedDate", "ModifiedBy",
            "OrderId", "ModifiedDate", "ItemName", "TotalRate", "Price"};
    private static final String[] STORE_KEYS = {"HotelId", "HotelName", "Description", "Address", "Landmark", "Lat",
            "Long", "Cuisines", "StarRating", "VegNonVeg", "MinOrderValue", "TimeFrom", "TimeTo", "Contact"};
    private static final String[] ORDER_STATUS = {"", WAITING, "Confirmed", "In transit", "Delivered", "Cancelled",
            "Reviewed"};

    private static JsonObject db;
    private static String base;
    private static File files;
    private static HttpServer http;
    private static FtpServer ftp;
    private static volatile boolean gatewayPaid;

    private Backend() {
    }

    // ---------------------------------------------------------------- start

    /** Starts HTTP and FTP once (per class loader); later calls do nothing. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            base = System.getProperty("greenplus.server", "http://pharmacy-app.example").replaceAll("/+$", "");
            db = JsonParser.parseString(Files.readString(Path.of(System.getProperty("backend.seed",
                    "stubs/backend/seed.json")))).getAsJsonObject();
            for (String t : RUNTIME_TABLES) {
                if (!db.has(t)) db.add(t, new JsonArray());
            }
            String dir = System.getProperty("backend.files");
            files = dir != null ? new File(dir) : Files.createTempDirectory("pharmacy-backend").toFile();
            new File(files, "assets/PrescriptionImg").mkdirs();
            int port = URI.create(base).getPort(), ftpPort = Integer.getInteger("ftp.port", 18021);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port == -1 ? 80 : port), 0);
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            try {
                ftp = Ftp.start(files, ftpPort);
            } catch (Exception e) {
                server.stop(0);
                throw e;
            }
            http = server;
            log("HTTP " + base + ", FTP 127.0.0.1:" + ftpPort + " (user " + Ftp.USER + "), files in " + files);
        } catch (Exception e) {
            throw new IllegalStateException("back end did not start", e);
        }
    }

    /** Starts the back end and keeps it running until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- for tests and the start

    /** The last code issued for this mobile number (SignUp, Login), or null. */
    public static synchronized String codeFor(String mobile) {
        JsonObject c = first("customers", "Mobile", mobile);
        return c == null || !c.has("Code") ? null : s(c, "Code");
    }

    public static synchronized String customerIdFor(String mobile) {
        JsonObject c = first("customers", "Mobile", mobile);
        return c == null ? null : s(c, "CustomerId");
    }

    /** The FTP home; uploads land in filesDir()/assets/PrescriptionImg/. */
    public static File filesDir() {
        return files;
    }

    /** Copies of one table's rows: customers, addresses, orders, orderItems, reviews, prescriptions,
     *  prescriptionItems, notifications, payments, gateway (PayU form posts), or a seed table. */
    public static synchronized List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        select(table, o -> true).forEach(o -> out.add(o.deepCopy()));
        return out;
    }

    /** The recorded AddPayUResponse calls, oldest first. */
    public static List<JsonObject> payments() {
        return rows("payments");
    }

    /** Copies of the orders of the customer with this mobile number, newest first. */
    public static synchronized List<JsonObject> orders(String mobile) {
        List<JsonObject> out = new ArrayList<>();
        myOrders(mobile).forEach(o -> out.add(o.deepCopy()));
        return out;
    }

    /** Moves an order on (no screen does that), e.g. to "4" delivered. */
    public static synchronized boolean setStatus(String orderId, String isStatus) {
        JsonObject o = first("orders", "OrderId", orderId);
        if (o != null) setOrderStatus(o, isStatus);
        return o != null;
    }

    /** The store prices a prescription (no screen does that): adds an item; a waiting prescription
     *  becomes "Confirmed" (IsConfirmed stays 0 until the customer confirms). Returns the item id, 0 if
     *  there is no such prescription. */
    public static synchronized int addPrescriptionItem(int prescriptionId, String name, int qty, int rate) {
        JsonObject p = first("prescriptions", "PrescriptionId", String.valueOf(prescriptionId));
        if (p == null) return 0;
        int id = nextId("prescriptionItems", "PrescriptionOrderItemId", 1);
        table("prescriptionItems").add(obj("PrescriptionOrderItemId", id, "CreatedDate", now(ISO), "ModifiedBy", 0,
                "OrderId", 0, "ModifiedDate", now(ISO), "ItemId", 0, "ItemName", name, "ImagePath", img("rx-" + id),
                "Quantity", qty, "SpiceLevel", 0, "OrderListId", 0, "TotalRate", qty * rate,
                "Price", String.valueOf(rate), "PrescriptionOrderId", prescriptionId));
        if (s(p, "Status").equals(WAITING)) setPrescriptionStatus(p, "Confirmed", 2);
        return id;
    }

    /** Moves a prescription on (no screen does that): "in transit", "Delivered", "Completed", ... */
    public static synchronized boolean setPrescriptionStatus(int prescriptionId, String status) {
        JsonObject p = first("prescriptions", "PrescriptionId", String.valueOf(prescriptionId));
        int code = status.equals("Completed") ? 4
                : List.of(WAITING, "Confirmed", "in transit", "Delivered", "Cancelled").indexOf(status) + 1;
        if (p != null) setPrescriptionStatus(p, status, code);
        return p != null;
    }

    /** Test switch for the payment gateway stand-in: true sends payers to surl, false (default) to furl. */
    public static void setGatewayPaid(boolean paid) {
        gatewayPaid = paid;
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
            byte[] body = x.getRequestBody().readAllBytes();
            if (method.equals("POST") && path.equals("/WebService.asmx")) {
                soap(x, body);
            } else if (method.equals("POST") && path.startsWith("/api/")) {
                Map<String, String> form = form(body);
                JsonObject reply;
                synchronized (Backend.class) {
                    reply = api(path.substring(5), form);
                }
                String text = GSON.toJson(reply != null ? reply : result(404, "Unknown operation"));
                log("POST " + path + " " + form + " -> " + text);
                send(x, reply != null ? 200 : 404, "application/json; charset=utf-8", text);
            } else if (method.equals("POST") && path.equals("/_payment")) {
                gateway(x, form(body));
            } else if (method.equals("GET") && path.startsWith("/images/")) {
                send(x, 200, "image/png", png(path.substring(8)));
            } else if (method.equals("GET") && path.startsWith("/assets/PrescriptionImg/")) {
                File f = new File(new File(files, "assets/PrescriptionImg"), new File(path.substring(24)).getName());
                if (f.isFile()) send(x, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
                else send(x, 404, "text/plain", "no such file");
            } else {
                String page = method.equals("GET") ? page(path) : null;
                send(x, page != null ? 200 : 404, "text/html; charset=utf-8",
                        page != null ? page : html("Not found", List.of(path)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e));
        } finally {
            x.close();
        }
    }

    private static void soap(HttpExchange x, byte[] body) throws IOException {
        Soap.Call call;
        try {
            call = Soap.parse(body);
        } catch (Exception e) {
            send(x, 500, "text/xml; charset=utf-8", Soap.fault("bad request: " + e));
            return;
        }
        String result;
        synchronized (Backend.class) {
            result = soapOp(call.op, call.params);
        }
        log("SOAP " + call.op + call.params + " -> " + result);
        send(x, result != null ? 200 : 500, "text/xml; charset=utf-8",
                result != null ? Soap.reply(call.op, result) : Soap.fault("unknown operation " + call.op));
    }

    private static void send(HttpExchange x, int code, String type, String body) throws IOException {
        send(x, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- SOAP operations

    private static String soapOp(String op, Map<String, String> p) {
        switch (op) {
            case "GetAllCity":
                return json(pickAll(select("cities", c -> true), "CityId", "CityName"));
            case "GetAreaByCity": {
                JsonObject city = first("cities", c -> s(c, "CityName").equalsIgnoreCase(nz(p.get("CityName"))));
                String cityId = city == null ? null : s(city, "CityId");
                return json(pickAll(select("areas", a -> s(a, "CityId").equals(cityId)), "CityAreaId", "AreaName"));
            }
            case "GetAllOrHotelbyId":
                return json(stores(st -> s(st, "HotelTypeId").equals(nz(p.get("HotelTypeId")))));
            case "ExploreByArea":
                return json(stores(st -> s(st, "AreaId").equals(nz(p.get("AreaId")))
                        && s(st, "HotelTypeId").equals(nz(p.get("HotelTypeId")))));
            case "GetHotelTypes": {
                JsonArray out = new JsonArray();
                select("hotelTypes", t -> true).forEach(t -> out.add(obj("HotelTypeId", s(t, "HotelTypeId"),
                        "HotelType", s(t, "HotelType"), "Image", img(s(t, "Image")))));
                return json(out);
            }
            case "GetSliderImages": {
                JsonArray out = new JsonArray();
                select("slider", t -> true).forEach(sl -> out.add(obj("ImagePath", img(s(sl, "Image")),
                        "Name", s(sl, "Name"))));
                return json(out);
            }
            case "GetCategoriesByHotel":
                return json(categories(nz(p.get("HotelId"))));
            case "GetItemsByCategory":
                return json(items(it -> s(it, "CategoryId").equals(nz(p.get("CategoryId")))));
            case "SearchProduct": {
                String key = nz(p.get("SearchKey")).toLowerCase(Locale.ROOT), hotel = nz(p.get("HotelId"));
                return json(items(it -> s(it, "ItemName").toLowerCase(Locale.ROOT).contains(key)
                        && (hotel.isEmpty() || hotel.equals(storeOf(it)))));
            }
            case "SignUp": {
                String mobile = nz(p.get("Mobile"));
                if (mobile.isEmpty()) return "\"0\"";
                if (first("customers", "Mobile", mobile) != null) return "\"201\"";
                JsonObject c = obj("CustomerId", String.valueOf(nextId("customers", "CustomerId", 2)),
                        "Name", nz(p.get("Name")), "Email", nz(p.get("Email")), "Mobile", mobile,
                        "DeviceId", nz(p.get("DeviceId")), "CreatedDate", now(ISO));
                table("customers").add(c);
                issueCode(c);
                return "\"200\"";
            }
            case "Login": {
                JsonObject c = first("customers", "Mobile", nz(p.get("Mobile")));
                if (c == null) return "201";
                issueCode(c);
                JsonArray data = new JsonArray();
                data.add(pick(c, "CustomerId", "Name", "Email", "Mobile"));
                return json(obj("StatusCode", "200", "Data", json(data)));
            }
            case "Verification": {
                JsonObject c = first("customers", "Mobile", nz(p.get("Mobile")));
                if (c == null || !c.has("Code")) return "1";
                return s(c, "Code").equals(nz(p.get("OTP"))) ? s(c, "CustomerId") : "0";
            }
            case "GetAddressByUser": {
                JsonObject c = customer(p.get("UserId"));
                String cid = c == null ? nz(p.get("UserId")) : s(c, "CustomerId");
                return json(pickAll(select("addresses", a -> s(a, "CustomerId").equals(cid)), ADDRESS_KEYS));
            }
            case "AddAddress": {
                JsonObject c = customer(p.get("CustomerId"));
                if (c == null) c = first("customers", "Mobile", nz(p.get("Mobile")));
                if (c == null) return "0";
                JsonObject a = obj("AddressId", String.valueOf(nextId("addresses", "AddressId", 1)));
                for (int i = 1; i < ADDRESS_KEYS.length; i++) a.addProperty(ADDRESS_KEYS[i], nz(p.get(ADDRESS_KEYS[i])));
                a.addProperty("CustomerId", s(c, "CustomerId"));
                table("addresses").add(a);
                return "1";
            }
            case "DeleteAddress":
                return remove("addresses", "AddressId", nz(p.get("AddressId"))) ? "1" : "0";
            case "GetNotifications": {
                JsonObject c = customer(p.get("CustomerId"));
                String cid = c == null ? nz(p.get("CustomerId")) : s(c, "CustomerId");
                List<JsonObject> mine = select("notifications", n -> s(n, "CustomerId").equals(cid));
                Collections.reverse(mine);
                return json(pickAll(mine, "title", "message", "date"));
            }
            case "AddOrder":
                return addOrder(p);
            case "GetMyOrders":
                return json(pickAll(myOrders(p.get("Mobile")), ORDER_KEYS));
            case "GetOrderItems":
                return json(pickAll(select("orderItems", i -> s(i, "OrderId").equals(nz(p.get("OrderId")))),
                        ORDER_ITEM_KEYS));
            case "CancelOrder": {
                JsonObject o = first("orders", "OrderId", nz(p.get("OrderId")));
                boolean ok = o != null && (s(o, "isStatus").equals("1") || s(o, "isStatus").equals("2"));
                if (ok) setOrderStatus(o, "5");
                return json(obj("Status", ok ? "Order cancelled success" : "Order cancel failed"));
            }
            case "ReviewOrder": {
                JsonObject last = null;
                for (JsonObject o : myOrders(p.get("Mobile"))) {
                    if (s(o, "isStatus").equals("4")
                            && (last == null || s(o, "ModifiedDate").compareTo(s(last, "ModifiedDate")) > 0)) last = o;
                }
                if (last == null) return json(obj("StatusCode", 201, "Data", ""));
                JsonArray data = new JsonArray();
                data.add(pick(last, "OrderNumber", "ModifiedDate", "OrderId"));
                return json(obj("StatusCode", 200, "Data", json(data)));
            }
            case "SubmitReview": {
                JsonObject o = first("orders", "OrderId", nz(p.get("OrderId")));
                if (o == null) return "0";
                table("reviews").add(obj("OrderId", s(o, "OrderId"), "CustomerId", s(o, "CustomerId"),
                        "HotelId", s(o, "HotelId"), "HotelRating", nz(p.get("HotelRating")),
                        "DeliveryRating", nz(p.get("DeliveryRating")), "Remark", nz(p.get("Remark")),
                        "CreatedDate", now(ISO)));
                setOrderStatus(o, "6");
                return "1";
            }
            default:
                return null;
        }
    }

    private static String addOrder(Map<String, String> p) {
        JsonObject c = customer(p.get("customerid"));
        if (c == null) c = first("customers", "Mobile", nz(p.get("Mobile")));
        List<JsonObject> lines = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(nz(p.get("OrderDetailString"))).getAsJsonArray()) {
                lines.add(e.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            return "0";
        }
        if (c == null || lines.isEmpty()) return "0";
        String id = String.valueOf(nextId("orders", "OrderId", 1001)), cid = s(c, "CustomerId"), now = now(ISO);
        double total = 0;
        for (JsonObject line : lines) {
            JsonObject item = first("items", "ItemId", s(line, "ItemId"));
            int qty = (int) number(s(line, "Quantity"));
            double price = number(s(line, "Price"));
            String name = s(line, "ItemName").isEmpty() && item != null ? s(item, "ItemName") : s(line, "ItemName");
            table("orderItems").add(obj("OrderId", id, "ItemId", s(line, "ItemId"), "ItemName", name,
                    "Quantity", String.valueOf(qty), "Price", money(price), "TotalRate", money(price * qty),
                    "ImagePath", img(item != null ? s(item, "Image") : "item-" + s(line, "ItemId")),
                    "CreatedDate", now, "ModifiedDate", now, "ModifiedBy", cid));
            total += price * qty;
        }
        JsonObject a = first("addresses", "AddressId", nz(p.get("AddressId")));
        JsonObject o = pick(a != null ? a : c, "Name", "Address1", "Address2", "City", "State", "ZIP", "AddressType");
        for (String k : new String[]{"AddressId", "PackageID", "PackageQuentity", "ExpectedDeliveryDate",
                "PaymentParams", "Extra", "OrderSpecification", "HotelId"}) {
            o.addProperty(k, nz(p.get(k)));
        }
        String amount = nz(p.get("TotalAmount")).isEmpty() ? money(total) : nz(p.get("TotalAmount"));
        o = merge(o, obj("OrderId", id, "OrderNumber", "ORD" + id, "CustomerId", cid,
                "Mobile", nz(p.get("Mobile")).isEmpty() ? s(c, "Mobile") : nz(p.get("Mobile")),
                "providerHotelId", nz(p.get("HotelId")), "TotalAmount", amount, "DeliveryCharge", "0",
                "OtherCharge", "0", "DiscountAmount", "0", "isStatus", "1", "CreatedDate", now,
                "OrderDate", now(SHOW), "ModifiedDate", now, "ModifiedBy", cid));
        table("orders").add(o);
        notify(cid, "Order placed", "Your order ORD" + id + " of Rs " + amount + " has been placed.");
        return id;
    }

    // ---------------------------------------------------------------- form-POST operations (/api/<Name>)

    private static JsonObject api(String name, Map<String, String> p) {
        switch (name) {
            case "GetPrescriptionById":
            case "OldPrescriptions": {
                boolean old = name.equals("OldPrescriptions");
                int cid = integer(p.get("CustomerId"));
                List<JsonObject> list = select("prescriptions", r -> r.get("CustomerId").getAsInt() == cid
                        && old == (s(r, "Status").equals("Completed") || s(r, "Status").equals("Cancelled")));
                Collections.reverse(list);
                JsonArray data = new JsonArray();
                list.forEach(data::add);
                return merge(result(list.isEmpty() ? 201 : 200, list.isEmpty() ? "No prescriptions found."
                        : list.size() + " prescription(s) found."), obj("Data", data));
            }
            case "GetPrescriptionItems": {
                JsonObject pres = first("prescriptions", "PrescriptionId", nz(p.get("PrescriptionId")));
                JsonArray data = new JsonArray();
                int total = 0;
                for (JsonObject i : select("prescriptionItems", i -> pres != null
                        && s(i, "PrescriptionOrderId").equals(s(pres, "PrescriptionId")))) {
                    total += i.get("TotalRate").getAsInt();
                    data.add(i);
                }
                return merge(result(data.size() == 0 ? 201 : 200, pres == null ? "Prescription not found."
                                : data.size() == 0 ? "The store has not priced this prescription yet." : "Prescription items."),
                        obj("TotalAmount", String.valueOf(total), "Data", data));
            }
            case "ChangePrescriptionStatus": {
                JsonObject pres = first("prescriptions", "PrescriptionId", nz(p.get("PrescriptionId")));
                String to = nz(p.get("orderStatus")), status = pres == null ? "" : s(pres, "Status");
                if (pres == null) return result(201, "Prescription not found.");
                if (status.equals("Cancelled") || status.equals("Completed")) {
                    return result(201, "This prescription is already " + status.toLowerCase(Locale.ROOT) + ".");
                }
                if (!to.equals("1") && !to.equals("2")) return result(201, "Unknown status.");
                pres.addProperty("IsConfirmed", integer(to));
                setPrescriptionStatus(pres, to.equals("1") ? "Confirmed" : "Cancelled", to.equals("1") ? 2 : 5);
                return merge(result(200, to.equals("1") ? "Order confirmed with cash on delivery." : "Order cancelled."),
                        obj("Data", s(pres, "PresOrderNumber")));
            }
            case "UploadPrescription":
                return uploadPrescription(p);
            case "AddPayUResponse": {
                JsonObject pay = obj("PaymentId", String.valueOf(nextId("payments", "PaymentId", 1)));
                for (String k : new String[]{"OrderId", "Amount", "MobileNo", "PayUResponse", "Reason", "status",
                        "isonline", "OrderFrom"}) {
                    pay.addProperty(k, nz(p.get(k)));
                }
                pay.addProperty("CreatedDate", now(ISO));
                table("payments").add(pay);
                JsonObject order = first("orders", "OrderId", s(pay, "OrderId"));
                if (order != null) order.addProperty("PaymentStatus", s(pay, "status"));
                return merge(result(200, s(pay, "status").equals("Success") ? "Payment recorded."
                        : "Payment failure recorded."), obj("Data", s(pay, "PaymentId"), "TotalAmount", s(pay, "Amount")));
            }
            default:
                return null;
        }
    }

    private static JsonObject uploadPrescription(Map<String, String> p) {
        JsonObject c = customer(p.get("CustomerId"));
        if (c == null) c = first("customers", "Mobile", nz(p.get("MobileNo")));
        JsonObject store = first("stores", "HotelId", nz(p.get("StoreId")));
        if (c == null || store == null) return result(201, c == null ? "Customer not found." : "Store not found.");
        JsonObject a = first("addresses", "AddressId", nz(p.get("DeliveryAddress")));
        int id = nextId("prescriptions", "PrescriptionId", 1);
        JsonObject r = obj("PrescriptionId", id, "AddressId", a == null ? 0 : integer(s(a, "AddressId")),
                "CustomerId", integer(s(c, "CustomerId")), "CreatedDate", now(ISO), "PresOrderNumber", "PRE" + id,
                "Mobile", nz(p.get("MobileNo")), "StoreId", integer(s(store, "HotelId")), "IsConfirmed", 0,
                "Status", WAITING);
        for (String k : new String[]{"Image1", "Image2", "Image3"}) {
            r.addProperty(k, nz(p.get(k)).isEmpty() ? "NA" : nz(p.get(k)));
        }
        String address = a == null ? nz(p.get("DeliveryAddress")) : String.join(", ", s(a, "Name"), s(a, "Address1"),
                s(a, "Address2"), s(a, "City"), s(a, "State")) + " - " + s(a, "ZIP");
        r = merge(r, obj("isStatus", 1, "CustomerName", s(c, "Name"), "StoreName", s(store, "HotelName"),
                "DeliveryAddress", address, "DoctorName", nz(p.get("DoctorName")),
                "DoctorMobileNo", nz(p.get("DoctorMobileNo")), "OrderDate", now(SHOW)));
        table("prescriptions").add(r);
        notify(s(c, "CustomerId"), "Prescription uploaded", "Your prescription PRE" + id + " was sent to "
                + s(store, "HotelName") + ".");
        return merge(result(200, "Prescription uploaded successfully."), obj("Data", "PRE" + id));
    }

    // ---------------------------------------------------------------- pages, gateway, images

    private static String page(String path) {
        if (path.equals("/payment/success") || path.equals("/payment/failure")) {
            List<JsonObject> tries;
            synchronized (Backend.class) {
                tries = select("gateway", g -> true);
            }
            JsonObject last = tries.isEmpty() ? new JsonObject() : tries.get(tries.size() - 1);
            return html(path.endsWith("success") ? "Payment successful" : "Payment failed",
                    List.of("Transaction: " + s(last, "txnid"), "Amount: Rs " + s(last, "amount")));
        }
        JsonElement pg = path.startsWith("/admin/App/") && path.endsWith(".aspx")
                ? db.getAsJsonObject("pages").get(path.substring(11, path.length() - 5)) : null;
        if (pg == null) return null;
        List<String> entries = new ArrayList<>();
        pg.getAsJsonObject().getAsJsonArray("entries").forEach(e -> entries.add(e.getAsString()));
        return html(s(pg.getAsJsonObject(), "title"), entries);
    }

    private static String html(String title, List<String> entries) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + Soap.escape(title)
                + "</title></head><body><h1>" + Soap.escape(title) + "</h1><ul>");
        entries.forEach(e -> b.append("<li>").append(Soap.escape(e)).append("</li>"));
        return b.append("</ul></body></html>").toString();
    }

    /** The PayU form arrives here; nobody is charged: unpaid goes to furl (setGatewayPaid(true): surl). */
    private static void gateway(HttpExchange x, Map<String, String> f) throws IOException {
        // The posted key and hash fields are never read, whereas PayU checks the request hash
        // before it takes a payment; here the outcome comes only from the setGatewayPaid switch,
        // and no amount is charged.
        JsonObject g = obj("paid", gatewayPaid, "CreatedDate", now(ISO));
        for (String k : new String[]{"txnid", "amount", "productinfo", "firstname", "email", "phone", "surl", "furl"}) {
            g.addProperty(k, f.getOrDefault(k, ""));
        }
        synchronized (Backend.class) {
            table("gateway").add(g);
        }
        String to = s(g, g.get("paid").getAsBoolean() ? "surl" : "furl");
        log("POST /_payment " + f + " -> " + to);
        if (to.isEmpty()) {
            send(x, 400, "text/plain", "surl/furl missing");
            return;
        }
        // PayU returns the payer to surl or furl by posting the transaction fields back to that
        // page. This stub instead sends a bare 302 redirect, so the return request carries no
        // status, txnid or hash, and page() shows the txnid and amount of the last recorded
        // gateway try.
        x.getResponseHeaders().set("Location", to);
        send(x, 302, "text/html; charset=utf-8", "<html><body><a href=\"" + Soap.escape(to).replace("\"", "&quot;")
                + "\">Continue</a></body></html>");
    }

    /** A small picture, its colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int colour = 0x208040 ^ (name.hashCode() & 0x5F5F5F);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) image.setRGB(x, y, Math.abs(x - y) < 6 ? 0xFFFFFF : colour);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data helpers

    private static JsonArray stores(Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        select("stores", filter).forEach(st -> out.add(merge(pick(st, STORE_KEYS), obj("ImagePath",
                img(s(st, "Image")), "IsOpen", st.has("IsOpen") && st.get("IsOpen").getAsBoolean()))));
        return out;
    }

    private static JsonArray categories(String hotelId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : select("categories", c -> s(c, "HotelId").equals(hotelId) && s(c, "ParentId").equals("0"))) {
            JsonArray subs = new JsonArray();
            select("categories", x -> s(x, "ParentId").equals(s(c, "CategoryId"))).forEach(sc -> subs.add(obj(
                    "SubCategoryId", s(sc, "CategoryId"), "SubCategoryName", s(sc, "CategoryName"),
                    "SubParentId", s(sc, "ParentId"), "SubToTime", s(sc, "ToTime"), "SubImage", img(s(sc, "Image")),
                    "SubFromTime", s(sc, "FromTime"))));
            out.add(merge(pick(c, "CategoryId", "CategoryName", "ParentId", "ToTime", "FromTime"),
                    obj("Image", img(s(c, "Image")), "SubCategories", subs)));
        }
        return out;
    }

    private static JsonArray items(Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        select("items", filter).forEach(it -> out.add(merge(pick(it, "ItemId", "ItemName", "Description", "CategoryId",
                "Rate", "FoodType", "DiscountRate"), obj("ImagePath", img(s(it, "Image")), "HotelId", storeOf(it),
                "isSpicyType", "0", "spicylevel", "0"))));
        return out;
    }

    private static String storeOf(JsonObject item) {
        JsonObject c = first("categories", "CategoryId", s(item, "CategoryId"));
        return c == null ? "" : s(c, "HotelId");
    }

    private static List<JsonObject> myOrders(String mobile) {
        JsonObject c = first("customers", "Mobile", nz(mobile));
        List<JsonObject> list = c == null ? new ArrayList<>()
                : select("orders", o -> s(o, "CustomerId").equals(s(c, "CustomerId")));
        Collections.reverse(list);
        return list;
    }

    private static void setOrderStatus(JsonObject o, String isStatus) {
        o.addProperty("isStatus", isStatus);
        o.addProperty("ModifiedDate", now(ISO));
        String label = ORDER_STATUS[Math.max(0, Math.min(6, integer(isStatus)))];
        notify(s(o, "CustomerId"), "Order " + label.toLowerCase(Locale.ROOT),
                "Your order " + s(o, "OrderNumber") + " is now: " + label + ".");
    }

    private static void setPrescriptionStatus(JsonObject p, String status, int isStatus) {
        p.addProperty("Status", status);
        p.addProperty("isStatus", isStatus);
        notify(s(p, "CustomerId"), "Prescription " + status.toLowerCase(Locale.ROOT),
                "Your prescription " + s(p, "PresOrderNumber") + " is now: " + status + ".");
    }

    private static void notify(String customerId, String title, String message) {
        table("notifications").add(obj("CustomerId", customerId, "title", title, "message", message,
                "date", now(SHOW)));
    }

    private static void issueCode(JsonObject c) {
        String old = c.has("Code") ? s(c, "Code") : "";
        String code;
        do code = String.valueOf(1000 + RANDOM.nextInt(9000)); while (code.equals(old)); // a new code each time
        c.addProperty("Code", code);
        // There is no SMS: the code is "sent" to the server log.
        System.out.println("[backend] code for mobile " + s(c, "Mobile") + ": " + s(c, "Code"));
    }

    /** A customer by id or by mobile number. */
    private static JsonObject customer(String idOrMobile) {
        String v = nz(idOrMobile);
        return v.isEmpty() ? null : first("customers", c -> s(c, "CustomerId").equals(v) || s(c, "Mobile").equals(v));
    }

    private static JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private static List<JsonObject> select(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray rows = db == null ? null : table(table);
        if (rows != null) {
            rows.forEach(e -> {
                if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
            });
        }
        return out;
    }

    private static JsonObject first(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = select(table, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject first(String table, String key, String value) {
        return value == null ? null : first(table, o -> s(o, key).equals(value));
    }

    private static boolean remove(String table, String key, String value) {
        JsonObject row = first(table, key, value);
        return row != null && table(table).remove(row);
    }

    private static int nextId(String table, String key, int first) {
        return Math.max(first - 1, select(table, o -> true).stream().mapToInt(o -> integer(s(o, key))).max().orElse(0)) + 1;
    }

    /** A JSON object from key, value, key, value, ... (strings, numbers, booleans, JSON). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
        return into;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.add(k, o.has(k) && !o.get(k).isJsonNull() ? o.get(k).deepCopy() : new JsonPrimitive(""));
        return r;
    }

    private static JsonArray pickAll(List<JsonObject> rows, String... keys) {
        JsonArray out = new JsonArray();
        rows.forEach(o -> out.add(pick(o, keys)));
        return out;
    }

    private static JsonObject result(int code, String message) {
        return obj("StatusCode", code, "Message", message);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String nz(String v) {
        return v == null ? "" : v.trim();
    }

    private static int integer(String v) {
        try {
            return Integer.parseInt(nz(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(nz(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String img(String name) {
        return base + "/images/" + name + ".png";
    }

    private static String json(JsonElement e) {
        return GSON.toJson(e);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }
}
