/*
 * Stand-in: part of the replacement backend (see BackendServer). Credit purchases: the products
 * on sale, crediting a Play purchase by its token (each token is credited once) and the purchase
 * history; the purchase page's web token comes from GamesApi (exchange_token). Keys follow the
 * app's beans (purchase/bean, data/model/PurchaseInfo, data/credit/CreditInfo). The web purchase
 * page (GET /buy) is a plain page that buys through the app's "android" bridge
 * (purchase/PurchaseWebActivity.WebJsBridge) and answers the functions the app calls back.
 */
package backend;

import static backend.BackendServer.map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PurchaseApi {

    private static final class Product {
        final String id;
        final long credits;
        final double price;
        final double originalPrice;
        final boolean isNew;
        final boolean isHot;

        Product(String id, long credits, double price, double originalPrice, boolean isNew, boolean isHot) {
            this.id = id;
            this.credits = credits;
            this.price = price;
            this.originalPrice = originalPrice;
            this.isNew = isNew;
            this.isHot = isHot;
        }
    }

    private static final class Order {
        final String uid;
        final Product product;
        final long time;

        Order(String uid, Product product, long time) {
            this.uid = uid;
            this.product = product;
            this.time = time;
        }
    }

    private static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();

    static {
        for (Product product : new Product[]{
                new Product("credit_100", 100, 0.99, 0.99, false, false),
                new Product("credit_550", 550, 4.99, 5.49, false, true),
                new Product("credit_1200", 1200, 9.99, 11.99, true, false),
                new Product("credit_2500", 2500, 19.99, 24.99, false, false)}) {
            PRODUCTS.put(product.id, product);
        }
    }

    /** Play purchase token to the order it was credited for. */
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Order> history = new ArrayList<>();

    PurchaseApi(BackendServer server) {
        server.post("pay/products", true, call -> {
            List<Object> products = new ArrayList<>();
            for (Product product : PRODUCTS.values()) {
                products.add(map("product_id", product.id, "credits", product.credits, "price", product.price,
                        "original_price", product.originalPrice, "is_new", product.isNew, "is_hot", product.isHot));
            }
            return map("products", products);
        });
        server.post("pay/goo_iap", true, this::credit);
        server.post("pay/history", true, this::history);
        server.pages.put("buy", buyPage());
    }

    /**
     * The web purchase page: a button per product calls android.pay; unfinished orders the app
     * reports (articleRed, then outstanding) are handed back to android.orderRetry.
     */
    private static String buyPage() {
        StringBuilder buttons = new StringBuilder();
        for (Product product : PRODUCTS.values()) {
            buttons.append(String.format(Locale.US, "<p><button onclick=\"buy('%s')\">%d credits $%.2f</button></p>",
                    product.id, product.credits, product.price));
        }
        return "<html><body><h1>Buy credits</h1><p id=\"credit\"></p>" + buttons
                + "<p id=\"notice\" hidden><button onclick=\"android.queryNoPayOrder(1)\">Finish unfinished orders</button></p>"
                + "<p id=\"out\"></p><p><button onclick=\"android.goCall()\">Start calling</button></p><script>"
                + "var session = {};"
                + "function show(id, text) {document.getElementById(id).textContent = text;}"
                + "function buy(id) {android.showLoading(); android.pay(id);}"
                + "function idAndtoken(uid, token) {session.uid = uid; session.token = token;}"
                + "function getUserId(uid) {session.uid = uid;}"
                + "function runVersion(version) {session.version = version;}"
                + "function data(credit) {show('credit', 'Balance: ' + credit);}"
                + "function Buysuccess(credit) {android.hideLoading(); show('out', '+' + credit + ' credits'); android.getCredit();}"
                + "function Buyfailed() {android.hideLoading(); show('out', 'Purchase failed');}"
                + "function articleRed(json) {document.getElementById('notice').hidden = JSON.parse(json).code != 1;}"
                + "function outstanding(json) {var reply = JSON.parse(json); if (reply.code != 1) {return;}"
                + " var orders = reply.data.map(function (order, i) {"
                + "return {id: i, purchaseToken: order.purchaseToken, productId: order.productId};});"
                + " android.showLoading(); android.orderRetry(JSON.stringify(orders));}"
                + "function suceeful(json) {android.hideLoading(); var done = JSON.parse(json).data;"
                + " show('out', done.filter(function (s) {return s.buy;}).length + ' of ' + done.length + ' orders finished');"
                + " android.queryNoPayOrder(0); android.getCredit();}"
                + "window.onload = function () {android.getIdAndToken(); android.getAndroidVersion(); android.getCredit();"
                + " android.queryNoPayOrder(0);};"
                + "</script></body></html>";
    }

    /**
     * Credits the product of a Play purchase. The token must be new: sent again by the account it
     * was credited to (the app retries until the purchase is consumed), it adds nothing and answers
     * 82, which the app takes as done (ActionCodes.isDefaultOrCode82: it consumes the purchase),
     * with the credit that was given.
     */
    private Object credit(Call call) {
        String token = call.str("iap_token");
        if (token == null || token.isEmpty()) {
            throw new Fail(63, "Invalid purchase token");
        }
        Order done = orders.get(token);
        if (done != null) {
            if (done.uid.equals(call.user.uid)) {
                throw new Fail(82, "This purchase was already credited", map("credit", done.product.credits));
            }
            throw new Fail(63, "Invalid purchase token");
        }
        Product product = PRODUCTS.get(String.valueOf(call.str("product_id")));
        if (product == null) {
            throw new Fail(62, "Unknown product");
        }
        Order order = new Order(call.user.uid, product, System.currentTimeMillis());
        orders.put(token, order);
        history.add(order);
        call.user.credit += product.credits;
        return map("credit", product.credits);
    }

    private Object history(Call call) {
        List<Object> list = new ArrayList<>();
        for (int i = history.size() - 1; i >= 0; i--) {
            Order order = history.get(i);
            if (order.uid.equals(call.user.uid)) {
                list.add(map("credit", order.product.credits, "ct", order.time,
                        "price", String.format(Locale.US, "$%.2f", order.product.price)));
            }
        }
        return map("history", list);
    }
}
