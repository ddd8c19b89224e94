package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;

import standin.StandInServer.Req;

import static standin.BillRoutes.json;
import static standin.BillRoutes.me;
import static standin.BillRoutes.num;

/**
 * Part of the stand-in server (not the real server): invoices. The tax bureau's
 * check is outside, so the invoices it knows are the seed's "invoices" (code, number, date,
 * amount, check code, payer and its tax number); the invoice platforms (e-Shuike, FPT, Yongyou,
 * the WeChat card pack) are the seed's "invoiceaccounts", each holding some of those invoices; the
 * company's invoice titles are the seed's "payers". Their login pages are served here too.
 */
public class InvoiceRoutes {

    private final State state;
    private final Random random = new Random();

    private InvoiceRoutes(State state) {
        this.state = state;
    }

    public static void register(StandInServer server) {
        InvoiceRoutes r = new InvoiceRoutes(server.state);
        server.api("/org/getPayer.do", req -> StandInServer.ok(server.state.list("payers")));
        server.api("/org/payerinfo/qrcode.do", r::payerQrCode);
        server.route("/hose-fapiao/api/qr/qr.do", r::qr);
        server.api("/fapiao/eshuike/sendvalidcode.do", r::eshuikeSendCode);
        server.api("/fapiao/eshuike/login.do", r::eshuikeLogin);
        server.api("/fapiao/eshuike/openH5.do", r::eshuikeOpenH5);
        server.route("/hose-fapiao/eshuike/select.html", r::eshuikePage);
        server.route("/hose-fapiao/eshuike/invoice_selected", req -> "<html><body>已选择</body></html>");
        server.api("/fapiao/selectinvoice.do", r::selectInvoice);
        server.api("/fapiao/releaseinvoice.do", r::releaseInvoice);
        server.api("/fapiao/fpt/getloginurl.do", req -> r.loginUrl(req, "fpt"));
        server.api("/fapiao/yongyou/getloginurl.do", req -> r.loginUrl(req, "yongyou"));
        server.route("/hose-fapiao/login.html", r::loginPage);
        server.route("/hose-fapiao/authorize", r::authorize);
        server.route("/hose-fapiao/fpt/callback", req -> "<html><body>授权完成</body></html>");
        server.route("/hose-fapiao/yongyou/callback", req -> "<html><body>授权完成</body></html>");
        server.api("/fapiao/fpt/getinvoicelist.do", r::fptList);
        server.api("/fapiao/fpt/getinvoicedetail.do", r::fptDetail);
        server.api("/fapiao/yongyou/getinvoicelist.do", r::yongyouList);
        server.api("/fapiao/yongyou/getinvoicedetail.do", r::yongyouDetail);
        server.route("/hose-fapiao/api/wechat/getcardparams.do", r::wechatParams);
        server.route("/hose-fapiao/api/wechat/getfpdetail.do", r::wechatDetail);
        server.route("/hose-fapiao/api/pdf/upload.do", r::uploadPdf);
        server.api("/fapiao/downloadpdf.do", r::downloadPdf);
        server.route("/hose-fapiao/pdf/file", req -> {
            JSONObject file = server.state.find("pdffiles", "fpcode", req.param("fpcode"));
            if (file == null) {
                throw new IllegalArgumentException("no pdf " + req.param("fpcode"));
            }
            return Base64.getDecoder().decode(file.getString("data"));
        });
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }

