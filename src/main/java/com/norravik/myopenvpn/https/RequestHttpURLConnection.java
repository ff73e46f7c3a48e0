/*
 * Sends one form-encoded request and returns the response body as a string. request turns
 * ContentValues into a key=value&key=value body. settingsHTTPS and settingHTTP each open a
 * connection with a five-second connect timeout, write that body, and read a reply only on status
 * 200. The HTTPS path builds its own trust store from one certificate bundled as a raw resource.
 * Failures are logged and produce an empty or partial string instead of an exception.
 */
package com.norravik.myopenvpn.https;

import android.content.ContentValues;
import android.content.Context;

import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.common.MyLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class RequestHttpURLConnection {
    Context mContext;

    public RequestHttpURLConnection(Context context) {
        mContext = context;
    }

    /**
     * Each key and each value.toString() is UTF-8 form-encoded and joined with "=", and entries
     * are joined with "&". For example, id "a b" and pwd "1" give id=a+b&pwd=1, in whatever order
     * valueSet iterates. A null values object gives an empty string, and a null entry value throws
     * at toString.
     */
    public String request(ContentValues values) {
        StringBuffer stringBuffer = new StringBuffer();

        if (values == null) {
            stringBuffer.append("");
        } else {
            boolean needsSeparator = false;
            Set<Map.Entry<String, Object>> valueSet = values.valueSet();
            for (Map.Entry<String, Object> data : valueSet) {
                String key = data.getKey();
                String value = data.getValue().toString();

                if (needsSeparator) {
                    stringBuffer.append("&");
                }

                stringBuffer.append(encodeFormComponent(key)).append("=").append(encodeFormComponent(value));
                // The flag turns on after the first entry only when there are two or more, so
                // every later entry gets a leading "&" and a single entry gets none.
                if (!needsSeparator && values.size() >= 2) {
                    needsSeparator = true;
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Form encoding turns a space into "+" and "&" into %26. UTF-8 is always available, so the
     * checked exception is rethrown unchecked.
     */
    private static String encodeFormComponent(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Entry points for NetworkTask; each passes its arguments unchanged to the matching settings
     * method.
     */
    public String setHttps(String sendUrl, ContentValues values, String method) {
        return settingsHTTPS(sendUrl, values , method);
    }

    public String setHTTP(String sendUrl, ContentValues values, String method) {
        return settingHTTP(sendUrl, values , method);
    }

    public String settingsHTTPS(String sendUrl, ContentValues values, String method) {
        StringBuilder output = new StringBuilder();
        HttpsURLConnection httpConn = null;

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca;
            // The raw resource is parsed as one X.509 certificate. The stream is closed in finally
            // even when parsing fails, and that failure then reaches the outer catch.
            InputStream caInput = mContext.getResources().openRawResource(R.raw.auction);
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) creates an empty in-memory store, which must happen before
            // setCertificateEntry. Afterwards the store holds only this certificate, under the
            // alias "ca".
            keyStore.load(null, null);

            keyStore.setCertificateEntry("ca", ca);


            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The trust managers from this store accept only server chains that lead to the
            // bundled certificate. The resulting socket factory is set on this connection alone,
            // and the default factory is left unchanged.
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);

            //Open SSLsocket
            URL url = new URL(sendUrl);
            // A URL that is not https makes this cast throw ClassCastException, which the catch
            // turns into an empty result.
            httpConn = (HttpsURLConnection) url.openConnection();
            httpConn.setSSLSocketFactory(context.getSocketFactory());
            // Only the connect phase is limited to 5000 ms. No read timeout is set here, so reads
            // use the connection's default.
            httpConn.setConnectTimeout(5000);
            httpConn.setRequestMethod(method);
            httpConn.setDoInput(true);
            // setDoOutput(true) allows getOutputStream, so the encoded body is written whatever
            // method was passed.
            httpConn.setDoOutput(true);
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            String param = request(values);
            OutputStream os = httpConn.getOutputStream();
            os.write(param.getBytes("utf-8"));
            os.flush();
            os.close();

            // Any status other than 200, such as 404 or 500, skips reading and returns an empty
            // string, the same as a failure.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                while (true)
                {
                    String line = reader.readLine();
                    if (line == null)
                    {
                        if(httpConn != null) {
                            httpConn.disconnect();
                        }
                        break;
                    }
                    // readLine strips line terminators and each line gets "\n" back, so a body
                    // "ok" returns as "ok\n". Text is decoded with the platform default charset.
                    output.append(line + "\n");
                }
            }
        } catch (Exception ex) {
            // Every exception, from certificate parsing to I/O, is only passed to MyLog.d. The
            // method then returns whatever was read so far.
            MyLog.d(ex.toString());
        } finally{
            if(httpConn != null) {
                httpConn.disconnect();
            }
        }
        return output.toString();
    }

    /**
     * Reverses form encoding; for example, "a+b%26c" becomes "a b&c". It returns null only if
     * UTF-8 decoding is reported unsupported.
     */
    public String getURLDecode(String string) {
        try {
            return URLDecoder.decode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same steps as settingsHTTPS but without the custom trust store. An https URL
     * given here therefore uses the platform's default trust settings, with the same 200-only
     * reading and the same failure handling.
     */
    public String settingHTTP(String sendUrl, ContentValues values, String method) {
        StringBuilder output = new StringBuilder();
        HttpURLConnection httpConn = null;

        try {
            URL url = new URL(sendUrl);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(5000);
            httpConn.setRequestMethod(method);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            String param = request(values);
            OutputStream os = httpConn.getOutputStream();
            os.write(param.getBytes("utf-8"));
            os.flush();
            os.close();

            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                while (true)
                {
                    String line = reader.readLine();
                    if (line == null)
                    {
                        if(httpConn != null) {
                            httpConn.disconnect();
                        }
                        break;
                    }
                    output.append(line + "\n");
                }
            }
        } catch (Exception ex) {
            MyLog.d(ex.toString());
        } finally{
            if(httpConn != null) {
                httpConn.disconnect();
            }
        }
        return output.toString();
    }
}
