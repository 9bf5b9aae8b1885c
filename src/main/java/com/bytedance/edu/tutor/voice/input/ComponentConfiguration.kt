/*
 * Groups the optional per-component configurations. Each builder method creates a fresh instance,
 * runs the caller's block on it, then stores it, so a second call replaces the earlier result
 * instead of merging with it. The useDefault flag is passed to container, editInput and voice, so
 * they start either preset or all-null; login takes no such flag.
 */
package com.bytedance.edu.tutor.voice.input

class ComponentConfiguration(
    private val useDefault: Boolean = true
) {

    internal var container: ContainerConfiguration? = null
    internal var editInput: EditInputConfiguration? = null
    internal var voice: VoiceConfiguration? = null
    internal var login: LoginConfiguration? = null

    fun container(block: ContainerConfiguration.() -> Unit) {
        val containerConfiguration = ContainerConfiguration(useDefault)
        // The field is assigned only after the block returns, so if the block throws, the previous
        // configuration stays in place.
        block.invoke(containerConfiguration)
        container = containerConfiguration
    }

    fun editInput(block: EditInputConfiguration.() -> Unit) {
        val editConfiguration = EditInputConfiguration(useDefault)
        block.invoke(editConfiguration)
        editInput = editConfiguration
    }

    fun voice(block: VoiceConfiguration.() -> Unit) {
        val voiceInputConfiguration = VoiceConfiguration(useDefault)
        block.invoke(voiceInputConfiguration)
        voice = voiceInputConfiguration
    }

    fun login(block: LoginConfiguration.() -> Unit) {
        val loginConfiguration = LoginConfiguration()
        block.invoke(loginConfiguration)
        login = loginConfiguration
    }
}
