/*
 * Retrofit converter that serialises request objects to JSON with Gson and reads every response
 * body into a BaseResponse, whatever type Retrofit asks for. fromBody decodes the stream with the
 * charset named in the response's content type, falling back to the constructor charset. It then
 * logs the text and hands it to BaseResponse.fromJson. toBody encodes the Gson output in the
 * constructor charset and wraps it in JsonRequestBody, whose content type names that same charset.
 */
package com.priratra.emeibiz.http;

import com.google.gson.Gson;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.utils.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class JsonConverter implements Converter {

    /**
     * GSON对象实例
     */
    private final Gson gson;

    /**
     * 字符编码
     */
    private String charset;

    /**
     * 构造方法
     */
    public JsonConverter(String charSet) {
        this.gson = new Gson();
        this.charset = charSet;
    }

    /**
     * 解析响应体
     *
     * @param body
     * @param type
     * @return
     */
    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String json = "";

        if (null != body) {
            // A charset parameter on the response wins: "application/json; charset=GBK" is read as
            // GBK. Without one, the constructor charset is used, which is UTF-8 as set by
            // ApiClientFactory.
            String _charset = charset;
            if (body.mimeType() != null) {
                _charset = MimeUtil.parseCharset(body.mimeType(), _charset);
            }

            StringWriter writer = new StringWriter();
            // Copies in 1024-char chunks until read returns -1, so a body of any length is read
            // whole.
            char[] buffer = new char[1024];
            InputStream stream = null;

            // 将响应流转换为字符串
            try {
                stream = body.in();
                Reader reader = new BufferedReader(new InputStreamReader(stream, _charset));
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, read);
                }
            } catch (UnsupportedEncodingException ex) {
                // An unknown charset or a read error surfaces as ConversionException, which
                // Retrofit reports as a conversion failure of the call.
                throw new ConversionException(ex);
            } catch (IOException ex) {
                throw new ConversionException(ex);
            } finally {
                // Errors on close are swallowed so they cannot replace a body already read or an
                // exception already thrown.
                if (null != stream) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
            json = writer.toString();
        }
        // A null body reaches this point as the empty string and is still parsed.
        AppLogger.logDebugWithTag("JsonConverter", "fromBody: " + json);

        // 直接使用BaseResponse响应体解析响应结果
        BaseResponse baseResp = new BaseResponse();
        baseResp.fromJson(json);

        return baseResp;
    }

    /**
     * 序列化请求体
     *
     * @param object
     * @return
     */
    @Override
    public TypedOutput toBody(Object object) {
        try {
            // The same charset encodes the bytes and is named in the content type, so the server
            // decodes them exactly as they were written.
            return new JsonRequestBody(gson.toJson(object).getBytes(charset), charset);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name makes every request fail here with AssertionError
            // instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * 自定义JSON请求体
     */
    private static class JsonRequestBody implements TypedOutput {
        private final byte[] bytes;
        private final String contentType;

        JsonRequestBody(byte[] bytes, String charset) {
            this.bytes = bytes;
            this.contentType = "application/json; charset=" + charset;
        }

        @Override
        public String fileName() {
            return null;
        }

        @Override
        public String mimeType() {
            return contentType;
        }

        @Override
        public long length() {
            // Reports the exact byte count, so the request can carry a fixed Content-Length.
            return bytes.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(bytes);
        }
    }
}
