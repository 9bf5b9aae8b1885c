// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.schema): a schema interceptor that the host's hybrid context lists: it may add params to a page's schema before the page opens.
package com.bytedance.ies.bullet.service.schema;

public interface e {
    /** The interceptor's name. */
    String a();

    /** Adds its params to [schemaData]; false stops the page from opening. */
    boolean a(SchemaData schemaData);

    /** The error tag when it stops a page. */
    String b();
}
