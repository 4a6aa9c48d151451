/*
 * PostUploadRequest is a Volley POST that builds a multipart/form-data body from a list of
 * FormImage parts and hands back the response body as a string. getBody writes each non-null part
 * after a boundary line. Parts named file, Data or Data2 get a filename and a Content-Type header,
 * then the bytes from getValue. Other parts get their text value. A closing boundary ends the
 * body. getBodyContentType names the same boundary, and the request neither caches nor retries.
 */
package com.bratetra.mobilenursesystem.utils;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class PostUploadRequest extends Request<String> {

    private Response.Listener listener;
    private Response.ErrorListener errorListener;

    private String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * Used both in the body and in the Content-Type header, so the two always agree; its text must
     * not occur inside any part's bytes.
     */
    private String BOUNDARY = "--------------life------";
    private List<FormImage> paramList;

    public PostUploadRequest(String url, List<FormImage> params, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
        setShouldCache(false);
        this.paramList = params;

        // 8000 ms timeout, 0 retries and a 1.0 backoff multiplier, so a timeout goes straight to
        // errorListener.
        setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response Content-Type header, with Volley's default when
            // none is named.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        this.listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        this.errorListener.onErrorResponse(error);
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        // With no list, Volley's default body is used. Otherwise the whole body is built in memory
        // on each call, so every file is read and every image compressed again.
        if (null == paramList) {
            return super.getBody();
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int i = 0; i < paramList.size(); i++) {
            FormImage part = paramList.get(i);
            if (null != part) {
                StringBuffer paramContent = new StringBuffer();
                // Each part begins "--" + BOUNDARY + CRLF, then a Content-Disposition line
                // carrying the part name.
                paramContent.append("--" + BOUNDARY);
                paramContent.append("\r\n");

                paramContent.append("Content-Disposition: form-data;");
                paramContent.append(" name=\"");
                paramContent.append(part.getParamName());
                paramContent.append("\"");

                // This name set must match the names the FormImage constructors store as a path,
                // or a file part would be written from a null value.
                if (TextUtils.equals(part.getParamName(),
                        FormImage.UPLOADING_IMG)
                        || TextUtils.equals(part.getParamName(),
                        FormImage.UPLOADING_Data)
                        || TextUtils.equals(part.getParamName(),
                        FormImage.UPLOADING_DataImg)) {
                    // 处理上传文件
                    paramContent.append("; filename=\"");
                    paramContent.append(part.getFilePath());
                    paramContent.append("\"");
                    paramContent.append("\r\n");

                    paramContent.append("Content-Type: ");
                    paramContent.append(part.getMime());// 如果是文件，Content-Type字段为文件对应的真实类型
                    paramContent.append("\r\n");
                    // The empty line ends the part headers; the file bytes follow, then CRLF
                    // before the next boundary.
                    paramContent.append("\r\n");
                    try {
                        bos.write(paramContent.toString().getBytes(StandardCharsets.UTF_8));
                        bos.write(part.getValue());
                        bos.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 处理文本
                    paramContent.append("\r\n");
                    paramContent.append("\r\n");
                    try {
                        bos.write(paramContent.toString().getBytes(StandardCharsets.UTF_8));
                        bos.write(part.getParamValue().getBytes(StandardCharsets.UTF_8));
                        bos.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The trailing "--" marks the final boundary; the server stops parsing parts there.
        String endStr = "--" + BOUNDARY + "--" + "\r\n";
        try {
            bos.write(endStr.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        // Gives "multipart/form-data; boundary=" plus the same BOUNDARY string used in getBody.
        return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
    }

}
