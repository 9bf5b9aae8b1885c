// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to the JDK's HttpURLConnection: a multipart form body; a adds one named part.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MultipartTypedOutput implements TypedOutput {
    public final Map<String, TypedOutput> parts = new LinkedHashMap<>();
    private final String boundary = UUID.randomUUID().toString();

    public void a(String name, TypedOutput part) {
        parts.put(name, part);
    }

    @Override
    public String mimeType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Map.Entry<String, TypedOutput> entry : parts.entrySet()) {
            TypedOutput part = entry.getValue();
            String fileName = part instanceof TypedFile ? ((TypedFile) part).file.getName()
                    : part instanceof TypedByteArray ? ((TypedByteArray) part).fileName : null;
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
            if (fileName != null) {
                head.append("; filename=\"").append(fileName).append('"');
            }
            head.append("\r\n");
            if (part.mimeType() != null) {
                head.append("Content-Type: ").append(part.mimeType()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            part.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
