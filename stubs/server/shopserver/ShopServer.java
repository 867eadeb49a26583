/*
 * Stand-in for the shop's server, which the app reaches through ApiService (one POST per route,
 * "index.php/?route=api/..."). Built on the JDK's HttpServer and Gson for the tests and the local
 * start. Customers, codes, addresses and orders live in memory for the run; the catalogue comes from
 * shopserver/catalogue.json. SMS is simulated: codes are printed on standard output.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {

    private static final String[] CUSTOMER_FIELDS = {"customer_id", "firstname", "lastname", "email", "telephone", "fcm_id"};
    private static final String[] ADDRESS_FIELDS = {"firstname", "lastname", "plat_no", "address_1", "address_2", "city",
            "state", "postcode", "country", "landmark"};
    private static final String[] ORDER_SUMMARY_FIELDS = {"order_id", "customer_id", "date_added", "total", "no_of_items",
            "order_status", "payment_method"};

    private final HttpServer http;
    private final String root;
    private final JsonObject catalogue;
    private final byte[] placeholderPng;
    private final SecureRandom random = new SecureRandom();

    private final List<JsonObject> customers = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private int lastCustomerId, lastAddressId, lastOrderId = 1000;

    private ShopServer() throws IOException {
        try (Reader reader = new InputStreamReader(ShopServer.class.getResourceAsStream("catalogue.json"), UTF_8)) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        placeholderPng = placeholderPng();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        root = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
        http.createContext("/index.php/", this::handleApi);
        http.createContext("/image/", exchange -> send(exchange, 200, "image/png", placeholderPng));
    }

    /** Starts a server on a free loopback port. */
    public static ShopServer start() {
        try {
            ShopServer server = new ShopServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The URL the app uses in place of its own base URL (fin_and_rib.base_url). */
    public String baseUrl() {
        return root + "index.php/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The code waiting to be verified for a mobile number (the last one sent), or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    private void sendSms(String mobile, String text) {
        System.out.println("[SMS to " + mobile + "] " + text);
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange exchange) throws IOException {
        String route = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("route=")) {
                route = URLDecoder.decode(pair.substring("route=".length()), UTF_8).trim();
            }
        }
        JsonElement body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject reply;
        try {
            synchronized (this) {
                reply = answer(route, in);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject answer(String route, JsonObject in) {
        switch (route) {
            case "api/customer/_signup": return signup(in);
            case "api/customer/_loginpassword": return loginPassword(in);
            case "api/customer/_login":
            case "api/customer/_forgetpassword": return sendCode(in);
            case "api/customer/_otpverify": return verifyCode(in);
            case "api/customer/_updatepassword": return updatePassword(in);
            case "api/customer/_changepassword": return changePassword(in);
            case "api/customer/_profileupdate": return profileUpdate(in);
            case "api/customer/_listaddress": return listAddresses(in);
            case "api/customer/_addressadd": return addAddress(in);
            case "api/customer/_addressupdate": return updateAddress(in);
            case "api/customer/_addressdelete": return deleteAddress(in);
            case "api/custom/_checkpincode": return checkPincode(in);
            case "api/custom/_getCustomComments": return ok(message(str(catalogue, "marquee")));
            case "api/custom/_getbanners": return banners();
            case "api/category/_list": return categories();
            case "api/product/_list": return products("category_id", str(in, "category_id"));
            case "api/product/_featured": return products("featured", null);
            case "api/product/_bestseller": return products("bestsellers", null);
            case "api/product/_get": return product(in);
            case "api/order/_deliverydate": return deliveryDates();
            case "api/order/_coupon": return checkCoupon(in);
            case "api/order/_add_order_before_payment": return addOrder(in);
            case "api/order/_change_order_stauts": return changeOrderStatus(in);
            case "api/order/_myorders": return str(in, "order_id").isEmpty() ? myOrders(in) : myOrder(in);
            default: return refuse("Unknown route: " + route);
        }
    }

    // ---- customers ----

    private JsonObject signup(JsonObject in) {
        JsonObject result = new JsonObject();
        if (customerByMobile(str(in, "telephone")) != null) {
            result.addProperty("status", "false");
            result.addProperty("message", "Mobile number already registered");
        } else if (customerByEmail(str(in, "email")) != null) {
            result.addProperty("status", "false");
            result.addProperty("message", "Email already registered");
        } else {
            JsonObject customer = pick(in, "firstname", "lastname", "email", "telephone", "password");
            customer.addProperty("customer_id", String.valueOf(++lastCustomerId));
            customers.add(customer);
            result.addProperty("status", "true");
            result.addProperty("message", "Registered successfully");
            result.addProperty("customer_id", str(customer, "customer_id"));
        }
        return ok(result);
    }

    private JsonObject loginPassword(JsonObject in) {
        JsonObject customer = customerByMobile(str(in, "mobile_num"));
        if (customer == null || !str(customer, "password").equals(str(in, "password"))) {
            return refuse("Invalid mobile number or password");
        }
        return loggedIn(customer, in);
    }

    private JsonObject sendCode(JsonObject in) {
        String mobile = str(in, "mobile_num");
        if (customerByMobile(mobile) == null) {
            return refuse("Mobile number not registered");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        sendSms(mobile, "Your verification code is " + code);
        return ok(message("OTP sent to " + mobile));
    }

    private JsonObject verifyCode(JsonObject in) {
        String mobile = str(in, "mobile_num");
        JsonObject customer = customerByMobile(mobile);
        if (customer == null || !str(in, "otp_num").equals(codes.get(mobile))) {
            return refuse("Invalid OTP");
        }
        codes.remove(mobile);
        return loggedIn(customer, in);
    }

    private JsonObject loggedIn(JsonObject customer, JsonObject in) {
        if (!str(in, "fcm_id").isEmpty()) {
            customer.addProperty("fcm_id", str(in, "fcm_id"));
        }
        JsonObject result = pick(customer, CUSTOMER_FIELDS);
        result.addProperty("message", "Login successful");
        return ok(result);
    }

    private JsonObject updatePassword(JsonObject in) {
        JsonObject customer = customerByMobile(str(in, "mobile_num"));
        if (customer == null) {
            return refuse("Mobile number not registered");
        }
        customer.addProperty("password", str(in, "password"));
        return ok(message("Password updated successfully"));
    }

    private JsonObject changePassword(JsonObject in) {
        JsonObject customer = customerByMobile(str(in, "mobile_num"));
        if (customer == null) {
            return refuse("Mobile number not registered");
        }
        if (!str(customer, "password").equals(str(in, "old_pass"))) {
            return refuse("Old password is incorrect");
        }
        customer.addProperty("password", str(in, "password"));
        return ok(message("Password changed successfully"));
    }

    private JsonObject profileUpdate(JsonObject in) {
        JsonObject customer = customerById(str(in, "customer_id"));
        if (customer == null) {
            return refuse("Customer not found");
        }
        JsonObject sameMobile = customerByMobile(str(in, "telephone"));
        JsonObject sameEmail = customerByEmail(str(in, "email"));
        if (sameMobile != null && sameMobile != customer) {
            return refuse("Mobile number already registered");
        }
        if (sameEmail != null && sameEmail != customer) {
            return refuse("Email already registered");
        }
        for (String key : new String[]{"firstname", "lastname", "email", "telephone"}) {
            customer.addProperty(key, str(in, key));
        }
        JsonObject result = pick(customer, CUSTOMER_FIELDS);
        result.addProperty("message", "Profile updated successfully");
        return ok(result);
    }

    private JsonObject customerById(String id) {
        return customers.stream().filter(c -> str(c, "customer_id").equals(id)).findFirst().orElse(null);
    }

    private JsonObject customerByMobile(String mobile) {
        return customers.stream().filter(c -> str(c, "telephone").equals(mobile)).findFirst().orElse(null);
    }

    private JsonObject customerByEmail(String email) {
        return customers.stream().filter(c -> str(c, "email").equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    // ---- addresses ----

    private JsonObject listAddresses(JsonObject in) {
        String customerId = str(in, "customer_id");
        if (customerById(customerId) == null) {
            return list("error", new JsonArray());
        }
        JsonArray rows = new JsonArray();
        addresses.stream().filter(a -> str(a, "customer_id").equals(customerId)).forEach(a -> rows.add(a.deepCopy()));
        return list("success", rows);
    }

    private JsonObject addAddress(JsonObject in) {
        if (customerById(str(in, "customer_id")) == null) {
            return refuse("Customer not found");
        }
        JsonObject address = pick(in, ADDRESS_FIELDS);
        address.addProperty("customer_id", str(in, "customer_id"));
        address.addProperty("address_id", String.valueOf(++lastAddressId));
        addresses.add(address);
        JsonObject result = address.deepCopy();
        result.addProperty("message", "Address added successfully");
        return ok(result);
    }

    private JsonObject updateAddress(JsonObject in) {
        JsonObject address = customerAddress(in);
        if (address == null) {
            return refuse("Address not found");
        }
        for (String key : ADDRESS_FIELDS) {
            address.addProperty(key, str(in, key));
        }
        JsonObject result = address.deepCopy();
        result.addProperty("message", "Address updated successfully");
        return ok(result);
    }

    private JsonObject deleteAddress(JsonObject in) {
        JsonObject address = customerAddress(in);
        if (address == null) {
            return refuse("Address not found");
        }
        addresses.remove(address);
        return ok(message("Address deleted successfully"));
    }

    /** The address with the request's address_id, when it belongs to the request's customer_id. */
    private JsonObject customerAddress(JsonObject in) {
        return addresses.stream()
                .filter(a -> str(a, "address_id").equals(str(in, "address_id")) && str(a, "customer_id").equals(str(in, "customer_id")))
                .findFirst().orElse(null);
    }

    // ---- catalogue ----

    private JsonObject checkPincode(JsonObject in) {
        String pincode = str(in, "pincode");
        for (JsonElement served : catalogue.getAsJsonArray("postcodes")) {
            if (served.getAsString().equals(pincode)) {
                return ok(message("Delivery available at " + pincode));
            }
        }
        return refuse("Delivery not available");
    }

    private JsonObject banners() {
        JsonArray rows = new JsonArray();
        for (JsonElement path : catalogue.getAsJsonArray("banners")) {
            JsonObject row = new JsonObject();
            row.addProperty("image_url", imageUrl(path.getAsString()));
            rows.add(row);
        }
        return list("success", rows);
    }

    private JsonObject categories() {
        JsonArray rows = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.addProperty("image", imageUrl(str(category, "image")));
            rows.add(category);
        }
        return list("success", rows);
    }

    /** Products of a category (key "category_id"), or those named in the catalogue's id list under key. */
    private JsonObject products(String key, String categoryId) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            boolean wanted = categoryId != null
                    ? str(product, "category_id").equals(categoryId)
                    : catalogue.getAsJsonArray(key).contains(product.get("product_id"));
            if (wanted) {
                rows.add(productReply(product));
            }
        }
        return list("success", rows);
    }

    /** One product with its current price as price; no stock_status when it is out of stock. */
    private JsonObject product(JsonObject in) {
        JsonObject product = productById(str(in, "product_id"));
        if (product == null) {
            return refuse("Product not found");
        }
        JsonObject result = productReply(product);
        result.addProperty("price", money(unitPrice(product)));
        if (!inStock(product)) {
            result.remove("stock_status");
        }
        return ok(result);
    }

    private JsonObject productReply(JsonObject product) {
        JsonObject reply = product.deepCopy();
        reply.addProperty("image_url", imageUrl(str(product, "image_url")));
        for (JsonElement option : reply.getAsJsonArray("cutting_options")) {
            option.getAsJsonObject().addProperty("image", imageUrl(str(option.getAsJsonObject(), "image")));
        }
        return reply;
    }

    private JsonObject productById(String id) {
        for (JsonElement element : catalogue.getAsJsonArray("products")) {
            if (str(element.getAsJsonObject(), "product_id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean inStock(JsonObject product) {
        return !str(product, "stock_status").equals("Out Of Stock");
    }

    /** The special price when there is one ("0" means none), else the price. */
    private static BigDecimal unitPrice(JsonObject product) {
        BigDecimal special = amount(str(product, "special"));
        return special.signum() > 0 ? special : amount(str(product, "price"));
    }

    /** Catalogue paths such as "image/..." are served by this server; full URLs stay as they are. */
    private String imageUrl(String path) {
        return path.startsWith("http") ? path : root + path;
    }

    // ---- orders ----

    private JsonObject deliveryDates() {
        JsonObject delivery = catalogue.getAsJsonObject("delivery");
        JsonArray days = new JsonArray();
        for (int i = 1; i <= delivery.get("days").getAsInt(); i++) {
            JsonObject day = new JsonObject();
            day.addProperty("delivery_date", LocalDate.now().plusDays(i).toString());
            day.add("delivery_time", delivery.getAsJsonArray("time_slots").deepCopy());
            days.add(day);
        }
        JsonObject reply = list("success", days);
        reply.addProperty("is_exp_del_enable", delivery.get("express_enabled").getAsBoolean());
        reply.addProperty("exp_del_charge", str(delivery, "express_charge"));
        return reply;
    }

    private JsonObject checkCoupon(JsonObject in) {
        JsonObject coupon = couponByCode(str(in, "coupon_code"));
        String refusal = couponRefusal(coupon, amount(str(in, "total")));
        if (refusal != null) {
            return refuse(refusal);
        }
        JsonObject result = new JsonObject();
        result.addProperty("coupon_code", str(coupon, "code"));
        result.addProperty("discount", str(coupon, "discount"));
        result.addProperty("message", "Coupon applied successfully");
        return ok(result);
    }

    private JsonObject couponByCode(String code) {
        for (JsonElement element : catalogue.getAsJsonArray("coupons")) {
            if (str(element.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String couponRefusal(JsonObject coupon, BigDecimal total) {
        if (coupon == null) {
            return "Invalid coupon code";
        }
        if (total.compareTo(amount(str(coupon, "min_total"))) < 0) {
            return "This coupon needs an order total of at least " + str(coupon, "min_total");
        }
        return null;
    }

    private JsonObject addOrder(JsonObject in) {
        if (customerById(str(in, "customer_id")) == null) {
            return refuse("Customer not found");
        }
        JsonObject address = customerAddress(in);
        if (address == null) {
            return refuse("Address not found");
        }
        JsonArray rows = in.has("products") && in.get("products").isJsonArray() ? in.getAsJsonArray("products") : new JsonArray();
        if (rows.size() == 0) {
            return refuse("The order has no products");
        }
        JsonArray lines = new JsonArray();
        BigDecimal subTotal = BigDecimal.ZERO;
        int items = 0;
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            JsonObject product = productById(str(row, "product_id"));
            if (product == null) {
                return refuse("Product not found");
            }
            if (!inStock(product)) {
                return refuse(str(product, "name") + " is out of stock");
            }
            int quantity;
            try {
                quantity = Integer.parseInt(str(row, "quantity"));
            } catch (NumberFormatException e) {
                quantity = 0;
            }
            if (quantity < 1) {
                return refuse("Invalid quantity for " + str(product, "name"));
            }
            String cut = str(row, "cut_type");
            BigDecimal lineTotal = unitPrice(product).multiply(BigDecimal.valueOf(quantity));
            JsonObject line = new JsonObject();
            line.addProperty("product_id", str(product, "product_id"));
            line.addProperty("name", str(product, "name") + (cut.isEmpty() ? "" : " (" + cut + ")"));
            line.addProperty("cut_type", cut);
            line.addProperty("quantity", String.valueOf(quantity));
            line.addProperty("price", money(unitPrice(product)));
            line.addProperty("total", money(lineTotal));
            lines.add(line);
            subTotal = subTotal.add(lineTotal);
            items += quantity;
        }

        JsonObject delivery = catalogue.getAsJsonObject("delivery");
        BigDecimal shipping = BigDecimal.ZERO;
        if (str(in, "shipping_method").equals("Express Shipping")) {
            if (!delivery.get("express_enabled").getAsBoolean()) {
                return refuse("Express delivery is not available");
            }
            shipping = amount(str(delivery, "express_charge"));
        }
        BigDecimal discount = BigDecimal.ZERO;
        String couponCode = str(in, "coupon_code");
        if (!couponCode.isEmpty()) {
            JsonObject coupon = couponByCode(couponCode);
            String refusal = couponRefusal(coupon, subTotal);
            if (refusal != null) {
                return refuse(refusal);
            }
            discount = amount(str(coupon, "discount"));
        }
        BigDecimal total = subTotal.add(shipping).subtract(discount);

        JsonArray totals = new JsonArray();
        totals.add(totalRow("Sub-Total", subTotal));
        totals.add(totalRow("Shipping", shipping));
        if (discount.signum() > 0) {
            totals.add(totalRow("Discount (" + couponCode + ")", discount.negate()));
        }
        totals.add(totalRow("Total", total));

        JsonObject order = new JsonObject();
        order.addProperty("order_id", String.valueOf(++lastOrderId));
        order.addProperty("customer_id", str(in, "customer_id"));
        order.addProperty("date_added", LocalDate.now().toString());
        order.addProperty("total", money(total));
        order.addProperty("no_of_items", String.valueOf(items));
        order.addProperty("order_status", "Pending");
        order.addProperty("payment_method", str(in, "payment_method"));
        order.addProperty("shipping_method", str(in, "shipping_method"));
        order.addProperty("delivery_date", str(in, "delivery_date"));
        order.addProperty("delivery_time", str(in, "delivery_time"));
        order.addProperty("firstname", str(address, "firstname"));
        order.addProperty("lastname", str(address, "lastname"));
        order.addProperty("shipping_address_1", (str(address, "plat_no") + ", " + str(address, "address_1")).replaceFirst("^, ", ""));
        order.addProperty("shipping_address_2", str(address, "address_2"));
        order.addProperty("shipping_city", str(address, "city"));
        order.addProperty("shipping_country", str(address, "country"));
        order.addProperty("shipping_postcode", str(address, "postcode"));
        order.add("products", lines);
        order.add("totals", totals);
        orders.add(order);

        JsonObject result = pick(order, "order_id", "total", "order_status");
        result.addProperty("message", "Order added");
        return ok(result);
    }

    private static JsonObject totalRow(String title, BigDecimal value) {
        JsonObject row = new JsonObject();
        row.addProperty("title", title);
        row.addProperty("value", money(value));
        return row;
    }

    private JsonObject changeOrderStatus(JsonObject in) {
        JsonObject order = orders.stream().filter(o -> str(o, "order_id").equals(str(in, "order_id"))).findFirst().orElse(null);
        if (order == null) {
            return refuse("Order not found");
        }
        order.addProperty("order_status", str(in, "order_status"));
        JsonObject result = pick(order, "order_id", "order_status");
        result.addProperty("message", "Order status updated");
        return ok(result);
    }

    /** A customer's orders, newest first. */
    private JsonObject myOrders(JsonObject in) {
        String customerId = str(in, "customer_id");
        if (customerById(customerId) == null) {
            return list("error", new JsonArray());
        }
        JsonArray rows = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (str(orders.get(i), "customer_id").equals(customerId)) {
                rows.add(pick(orders.get(i), ORDER_SUMMARY_FIELDS));
            }
        }
        return list("success", rows);
    }

    private JsonObject myOrder(JsonObject in) {
        return orders.stream()
                .filter(o -> str(o, "order_id").equals(str(in, "order_id")) && str(o, "customer_id").equals(str(in, "customer_id")))
                .findFirst().map(o -> ok(o.deepCopy())).orElseGet(() -> refuse("Order not found"));
    }

    // ---- replies and values ----

    private static JsonObject ok(JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("result", result);
        return reply;
    }

    /** A refused request: status "error" and the reason in result.message. */
    private static JsonObject refuse(String reason) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.add("result", message(reason));
        return reply;
    }

    private static JsonObject list(String status, JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.add("result", rows);
        return reply;
    }

    private static JsonObject message(String text) {
        JsonObject result = new JsonObject();
        result.addProperty("message", text);
        return result;
    }

    private static JsonObject pick(JsonObject source, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            if (source.has(key) && !source.get(key).isJsonNull()) {
                copy.add(key, source.get(key).deepCopy());
            }
        }
        return copy;
    }

    /** A field as trimmed text; "" when absent or null. */
    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, 0xDDDDDD);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
