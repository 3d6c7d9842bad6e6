package com.example.hkcwwplant;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

//連線遠端植物資料庫: 送出 SQL, 取回 JSON 陣列

public class DBConnector {

    // 伺服器位址, 可用系統屬性 hkcww.server 指向別處
    public static final String SERVER = System.getProperty("hkcww.server", "http://203.0.113.25:1314");

    /**
     * Posts the SQL to the plant server and returns its reply, a JSON array of row objects. Text
     * travels as Big5 bytes held one per char, so both ways each char is one ISO8859_1 byte. An
     * error status from the server throws.
     */
    public static String executeQuery(String sql) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + "/hkcww/query").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(sql.getBytes("ISO8859_1"));
        out.close();

        Reader in = new InputStreamReader(conn.getInputStream(), "ISO8859_1");
        StringBuilder result = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            result.append(buffer, 0, n);
        }
        in.close();
        return result.toString();
    }
}
