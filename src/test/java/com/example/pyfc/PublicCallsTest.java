/*
 * Calls the static helpers of Main, MainShow, Main_fw_show and NetworkTool directly, without
 * starting an activity, and pins their outputs. The helpers cover query parameter lookup, turning
 * maps into query strings and XML and back, list flattening, nonces, density conversion, HTTP
 * requests against the test site, and the location reports. Some pairs of twin helpers are
 * compared with each other directly.
 */
package com.example.pyfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Job 16: the public helpers of Main, MainShow and NetworkTool. */
public class PublicCallsTest extends HostTestBase {
    /**
     * The version list served at app/ver.json. httpsRequest must return it unchanged, and
     * NetworkTool.getContent returns it with a trailing newline.
     */
    private static final String VER = "[{\"verCode\":\"2\",\"apkname\":\"pyfc_2.apk\"}]";

    @Test
    public void urlParametersAndMaps() {
        String url = "http://app.realty.example/chat/?nameid=u1&tnameid=u2&target_id=blank_list";
        assertEquals("blank_list", Main.getValueByName(url, "target_id"));
        assertEquals("u2", MainShow.getValueByName(url, "tnameid"));
        // A parameter that is not in the URL yields an empty string, not null.
        assertEquals("", Main_fw_show.getValueByName(url, "md"));

        Map<String, String> params = new HashMap<>();
        params.put("Body", "阳光 花园");
        params.put("appid", "wx1");
        // The entry whose key is a single space is left out of both outputs. With both flags set,
        // keys are lowercased and values are URL encoded as UTF-8, so the space becomes a plus
        // sign.
        params.put(" ", "left out");
        assertEquals("Body=阳光 花园&appid=wx1", Main.formatUrlMap(params, false, false));
        assertEquals("body=%E9%98%B3%E5%85%89+%E8%8A%B1%E5%9B%AD&appid=wx1", MainShow.formatUrlMap(params, true, true));
        assertNull(Main.formatUrlMap(null, false, false));
    }

    @Test
    public void xmlBothWays() throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("return_code", "SUCCESS");
        map.put("detail", "<item><id>8</id></item>");
        String xml = Main.GetMapToXML(map);
        assertEquals("<xml><return_code>SUCCESS</return_code><detail><item><id>8</id></item></detail></xml>", xml);
        assertEquals(MainShow.GetMapToXML(map), xml);
        // The GBK prolog shows that doXMLParse accepts an XML declaration. The nested detail
        // element comes back as its inner markup text and is not parsed further.
        Map<String, String> parsed = Main.doXMLParse("<?xml version=\"1.0\" encoding=\"GBK\"?>" + xml);
        assertEquals("SUCCESS", parsed.get("return_code"));
        assertEquals("<item><id>8</id></item>", parsed.get("detail"));
        assertEquals(parsed, MainShow.doXMLParse(xml));
    }

    @Test
    public void listsNoncesAndDensity() {
        // The expected string traces as L, then a#, nothing at all for the null, then the nested
        // list written as Lb#c# followed by its own #. A null list gives just L.
        assertEquals("La#Lb#c##", Main.ListToString(Arrays.asList("a", null, Arrays.asList("b", "c"))));
        assertEquals("L", MainShow.ListToString(null));
        assertEquals(32, Main.NonceStr().length());
        assertTrue(!MainShow.NonceStr().equals(MainShow.NonceStr()));
        float density = context().getResources().getDisplayMetrics().density;
        assertEquals(Math.round(40 * density), Main.dip2px(context(), 40));
        assertEquals(40, MainShow.px2dp(context(), Main.dip2px(context(), 40)));
    }

    @Test
    public void httpThroughTheSite() throws Exception {
        assertEquals(VER, Main.httpsRequest("http://m.realty.example/app/ver.json", "GET", null));
        // The POST body is stored under logs/ with a name built from imgname and bb, and the
        // stored path is returned. The file is then read back as UTF-8.
        assertEquals("/logs/posted_1.txt", MainShow.httpsRequest("http://app.realty.example/inc/uplog.asp?imgname=posted&bb=1", "POST", "日志"));
        assertEquals("日志", new String(Files.readAllBytes(siteData.resolve("logs/posted_1.txt")), "UTF-8"));
        assertNull(Main.httpsRequest("http://app.realty.example/no/such/page.asp", "GET", null));
        assertEquals(VER + "\n", NetworkTool.getContent("http://m.realty.example/app/ver.json"));
    }

    @Test
    public void locationReportsReachTheSite() throws Exception {
        pyfc_Config.user_name = "zhangsan";
        pyfc_Config.user_temp_id = "Userid_7";
        Main.jingdu = 120.15;
        Main.weidu = 30.28;
        assertEquals("true", Main.loginByGet());
        assertEquals("true", Main.Getdingwei());
        assertEquals("zhangsan 120.15 30.28\n", new String(Files.readAllBytes(siteData.resolve("dingwei.txt"))));
        assertEquals("Userid_7 120.15 30.28\n", new String(Files.readAllBytes(siteData.resolve("dingwei_session.txt"))));
    }
}
