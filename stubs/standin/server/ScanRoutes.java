/*
 * Server stand-in path for scanning (barcodeAction.do): the component behind a scanned or typed SN/BOM code
 * (actionFlag getBarcodeInfo), the documents of one of its products (getBarcodeHedexList), and the two e-mails
 * (sendScanRecordsToUser: the scan history, sendScanInfoToUser: one result). Kept: the components and their
 * products' documents a test or run adds, and the e-mails asked for.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class ScanRoutes {

    public static final String PATH = "/supappserver/mobile/barcodeAction.do";

    /** A component as the server knows it: its SN or BOM code, names, and the products it belongs to. */
    public static final class Component {
        public final String type;
        public final String code;
        public final String name;
        public final String model;
        public final List<Product> products = new ArrayList<Product>();
        /** The component's own document (its details page), if it has one. */
        String docId;
        String docName;

        Component(String type, String code, String name, String model) {
            this.type = type;
            this.code = code;
            this.name = name;
            this.model = model;
        }

        public Component document(String id, String title) {
            docId = id;
            docName = title;
            return this;
        }
    }

    /** A product and its documents, grouped by scene (e.g. "concept", "task"). */
    public static final class Product {
        public final String id;
        public final String name;
        final Map<String, List<String[]>> documents = new LinkedHashMap<String, List<String[]>>();

        Product(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /** Adds a document (title and link path) under a scene. */
        public Product document(String scene, String title, String url) {
            documents.computeIfAbsent(scene, k -> new ArrayList<String[]>()).add(new String[] {title, url});
            return this;
        }
    }

    @SuppressWarnings("serial")
    public static final class Components extends LinkedHashMap<String, Component> {
    }

    /** An e-mail the app asked the server to send: its action and the JSON it posted. */
    public static final class Mail {
        public final String action;
        public final JsonObject body;

        Mail(String action, JsonObject body) {
            this.action = action;
            this.body = body;
        }
    }

    @SuppressWarnings("serial")
    public static final class Mails extends ArrayList<Mail> {
    }

    private ScanRoutes() {
    }

    /** Adds a component with code of type "SN" or "BOM"; products are added to what it returns. */
    public static Component addComponent(StandInServer server, String type, String code, String name, String model) {
        Component component = new Component(type, code, name, model);
        server.data("scanComponents", Components.class).put(type + ":" + code.toUpperCase(Locale.ROOT), component);
        return component;
    }

    public static Product addProduct(Component component, String id, String name) {
        Product product = new Product(id, name);
        component.products.add(product);
        return product;
    }

    public static List<Mail> mails(StandInServer server) {
        return server.data("scanMails", Mails.class);
    }

    static void register(StandInServer server) {
        server.route(PATH, (request, s) -> {
            String action = request.params.get("actionFlag");
            if ("getBarcodeInfo".equals(action)) {
                return barcodeInfo(request, s);
            } else if ("getBarcodeHedexList".equals(action)) {
                return hedexList(request, s);
            } else if ("sendScanRecordsToUser".equals(action) || "sendScanInfoToUser".equals(action)) {
                return mail(action, request, s);
            }
            return StandInServer.Answer.json("{\"head\":{\"errorcode\":\"1\",\"msg\":\"unknown action\"}}");
        });
    }

    private static StandInServer.Answer barcodeInfo(StandInServer.Request request, StandInServer s) {
        String type = request.params.containsKey("bom") ? "BOM" : "SN";
        String code = request.params.get(type.toLowerCase(Locale.ROOT));
        Component c = code == null ? null
                : s.data("scanComponents", Components.class).get(type + ":" + code.toUpperCase(Locale.ROOT));
        if (c == null) {
            // 103: no data for this code
            return StandInServer.Answer.json("{\"head\":{\"errorcode\":\"0\",\"msg\":\"103\"},\"body\":{}}");
        }
        Map<String, Object> pdm = new LinkedHashMap<String, Object>();
        pdm.put("IBA_Name", c.name);
        pdm.put("english_Name", c.name);
        pdm.put("model_Number", c.model);
        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        for (Product p : c.products) {
            Map<String, Object> product = new LinkedHashMap<String, Object>();
            product.put("productid", p.id);
            product.put("proname", p.name);
            product.put("ismobile", false);
            product.put("offeringid", p.id);
            product.put("producthomeurl", "/product/" + p.id);
            products.add(product);
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("SN", "SN".equals(c.type) ? c.code : "");
        body.put("bom", "BOM".equals(c.type) ? c.code : "");
        body.put("type", "0");
        body.put("bomType", "0");
        body.put("hasHtml", "1");
        body.put("querytime", now());
        body.put("pdmInfo", pdm);
        body.put("productList", products);
        body.put("docId", c.docId);
        body.put("docName", c.docName);
        body.put("partNo", c.code);
        body.put("firstProHedexList", c.products.isEmpty() ? new ArrayList<Object>() : scenes(c.products.get(0)));
        return answer(body);
    }

    private static StandInServer.Answer hedexList(StandInServer.Request request, StandInServer s) {
        String productId = request.params.get("productid");
        for (Component c : s.data("scanComponents", Components.class).values()) {
            for (Product p : c.products) {
                if (p.id.equals(productId) && !p.documents.isEmpty()) {
                    Map<String, Object> body = new LinkedHashMap<String, Object>();
                    body.put("barcodeHedexList", scenes(p));
                    return answer(body);
                }
            }
        }
        return StandInServer.Answer.json("{\"head\":{\"errorcode\":\"0\",\"msg\":\"103\"},\"body\":{}}");
    }

    /** The app posts URL-encoded JSON; the history's address is "sendto", one result's "email". */
    private static StandInServer.Answer mail(String action, StandInServer.Request request, StandInServer s)
            throws UnsupportedEncodingException {
        JsonObject body;
        try {
            body = JsonParser.parseString(URLDecoder.decode(request.bodyText(), "UTF-8")).getAsJsonObject();
        } catch (RuntimeException e) {
            return StandInServer.Answer.json("{\"head\":{\"errorcode\":\"1\",\"msg\":\"bad body\"}}");
        }
        String to = body.has("sendto") ? body.get("sendto").getAsString()
                : body.has("email") ? body.get("email").getAsString() : "";
        if (!to.contains("@")) {
            return StandInServer.Answer.json("{\"head\":{\"errorcode\":\"1\",\"msg\":\"no address\"}}");
        }
        mails(s).add(new Mail(action, body));
        return StandInServer.Answer.json("{\"head\":{\"errorcode\":\"0\",\"msg\":\"0\"}}");
    }

    private static List<Map<String, Object>> scenes(Product p) {
        List<Map<String, Object>> scenes = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<String[]>> e : p.documents.entrySet()) {
            List<Map<String, String>> docs = new ArrayList<Map<String, String>>();
            for (String[] d : e.getValue()) {
                Map<String, String> doc = new LinkedHashMap<String, String>();
                doc.put("title", d[0]);
                doc.put("url", d[1]);
                docs.add(doc);
            }
            Map<String, Object> scene = new LinkedHashMap<String, Object>();
            scene.put("sceneid", e.getKey());
            scene.put("scenename", e.getKey());
            scene.put("mobileHedex", docs);
            scenes.add(scene);
        }
        return scenes;
    }

    private static StandInServer.Answer answer(Map<String, Object> body) {
        Map<String, Object> all = new LinkedHashMap<String, Object>();
        Map<String, String> head = new LinkedHashMap<String, String>();
        head.put("errorcode", "0");
        head.put("msg", "0");
        all.put("head", head);
        all.put("body", body);
        return StandInServer.Answer.json(new Gson().toJson(all));
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
