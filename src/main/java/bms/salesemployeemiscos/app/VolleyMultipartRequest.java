/*
 * Writes the whole body into memory when Volley asks for it: text parts first, then file parts,
 * each opened by the boundary line and a header, and a closing boundary last. getBodyContentType
 * announces the same boundary, so both must come from the one field. The response isn't parsed:
 * the raw NetworkResponse, with its cache headers read, goes to the listener.
 */
package bms.salesemployeemiscos.app;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A POST whose body is multipart/form-data: each getParams() entry is a text part and each
 * getByteData() entry a file part under its key. The listener gets the whole NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Made once per request from the creation time in milliseconds, so the Content-Type header and
     * every delimiter in the body agree.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's getParams hook; a null result just means no text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writePartHeader(bos, "form-data; name=\"" + entry.getKey() + "\"", null);
                    // String.valueOf writes a null value as the text "null" instead of throwing.
                    bos.write(String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8));
                    bos.write(lineEnd.getBytes(StandardCharsets.UTF_8));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart dataPart = entry.getValue();
                    writePartHeader(bos, "form-data; name=\"" + entry.getKey() + "\"; filename=\"" + dataPart.getFileName() + "\"", "application/octet-stream");
                    bos.write(dataPart.getContent());
                    bos.write(lineEnd.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Closing delimiter: the boundary with "--" after it. With no params and no files, the
            // body is this line alone.
            bos.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // IOException is checked, but getBody may only throw AuthFailureError, so it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    /**
     * For a key phone it writes --boundary, then Content-Disposition: form-data; name="phone", an
     * optional Content-Type line, and an empty line that ends the part header. Every line ends in
     * CRLF.
     */
    private void writePartHeader(ByteArrayOutputStream bos, String disposition, String contentType) throws IOException {
        String header = twoHyphens + boundary + lineEnd + "Content-Disposition: " + disposition + lineEnd;
        if (contentType != null) {
            header += "Content-Type: " + contentType + lineEnd;
        }
        bos.write((header + lineEnd).getBytes(StandardCharsets.UTF_8));
    }

    // The file parts of the body, by part name; none unless a subclass gives them.
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley delivers this on the main thread by default.
        mListener.onResponse(response);
    }

    /**
     * Keeps the name and the byte array as given; getContent returns that same array, not a copy.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
