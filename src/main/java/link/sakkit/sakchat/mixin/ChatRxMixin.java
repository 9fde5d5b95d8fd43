/*
 * Intercepts every message added to the client chat window, logs it, and may replace it before it
 * is shown. After logging, the hook passes the message through SakChatClient.processIncoming and
 * then either lets it through, drops it while chat is muted, re-adds a rewritten copy, or cancels
 * it and re-adds a translated copy later from a worker thread. Re-added copies go through the same
 * addMessage method, so a thread-local flag marks them and the hook lets them pass untouched.
 */
package link.sakkit.sakchat.mixin;

import link.sakkit.sakchat.SakChatClient;
import link.sakkit.sakchat.config.ConfigManager;
import link.sakkit.sakchat.helpers.AsyncTasksWorker;
import link.sakkit.sakchat.helpers.ChatLogger;
import link.sakkit.sakchat.helpers.TranslationHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MessageSignature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ChatComponent.class, priority = 500)
public abstract class ChatRxMixin {

    /**
     * Calls the chat component's real addMessage; the empty body is never run.
     */
    @Shadow
    private void addMessage(Component contents, MessageSignature signature, GuiMessageSource source, GuiMessageTag tag) {}

    /**
     * Per-thread, because the flag must be set on the same thread that makes the nested addMessage
     * call.
     */
    @Unique
    private static final ThreadLocal<Boolean> sakchat$processingIncoming = ThreadLocal.withInitial(() -> false);

    @SuppressWarnings("deprecation")
    @Inject(method = "addMessage", at = @At("HEAD"), cancellable = true)
    private void sakchat$onReceiveChat(Component contents, MessageSignature signature, GuiMessageSource source, GuiMessageTag tag, CallbackInfo ci) {
        Component originalComp = contents;
        // A copy this hook is re-adding goes straight to vanilla handling.
        if (sakchat$processingIncoming.get()) return;

        // Step 1: Record to file
        if (ConfigManager.configs != null && ConfigManager.configs.config.modules.getOrDefault("record-chat", true) && !ConfigManager.configs.config.disabled) {
            ChatLogger.saveChatLine(contents);
        }

        // Without loaded config, or when disabled, the message is shown unchanged.
        if (ConfigManager.configs == null || ConfigManager.configs.config.disabled) return;
        if (ConfigManager.configs.config.modules.getOrDefault("mute-chat", false)) {
            // Muting clears what is already on screen; processIncoming still runs, but its result
            // is thrown away.
            Minecraft.getInstance().gui.hud.getChat().clearMessages(false);
            SakChatClient.processIncoming(contents);
            ci.cancel();
            return;
        }

        // Step 2: Intercept via SakChatClient
        Component modified = SakChatClient.processIncoming(contents);

        // Handle Async Translation
        if (ConfigManager.configs.config.modules.getOrDefault("translations", false)) {
            // The original is never shown; the translated copy replaces it once the worker
            // finishes.
            ci.cancel(); // Cancel to handle async
            // Only the plain text is translated, so styles and click events of the processed
            // message are lost.
            String originalText = modified.getString();
            String targetLang = ConfigManager.configs.config.translations.lang;

            AsyncTasksWorker.runAsync(() -> {
                Component translatedResult;
                try {
                    // join blocks the worker thread, not the client thread.
                    String translatedString = TranslationHelper.translate(originalText, targetLang).join();
                    translatedResult = Component.literal(translatedString).withStyle(ChatFormatting.WHITE);
                } catch (Exception e) {
                    // On any failure the processed text is shown without translation.
                    translatedResult = Component.literal(originalText);
                }

                final Component finalComp = Component.literal("")
                        .append(Component.literal("[⏎] ").withStyle(ChatFormatting.DARK_AQUA).withStyle(s -> s.withHoverEvent(new HoverEvent.ShowText(originalComp))))
                        .append(translatedResult);

                // Chat must be changed on the client thread, so the add is queued there and the
                // flag is set on that thread.
                Minecraft.getInstance().execute(() -> {
                    try {
                        sakchat$processingIncoming.set(true);
                        this.addMessage(finalComp, signature, source, tag);
                    } finally {
                        sakchat$processingIncoming.set(false);
                    }
                });
            });

            return;
        }

        // Only a message that processIncoming changed is replaced; the hover on the marker shows
        // the original component.
        if (!modified.equals(contents) && !ConfigManager.configs.config.modules.getOrDefault("translations", false)) {
             try {
                 sakchat$processingIncoming.set(true);
                 contents = Component.literal("")
                         .append(Component.literal("[⏎] ").withStyle(ChatFormatting.DARK_AQUA).withStyle(s -> s.withHoverEvent(new HoverEvent.ShowText(originalComp))))
                         .append(modified);
                 this.addMessage(contents, signature, source, tag);
             } finally {
                 sakchat$processingIncoming.set(false);
             }
             // Cancelled after the copy is added, so the unmodified message is not added a second
             // time.
             ci.cancel();
        }
    }
}
