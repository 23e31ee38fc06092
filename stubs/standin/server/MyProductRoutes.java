/*
 * Server stand-in paths for "my products" (RTC host + /myproductappservice/...): the user's products, their
 * components (devices), each component's maintenance items and the maintenance records. Kept: a catalogue of
 * products and known serial numbers that a test or run gives it (what autocomplete, addProduct and validateSn
 * answer from), the products and components added, the items made for each component from its catalogue product,
 * the records and the uploaded photos (served back under /myproductappservice/image?id=N). Answers use the
 * protocol's {"head":{"errorcode":...},"body":{...}}; names the app URL-decodes are sent URL-encoded.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MyProductRoutes {

    private static final String BASE = "/myproductappservice/";

    /** A product of the catalogue, with the maintenance items each of its components gets. */
    public static final class CatalogueProduct {
        public final String pbiId;
        public final String zhName;
        public final String enName;
        public final boolean mobile;
        public final String websiteUrl;
        public final List<Item> items = new ArrayList<Item>();

        public CatalogueProduct(String pbiId, String zhName, String enName, boolean mobile, String websiteUrl) {
            this.pbiId = pbiId;
            this.zhName = zhName;
            this.enName = enName;
            this.mobile = mobile;
            this.websiteUrl = websiteUrl;
        }

        /** Adds a maintenance item (cycle in units: 1 month, 4 quarter, 5 year; cycle 0 = no reminder). */
        public CatalogueProduct item(String name, String note, int cycle, int cycleUnit, String docIdAndName) {
            Item item = new Item();
            item.name = name;
            item.note = note;
            item.cycle = cycle;
            item.cycleUnit = cycleUnit;
            item.docId = docIdAndName;
            items.add(item);
            return this;
        }
    }

    /** A user's product. */
    public static final class Product {
        public String productId;
        public CatalogueProduct catalogue;
    }

    /** A component (device) of a user's product. */
    public static final class Device {
        public String deviceId;
        public Product product;
        public String sn;
        public String name;
        public String address = "";
        public String location = "";
        public String note = "";
        public String field = "";
        public String imageId = "";
        public String lastUpdateTime;
        public final List<Item> items = new ArrayList<Item>();
    }

    /** A maintenance item of a device (or of a catalogue product, as the template). */
    public static final class Item {
        public String mpId;
        public String name;
        public String note;
        public int cycle;
        public int cycleUnit;
        public String docId;
        public String nextMaintainTime;
        public Device device;
    }

    /** A maintenance record. */
    public static final class Record {
        public String recordId;
        public Item item;
        public String expectMaintainTime;
        public String maintainTime;
        public int state;
        public String desc;
        public String imageId = "";
    }

    /** Everything the stand-in keeps for this area. */
    public static final class State {
        public final Map<String, CatalogueProduct> catalogue = new LinkedHashMap<String, CatalogueProduct>();
        /** Serial numbers the catalogue knows: SN -> {pbiId, device name}. */
        public final Map<String, String[]> knownSns = new HashMap<String, String[]>();
        public final List<Product> products = new ArrayList<Product>();
        public final List<Device> devices = new ArrayList<Device>();
        public final List<Record> records = new ArrayList<Record>();
        public final Map<String, byte[]> images = new HashMap<String, byte[]>();
        /** The user's session has ended: every path answers errorcode 201 (log in first). */
        public boolean sessionEnded;
        int nextId = 1;

        String newId() {
            return String.valueOf(nextId++);
        }

        Product product(String productId) {
            for (Product p : products) {
                if (p.productId.equals(productId)) {
                    return p;
                }
            }
            return null;
        }

        Product productOf(String pbiId) {
            for (Product p : products) {
                if (p.catalogue.pbiId.equals(pbiId)) {
                    return p;
                }
            }
            return null;
        }

        Device device(String deviceId) {
            for (Device d : devices) {
                if (d.deviceId.equals(deviceId)) {
                    return d;
                }
            }
            return null;
        }

        Device deviceBySn(String sn) {
            for (Device d : devices) {
                if (d.sn.equalsIgnoreCase(sn)) {
                    return d;
                }
            }
            return null;
        }

        Item item(String mpId) {
            for (Device d : devices) {
                for (Item i : d.items) {
                    if (i.mpId.equals(mpId)) {
                        return i;
                    }
                }
            }
            return null;
        }

        Record record(String recordId) {
            for (Record r : records) {
                if (r.recordId.equals(recordId)) {
                    return r;
                }
            }
            return null;
        }

        int snCount(Product p) {
            int count = 0;
            for (Device d : devices) {
                if (d.product == p) {
                    count++;
                }
            }
            return count;
        }

        /** Adds a product to the catalogue (a test or run gives the catalogue). */
        public synchronized CatalogueProduct addCatalogue(CatalogueProduct product) {
            catalogue.put(product.pbiId, product);
            return product;
        }

        /** Adds a catalogue product to the user's products. */
        public synchronized Product addProduct(String pbiId) {
            return MyProductRoutes.addProduct(this, catalogue.get(pbiId));
        }

        /** Adds a component of a catalogue product (and the product, if the user lacks it). */
        public synchronized Device addDevice(String pbiId, String sn, String name) {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("pbiid", pbiId);
            fields.put("sn", sn);
            fields.put("deviceName", name);
            try {
                MyProductRoutes.addDevice(this, fields, null);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return deviceBySn(sn);
        }

        /** A serial number the catalogue resolves to a product and a device name. */
        public synchronized void addKnownSn(String sn, String pbiId, String deviceName) {
            knownSns.put(sn, new String[] {pbiId, deviceName});
        }
    }

    private interface Handler {
        JSONObject handle(State state, Map<String, String> params, Upload upload) throws JSONException;
    }

    /** The parts of a multipart body: form fields and the uploaded file, if any. */
    static final class Upload {
        final Map<String, String> fields = new HashMap<String, String>();
        byte[] file;
    }

    private MyProductRoutes() {
    }

    /** This area's kept data. */
    public static State state(StandInServer server) {
        return server.data("myproduct", State.class);
    }

    static void register(StandInServer server) {
        route(server, "product/getProductList", MyProductRoutes::productList);
        route(server, "product/delProduct", MyProductRoutes::deleteProducts);
        route(server, "product/autocomplete.json", MyProductRoutes::autocomplete);
        route(server, "product/addProduct", MyProductRoutes::addProduct);
        // the same, as a product page adds it (WebIntf.addMyProduct)
        route(server, "product/addProduct.json", MyProductRoutes::addProduct);
        route(server, "device/getDeviceList", MyProductRoutes::deviceList);
        route(server, "device/validateSn.json", MyProductRoutes::validateSn);
        route(server, "device/addDevice.json", MyProductRoutes::addDevice);
        route(server, "device/modifyDevice.json", MyProductRoutes::modifyDevice);
        route(server, "device/getDeviceDetail.json", MyProductRoutes::deviceDetail);
        route(server, "device/delDevice.json", MyProductRoutes::deleteDevices);
        route(server, "maintain/getRecordList", MyProductRoutes::recordList);
        route(server, "maintain/addRecord", MyProductRoutes::addRecord);
        route(server, "maintain/getRecordDetail", MyProductRoutes::recordDetail);
        route(server, "maintain/getMaintainDetailbyIdAndTime", MyProductRoutes::recordOfItem);
        route(server, "mainTainProject/getMaintainList", MyProductRoutes::itemList);
        route(server, "mainTainProject/getMaintainListTodo", MyProductRoutes::itemsDue);
        route(server, "mainTainProject/editMaintainItem", MyProductRoutes::editItem);
        server.route(BASE + "image", (request, s) -> {
            byte[] image = state(s).images.get(request.params.get("id"));
            return image == null ? new StandInServer.Answer(404, "text/plain", new byte[0])
                    : new StandInServer.Answer(200, "application/octet-stream", image);
        });
    }

    private static void route(StandInServer server, String path, Handler handler) {
        server.route(BASE + path, (request, s) -> {
            Upload upload = parseMultipart(request);
            Map<String, String> params = new HashMap<String, String>(request.params);
            if (upload != null) {
                params.putAll(upload.fields);
            }
            State state = state(s);
            try {
                JSONObject body;
                synchronized (state) {
                    body = state.sessionEnded ? answer("201", null) : handler.handle(state, params, upload);
                }
                return StandInServer.Answer.json(body.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    private static JSONObject answer(String errorCode, JSONObject body) throws JSONException {
        JSONObject answer = new JSONObject().put("head", new JSONObject().put("errorcode", errorCode));
        if (body != null) {
            answer.put("body", body);
        }
        return answer;
    }

    private static JSONObject ok(JSONObject body) throws JSONException {
        return answer("0", body == null ? new JSONObject() : body);
    }

    // ---- products

    private static JSONObject productList(State state, Map<String, String> p, Upload u) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Product product : state.products) {
            CatalogueProduct c = product.catalogue;
            if (matches(p.get("kw"), c.zhName, c.enName)) {
                found.add(new JSONObject().put("productId", product.productId).put("pbiId", c.pbiId)
                        .put("zhName", c.zhName).put("enName", c.enName).put("isMobile", c.mobile)
                        .put("websiteUrl", c.websiteUrl).put("snCount", state.snCount(product)));
            }
        }
        return ok(new JSONObject().put("productList", page(found, p)).put("count", found.size()));
    }

    private static JSONObject deleteProducts(State state, Map<String, String> p, Upload u) throws JSONException {
        for (String id : split(p.get("productIds"))) {
            Product product = state.product(id);
            if (product == null) {
                return answer("105", null);
            }
            state.products.remove(product);
            for (Device d : new ArrayList<Device>(state.devices)) {
                if (d.product == product) {
                    removeDevice(state, d);
                }
            }
        }
        return ok(null);
    }

    private static JSONObject autocomplete(State state, Map<String, String> p, Upload u) throws JSONException {
        boolean en = "en".equals(p.get("lang"));
        int size = parse(p.get("size"), 10);
        JSONArray list = new JSONArray();
        for (CatalogueProduct c : state.catalogue.values()) {
            if (list.length() < size && matches(p.get("kw"), c.zhName, c.enName)) {
                String name = en ? c.enName : c.zhName;
                list.put(new JSONObject().put("pbiId", c.pbiId).put("pbiName", name).put("nameString", name)
                        .put("pbiPath", name));
            }
        }
        return ok(new JSONObject().put("productList", list));
    }

    private static JSONObject addProduct(State state, Map<String, String> p, Upload u) throws JSONException {
        CatalogueProduct c = state.catalogue.get(p.get("pbiid"));
        if (c == null) {
            return answer("105", null);
        }
        if (state.productOf(c.pbiId) != null) {
            return answer("204", null);
        }
        addProduct(state, c);
        return ok(null);
    }

    private static Product addProduct(State state, CatalogueProduct c) {
        Product product = new Product();
        product.productId = state.newId();
        product.catalogue = c;
        state.products.add(product);
        return product;
    }

    // ---- components

    private static JSONObject deviceList(State state, Map<String, String> p, Upload u) throws JSONException {
        String productId = p.get("productId");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Device d : state.devices) {
            CatalogueProduct c = d.product.catalogue;
            if ((productId == null || d.product.productId.equals(productId))
                    && matches(p.get("kw"), d.name, d.sn, c.zhName, c.enName)) {
                found.add(new JSONObject().put("deviceId", d.deviceId).put("deviceName", enc(d.name))
                        .put("deviceSN", d.sn).put("address", enc(d.address)).put("deviceNote", enc(d.note))
                        .put("lastUpdateTime", d.lastUpdateTime).put("imageId", d.imageId).put("imageUrl", imageUrl(d.imageId))
                        .put("productId", d.product.productId).put("zhName", enc(c.zhName)).put("enName", enc(c.enName))
                        .put("vyborgStutas", "").put("vyborgEndDate", ""));
            }
        }
        return ok(new JSONObject().put("componentList", page(found, p)).put("totalCount", found.size()));
    }

    private static JSONObject validateSn(State state, Map<String, String> p, Upload u) throws JSONException {
        String sn = p.get("sn");
        if (sn == null || sn.isEmpty()) {
            return answer("105", null);
        }
        if (state.deviceBySn(sn) != null) {
            return answer("204", null);
        }
        String[] known = state.knownSns.get(sn);
        CatalogueProduct c = known == null ? null : state.catalogue.get(known[0]);
        if (c == null) {
            return answer("105", null);
        }
        String name = "en".equals(p.get("lang")) ? c.enName : c.zhName;
        return ok(new JSONObject().put("deviceName", enc(known[1])).put("pbiId", c.pbiId).put("pbiName", enc(name)));
    }

    private static JSONObject addDevice(State state, Map<String, String> p, Upload u) throws JSONException {
        String sn = p.get("sn");
        CatalogueProduct c = state.catalogue.get(p.get("pbiid"));
        if (sn == null || sn.isEmpty() || isBlank(p.get("deviceName")) || c == null) {
            return answer("105", null);
        }
        if (state.deviceBySn(sn) != null) {
            return answer("204", null);
        }
        Product product = state.productOf(c.pbiId);
        if (product == null) {
            product = addProduct(state, c);
        }
        Device d = new Device();
        d.deviceId = state.newId();
        d.product = product;
        d.sn = sn;
        fill(state, d, p, u);
        String today = day(new Date());
        for (Item template : c.items) {
            Item item = new Item();
            item.mpId = state.newId();
            item.name = template.name;
            item.note = template.note;
            item.cycle = template.cycle;
            item.cycleUnit = template.cycleUnit;
            item.docId = template.docId;
            item.nextMaintainTime = today;
            item.device = d;
            d.items.add(item);
        }
        state.devices.add(d);
        return ok(null);
    }

    private static JSONObject modifyDevice(State state, Map<String, String> p, Upload u) throws JSONException {
        Device d = state.device(p.get("deviceid"));
        CatalogueProduct c = state.catalogue.get(p.get("pbiid"));
        if (d == null || c == null || isBlank(p.get("deviceName"))) {
            return answer("105", null);
        }
        if (d.product.catalogue != c) {
            Product product = state.productOf(c.pbiId);
            d.product = product == null ? addProduct(state, c) : product;
        }
        if (isBlank(p.get("imageid"))) {
            d.imageId = "";
        }
        fill(state, d, p, u);
        return ok(null);
    }

    private static void fill(State state, Device d, Map<String, String> p, Upload u) {
        d.name = p.get("deviceName");
        d.address = value(p.get("address"));
        d.location = value(p.get("location"));
        d.note = value(p.get("note"));
        d.field = value(p.get("field"));
        if (u != null && u.file != null && u.file.length > 0) {
            d.imageId = state.newId();
            state.images.put(d.imageId, u.file);
        }
        d.lastUpdateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static JSONObject deviceDetail(State state, Map<String, String> p, Upload u) throws JSONException {
        Device d = state.device(p.get("deviceId"));
        if (d == null) {
            return answer("105", null);
        }
        CatalogueProduct c = d.product.catalogue;
        String name = "en".equals(p.get("lang")) ? c.enName : c.zhName;
        // the app sends back the fieldInfo it was given when it edits, and one field object when it adds
        JSONArray fieldInfo = d.field.startsWith("[") ? new JSONArray(d.field) : new JSONArray();
        if (d.field.startsWith("{")) {
            fieldInfo.put(new JSONObject(d.field));
        }
        JSONArray due = new JSONArray();
        for (Item item : dueItems(d)) {
            due.put(itemJson(item));
        }
        return ok(new JSONObject().put("deviceId", d.deviceId).put("deviceName", enc(d.name)).put("deviceSN", d.sn)
                .put("deviceNote", enc(d.note)).put("address", enc(d.address)).put("location", enc(d.location))
                .put("imageId", d.imageId).put("imageUrl", imageUrl(d.imageId)).put("isMobile", String.valueOf(c.mobile))
                .put("lastUpdateTime", d.lastUpdateTime).put("pbiId", c.pbiId).put("pbiName", enc(name))
                .put("webSiteUrl", c.websiteUrl).put("vbStatus", "").put("vbEndDate", "")
                .put("fieldInfo", fieldInfo).put("maintainToDoList", due));
    }

    private static JSONObject deleteDevices(State state, Map<String, String> p, Upload u) throws JSONException {
        for (String id : split(p.get("deviceIds"))) {
            Device d = state.device(id);
            if (d == null) {
                return answer("105", null);
            }
            removeDevice(state, d);
        }
        return ok(null);
    }

    private static void removeDevice(State state, Device d) {
        state.devices.remove(d);
        for (Record r : new ArrayList<Record>(state.records)) {
            if (r.item.device == d) {
                state.records.remove(r);
            }
        }
    }

    // ---- maintenance items and records

    private static JSONObject itemList(State state, Map<String, String> p, Upload u) throws JSONException {
        Device d = state.device(p.get("deviceId"));
        if (d == null) {
            return answer("105", null);
        }
        JSONArray list = new JSONArray();
        for (Item item : d.items) {
            list.put(itemJson(item));
        }
        return ok(new JSONObject().put("maintainList", list));
    }

    private static JSONObject itemsDue(State state, Map<String, String> p, Upload u) throws JSONException {
        Device d = state.device(p.get("deviceId"));
        if (d == null) {
            return answer("105", null);
        }
        List<JSONObject> due = new ArrayList<JSONObject>();
        for (Item item : dueItems(d)) {
            due.add(itemJson(item));
        }
        return ok(new JSONObject().put("maintainList", page(due, p)));
    }

    /** The items due by the end of this month (an item with cycle 0 is never due). */
    private static List<Item> dueItems(Device d) {
        Calendar end = Calendar.getInstance();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        String last = day(end.getTime());
        List<Item> due = new ArrayList<Item>();
        for (Item item : d.items) {
            if (item.cycle > 0 && item.nextMaintainTime.compareTo(last) <= 0) {
                due.add(item);
            }
        }
        return due;
    }

    private static JSONObject itemJson(Item item) throws JSONException {
        JSONObject json = new JSONObject().put("mpId", item.mpId).put("mpName", enc(item.name))
                .put("mpNote", enc(item.note)).put("mpCycle", item.cycle).put("mpCycleUnit", item.cycleUnit)
                .put("nextMaintainTime", item.nextMaintainTime);
        if (item.docId != null) {
            json.put("docId", enc(item.docId));
        }
        return json;
    }

    private static JSONObject editItem(State state, Map<String, String> p, Upload u) throws JSONException {
        Item item = state.item(p.get("mpId"));
        if (item == null) {
            return answer("105", null);
        }
        item.cycle = parse(p.get("cycle"), item.cycle);
        item.cycleUnit = parse(p.get("cycleUnit"), item.cycleUnit);
        item.note = value(p.get("mpNote"));
        return ok(null);
    }

    private static JSONObject addRecord(State state, Map<String, String> p, Upload u) throws JSONException {
        Item item = state.item(p.get("itemId"));
        String expected = p.get("expectMaintainTime");
        if (item == null || isBlank(expected)) {
            return answer("105", null);
        }
        Record r = new Record();
        r.recordId = state.newId();
        r.item = item;
        r.expectMaintainTime = expected;
        r.maintainTime = day(new Date());
        r.state = parse(p.get("maintainState"), 1);
        r.desc = value(p.get("maintainDesc"));
        if (u != null && u.file != null && u.file.length > 0) {
            r.imageId = state.newId();
            state.images.put(r.imageId, u.file);
        }
        state.records.add(r);
        if (expected.equals(item.nextMaintainTime) && item.cycle > 0) {
            item.nextMaintainTime = addCycle(expected, item.cycle, item.cycleUnit);
        }
        return ok(null);
    }

    private static JSONObject recordList(State state, Map<String, String> p, Upload u) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = state.records.size() - 1; i >= 0; i--) {
            Record r = state.records.get(i);
            if (r.item.device.deviceId.equals(p.get("deviceId"))) {
                found.add(new JSONObject().put("recordId", r.recordId).put("itemId", r.item.mpId)
                        .put("itemName", enc(r.item.name)).put("itemCycle", String.valueOf(r.item.cycle))
                        .put("itemCycleUnit", String.valueOf(r.item.cycleUnit)).put("maintainState", r.state)
                        .put("maintainTime", r.maintainTime).put("relateExceptTime", r.expectMaintainTime)
                        .put("recordNote", enc(r.desc)));
            }
        }
        return ok(new JSONObject().put("recordList", page(found, p)).put("totalCount", found.size()));
    }

    private static JSONObject recordDetail(State state, Map<String, String> p, Upload u) throws JSONException {
        Record r = state.record(p.get("recordId"));
        return r == null ? answer("105", null) : ok(recordJson(r));
    }

    private static JSONObject recordOfItem(State state, Map<String, String> p, Upload u) throws JSONException {
        for (Record r : state.records) {
            if (r.item.mpId.equals(p.get("mpId")) && r.expectMaintainTime.equals(p.get("expectMaintainTime"))) {
                return ok(new JSONObject().put("hasDetail", true).put("MaintainRecordDetail", recordJson(r)));
            }
        }
        return ok(new JSONObject().put("hasDetail", false));
    }

    private static JSONObject recordJson(Record r) throws JSONException {
        return new JSONObject().put("itemName", enc(r.item.name)).put("itemNote", enc(r.item.note))
                .put("itemCycle", r.item.cycle).put("itemCycleUnit", r.item.cycleUnit)
                .put("maintainTime", enc(r.maintainTime)).put("maintainState", r.state)
                .put("maintainDesc", r.desc).put("imgURl", r.imageId.isEmpty() ? "" : imageUrl(r.imageId));
    }

    // ---- helpers

    private static String imageUrl(String imageId) {
        return imageId.isEmpty() ? "" : BASE + "image?id=" + imageId;
    }

    private static String addCycle(String day, int cycle, int cycleUnit) {
        int months = cycleUnit == 5 ? 12 * cycle : cycleUnit == 4 ? 3 * cycle : cycle;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(day));
            c.add(Calendar.MONTH, months);
            return day(c.getTime());
        } catch (java.text.ParseException e) {
            return day;
        }
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date);
    }

    private static JSONArray page(List<JSONObject> all, Map<String, String> p) {
        int size = parse(p.get("pageSize"), all.size());
        int from = (parse(p.get("pageNo"), 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            page.put(all.get(i));
        }
        return page;
    }

    private static boolean matches(String kw, String... values) {
        if (isBlank(kw)) {
            return true;
        }
        for (String v : values) {
            if (v != null && v.toLowerCase(Locale.ROOT).contains(kw.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static List<String> split(String ids) {
        return isBlank(ids) ? new ArrayList<String>() : Arrays.asList(ids.split(","));
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The fields and file of a multipart/form-data body (the app's upload form), or null for other bodies. */
    static Upload parseMultipart(StandInServer.Request request) {
        List<StandInServer.Part> parts = request.parts();
        if (parts.isEmpty()) {
            return null;
        }
        Upload upload = new Upload();
        for (StandInServer.Part part : parts) {
            if (part.filename != null) {
                upload.file = part.content;
            } else {
                upload.fields.put(part.name, new String(part.content, StandardCharsets.UTF_8));
            }
        }
        return upload;
    }
}
