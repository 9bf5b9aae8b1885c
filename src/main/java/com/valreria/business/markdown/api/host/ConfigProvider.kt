package com.valreria.business.markdown.api.host

public interface ConfigProvider {
    /**
     * A getter, so each read may return a different config.
     */
    val config: MarkdownConfig
}