    /** The invoice as the app reads it (ReqInvoice), with how its payer matches the company's titles. */
    private JSONObject view(JSONObject invoice) {
        JSONObject out = new JSONObject(true);
        for (String key : new String[]{"id", "fpcode", "cardid", "invcode", "invno", "invdate", "invamt", "invtaxamt", "invsumamt",
                "source", "payee", "payeetaxno", "payer", "payertaxno", "invtype", "itemname", "itemdata", "phone"}) {
            if (invoice.get(key) != null) {
                out.put(key, invoice.get(key));
            }
        }
        if (digits(invoice.getString("invdate")).length() == 8) {
            // the app reads the date as milliseconds
            out.put("invdate", String.valueOf(java.time.LocalDate.parse(digits(invoice.getString("invdate")),
                    java.time.format.DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(java.time.ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli()));
        }
        // the app keeps the invoice's id as "invid" (and sends it back as a record's invoiceid)
        out.put("invid", invoice.get("id"));
        if (out.get("fpcode") == null) {
            out.put("fpcode", invoice.getString("invcode") + invoice.getString("invno"));
        }
        boolean name = false;
        JSONObject taxTitle = null;
        for (Object o : state.list("payers")) {
            JSONObject payer = (JSONObject) o;
            name |= payer.getString("payername") != null && payer.getString("payername").equals(invoice.getString("payer"));
            if (payer.getString("payercode") != null && payer.getString("payercode").equals(invoice.getString("payertaxno"))) {
                taxTitle = payer;
            }
        }
        boolean taxno = taxTitle != null;
        boolean noTaxno = invoice.getString("payertaxno") == null || invoice.getString("payertaxno").isEmpty();
        // the app reads "checkcode" as the check's status, which picks the icons of the payer rows:
        // 0000 both match, 1000 the name differs, 2000 the tax number differs, 3000 no tax number,
        // 4000 both differ, 5000 the name differs and no tax number
        out.put("checkcode", noTaxno ? (name ? "3000" : "5000") : name ? (taxno ? "0000" : "2000") : (taxno ? "1000" : "4000"));
        // the texts the app shows under the payer rows (none where all is well)
        out.put("matchname", name ? "" : "购买方名称与企业名称不一致");
        out.put("matchtaxno", noTaxno || taxno && name ? "" : taxno ? "对应税号 " + taxTitle.getString("payername") : "纳税人识别号与企业税号不一致");
        out.put("namemessage", name ? "" : "购买方名称与公司开票信息不一致");
        out.put("nomessage", taxno ? "" : "购买方纳税人识别号与公司开票信息不一致");
        out.put("isverify", 1);
        out.put("status", invoice.get("consumeid") != null ? 2 : 1);
        return out;
    }

    private JSONObject invoice(String code, String number) {
        for (Object o : state.list("invoices")) {
            JSONObject invoice = (JSONObject) o;
            if (digits(code).equals(digits(invoice.getString("invcode"))) && digits(number).equals(digits(invoice.getString("invno")))) {
                return invoice;
            }
        }
        return null;
    }

    private boolean flag(String key) {
        for (Object o : state.list("appconfig")) {
            JSONObject row = (JSONObject) o;
            if (key.equals(row.getString("ckey"))) {
                return "1".equals(row.getString("cvalue"));
            }
        }
        return false;
    }

    Object payerQrCode(Req req) throws Exception {
        JSONObject payer = state.find("payers", "id", req.param("id"));
        if (payer == null) {
            return StandInServer.fail("201", "开票信息不存在");
        }
        String text = "名称：" + payer.getString("payername") + "\n税号：" + payer.getString("payercode")
                + "\n地址、电话：" + payer.getString("payeraddr") + " " + payer.getString("payertel")
                + "\n开户行及账号：" + payer.getString("bankname") + " " + payer.getString("payeracct");
        // the app shows the object as a Base64 image: the QR code holding the title's fields
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
                com.google.zxing.BarcodeFormat.QR_CODE, 240, 240, hints);
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JSONObject answer = StandInServer.ok(Base64.getEncoder().encodeToString(png.toByteArray()));
        answer.put("message", text);
        return answer;
    }

    // ------------------------------------------------------------------ the tax bureau's check

    Object qr(Req req) throws Exception {
        JSONObject cmd = json(req.param("cmd")) instanceof JSONObject ? (JSONObject) json(req.param("cmd")) : null;
        if (cmd == null || cmd.getJSONObject("data") == null) {
            return StandInServer.fail("201", "查验参数不全");
        }
        int action = cmd.getIntValue("action");
        JSONObject data = cmd.getJSONObject("data");
        String code = data.getString("fpdm");
        String number = data.getString("fphm");
        String date = data.getString("kprq");
        String amount = data.getString("fpje");
        String qrcode = data.getString("qrcode");
        if (qrcode != null && !qrcode.isEmpty()) {
            // the QR code of an invoice: 01,<type>,<code>,<number>,<amount>,<date>,<check code>,<crc>
            String[] parts = qrcode.split(",");
            if (parts.length < 6) {
                return StandInServer.fail("201", "不是发票二维码");
            }
            code = parts[2];
            number = parts[3];
            amount = parts[4];
            date = parts[5];
        }
        JSONObject invoice = invoice(code, number);
        if (invoice == null) {
            return StandInServer.fail("201", "查无此票");
        }
        if (action == 1001) {
            return captcha();
        }
        if (action != 2001 && action != 3001) {
            return StandInServer.fail("201", "不支持的查验操作");
        }
        String token = data.getString("token");
        if (flag("IsInvQRCaptcha") || token != null && !token.isEmpty()) {
            String expected = token == null ? null : state.captchas.remove("fapiao#" + token);
            if (expected == null) {
                return StandInServer.fail("201", "验证码已失效，请刷新");
            }
            if (!expected.equalsIgnoreCase(data.getString("captach") == null ? "" : data.getString("captach").trim())) {
                return StandInServer.fail("201", "验证码错误");
            }
        }
        if (date != null && !digits(date).isEmpty() && !digits(date).equals(digits(invoice.getString("invdate")))) {
            return StandInServer.fail("201", "开票日期与税务机关记录不一致");
        }
        String check = digits(invoice.getString("checkcode"));
        boolean amountOk = amount == null || amount.isEmpty() || Math.abs(num(amount) - num(invoice.get("invamt"))) < 0.005
                || check.length() >= 6 && check.substring(check.length() - 6).equals(amount.trim());
        if (!amountOk) {
            return StandInServer.fail("201", "发票金额与税务机关记录不一致");
        }
        if (action == 3001 && invoice.get("consumeid") != null) {
            return StandInServer.fail("201", "该发票已导入过，不能重复导入");
        }
        invoice.put("verifiedby", me(state, req));
        return StandInServer.ok(view(invoice).toJSONString());
    }

    /** A captcha image of four characters; what it shows is kept under its token. */
    private JSONObject captcha() throws Exception {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(chars.charAt(random.nextInt(chars.length())));
        }
        String token = "cap" + state.newId();
        state.captchas.put("fapiao#" + token, text.toString());
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(90, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 90, 32);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
        g.setColor(Color.RED);
        g.drawString(text.toString(), 12, 24);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JSONObject object = new JSONObject(true);
        object.put("time", BillRoutes.now());
        object.put("token", token);
        object.put("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        object.put("message", "请输入图片中红色文字");
        return StandInServer.ok(object);
    }

    // ------------------------------------------------------------------ invoice platforms

    private JSONObject account(String source, String phone) {
        for (Object o : state.list("invoiceaccounts")) {
            JSONObject account = (JSONObject) o;
            if (source.equals(account.getString("source")) && (phone == null || phone.equals(account.getString("phone")))) {
                return account;
            }
        }
        return null;
    }

    private JSONArray invoicesOf(JSONObject account, boolean freeOnly) {
        JSONArray out = new JSONArray();
        if (account != null && account.getJSONArray("invoiceids") != null) {
            for (Object id : account.getJSONArray("invoiceids")) {
                JSONObject invoice = state.find("invoices", "id", id);
                if (invoice != null && (!freeOnly || invoice.get("consumeid") == null && invoice.get("selectedby") == null)) {
                    JSONObject view = view(invoice);
                    view.put("source", account.getString("source"));
                    view.put("phone", account.getString("phone"));
                    out.add(view);
                }
            }
        }
        return out;
    }

    Object eshuikeSendCode(Req req) {
        String phone = req.param("phone");
        if (account("eshuike", phone) == null) {
            return StandInServer.fail("201", "该手机号未开通易税客");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        state.captchas.put("eshuike#" + phone, code);
        JSONObject answer = StandInServer.ok(null);
        answer.put("message", "验证码已发送");
        return answer;
    }

    Object eshuikeLogin(Req req) {
        String phone = req.param("phone");
        String code = state.captchas.get("eshuike#" + phone);
        if (code == null || !code.equals(req.param("code"))) {
            return StandInServer.fail("201", "验证码错误");
        }
        state.captchas.remove("eshuike#" + phone);
        JSONObject binding = new JSONObject();
        binding.put("userid", me(state, req));
        binding.put("source", "eshuike");
        binding.put("phone", phone);
        state.list("invoicebindings").add(binding);
        return StandInServer.ok(null);
    }

    Object eshuikeOpenH5(Req req) {
        if (account("eshuike", req.param("phone")) == null) {
            return StandInServer.fail("201", "请先登录易税客");
        }
        return StandInServer.ok("http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/hose-fapiao/eshuike/select.html?phone="
                + req.param("phone") + "&ismulti=" + req.param("ismulti", "1"));
    }

    /** The platform's page of invoices: picking some marks them chosen for selectinvoice.do. */
    Object eshuikePage(Req req) {
        JSONObject account = account("eshuike", req.param("phone"));
        if (account == null) {
            return "<html><body>账号不存在</body></html>";
        }
        if (req.param("pick") != null) {
            for (String id : req.param("pick").split(",")) {
                JSONObject invoice = state.find("invoices", "id", id.trim());
                if (invoice != null) {
                    invoice.put("selectedby", req.param("phone"));
                }
            }
            // the platform then opens its "invoice_selected" page, which the app watches for
            String target = "http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/hose-fapiao/eshuike/invoice_selected?phone=" + req.param("phone");
            return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"></head><body>"
                    + "<script>location.href='" + target + "';</script><a href=\"" + target + "\">已选择</a></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><form><input type=\"hidden\" name=\"phone\" value=\"")
                .append(req.param("phone")).append("\">");
        for (Object o : invoicesOf(account, true)) {
            JSONObject invoice = (JSONObject) o;
            html.append("<label><input type=\"checkbox\" name=\"pick\" value=\"").append(invoice.getString("id")).append("\">")
                    .append(invoice.getString("payee")).append(" ").append(invoice.getString("invsumamt")).append("</label><br>");
        }
        return html.append("<button type=\"submit\">确定</button></form></body></html>").toString();
    }

    Object selectInvoice(Req req) {
        JSONObject account = account("eshuike", req.param("phone"));
        if (account == null) {
            return StandInServer.fail("201", "请先登录易税客");
        }
        JSONArray out = new JSONArray();
        for (Object o : invoicesOf(account, false)) {
            JSONObject view = (JSONObject) o;
            JSONObject invoice = state.find("invoices", "id", view.get("id"));
            if (req.param("phone").equals(invoice.getString("selectedby")) && invoice.get("consumeid") == null) {
                out.add(view);
            }
        }
        return StandInServer.ok(out);
    }

    Object releaseInvoice(Req req) {
        JSONArray out = new JSONArray();
        for (String id : req.param("ids", "").replaceAll("[\\[\\]\"]", "").split(",")) {
            JSONObject invoice = state.find("invoices", "id", id.trim());
            if (invoice != null && invoice.get("consumeid") == null) {
                invoice.remove("selectedby");
                out.add(view(invoice));
            }
        }
        return StandInServer.ok(out);
    }

    Object loginUrl(Req req, String source) {
        String host = "http://" + req.headers.getOrDefault("host", "127.0.0.1");
        JSONObject object = new JSONObject(true);
        String state = this.state.newId();
        object.put("url", host + "/hose-fapiao/login.html?source=" + source + "&state=" + state + "&device=");
        object.put("redirect_url", host + "/hose-fapiao/" + source + "/callback");
        return StandInServer.ok(object);
    }

    /** The platform's login page (a WebView loads it); the form goes to /hose-fapiao/authorize. */
    Object loginPage(Req req) {
        return "<html><head><meta charset=\"utf-8\"></head><body><form action=\"/hose-fapiao/authorize\" method=\"get\">"
                + "<input type=\"hidden\" name=\"source\" value=\"" + req.param("source", "") + "\">"
                + "<input type=\"hidden\" name=\"state\" value=\"" + req.param("state", "") + "\">"
                + "<input name=\"phone\" placeholder=\"手机号\"><input name=\"password\" type=\"password\" placeholder=\"密码\">"
                + "<button type=\"submit\">登录</button></form></body></html>";
    }

    /** Checks the platform account and sends the page on to the redirect URL with the code. */
    Object authorize(Req req) {
        String source = req.param("source", "");
        JSONObject account = account(source, req.param("phone"));
        if (account == null || !String.valueOf(account.get("password")).equals(req.param("password"))) {
            return "<html><head><meta charset=\"utf-8\"></head><body><p id=\"error\">账号或密码错误</p></body></html>";
        }
        String code = "auth" + state.newId();
        JSONObject grant = new JSONObject();
        grant.put("code", code);
        grant.put("source", source);
        grant.put("phone", account.getString("phone"));
        state.list("invoicegrants").add(grant);
        String target = "http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/hose-fapiao/" + source + "/callback?"
                + ("yongyou".equals(source) ? "code=" : "authorize_code=") + code + "&state=" + req.param("state", "")
                + "&account_no=" + account.getString("phone");
        return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"></head><body>"
                + "<script>location.href='" + target + "';</script><a href=\"" + target + "\">继续</a></body></html>";
    }

    private JSONObject granted(String code, String source) {
        for (Object o : state.list("invoicegrants")) {
            JSONObject grant = (JSONObject) o;
            if (grant.getString("code").equals(code) && source.equals(grant.getString("source"))) {
                return account(source, grant.getString("phone"));
            }
        }
        return null;
    }

    Object fptList(Req req) {
        JSONObject account = granted(req.param("authorize_code", ""), "fpt");
        if (account == null) {
            return StandInServer.fail("201", "授权已失效，请重新登录");
        }
        JSONArray out = new JSONArray();
        for (Object o : invoicesOf(account, true)) {
            JSONObject invoice = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("fplx", invoice.getString("invtype"));
            row.put("fpDm", invoice.getString("invcode"));
            row.put("fpHm", invoice.getString("invno"));
            row.put("gmfMc", invoice.getString("payer"));
            row.put("jshj", invoice.getString("invsumamt"));
            out.add(row);
        }
        return StandInServer.ok(out);
    }

    /** The invoices named in "data" (numbers or code+number), of the account's ones. */
    private JSONArray chosen(JSONObject account, String data) {
        JSONArray out = new JSONArray();
        for (Object o : invoicesOf(account, false)) {
            JSONObject invoice = (JSONObject) o;
            if (data != null && (data.contains(invoice.getString("invno")) || data.contains(invoice.getString("fpcode")))) {
                out.add(invoice);
            }
        }
        return out;
    }

    Object fptDetail(Req req) {
        JSONObject account = account("fpt", req.param("phone"));
        if (account == null) {
            return StandInServer.fail("201", "请先登录发票通");
        }
        JSONArray out = chosen(account, req.param("data"));
        if (out.isEmpty()) {
            return StandInServer.fail("201", "请选择发票");
        }
        return StandInServer.ok(out);
    }

    Object yongyouList(Req req) {
        JSONObject account = granted(req.param("authorize_code", ""), "yongyou");
        if (account == null) {
            return StandInServer.fail("201", "授权已失效，请重新登录");
        }
        return StandInServer.ok(invoicesOf(account, true));
    }

    Object yongyouDetail(Req req) {
        JSONObject account = account("yongyou", null);
        JSONArray out = chosen(account, req.param("data"));
        if (out.isEmpty()) {
            return StandInServer.fail("201", "请选择发票");
        }
        JSONObject answer = StandInServer.ok(out);
        answer.put("message", "导入成功");
        return answer;
    }

    Object wechatParams(Req req) throws Exception {
        JSONObject account = account("wechat", null);
        if (account == null) {
            return StandInServer.fail("201", "未配置微信卡包");
        }
        String nonce = "n" + state.newId();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String[] parts = {account.getString("appid"), nonce, timestamp, "INVOICE"};
        java.util.Arrays.sort(parts);
        byte[] sign = MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : sign) {
            hex.append(String.format("%02x", b));
        }
        JSONObject object = new JSONObject(true);
        object.put("appId", account.getString("appid"));
        object.put("nonceStr", nonce);
        object.put("timestamp", timestamp);
        object.put("cardSign", hex.toString());
        return StandInServer.ok(object);
    }

    Object wechatDetail(Req req) {
        String cards = req.param("cardinfo", "");
        JSONArray out = new JSONArray();
        for (Object o : invoicesOf(account("wechat", null), false)) {
            JSONObject invoice = (JSONObject) o;
            if (invoice.getString("cardid") != null && cards.contains(invoice.getString("cardid"))) {
                out.add(invoice);
            }
        }
        if (out.isEmpty()) {
            return StandInServer.fail("201", "未找到卡包中的发票");
        }
        return StandInServer.ok(out);
    }

    // ------------------------------------------------------------------ PDF invoices

    /** The text of a PDF: its raw bytes and its inflated content streams. */
    private static String pdfText(byte[] pdf) {
        String raw = new String(pdf, StandardCharsets.ISO_8859_1);
        StringBuilder text = new StringBuilder(raw);
        Matcher m = Pattern.compile("stream\r?\n").matcher(raw);
        while (m.find()) {
            int end = raw.indexOf("endstream", m.end());
            if (end < 0) {
                break;
            }
            byte[] body = raw.substring(m.end(), end).getBytes(StandardCharsets.ISO_8859_1);
            try {
                Inflater inflater = new Inflater();
                inflater.setInput(body);
                byte[] buffer = new byte[65536];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                text.append('\n').append(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
            } catch (Exception ignored) {
                // not a Flate stream: its raw bytes are already in the text
            }
        }
        return text.toString();
    }

    Object uploadPdf(Req req) {
        String file = null;
        for (String value : req.params.values()) {
            if (value != null && value.startsWith("%PDF")) {
                file = value;
            }
        }
        if (file == null) {
            return StandInServer.fail("201", "请上传PDF文件");
        }
        byte[] pdf = file.getBytes(StandardCharsets.ISO_8859_1);
        String text = pdfText(pdf);
        String digitsOnly = text.replaceAll("[^0-9A-Za-z]", " ");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : state.list("invoices")) {
            JSONObject invoice = (JSONObject) o;
            if (digitsOnly.contains(invoice.getString("invcode")) && digitsOnly.contains(invoice.getString("invno"))) {
                found.add(invoice);
            }
        }
        if (found.isEmpty()) {
            return StandInServer.fail("201", "未识别到发票信息");
        }
        JSONArray out = new JSONArray();
        for (JSONObject invoice : found) {
            String fpcode = invoice.getString("invcode") + invoice.getString("invno");
            JSONObject stored = state.find("pdffiles", "fpcode", fpcode);
            if (stored == null) {
                stored = new JSONObject();
                stored.put("fpcode", fpcode);
                state.list("pdffiles").add(stored);
            }
            stored.put("data", Base64.getEncoder().encodeToString(pdf));
            invoice.put("pdf", "http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/hose-fapiao/pdf/file?fpcode=" + fpcode);
            JSONObject view = view(invoice);
            view.put("pdf", invoice.getString("pdf"));
            view.put("source", "pdf");
            out.add(view);
        }
        JSONObject answer = StandInServer.ok(out);
        answer.put("message", "发票识别成功");
        return answer;
    }

    Object downloadPdf(Req req) {
        JSONObject stored = state.find("pdffiles", "fpcode", req.param("fpcode"));
        if (stored == null) {
            return StandInServer.fail("201", "该发票没有PDF文件");
        }
        return StandInServer.ok("http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/hose-fapiao/pdf/file?fpcode=" + req.param("fpcode"));
    }
}
