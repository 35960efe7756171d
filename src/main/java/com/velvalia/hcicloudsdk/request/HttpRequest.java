/*
 * Wraps one HttpURLConnection exchange. Chained setters fill in the url, method, body and headers,
 * and execute sends them and decodes the whole response with the configured encoding. The defaults
 * are GET, 60-second connect and read timeouts, a 1024-byte read buffer and the platform charset.
 * IO and interrupt failures escape execute as undeclared checked exceptions through sneakyThrow.
 */
package com.velvalia.hcicloudsdk.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class HttpRequest {
   /**
    * Read once when the class loads; it is used both to encode the body and to decode the
    * response.
    */
   private static String defaultEncoding = Charset.defaultCharset().name();
   private String url;
   private HttpMethod method;
   private String encoding;
   private int connectTimeout;
   private int readTimeout;
   private int bufferSize;
   /**
    * applyHeaders casts keys and values to String, so any other type added through addHeaders
    * fails with ClassCastException during execute.
    */
   private Map headers;
   private String body;

   public HttpRequest() {
      this.method = HttpMethod.GET;
      this.encoding = defaultEncoding;
      this.connectTimeout = 60000;
      this.readTimeout = 60000;
      this.bufferSize = 1024;
      this.headers = new HashMap();
   }

   private static void closeQuietly(InputStream stream) {
      if(stream != null) {
         try {
            stream.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

   }

   private static void applyHeaders(URLConnection connection, Map requestHeaders) {
      if(connection != null && requestHeaders != null && requestHeaders.size() != 0) {
         Iterator iterator = requestHeaders.entrySet().iterator();

         while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
         }

      }
   }

   /**
    * Shares the instance monitor with execute, so one instance runs one exchange at a time. It
    * either returns the whole response body or throws.
    */
   private synchronized byte[] fetchBytes() {
      HttpURLConnection connection = null;
      byte[] buffer = null;
      InputStream input = null;

      try {
         connection = (HttpURLConnection)(new URL(this.url)).openConnection();
         connection.setConnectTimeout(this.connectTimeout);
         connection.setReadTimeout(this.readTimeout);
         applyHeaders(connection, this.headers);
         // The method only decides whether output is enabled and the body written; the
         // connection's request method is never set directly.
         if(this.method == HttpMethod.POST) {
            connection.setDoOutput(true);
            if(this.body != null) {
               OutputStream output = connection.getOutputStream();
               output.write(this.body.getBytes(this.encoding));
               output.close();
            }
         }

         input = connection.getInputStream();
         ByteArrayOutputStream result = new ByteArrayOutputStream();
         buffer = new byte[this.bufferSize];

         while(true) {
            // Each read returns up to bufferSize bytes, or -1 at end of stream.
            int read = input.read(buffer);
            if(read == -1) {
               return result.toByteArray();
            }

            result.write(buffer, 0, read);
            // The interrupt check runs between chunks, so it cannot break a read that is blocked;
            // Thread.interrupted also clears the flag.
            if(Thread.interrupted()) {
               throw new InterruptedException();
            }
         }
      } catch (IOException | InterruptedException e) {
         // The throw keyword lets the compiler see that the method ends here; sneakyThrow itself
         // never returns.
         throw sneakyThrow(e);
      } finally {
         // Only the input stream is closed here; the connection is not disconnected.
         closeQuietly(input);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so no checked exception needs
      // declaring; the erased cast does nothing at runtime, and the original IOException or
      // InterruptedException propagates unchanged.
      throw (T) thrown;
   }

   public final HttpRequest setMethod(HttpMethod method) {
      if(method == null) {
         this.method = HttpMethod.GET;
      } else {
         this.method = method;
      }

      return this;
   }

   public final HttpRequest setUrl(String url) {
      this.url = url;
      return this;
   }

   public final HttpRequest setBody(String body) {
      this.body = body;
      return this;
   }

   public final HttpRequest addHeaders(Map newHeaders) {
      if(newHeaders != null && newHeaders.size() != 0) {
         Iterator iterator = newHeaders.entrySet().iterator();

         while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            // A key that is already present gets the new value.
            this.headers.put(entry.getKey(), entry.getValue());
         }
      }

      return this;
   }

   public final synchronized String execute() throws UnsupportedEncodingException {
      String text = null;
      byte[] bytes = this.fetchBytes();
      if(bytes != null) {
         // Throws UnsupportedEncodingException when encoding is not a charset name the runtime
         // knows.
         text = new String(bytes, this.encoding);
      }

      return text;
   }

   public final String toString() {
      StringBuilder builder = new StringBuilder();
      int maxLength = 0;
      String line = "URL:" + this.url + "\n";
      int length = line.length();
      if(maxLength < length) {
         maxLength = length;
      }

      builder.append(line);
      line = "REQUEST METHOD:" + this.method + "\n";
      length = line.length();
      if(maxLength < length) {
         maxLength = length;
      }

      builder.append(line);
      line = "POST BODY:" + this.body + "\n";
      length = line.length();
      if(maxLength < length) {
         maxLength = length;
      }

      builder.append(line);
      line = "ENCODING:" + this.encoding + "\n";
      length = line.length();
      if(maxLength < length) {
         maxLength = length;
      }

      builder.append(line);
      line = "CONNECT TIME OUT:" + this.connectTimeout + " ms\n";
      length = line.length();
      if(maxLength < length) {
         maxLength = length;
      }

      builder.append(line);
      line = "READ TIME OUT:" + this.readTimeout + " ms\n";
      length = line.length();
      if(maxLength < length) {
         maxLength = length;
      }

      builder.append(line);
      line = "BUFFER SIZE:" + this.bufferSize + " bytes\n";
      length = line.length();
      if(maxLength < length) {
         maxLength = length;
      }

      builder.append(line);
      line = "HEADERS:" + this.headers + "\n";
      length = line.length();
      if(maxLength < length) {
         maxLength = length;
      }

      builder.append(line);
      line = "BINARYCALLBACK:" + null + "\n";
      length = line.length();
      if(maxLength < length) {
         maxLength = length;
      }

      builder.append(line);
      line = "super.toString():" + super.toString() + "\n";
      length = line.length();
      if(maxLength < length) {
         maxLength = length;
      }

      builder.append(line);
      StringBuilder separator = new StringBuilder();

      for(length = 0; length < maxLength; ++length) {
         separator.append("=");
      }

      builder.insert(0, separator + "\n");
      builder.append(separator);
      return builder.toString();
   }
}
